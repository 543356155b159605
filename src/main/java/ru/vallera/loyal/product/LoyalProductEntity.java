/*
 * Persists one loyalty product row keyed by its marking. Alongside plain manufacturer, country and
 * measure codes it holds the joined manufacturer, country, measure and group entities, and it owns
 * barcodes, prices and sale restrictions. A static block run at class load reads the JPA column
 * lengths into MAX_* limits, and the marking, name and plugin class name setters cut longer input
 * to those limits with a warning. Collection getters create empty sets on first use, so price
 * lookup, cloning and the detailed string never meet a null collection.
 */
package ru.vallera.loyal.product;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.loyal.interfaces.Pluggable;
import ru.vallera.loyal.interfaces.SoftFacadable;
import ru.vallera.loyal.product.vo.LoyalProductVO_SF;
import ru.vallera.pos.catalog.PluginProperty;
import ru.vallera.transport.DataTypesEnum;

/**
 * With JOINED inheritance each subclass keeps its own table, whose rows join to
 * loy_products_product by the marking key.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name="loy_products_product")
public class LoyalProductEntity implements Serializable, Pluggable, SoftFacadable, AmfTransferable
{
	/**
	 * Wire type code taken from DataTypesEnum; it is transient, so it is never stored.
	 */
	@Transient
	private int dataType = DataTypesEnum.LOYAL_PRODUCT_DATA_TYPE.code;

	@Override
	public int getDataType()
	{
		return dataType;
	}

	public void setDataType(int dataType)
	{
		this.dataType = dataType;
	}

	private static final long serialVersionUID = 1L;
	/*
	 * LOG >>
	 */
	private static final Logger log = LoggerFactory.getLogger(LoyalProductEntity.class);
	/**
	 * Maximum allowed length of product's "marking" property (used for Database purposes)
	 */
	private static int MAX_MARKING_LENGTH;
	/**
	 * Maximum allowed length of product's "name" property (used for Database purposes)
	 */
	private static int MAX_NAME_LENGTH;
	/**
	 * Maximum allowed length of product's "plugin private fully qualified class name" property (used for Database purposes)
	 */
	private static int MAX_PLUGIN_NAME_LENGTH;
	
	/**
	 * Primary key and the sole basis of equals and hashCode; since the setter truncates it, two
	 * inputs that differ only past the length limit become the same key.
	 */
	@Id
	@Column(name="markingOfTheGood")
	private String markingOfTheGood;

	@Column(name="name")
	private String name;

	/**
	 * These plain code columns are separate from the manufacturer_code, country_code and
	 * measure_code join columns below; setting one does not change the other.
	 */
	@Column(name="manufacturer_code_ligth")
	private String manufacturerCode;

	@Column(name="country_code_ligth")
	private String countryCode;

	@Column(name="measure_code_ligth")
	private String measureCode;

	/**
	 * Barcodes, prices and restrictions are owned through their product field: cascade ALL carries
	 * persist, merge and remove down to them.
	 */
	@OneToMany(mappedBy = "product", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
	private Set<LoyalBarcodeEntity> barcodes;

	@ManyToMany(cascade = { CascadeType.MERGE, CascadeType.PERSIST })
	@JoinTable(name = "loy_products_product_loy_products_salegroup", inverseJoinColumns = { @JoinColumn(name = "sale_group_code", referencedColumnName = "code") })
	private Set<LoyalSaleGroupEntity> saleGroups;

	/**
	 * Reference entities cascade only MERGE and PERSIST, so saving a product can insert or update
	 * them, but removing the product leaves them in place.
	 */
	@ManyToOne(cascade = { CascadeType.MERGE, CascadeType.PERSIST })
	@JoinColumns(value = { @JoinColumn(name = "manufacturer_code", referencedColumnName = "code") })
	private LoyalManufacturerEntity manufacturer;

	@ManyToOne(cascade = { CascadeType.MERGE, CascadeType.PERSIST })
	@JoinColumns(value = { @JoinColumn(name = "country_code", referencedColumnName = "code") })
	private LoyalCountryEntity country;

	@ManyToOne(cascade = { CascadeType.MERGE, CascadeType.PERSIST })
	@JoinColumns(value = { @JoinColumn(name = "measure_code", referencedColumnName = "code") })
	private LoyalMeasureEntity measure;

	@ManyToOne( cascade = { CascadeType.MERGE, CascadeType.PERSIST })
	@JoinColumns(value = { @JoinColumn(name = "group_code", referencedColumnName = "code") })
	private LoyalGroupEntity group;

	@OneToMany(mappedBy = "product", cascade = CascadeType.ALL)
	private Set<LoyalPriceEntity> prices;

	@Column(name="vat")
	private BigDecimal vat;

	@Column(name="deleted",nullable = false)
	private boolean deleted = false;

	@OneToMany(mappedBy = "product", cascade = CascadeType.ALL)
	private Set<LoyalBaseRestrictionEntity> saleRestrictions;

	/**
	 * Last successfull product import time
	 */
	@Column(name = "lastImportTime", nullable = false)
	@Temporal(TemporalType.TIMESTAMP)
	private Date lastImportTime;

	/**
	 * Full qualified name of corresponding plugin class
	 */
	@Column(name = "plugin_class_name")
	private String pluginFullClassName;
	
	/**
	 * Cache of the type parsed from pluginFullClassName; not stored, so a fresh instance starts as
	 * UNKNOWN until getProductType fills it in.
	 */
	@Transient
	private LoyalProductType productType = new LoyalProductType();
	
	/**
	 * Returns a new empty list on each call; setPluginProperties ignores its list and returns -1,
	 * and fillProperties hands its argument back unchanged.
	 */
	@Override
	public List<PluginProperty> getPluginProperties()
	{
		return new ArrayList<PluginProperty>();
	}
	
	@Override
	public int setPluginProperties(List<PluginProperty> properties)
	{
		return -1;
	}

	@Override
	public LoyalProductVO_SF fillProperties(LoyalProductVO_SF productVOSf)
	{
		return productVOSf;
	}

	/**
	 * Equal when the argument's marking is non-null and equals this one's; other fields are
	 * ignored, and instanceof lets subclass instances match.
	 */
	@Override
	public boolean equals(Object object)
	{
		boolean result = false;
		if(object != null && object instanceof LoyalProductEntity)
		{
			if(((LoyalProductEntity) object).getMarkingOfTheGood() != null && ((LoyalProductEntity) object).getMarkingOfTheGood().equals(getMarkingOfTheGood()))
			{
				result = true;
			}
		}
		return result;
	}

	/**
	 * Matches equals: equal markings give equal hashes, and a null marking hashes to 0.
	 */
	@Override
	public int hashCode()
	{
		if(markingOfTheGood !=null)
		{
			return markingOfTheGood.hashCode();
		}
		else return 0;
	}

	public String getMarkingOfTheGood() {
		return markingOfTheGood;
	}

	/**
	 * With the default column length of 255, a 300-character marking keeps its first 255
	 * characters and a warning is logged; null passes through. The name setter below follows the
	 * same rule.
	 */
	public void setMarkingOfTheGood(String markingOfTheGood) {
		if(markingOfTheGood !=null && markingOfTheGood.length() > MAX_MARKING_LENGTH)
		{
			log.warn("TRUNCATING \"markingOfTheGood\" property: its value too long!");
			this.markingOfTheGood = markingOfTheGood.substring(0, MAX_MARKING_LENGTH);
		} else this.markingOfTheGood = markingOfTheGood;		
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		if(name !=null && name.length() > MAX_NAME_LENGTH)
		{
			log.warn("TRUNCATING \"name\" property: its value too long!");
			this.name = name.substring(0, MAX_NAME_LENGTH);
		} else this.name = name;		
	}

	/**
	 * Creates and keeps an empty set on first call, so callers may add without a null check; sale
	 * groups, prices and restrictions use the same pattern.
	 */
	public Set<LoyalBarcodeEntity> getBarcodes() {
		if(barcodes == null)
		{
			barcodes = new HashSet<LoyalBarcodeEntity>();
		}
		return barcodes;
	}

	public String getManufacturerCode() {
		return manufacturerCode;
	}

	public void setManufacturerCode(String manufacturerCode) {
		this.manufacturerCode = manufacturerCode;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getMeasureCode() {
		return measureCode;
	}

	public void setMeasureCode(String measureCode) {
		this.measureCode = measureCode;
	}

	public void setBarcodes(Set<LoyalBarcodeEntity> barcodes) {
		this.barcodes = barcodes;
	}

	public Set<LoyalSaleGroupEntity> getSaleGroups() {
		if(saleGroups == null)
		{
			saleGroups = new HashSet<LoyalSaleGroupEntity>();
		}
		return saleGroups;
	}

	public void setSaleGroups(Set<LoyalSaleGroupEntity> saleGroups) {
		this.saleGroups = saleGroups;
	}

	public LoyalManufacturerEntity getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(LoyalManufacturerEntity manufacturer) {
		this.manufacturer = manufacturer;
	}

	public LoyalCountryEntity getCountry() {
		return country;
	}

	public void setCountry(LoyalCountryEntity country) {
		this.country = country;
	}

	public LoyalMeasureEntity getMeasure() {
		return measure;
	}

	public void setMeasure(LoyalMeasureEntity measure) {
		this.measure = measure;
	}

	public LoyalGroupEntity getGroup() {
		return group;
	}

	public void setGroup(LoyalGroupEntity group) {
		this.group = group;
	}

	public Set<LoyalPriceEntity> getPrices() {
		if(prices == null)
		{
			prices = new HashSet<LoyalPriceEntity>();
		}
		return prices;
	}

	public void setPrices(Set<LoyalPriceEntity> loyalPrices) 
	{
		this.prices = loyalPrices;
	}

	/**
	 * Returns the first price whose number equals the argument, or null if none does; among
	 * several matches the one returned depends on the set's iteration order.
	 */
	public LoyalPriceEntity getPrice(Long number)
	{
		LoyalPriceEntity result = null;

		Set<LoyalPriceEntity> loyalPrices = getPrices();
		for(LoyalPriceEntity loyalPrice : loyalPrices)
		{
			if(loyalPrice.getNumber().equals(number))
			{
				result = loyalPrice;
				break;
			}
		}
		return result;
	}

	/**
	 * Keeps the prices for the number whose begin date is null or not after now and whose end date
	 * is null or not before now. It then returns the one that began most recently, or null if none
	 * is valid.
	 */
	public LoyalPriceEntity getActualPrice(Long number)
	{
		List<LoyalPriceEntity> result  = new ArrayList<LoyalPriceEntity>();

		Date now = new Date();
		Set<LoyalPriceEntity> loyalPrices = getPrices();
		for(LoyalPriceEntity loyalPrice : loyalPrices)
		{
			if(loyalPrice != null && loyalPrice.getNumber() != null && loyalPrice.getNumber().equals(number))
			{
				// Bounds are inclusive: a price beginning or ending exactly now still counts, and
				// a null bound is open.
				if(loyalPrice.getBeginDate() == null || !loyalPrice.getBeginDate().after(now))
				{
					if(loyalPrice.getEndDate() == null || !loyalPrice.getEndDate().before(now))
					{
						result.add(loyalPrice);
					}
				}
			}
		}
		if(result.size() > 1)
		{
			// Sorts by begin date, newest first, and a null begin date compares equal to anything.
			// Example: open-ended prices for number 1 that began ten and two days ago sort as
			// two-days, ten-days, so the two-day one is returned.
			Collections.sort(result, new Comparator<LoyalPriceEntity>()
			{
				@Override
				public int compare(LoyalPriceEntity o1, LoyalPriceEntity o2) 
				{
					if(o1.getBeginDate() != null && o2.getBeginDate() != null && o1.getBeginDate().after(o2.getBeginDate()))
					{
						return -1;
					}
					if(o1.getBeginDate() != null && o2.getBeginDate() != null && o1.getBeginDate().before(o2.getBeginDate()))
					{
						return 1;
					}
					return 0;
				}
			});
		}
		return result.isEmpty() ? null : result.get(0);		
	}

	public BigDecimal getVat() {
		return vat;
	}

	public void setVat(BigDecimal vat) {
		this.vat = vat;
	}

	public boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public Set<LoyalBaseRestrictionEntity> getSaleRestrictions() {
		if (null == saleRestrictions) {
			saleRestrictions = new HashSet<>();
		}
		return saleRestrictions;
	}

	public void setSaleRestrictions(Set<LoyalBaseRestrictionEntity> saleRestrictions) {
		this.saleRestrictions = saleRestrictions;
	}

	public Date getLastImportTime()
	{
		return lastImportTime;
	}

	public void setLastImportTime(Date lastImportTime)
	{
		this.lastImportTime = lastImportTime;
	}

	public String getPluginFullClassName()
	{
		return pluginFullClassName;
	}

	public void setPluginFullClassName(String pluginFullClassName)
	{
		if(pluginFullClassName != null && pluginFullClassName.length() > MAX_PLUGIN_NAME_LENGTH)
		{
			log.warn("TRUNCATING \"pluginFullClassName\" property: its value too long!");
			this.pluginFullClassName = pluginFullClassName.substring(0, MAX_PLUGIN_NAME_LENGTH);
		} else this.pluginFullClassName = pluginFullClassName;		
	}
	
	/**
	 * While the type is UNKNOWN, each call parses the plugin class name. The name is lowercased
	 * and checked for spirits, piece, weight and giftcard in that order, so a name containing
	 * SpiritsPiece becomes SPIRITS. A null, empty or unmatched name stays UNKNOWN.
	 */
	public LoyalProductType getProductType()
	{
		if(productType == null)
		{
			productType = new LoyalProductType();
		}
		if(productType.getType() == LoyalProductType.ProductType.UNKNOWN)
		{
			productType.parseProductType(getPluginFullClassName());
		}
		return productType;
	}

	public void setProductType(LoyalProductType productType)
	{
		this.productType = productType;
	}

	/**
	 * Builds a new entity from this one's fields. Barcodes, sale groups, restrictions, product
	 * type and referenced entities are the same objects in both, so changes show in each; only
	 * prices are copied one by one.
	 */
	@Override
	public LoyalProductEntity clone()
	{
		LoyalProductEntity result = null;
		result = new LoyalProductEntity();
		result.setBarcodes(getBarcodes());
		result.setCountry(getCountry());
		result.setCountryCode(getCountryCode());
		result.setDataType(getDataType());
		result.setDeleted(getDeleted());
		result.setGroup(getGroup());
		result.setLastImportTime(getLastImportTime());
		result.setManufacturer(getManufacturer());
		result.setManufacturerCode(getManufacturerCode());
		result.setMarkingOfTheGood(getMarkingOfTheGood());
		result.setMeasure(getMeasure());
		result.setMeasureCode(getMeasureCode());
		result.setName(getName());
		result.setPluginFullClassName(getPluginFullClassName());
		result.setPluginProperties(getPluginProperties());
		if(getPrices() !=null)
		{
			result.setPrices(new HashSet<LoyalPriceEntity>());
			for(LoyalPriceEntity price : getPrices())
			{
				// Each copied price is pointed back at the new product, so it belongs to the copy
				// rather than to this entity.
				LoyalPriceEntity clonePrice = price.clone();
				clonePrice.setProduct(result);
				result.getPrices().add(clonePrice);
			}
		}
		else result.setPrices(getPrices());
		result.setProductType(getProductType());
		result.setSaleGroups(getSaleGroups());
		result.setSaleRestrictions(getSaleRestrictions());
		result.setVat(getVat());
		return result;
	}

	/**
	 * Builds a multi-line debug text: marking, name and group details, then only the codes and
	 * country that are set, then current prices, restrictions and sale groups, one per line.
	 */
	public String toStringDetailed()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(this.getClass().getSimpleName()).append(":[");
		sb.append("item=").append(getMarkingOfTheGood()).append(';');
		sb.append("name=").append(getName()).append(';');
		sb.append(getGroup() !=null ? getGroup().toStringDetailed() : "").append(';');
		if(getManufacturerCode() != null)
		{
			sb.append("manufacturer=").append(getManufacturerCode()).append(';');
		}
		if(getCountry() !=null)
		{
			// Country is appended through its own toString, unlike group, prices and the
			// collections, which use toStringDetailed.
			sb.append("country=").append(getCountry()).append(';');
		}
		if(getMeasureCode() !=null)
		{
			sb.append("measure=").append(getMeasureCode()).append(';');
		}
		sb.append('\n');
		if(! getPrices().isEmpty())
		{
			sb.append("- prices: ").append('\n');
			LoyalPriceEntity price = null;
			// Only price numbers 0 to 4 are looked up through getActualPrice, so a price numbered
			// 7 or one not valid now is left out.
			for(long i = 0L ; i < 5L ; i++)
			{
				price = getActualPrice(i);
				if(price !=null)
				{
					sb.append(price.toStringDetailed()).append('\n');
				}
			}
		}
		if(! getSaleRestrictions().isEmpty())
		{
			sb.append("- restrictions: ").append('\n');
			for(LoyalBaseRestrictionEntity restriction : getSaleRestrictions())
			{
				sb.append(restriction.toStringDetailed()).append('\n');
			}
		}
		if(! getSaleGroups().isEmpty())
		{
			sb.append("- saleGroups: ").append('\n');
			for(LoyalSaleGroupEntity saleGroup : getSaleGroups())
			{
				sb.append(saleGroup.toStringDetailed()).append('\n');
			}
		}
		sb.append(']');
		return sb.toString();
	}
	
	static
	{
		Class<LoyalProductEntity> clazz = LoyalProductEntity.class;
		Column annotation;
		for(Field field : clazz.getDeclaredFields())
		{
			if(field != null && (annotation = field.getAnnotation(Column.class)) !=null)
			{
				if("markingOfTheGood".equals(field.getName()))
				{
					MAX_MARKING_LENGTH = annotation.length();
				} else if("name".equals(field.getName()))
				{
					MAX_NAME_LENGTH = annotation.length();				
				}else if("pluginFullClassName".equals(field.getName()))
				{
					MAX_PLUGIN_NAME_LENGTH = annotation.length();				
				}				
			}
		}
	}	
}
