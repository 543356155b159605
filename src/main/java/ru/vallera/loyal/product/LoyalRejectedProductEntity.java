/*
 * Stores one record of a rejected product: a generated id, the product's marking and name, when it
 * was rejected and why. A static block reads the @Column lengths of the string fields into MAX_*
 * limits at class load. Each string setter cuts longer input to its limit and logs a warning.
 */
package ru.vallera.loyal.product;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Entity
@Table(name="loy_products_rejected_Product")
public class LoyalRejectedProductEntity implements Serializable
{
	private static final long serialVersionUID = 1L;
	/*
	 * Log record
	 */
    private static final Logger log = LoggerFactory.getLogger(LoyalRejectedProductEntity.class);
	/**
	 * Maximum allowed length of rejected product's "marking" property (used for Database purposes)
	 */
	private static int MAX_MARKING_LENGTH;
	/**
	 * Maximum allowed length of rejected product's "productName" property (used for Database purposes)
	 */
	private static int MAX_NAME_LENGTH;
	/**
	 * Maximum allowed length of rejected product's "causeOfRejection" property (used for Database purposes)
	 */
	private static int MAX_CAUSE_LENGTH;
	
	/**
	 * Key assigned by the persistence provider with its AUTO strategy and not taken from the
	 * marking, so several rows may share one marking.
	 */
	@Id
    @GeneratedValue(strategy = GenerationType.AUTO)
	private Long id;

	@Column(name = "marking")
	private String marking;
	
	@Column(name = "productName")
	private String productName;
	
	@Column(name = "date_of_rejection")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dateOfRejection;

	/**
	 * The only column with an explicit length, so a 3000-character cause keeps its first 2048
	 * characters.
	 */
	@Column(name = "cause_of_rejection", length = 2048)
	private String causeOfRejection;

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public String getMarking()
	{
		return marking;
	}

	public void setMarking(String marking)
	{
		// marking and productName declare no length, so they are capped at the JPA default of 255;
		// null is stored as given.
		if(marking !=null && marking.length() > MAX_MARKING_LENGTH)
		{
			log.warn("TRUNCATING \"marking\" property: its value too long!");
			this.marking = marking.substring(0, MAX_MARKING_LENGTH);
		} else this.marking = marking;		
	}

	public String getProductName()
	{
		return productName;
	}

	public void setProductName(String productName)
	{
		if(productName !=null && productName.length() > MAX_NAME_LENGTH)
		{
			log.warn("TRUNCATING \"productName\" property: its value too long!");
			this.productName = productName.substring(0, MAX_NAME_LENGTH);
		} else this.productName = productName;		
	}

	public Date getDateOfRejection()
	{
		return dateOfRejection;
	}

	public void setDateOfRejection(Date dateOfRejection)
	{
		this.dateOfRejection = dateOfRejection;
	}

	public String getCauseOfRejection()
	{
		return causeOfRejection;
	}

	public void setCauseOfRejection(String causeOfRejection)
	{
		if(causeOfRejection !=null && causeOfRejection.length() > MAX_CAUSE_LENGTH)
		{
			log.warn("TRUNCATING \"causeOfRejection\" property: its value too long!");
			this.causeOfRejection = causeOfRejection.substring(0, MAX_CAUSE_LENGTH);
		} else this.causeOfRejection = causeOfRejection;		
	}
	
	/**
	 * Mirrors the product entity's static block; a field renamed without updating its string here
	 * leaves that limit at 0, and any non-empty value would then become an empty string.
	 */
	static
	{
		Class<LoyalRejectedProductEntity> clazz = LoyalRejectedProductEntity.class;
		Column annotation;
		for(Field field : clazz.getDeclaredFields())
		{
			if(field != null && (annotation = field.getAnnotation(Column.class)) !=null)
			{
				if("marking".equals(field.getName()))
				{
					MAX_MARKING_LENGTH = annotation.length();
				} else if("productName".equals(field.getName()))
				{
					MAX_NAME_LENGTH = annotation.length();				
				}else if("causeOfRejection".equals(field.getName()))
				{
					MAX_CAUSE_LENGTH = annotation.length();				
				}				
			}
		}
	}	
}
