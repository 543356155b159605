/*
 * Maps a country, keyed by code and carrying a name, to loy_products_country. At class load a
 * static block reads the code and name column lengths from their Column annotations. The setters
 * cut longer values to those lengths and log a warning. equals and hashCode both depend only on
 * code.
 */
package ru.vallera.loyal.product;

import java.io.Serializable;
import java.lang.reflect.Field;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Представляет собой сущность "Страна изготовитель товара".
 */

@Entity
@Table(name = "loy_products_country")

public class LoyalCountryEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger log = LoggerFactory.getLogger(LoyalCountryEntity.class);

	static {
		Class<LoyalCountryEntity> clazz = LoyalCountryEntity.class;
		for (Field field : clazz.getDeclaredFields()) {
			Column annotation;
			if (field != null && (annotation = field.getAnnotation(Column.class)) != null) {
				if ("code".equals(field.getName())) {
					MAX_CODE_LENGTH = annotation.length();
				} else if ("name".equals(field.getName())) {
					MAX_NAME_LENGTH = annotation.length();
				}
			}
		}
	}

	/**
	 * These fields have no initializer, so the values assigned in the static block above remain.
	 * An initializer here would run later and replace them.
	 */
	private static int MAX_CODE_LENGTH;
	private static int MAX_NAME_LENGTH;

	/**
	 * An entity with a null code is equal to no object, including itself, and its hash is 0.
	 */
	@Override
	public boolean equals(Object object) {
		boolean result = false;
		if (object != null && object instanceof LoyalCountryEntity) {
			if (((LoyalCountryEntity) object).getCode() != null && ((LoyalCountryEntity) object).getCode().equals(getCode())) {
				result = true;
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		if (code != null) {
			return code.hashCode();
		} else {
			return 0;
		}
	}

    @Id
    @Column(name = "code", nullable = false)
    private String code;

	@Column(name = "name")
    private String name;



    public String getCode() {
        return code;
    }

    /**
     * A null code is stored as is. A 300-character code keeps its first 255 characters.
     */
    public void setCode(String code) {
    	if (code == null || code.length() <= MAX_CODE_LENGTH) {
    		this.code = code;
    	} else {
    		log.warn("TRUNCATING \"code\" property: its value too long!");
    		this.code = code.substring(0, MAX_CODE_LENGTH);
    	}
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
    	if (name == null || name.length() <= MAX_NAME_LENGTH) {
    		this.name = name;
    	} else {
    		log.warn("TRUNCATING \"name\" property: its value too long!");
    		this.name = name.substring(0, MAX_NAME_LENGTH);
    	}
    }

}
