package ru.vallera.loyal.check.discount;

import java.io.Serializable;

/**
 * Ручная позиция / активация ручной скидки
 * 
 *
 */
public abstract class ManualAdvActionEntity implements Serializable, Cloneable {
	
	/**
	 * Base for manual actions. Both id and actionGuid are boxed and may be null. Copying is left
	 * to subclasses.
	 */
	private static final long serialVersionUID = 1654654654654613287L;
	
	/** идентификатор */
	private Long id;
	/** идентификатор рекламной акции*/
	private Long actionGuid;
	
	/**
	 * Получить гуид рекламной акции
	 * @return guid {@link Long}
	 */
	public Long getActionGuid() {
		return actionGuid;
	}
	
	/**
	 * Задать гуид рекламной акции
	 * @param actionGuid {@link Long}
	 */
	public void setActionGuid(Long actionGuid) {
		this.actionGuid = actionGuid;
	}
	
	/**
	 * Получить id объекта
	 * @return id {@link Long}
	 */
	public Long getId() {
		return id;
	}
	
	/**
	 * Задать id объекта
	 * @param id {@link Long}
	 */
	public void setId(Long id) {
		this.id = id;
	}
	
}
