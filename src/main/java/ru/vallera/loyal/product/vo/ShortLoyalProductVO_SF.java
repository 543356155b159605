/*
 * Builds a flat, serializable summary of a product for display, either from a full product entity
 * or from a rejected-product record. The product constructor picks the first live default barcode
 * and collects the distinct department names and numbers from the price list. It also takes the
 * first positive price with number 1 and an end date, and derives two expiry flags from that end
 * date against the current calendar day. The rejected-product constructor fills only code, name
 * and reason. Every other field is plain state that callers may overwrite through the setters.
 */
package ru.vallera.loyal.product.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ru.vallera.loyal.product.LoyalBarcodeEntity;
import ru.vallera.loyal.product.LoyalPriceEntity;
import ru.vallera.loyal.product.LoyalProductEntity;
import ru.vallera.loyal.product.LoyalRejectedProductEntity;
import ru.vallera.setretailx.ParseMethods;

/**
 * Короткое представление товара
 * 
 */
public class ShortLoyalProductVO_SF implements Serializable {

	private static final long serialVersionUID = -4917709719016778979L;

	/**
	 * No constructor sets the guid, so it stays null until setGuid is called.
	 */
	private Long guid;
	private String code;
	private String name;
	private String barCode;
	private String productsGroup;
    private String productsGroupCode;
	/**
	 * Filled in the order prices are met, skipping names already present, so each department name
	 * appears once.
	 */
	private List<String> departs = new ArrayList<String>();
	private List<Long> departNumbers = new ArrayList<Long>();
	// РОЗНИЧНАЯ ЦЕНА
	private String price;
	// РЕКОМЕНДОВАННАЯ ЦЕНА
	private String oldPrice;
	private String dateEnd;
	// ПРИЗНАК НЕАКТУАЛЬНОЙ ЦЕНЫ
	private Boolean nonActualPrice;
	// ПРИЗНАК ЦЕНЫ С ВРЕМЕННЫМ ИНТЕРВАЛОМ МЕНЬШЕ ДНЯ
	private Boolean priceExpiredLessThanDay;
	// ПРИЗНАК ЦЕНЫ С ВРЕМЕННЫМ ИНТЕРВАЛОМ МЕНЬШЕ НЕДЕЛИ
	private Boolean priceExpiredLessThanWeek;
	private String productType;
	private String reason;
	/**
	 * Public as well as exposed through getPLUNumber/setPLUNumber, so it can be changed from two
	 * places.
	 */
	public String PLUnumber;

	public ShortLoyalProductVO_SF() {

	}
	/**
	 * Конструктор создаёт новый ShortLoyalProductVO_SF из LoyalProductEntity
	 */
	public ShortLoyalProductVO_SF(LoyalProductEntity lpe) {
		// Requires a non-null entity and non-null barcode, price and group values, since each is
		// dereferenced without a check.
		this.code = lpe.getMarkingOfTheGood();
		this.name = lpe.getName();
		
		if (!lpe.getBarcodes().isEmpty()) {
			for (LoyalBarcodeEntity barcode : lpe.getBarcodes()) {
				// Takes the first barcode that has a code, is not deleted and is the default one;
				// if none matches, barCode stays null.
				if (null != barcode.getCode() && barcode.isDeleted() == false && barcode.isDefaultCode()) {
					this.barCode = barcode.getCode();
					break;
				}
			}
		}
	
		// Department numbers are deduplicated separately from names, so two departments with the
		// same name but different numbers add one name and two numbers.
		for (LoyalPriceEntity lpec : lpe.getPrices()) {
			if (null != lpec.getDepartment() && null != lpec.getDepartment().getName()) {
				if (!this.departs.contains(lpec.getDepartment().getName())) {
					this.departs.add(lpec.getDepartment().getName());
				}
				if (!this.departNumbers.contains(lpec.getDepartment().getNumber())) {
					this.departNumbers.add(lpec.getDepartment().getNumber());
				}
			}
			//Берем только первую актуальную цену с номером 1
			if (lpec.getPrice() > 0 && null != lpec.getEndDate() && null != lpec.getNumber() && lpec.getNumber() == 1 && null == this.price) {
				// The null == this.price guard means only the first qualifying price is used, and
				// it also fixes dateEnd and both expiry flags from that same price.
				this.price = ParseMethods.getStringCurrencyValue(lpec.getPrice());
				this.dateEnd = lpec.getEndDate().toString();
				this.priceExpiredLessThanDay = isPriceExpiredLessThanDay(lpec.getEndDate());
				this.priceExpiredLessThanWeek = isPriceExpiredLessThanWeek(lpec.getEndDate());
			}
		}			

		// A product with no group throws NullPointerException here.
		this.productsGroup = lpe.getGroup().getName();
        this.productsGroupCode = lpe.getGroup().getCode();

		if (null != lpe.getPluginFullClassName())
			this.productType = lpe.getPluginFullClassName();

	}
	/**
	 * Rejected products carry no barcode, price, departments or group, so those fields keep their
	 * defaults: empty lists and nulls.
	 */
	public ShortLoyalProductVO_SF(LoyalRejectedProductEntity lrpe) {
		this.code = lrpe.getMarking();
		this.name = lrpe.getProductName();
		this.reason = lrpe.getCauseOfRejection();
	}

