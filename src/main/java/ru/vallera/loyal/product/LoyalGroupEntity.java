/*
 * Maps a product group row, keyed by its code, that can point to a parent group through the
 * parent_code column and owns a set of sale restrictions linked back by their group field. A
 * static block runs once at class load and copies the @Column lengths of code and name into
 * limits, which setCode and setName later use to cut over-long input. Equality and hash rest only
 * on code, so two separately loaded instances with the same code compare equal.
 */
package ru.vallera.loyal.product;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.transport.DataTypesEnum;

@Entity
@Table(name = "loy_products_group")
public class LoyalGroupEntity implements Serializable, AmfTransferable {

	/**
	 * Transient, so the value lives only in memory and is never read from or written to the table;
	 * each new instance starts with the group type code.
	 */
	@Transient
	private int dataType = DataTypesEnum.LOYAL_GROUP_DATA_TYPE.code;

	@Override
	public int getDataType() {
		return dataType;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	private static final long serialVersionUID = 1L;
	private static final Logger log = LoggerFactory.getLogger(LoyalGroupEntity.class);
	private static int MAX_CODE_LENGTH;
	private static int MAX_NAME_LENGTH;

	// Column length limits are taken from the @Column annotations of the fields
	static {
		// Neither code nor name sets a length, so both limits take the JPA default of 255; fields
		// without @Column are skipped.
		final Class<LoyalGroupEntity> clazz = LoyalGroupEntity.class;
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
		// True only when the other object is a group with a non-null code equal to this one, which
		// keeps it consistent with hashCode below.
		boolean result = false;
		if (object != null
				&& object instanceof LoyalGroupEntity
				&& ((LoyalGroupEntity) object).getCode() != null
				&& ((LoyalGroupEntity) object).getCode().equals(getCode())) {
			result = true;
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

	public void setCode(String code) {
		// A 300-character code keeps its first 255 characters and logs a warning; null is stored
		// unchanged.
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

	/**
	 * Self-reference: persisting or merging a group also persists or merges its parent group.
	 */
	@ManyToOne(cascade = { CascadeType.MERGE, CascadeType.PERSIST })
	@JoinColumns({ @JoinColumn(name = "parent_code", referencedColumnName = "code") })
	private LoyalGroupEntity superGroup;

	public LoyalGroupEntity getSuperGroup() {
		return superGroup;
	}

	public void setSuperGroup(LoyalGroupEntity superGroup) {
		this.superGroup = superGroup;
	}

	@OneToMany(mappedBy = "group", cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	private Set<LoyalBaseRestrictionEntity> saleRestrictions;

	public Set<LoyalBaseRestrictionEntity> getSaleRestrictions() {
		// Creates and keeps an empty set on first access, so callers can add restrictions without
		// a null check.
		if (null == saleRestrictions) {
			saleRestrictions = new HashSet<>();
		}
		return saleRestrictions;
	}

	public void setSaleRestrictions(Set<LoyalBaseRestrictionEntity> saleRestrictions) {
		this.saleRestrictions = saleRestrictions;
	}

	public String toStringDetailed() {
		StringBuilder sb = new StringBuilder();
		// Prints only code and name; the parent group and the restrictions are left out.
		sb.append(this.getClass().getSimpleName()).append(":[");
		sb.append("code=").append(getCode()).append(';');
		sb.append("name=").append(getName());
		sb.append(']');
		return sb.toString();
	}

}
