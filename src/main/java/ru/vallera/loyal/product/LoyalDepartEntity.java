/*
 * Maps a department, keyed by number and carrying a name, together with the LoyalPriceEntity rows
 * whose department field points to it. Removing a department cascades the removal to those prices.
 * equals and hashCode use only number, and the name setter truncates to the column length read at
 * class load.
 */
package ru.vallera.loyal.product;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Класс представляет собой сущность "Отдел Магазина".
 */
@Entity
@Table(name = "loy_products_department")
public class LoyalDepartEntity implements Serializable{

	private static final long serialVersionUID = 1L;

	private static final Logger log = LoggerFactory.getLogger(LoyalDepartEntity.class);
	
    @Override
	public boolean equals(Object object) {
		boolean result = false;
		if (object != null && object instanceof LoyalDepartEntity) {
			// The long numbers are compared directly, so two unsaved departments, both at the
			// default 0, are equal.
			if (((LoyalDepartEntity) object).getNumber() == getNumber()) {
				result = true;
			}
		}
		return result;
	}
    	
	@Override
	public int hashCode() {
		// The cast keeps the low 32 bits, so numbers that differ by 2^32 share a hash; equals
		// still tells them apart.
		return (int)getNumber();
	}

	static {
		// The name column sets no length, so the limit is the JPA default of 255.
		Class<LoyalDepartEntity> clazz = LoyalDepartEntity.class;
		for (Field field : clazz.getDeclaredFields()) {
			Column annotation;
			if (field != null && (annotation = field.getAnnotation(Column.class)) != null) {
				if ("name".equals(field.getName())) {
					MAX_NAME_LENGTH = annotation.length();					
				} 
			}
		}		
	}
	
	/**
	 * Having no initializer keeps the value the static block assigned earlier.
	 */
	private static int MAX_NAME_LENGTH;
	
    @Id
    @Column(name = "number")
    private long number = 0;

	@Column(name = "name")
    private String name;

	@OneToMany(mappedBy = "department", cascade = {CascadeType.REMOVE})
    private Set<LoyalPriceEntity> loyalPrices;    

	public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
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

	/**
	 * Creates an empty set on first access when none was loaded or set.
	 */
	public Set<LoyalPriceEntity> getLoyalPrices() {
		if (loyalPrices == null) {
			loyalPrices = new HashSet<LoyalPriceEntity>();			
 		}
		return loyalPrices;
	}

	public void setLoyalPrices(Set<LoyalPriceEntity> loyalPrices) {
		this.loyalPrices = loyalPrices;
	}

	@Override
	public String toString() {
		// For example, number 7 with name "Dairy" gives "7-Dairy", and an unset name prints as
		// "7-null".
		return String.format("%s-%s", getNumber(), getName());
	}	
    
}
