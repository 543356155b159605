package ru.vallera.loyal.product;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Класс для хранения штрихкодом из Loyal. Внутреннее имя: loy_products_barcode
 */
@Entity
@Table(name = "loy_products_barcode")
public class LoyalBarcodeEntity implements Serializable {
	
	
	private static final Logger log = LoggerFactory.getLogger(LoyalBarcodeEntity.class);
	
	
	static {
		// Reads the column lengths from the field annotations, so the setters truncate to whatever
		// the mapping declares. A @Column without a length gives the JPA default of 255.
		Class<LoyalBarcodeEntity> clazz = LoyalBarcodeEntity.class; 
		for (Field field : clazz.getDeclaredFields()) {
			Column annotation;
			if (field != null && (annotation = field.getAnnotation(Column.class)) != null) {
				if ("code".equals(field.getName())) {
					MAX_CODE_LENGTH = annotation.length();					
				} else if ("name".equals(field.getName())) {
					MAX_NAME_LENGTH = annotation.length();
				} else if ("type".equals(field.getName())) {
					MAX_TYPE_LENGTH = annotation.length();
				}
			}
		}		
	}	
	
	/**
	 * These fields must stay without initializers. Static initializers run in textual order, so "=
	 * 0" here would overwrite the values set by the block above.
	 */
	private static int MAX_CODE_LENGTH;
	private static int MAX_NAME_LENGTH;
	private static int MAX_TYPE_LENGTH;
	
