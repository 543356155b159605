package ru.vallera.loyal.check;

import java.io.Serializable;

/**
 * Класс, описывающий причину возврата.
 */
public class ReturnReason implements Serializable {

	/**
	 * Changing this value makes previously serialized return reasons fail to deserialize.
	 */
	private static final long serialVersionUID = -8499498759544843581L;
	/** Наименование причины возврата */
	private String name;
	/** ID c причиной возврата в типе данных Long */
	private Long extID;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setExtID(Long extID) {
		this.extID = extID;
	}
	public Long getExtID() {
		return extID;
	}
}
