/*
 * Maps a measure row keyed by its code, with an optional name. A static block run at class load
 * copies the @Column lengths of code and name into limits, and the two setters cut longer values
 * down to them with a logged warning. Equality and hash depend on code alone.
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

@Entity
@Table(name = "loy_products_measure")
public class LoyalMeasureEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final Logger log = LoggerFactory.getLogger(LoyalMeasureEntity.class);
	private static int MAX_CODE_LENGTH;
	private static int MAX_NAME_LENGTH;
	// Column length limits are taken from the @Column annotations of the fields
	static {
		// Both columns leave length unset, so each limit becomes the JPA default of 255.
		final Class<LoyalMeasureEntity> clazz = LoyalMeasureEntity.class;
		Column annotation;
		for (final Field field : clazz.getDeclaredFields()) {
			if (field == null || (annotation = field.getAnnotation(Column.class)) == null) {
				continue;
			}
			if ("code".equals(field.getName())) {
				MAX_CODE_LENGTH = annotation.length();
			} else if ("name".equals(field.getName())) {
				MAX_NAME_LENGTH = annotation.length();
			}
		}
	}

	@Override
	public boolean equals(Object object) {
		// Matches only another measure with a non-null code equal to this one; the name is
		// ignored.
		boolean result = false;
		if (object != null
				&& object instanceof LoyalMeasureEntity
				&& ((LoyalMeasureEntity) object).getCode() != null
				&& ((LoyalMeasureEntity) object).getCode().equals(getCode())) {
			result = true;
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Returns 0 for a null code, otherwise the code's own hash, in line with equals.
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

	public void setCode(String code) {
		// A 256-character code is cut to 255 characters; shorter values and null are stored as
		// given.
		if (code != null && code.length() > MAX_CODE_LENGTH) {
			log.warn("TRUNCATING \"code\" property: its value too long!");
			this.code = code.substring(0, MAX_CODE_LENGTH);
		} else {
			this.code = code;
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		if (name != null && name.length() > MAX_NAME_LENGTH) {
			log.warn("TRUNCATING \"name\" property: its value too long!");
			this.name = name.substring(0, MAX_NAME_LENGTH);
		} else {
			this.name = name;
		}
	}

}