	/**
	 * Equality is by code alone. When either code is null the result is false, even when comparing
	 * an entity with itself.
	 */
	@Override
	public boolean equals(Object object) {
		boolean result = false;
		if (object != null && object instanceof LoyalBarcodeEntity) {
			if (((LoyalBarcodeEntity) object).getCode() != null && ((LoyalBarcodeEntity) object).getCode().equals(getCode())) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Consistent with equals: the same code gives the same hash, and a null code hashes to 0.
	 */
	@Override
	public int hashCode() {
		if (code != null) {
			return code.hashCode();
		} else {
			return 0;
		}
	}

	/**
	 * Тип ШК для ассортимента.
	 */
	public final static String ASSORTMENT_TYPE = "ASSORTMENT_TYPE";
	/**
	 * Тип ШК - уценка.
	 */
	public static final String REMARKING_TYPE = "REMARKING_TYPE";
	/**
	 * Тип ШК - перепаковка.
	 */
	public static final String REPACKING_TYPE = "REPACKING_TYPE";
	/**
	 * Тип ШК - недоввоз.
	 */
	public static final String SHORT_TYPE = "SHORT_TYPE";
	/**
	 * Тип ШК для уцененных товаров.
	 */
	public final static String REDUCTION_TYPE = "REDUCTION_TYPE";

	private static final long serialVersionUID = 1L;

	/**
	 * The barcode itself is the primary key, stored in column barCode.
	 */
	@Id
    @Column(name = "barCode", nullable = false)
    private String code;


	@Column(name = "deleted")
    private boolean deleted = false;


	@Column(name = "name")
    private String name;

    /**
     * New barcodes default to the assortment type.
     */
    @Column(name = "type")
    private String type = ASSORTMENT_TYPE;
    
    /**
     * Defaults to one unit of the product per scanned code.
     */
    @Column (name = "count")
    private long count = 1;
    
    @Column (name = "defaultCode")
    private boolean defaultCode = false; 
    
    /**
     * Not nullable in the table, so a product has to be set before the barcode is stored.
     */
    @ManyToOne
    @JoinColumns(value={@JoinColumn(name="product_marking", referencedColumnName="markingOfTheGood", nullable = false)})
    private LoyalProductEntity product;
    
    @Column(name = "price", nullable = true)
    private Long price; 
    
    // Дата начала действия цены
    @Column(name = "price_begin_date", nullable = true)
    private Date beginDate;
    
    // Дата окончания действия цены
    @Column(name = "price_end_date", nullable = true)
    private Date endDate;
    
    // Номер задания на цену
    @Column(name = "price_number", nullable = true)
    private Long number;

	/**
	 * @return
	 * 		Код ШК.
	 */
	public String getCode() {
		return code;
	}

    /**
     * Метод для установки кода ШК. Внимание: строка, переданная в код ШК, может
     * быть обрезана, если она длиннее допустимой длины поля!
     *
     * @param code
     *            Код ШК.
     */
    public void setCode(String code) {
    	// Example: with the default limit of 255, a 300-character code keeps only its first 255
    	// characters. Two long codes that share that prefix end up as the same key.
    	if (code == null || code.length() <= MAX_CODE_LENGTH) {
    		this.code = code;
    	} else {
    		log.warn("TRUNCATING \"code\" property: its value too long!");
    		this.code = code.substring(0, MAX_CODE_LENGTH);
    	}
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * @return
     * 		Поле name содержит описание ШК. Индивидуальное описание, если имеется. Например,
     * 		"Пакет". Максимально может принимать значение до 255
     * 		символов включительно.
     */
    public String getName() {
        return name;
    }

    /**
     * Метод для установки значения для поле name. */
    public void setName(String name) {
    	// Same truncation rule as setCode, limited by the length of the name column.
    	if (name == null || name.length() <= MAX_NAME_LENGTH) {
    		this.name = name;
    	} else {
    		log.warn("TRUNCATING \"name\" property: its value too long!");
    		this.name = name.substring(0, MAX_NAME_LENGTH);
    	}
    }

    /**
     * @return Тип ШК
     */
	public String getType() {
		return type;
	}        


	/**
	 * Устанавливает тип ШК
	 * @param type тип ШК
	 */
	public void setType(String type) {
		// Same truncation rule. A null is stored as given and replaces the assortment default.
		if (type == null || type.length() <= MAX_TYPE_LENGTH) {
    		this.type = type;
    	} else {
    		log.warn("TRUNCATING \"type\" property: its value too long!");
    		this.type = type.substring(0, MAX_TYPE_LENGTH);
    	}
	}

	/**
	 * @return Количество товара в единице штрихкода
	 */
	public long getCount() {
		return count;
	}

	/**
	 * Устанавливает Количество товара в единице штрихкода 
	 */
	public void setCount(long count) {
		this.count = count;
	}
	
	public boolean isDefaultCode() {
		return defaultCode;
	}

	public void setDefaultCode(boolean defaultCode) {
		this.defaultCode = defaultCode;
	}
	
	/**
	 * @return Продукт, к которому относится ШК.
	 */
	public LoyalProductEntity getProduct() {
		return product;
	}
	
	/**
	 * Устанавливает Продукт, к которому относится ШК
	 * @param product Продукт
	 */
	public void setProduct(LoyalProductEntity product) {
		this.product = product;
	}

	/**
	 * 
	 * @return Цена продукта по ШК
	 */
	public Long getPrice() {
		return price;
	}


	/**
	 * Устанавливает Цена продукта по штрихкоду
	 * @param price Цена продукта по ШК
	 */
	public void setPrice(Long price) {
		this.price = price;
	}
	
	/**
	 * 
	 * @return Дата начала действия цены
	 */
	public Date getBeginDate() {
		return beginDate;
	}

	/**
	 * Устанавливает дату начала действия цены
	 * 
	 * @param beginDate Дата начала действия цены
	 */
	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	/**
	 * 
	 * @return Дата окончания действия цены
	 */
	public Date getEndDate() {
		return endDate;
	}

	/**
	 * Устанавливает дату окончания действия цены
	 * 
	 * @param endDate Дата окончания действия цены
	 */
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * 
	 * @return Номер задания на цену
	 */
	public Long getNumber() {
		return number;
	}

	/**
	 *  Устанавливает номер задания на цену
	 *  
	 * @param number Номер задания на цену
	 */
	public void setNumber(Long number) {
		this.number = number;
	}
}