	/**
	* Проверка периода действия цены.
	* Возвращает истину, когда цена истечет сегодня
	*/
	private boolean isPriceExpiredLessThanDay(Date d) {
		// True when the end date is not more than one day ahead; for example, with today as day
		// 100, an end on day 101 gives a difference of 1, which is not above 1, so this returns
		// true, while day 102 returns false.
		return !checkDateDifferencePerCountDays(d, 1);

	}

	private boolean isPriceExpiredLessThanWeek(Date d) {
		// Same rule with a seven-day window: an end seven days ahead still counts as expiring
		// within a week, and eight days ahead does not.
		return !checkDateDifferencePerCountDays(d, 7);

	}

	/**
	 * Returns true only when the end date is in a later year, or in the same year more than count
	 * days ahead. Comparing YEAR and DAY_OF_YEAR in the default time zone ignores time of day, and
	 * any past date gives false.
	 */
	private boolean checkDateDifferencePerCountDays(Date d, int count) {
		//По ТЕКУЩЕМУ ДНЮ
		Calendar today = Calendar.getInstance();
		

		Calendar compareDate = Calendar.getInstance();

		compareDate.setTime(d);
		boolean result = false;		
		result = today.get(Calendar.YEAR) < compareDate.get(Calendar.YEAR);
		if (!result) {
			result = today.get(Calendar.YEAR) == compareDate.get(Calendar.YEAR);
			if (result) {
				int diference = compareDate.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR);
				 result = diference > count;								
			}
		}					
		return result;
	}	
	
	public Long getGuid() {
		return guid;
	}

	public void setGuid(Long guid) {
		this.guid = guid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getBarCode() {
		return barCode;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	public List<String> getDeparts() {
		return departs;
	}

	public void setDeparts(List<String> departs) {
		this.departs = departs;
	}

	/**
	 * Returns the live list itself, so changes made by the caller alter this object.
	 */
	public List<?> getDepartNumbers() {
		return departNumbers;
	}

	public void setDepartNumbers(List<Long> departNumbers) {
		this.departNumbers = departNumbers;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(String oldPrice) {
		this.oldPrice = oldPrice;		
	}
	
	public String getDateEnd() {
		return dateEnd;
	}

	public void setDateEnd(String dateEnd) {
		this.dateEnd = dateEnd;
	}

	public Boolean getNonActualPrice() {		
		return nonActualPrice;
	}
	public void setNonActualPrice(Boolean nonActualPrice) {
		this.nonActualPrice = nonActualPrice;
	}
	public Boolean getPriceExpiredLessThanDay() {
		return priceExpiredLessThanDay;
	}
	public void setPriceExpiredLessThanDay(Boolean priceExpiredLessThanDay) {
		this.priceExpiredLessThanDay = priceExpiredLessThanDay;
	}
	public Boolean getPriceExpiredLessThanWeek() {
		return priceExpiredLessThanWeek;
	}
	public void setPriceExpiredLessThanWeek(Boolean priceExpiredLessThanWeek) {
		this.priceExpiredLessThanWeek = priceExpiredLessThanWeek;
	}

	public String getReason() {
		return this.reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	/**
	 * Bean property is named PLUNumber, which differs from the field spelling PLUnumber.
	 */
	public String getPLUNumber() {
		return PLUnumber;
	}

	public void setPLUNumber(String pLUnumber) {
		PLUnumber = pLUnumber;
	}

	public String getProductsGroup() {
		return productsGroup;
	}

	public void setProductsGroup(String productsGroup) {
		this.productsGroup = productsGroup;
	}

    public String getProductsGroupCode() {
        return productsGroupCode;
    }

    public void setProductsGroupCode(String productsGroupCode) {
        this.productsGroupCode = productsGroupCode;
    }
}
