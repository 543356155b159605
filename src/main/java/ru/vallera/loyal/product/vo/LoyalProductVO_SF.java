/*
 * Turns one LoyalProductEntity into a flat, serializable view for display and printing, with most
 * values held as strings. The entity constructor walks the product's barcodes, its prices numbered
 * 1 and 2, its sale restrictions, group, sale groups and plugin properties, filling the fields in
 * one pass; the no-argument constructor leaves everything to the setters. Price periods of each
 * number are sorted and reshaped so that neighbouring periods do not run into each other, and the
 * first price met of each number is also split into rouble and kopeck strings. The category path
 * comes from the recursive getFullProductGroup, and clone gives a shallow copy that shares the
 * collections.
 */
package ru.vallera.loyal.product.vo;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ru.vallera.loyal.product.LoyalBarcodeEntity;
import ru.vallera.loyal.product.LoyalBaseRestrictionEntity;
import ru.vallera.loyal.product.LoyalGroupEntity;
import ru.vallera.loyal.product.LoyalMaxDiscountPercentRestrictionEntity;
import ru.vallera.loyal.product.LoyalMinPriceRestrictionEntity;
import ru.vallera.loyal.product.LoyalPriceEntity;
import ru.vallera.loyal.product.LoyalProductEntity;
import ru.vallera.loyal.product.LoyalSaleDeniedRestrictionEntity;
import ru.vallera.loyal.product.LoyalSaleGroupEntity;
import ru.vallera.pos.catalog.PluginProperty;

/**
 * VO для отображения товара.
 */
public class LoyalProductVO_SF implements Serializable, Cloneable {

	/**
	 * Explicit serialization identifier; Java compares it when reading a serialized instance back,
	 * so it has to stay as is for already written data to load.
	 */
	private static final long serialVersionUID = -7459679195130170479L;
	/**
	 * Its two characters are exactly what the trim after the sale-group loop cuts off, so this
	 * value and that trim length must change together.
	 */
	private static final String SALE_GROUPS_SEPARATOR = ", ";

	/** Уникальный идентификатор */
	private Long guid;
	/** Код товара */
	private String code;
	/** Наименование производителя товара */
	private String manufacturer;
	/** Штрихкоды */
	private Set<LoyalBarCodeVO> barcodes = new LinkedHashSet<LoyalBarCodeVO>();
	/** Состав продукта */
	private String composition;
	/** Срок годности */
	private String expirationDate;
	/** Цены с номером 1 */
	private Set<LoyalDatedPriceVO_SF> firstPrices = new LinkedHashSet<LoyalDatedPriceVO_SF>();
	/** Цены с номером 2 */
	private Set<LoyalDatedPriceVO_SF> secondPrices = new LinkedHashSet<LoyalDatedPriceVO_SF>();
	/** Полный путь категории продукта в каталоге */
	private String fullPathProductGroup;
	/** Массив сериализованных объектов с информацией о максимально возможной скидке */
	private List<LoyalDatedValueVO_SF> maxDiscounts = new ArrayList<LoyalDatedValueVO_SF>();
	/** Массив сериализованных объектов с информацией о минимальной цене продажи */
	private List<LoyalDatedValueVO_SF> minPrices = new ArrayList<LoyalDatedValueVO_SF>();
	/** Наименование продукта */
	private String name;
	/** Пищевая ценность */
	private String nutritionalValue;
	/** Кол-во поставленных товаров в торговом зале */
	private String placeNum;
	/** PLU */
	private Integer PLU;
	/** Флаг "Актуальны не просроченные ценники" */
	private Boolean priceTagsActual;
	/** Категория/Группа товара */
	private String productGroup;
	/** Массив сериализованных объектов с информацией о запрете продажи товаров */
	private List<LoyalDatedValueVO_SF> productSales = new ArrayList<LoyalDatedValueVO_SF>();
	/** Тип продукта */
	private String productType;
	/** Кратность */
	private String regularity;
	/** Условия хранения */
	private String storageConditions;
	/** Тип кратности */
	private String regularityType;
	/** Группы продаж */
	private Set<String> salesGroups = new LinkedHashSet<String>();
	/** Коды групп продаж */
	private Set<String> salesGroupsCodes = new LinkedHashSet<String>();
	/** Число выставленных на полку единиц товаров */
	private String shelfNum;
	/** Короткое наименование единицы измерения */
	private String shortUnit;
	/** Кол-во единиц товара в потребительской упаковке */
	private String stackNum;
	/** Единица измерения */
	private String unit;
	/** Ставка НДС */
	private String valueAddedTax;
	/** Стоимость первой цены продажи товара */
	private LoyalDatedValueVO_SF firstPrice;
	/** Стоимость второй цены продажи товара */
	private LoyalDatedValueVO_SF secondPrice;
	/** Наименование подразделения */
	private String department;
	/** Код подразделения */
	private Long departmentNumber;
	/**
	 * Флаг наличия у товара цен с номером 1 или 2
	 */
	private boolean useManyPrices;
	/** Страна происхождения товара */
	private String country;
	/** Группы продаж через запятую */
	private String salesGroup = "";
	/** дата печати */
	private String shortPrintDate;
	/** полная дата печати */
	private String fullPrintDate;
	/** Сам штрихкод: штрихкод по умолчанию, иначе самый длинный */
	private String barcode;
	/** Вторая цена товара, рубли */
	private String secondPriceRub;
	/** Вторая цена товара, копейки */
	private String secondPriceCop;
	/** Текущая цена товара в рублях */
	private String priceRub;
	/** Текущая цена товара в копейках */
	private String priceCop;
	/** Цена акции в рублях */
	private String actionPriceRub;
	/** Цена акции в копейках */
	private String actionPriceCop;
	/** Бонусы по акции */
	private String actionBonuses;
	/** Дата начала действия цены */
	private String priceStartDate;
	/** Дата окончания действия цены */
	private String priceEndDate;
	/** Торговая точка, где действует цена товара */
	private String storeName;
	/** Адрес торговой точки, где действует цена товара */
	private String storeAddress;
	/** Юридический владелец магазина */
	private String legalPersonName;
	/** Ставка НСП */
	private String nsp;
	/** Срок реализации */
	private String realizationTime;
	/** Содержание алкоголя */
	private String alcohol;

	/**
	 * Дефолтный конструктор
	 */
	public LoyalProductVO_SF() {
	}

	/**
	 * Конструктор для установки значений
	 * 
	 * @param product
	 *            - продукт
	 */
	public LoyalProductVO_SF(LoyalProductEntity product) {
		// The constructor dereferences the product, its barcode, price, restriction, sale-group
		// and plugin-property collections, its measure and its VAT value without checks, so all of
		// them must be non-null; manufacturer, group, country and price departments are checked
		// before use.
		code = product.getMarkingOfTheGood();
		if (null != product.getManufacturer() && null != product.getManufacturer().getName()) {
			manufacturer = product.getManufacturer().getName();
		}

		// Starting from the empty string lets the first non-default code win the length
		// comparison, and leaves barcode empty when the product has no live codes.
		barcode = "";
		LoyalBarcodeEntity defaultCode = null;
		// Deleted codes are skipped entirely. A default code wins after the loop; otherwise the
		// longest non-default code is kept, and on equal length the earlier one stays because the
		// comparison is strict. Example: non-default "123" and "4600001" with no default give
		// "4600001". If several codes are flagged default, the last one met wins.
		for (LoyalBarcodeEntity barcode : product.getBarcodes()) {
			if (!barcode.isDeleted()) {
				barcodes.add(new LoyalBarCodeVO(barcode));
				if (barcode.isDefaultCode()) {
					defaultCode = barcode;
				} else if (barcode.getCode().length() > this.barcode.length()) {
					this.barcode = barcode.getCode();
				}
			}
		}

		// Applied after the loop so the default code overrides whatever the length rule picked,
		// whatever order the codes came in.
		if (null != defaultCode) {
			this.barcode = defaultCode.getCode();
		}

		useManyPrices = false;
		List<LoyalDatedPriceVO_SF> tmplistPrice1 = new ArrayList<LoyalDatedPriceVO_SF>();
		List<LoyalDatedPriceVO_SF> tmplistPrice2 = new ArrayList<LoyalDatedPriceVO_SF>();
		for (LoyalPriceEntity pr : product.getPrices()) {
			// Department name and number come from the first price in iteration order that has a
			// department, whatever its number, including prices whose number is null.
			if (null != pr.getDepartment() && null == department) {
				department = pr.getDepartment().getName();
				departmentNumber = pr.getDepartment().getNumber();
			}
			// Prices with a null number, or a number other than 1 or 2, take part only in the
			// department lookup above.
			if (null != pr.getNumber()) {
				if (pr.getNumber().longValue() == 1L) {
					LoyalDatedPriceVO_SF price = new LoyalDatedPriceVO_SF(pr);
					tmplistPrice1.add(price);
					// Set as soon as any price numbered 1 or 2 exists; it stays false for a
					// product with neither.
					useManyPrices = true;
					// Only the first number-1 price in iteration order fills firstPrice, the start
					// and end date strings and the rouble and kopeck parts; later ones only join
					// the period list.
					if (null == firstPrice) {
						firstPrice = new LoyalDatedValueVO_SF(pr);

						// Medium date-time style follows the JVM default locale and time zone, so
						// the text depends on where the code runs.
						priceStartDate = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(
								pr.getBeginDate());
						priceEndDate = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(
								pr.getEndDate());
						// The string form of the price, padded to two digits, is split before its
						// last two characters, e.g. 12345 gives "123" roubles and "45" kopecks, and
						// 5 gives "" and "05".
						priceRub = String.format("%02d", pr.getPrice()).substring(0, String.format("%02d", pr.getPrice()).length() - 2);
						priceCop = String.format("%02d", pr.getPrice()).substring(
								String.format("%02d", pr.getPrice()).length() - 2,
								String.format("%02d", pr.getPrice()).length());
					}
				} else {
					if (pr.getNumber().longValue() == 2L) {
						LoyalDatedPriceVO_SF price = new LoyalDatedPriceVO_SF(pr);
						tmplistPrice2.add(price);
						useManyPrices = true;
						// Mirrors the first price: only the first number-2 price met is used and
						// split the same way, but no start or end date string is recorded for it.
						if (null == secondPrice) {
							secondPrice = new LoyalDatedValueVO_SF(pr);
							secondPriceRub = String.format("%02d", pr.getPrice()).substring(0,
									String.format("%02d", pr.getPrice()).length() - 2);
							secondPriceCop = String.format("%02d", pr.getPrice()).substring(
									String.format("%02d", pr.getPrice()).length() - 2,
									String.format("%02d", pr.getPrice()).length());
						}
					}
				}
			}
		}
		// Дополнительные цены
		List<LoyalDatedPriceVO_SF> lp1 = new ArrayList<LoyalDatedPriceVO_SF>();
		List<LoyalDatedPriceVO_SF> lp2 = new ArrayList<LoyalDatedPriceVO_SF>();
		// выставляем даты на цене
		Collections.sort(tmplistPrice1);
		// Ordering comes from LoyalDatedPriceVO_SF's own comparison; the loops below only look at
		// neighbours in that order.
		Collections.sort(tmplistPrice2);
		// Each adjacent pair is checked with endDateCompare; the bound size() - 1 means a list of
		// zero or one price is left untouched.
		for (int j = 0; j < tmplistPrice1.size() - 1; j++) {
			LoyalDatedPriceVO_SF ldpvo = tmplistPrice1.get(j);
			LoyalDatedPriceVO_SF ldpvoOld = tmplistPrice1.get(j + 1);
			int index = ldpvo.endDateCompare(ldpvoOld);
			// On zero or less, the earlier entry simply ends where the next one starts.
			if (index <= 0) {
				ldpvo.setDateEnd(ldpvoOld.getDateStart());
			}
			// On a positive result the earlier period is split around the next one: it is cut at
			// the next start, and a copy with the same id, value and department runs from the next
			// end to the earlier period's original end. Example: if A spans days 1 to 31, B days
			// 10 to 20 and the result is positive, A becomes 1 to 10 and the copy 20 to 31.
			if (index > 0) {
				// Новая цена
				LoyalDatedPriceVO_SF newPrice = new LoyalDatedPriceVO_SF();
				// Copies go into lp1 instead of tmplistPrice1 so the loop visits only the original
				// entries and its indexes stay valid.
				newPrice.setId(ldpvo.getId());
				newPrice.setValue(ldpvo.getValue());
				newPrice.setDepart(ldpvo.getDepart());
				newPrice.setDateEnd(ldpvo.getDateEnd());
				// Старую цену делаем неактивной
				ldpvo.setDateEnd(ldpvoOld.getDateStart());
				// Новой цене задаем время из старой простановкой даты старта в дату завершения
				newPrice.setDateStart(ldpvoOld.getDateEnd());
				// добавляем новую цену
				lp1.add(newPrice);
			}
		}
		// The copies are merged in and the list re-sorted; the LinkedHashSet then keeps that
		// sorted order for display.
		tmplistPrice1.addAll(lp1);
		Collections.sort(tmplistPrice1);
		firstPrices.addAll(tmplistPrice1);
		// Same reshaping as for the first prices, applied to the number-2 periods with copies
		// collected in lp2.
		for (int j = 0; j < tmplistPrice2.size() - 1; j++) {
			LoyalDatedPriceVO_SF ldpvo = tmplistPrice2.get(j);
			LoyalDatedPriceVO_SF ldpvoOld = tmplistPrice2.get(j + 1);
			int index = ldpvo.endDateCompare(ldpvoOld);
			if (index <= 0) {
				ldpvo.setDateEnd(ldpvoOld.getDateStart());
			}
			if (index > 0) {
				// Новая цена
				LoyalDatedPriceVO_SF newPrice = new LoyalDatedPriceVO_SF();
				newPrice.setId(ldpvo.getId());
				newPrice.setValue(ldpvo.getValue());
				newPrice.setDepart(ldpvo.getDepart());
				newPrice.setDateEnd(ldpvo.getDateEnd());
				// Старую цену делаем неактивной
				ldpvo.setDateEnd(ldpvoOld.getDateStart());
				// Новой цене задаем время из старой простановкой даты старта в дату завершения
				newPrice.setDateStart(ldpvoOld.getDateEnd());
				// добавляем новую цену
				lp2.add(newPrice);
			}
		}
		// Merged and re-sorted the same way before filling secondPrices.
		tmplistPrice2.addAll(lp2);
		Collections.sort(tmplistPrice2);
		secondPrices.addAll(tmplistPrice2);

		if (null != product.getGroup()) {
			// Passing "" as the starting suffix means the leaf group adds no trailing separator.
			fullPathProductGroup = getFullProductGroup(product.getGroup(), "");
		}

		// The three instanceof checks are independent, so a restriction goes into the list of
		// every type it matches, and other restriction types are skipped. Values are stored as
		// String.valueOf text and dates in their toString form; a missing since or till date
		// leaves that side unset.
		for (LoyalBaseRestrictionEntity restrictionEntity : product.getSaleRestrictions()) {
			if (restrictionEntity instanceof LoyalMinPriceRestrictionEntity) {
				LoyalMinPriceRestrictionEntity minPriceRestrictionEntity = (LoyalMinPriceRestrictionEntity) restrictionEntity;
				LoyalDatedValueVO_SF minPrice = new LoyalDatedValueVO_SF();
				minPrice.setValue(String.valueOf(minPriceRestrictionEntity.getValue()));
				if (null != minPriceRestrictionEntity.getSinceDate()) {
					minPrice.setBeginDate(minPriceRestrictionEntity.getSinceDate().toString());
				}
				if (null != minPriceRestrictionEntity.getTillDate()) {
					minPrice.setDate(minPriceRestrictionEntity.getTillDate().toString());
				}
				minPrices.add(minPrice);
			}
			if (restrictionEntity instanceof LoyalMaxDiscountPercentRestrictionEntity) {
				LoyalMaxDiscountPercentRestrictionEntity maxDiscountPercentRestrictionEntity = (LoyalMaxDiscountPercentRestrictionEntity) restrictionEntity;
				LoyalDatedValueVO_SF maxDiscount = new LoyalDatedValueVO_SF();
				maxDiscount.setValue(String.valueOf(maxDiscountPercentRestrictionEntity.getValue()));
				if (null != maxDiscountPercentRestrictionEntity.getSinceDate()) {
					maxDiscount.setBeginDate(maxDiscountPercentRestrictionEntity.getSinceDate().toString());
				}
				if (null != maxDiscountPercentRestrictionEntity.getTillDate()) {
					maxDiscount.setDate(maxDiscountPercentRestrictionEntity.getTillDate().toString());
				}
				maxDiscounts.add(maxDiscount);
			}
			if (restrictionEntity instanceof LoyalSaleDeniedRestrictionEntity) {
				LoyalSaleDeniedRestrictionEntity saleDeniedRestrictionEntity = (LoyalSaleDeniedRestrictionEntity) restrictionEntity;
				// A sale-denied entry carries only its dates; its value stays unset.
				LoyalDatedValueVO_SF saleDenied = new LoyalDatedValueVO_SF();
				if (null != saleDeniedRestrictionEntity.getSinceDate()) {
					saleDenied.setBeginDate(saleDeniedRestrictionEntity.getSinceDate().toString());
				}
				if (null != saleDeniedRestrictionEntity.getTillDate()) {
					saleDenied.setDate(saleDeniedRestrictionEntity.getTillDate().toString());
				}
				productSales.add(saleDenied);
			}
		}
		name = product.getName();
		// nsp and valueAddedTax both hold the product's VAT as text, one through String.valueOf
		// and one through toString.
		nsp = String.valueOf(product.getVat());
		// Placement, shelf and stack counts, regularity, its type and the tags-actual flag are
		// fixed defaults, not read from the entity.
		placeNum = "1";
		priceTagsActual = true;
		if (null != product.getGroup()) {
			productGroup = product.getGroup().getName();
		}
		// Uses the runtime class of the entity, so a subclass instance reports its own simple
		// class name.
		productType = product.getClass().getSimpleName();
		regularity = "1";
		regularityType = "Количество";
		// Names and codes go into insertion-ordered sets that drop repeats, while salesGroup keeps
		// every name, repeats included, joined by the separator. Example: groups "A" and "B" build
		// "A, B, ", trimmed below to "A, B"; with no groups salesGroup stays "".
		for (LoyalSaleGroupEntity saleGroup : product.getSaleGroups()) {
			salesGroups.add(saleGroup.getName());
			salesGroupsCodes.add(saleGroup.getCode());
			salesGroup = salesGroup + saleGroup.getName() + SALE_GROUPS_SEPARATOR;
		}
		if (null != salesGroup && salesGroup.endsWith(SALE_GROUPS_SEPARATOR)) {
			// Removes exactly the two characters of the trailing separator.
			salesGroup = salesGroup.substring(0, salesGroup.length() - 2);
		}
		shelfNum = "1";
		stackNum = "1";
		unit = product.getMeasure().getName();
		valueAddedTax = product.getVat().toString();

		if (null != product.getCountry()) {
			country = product.getCountry().getName();
		}
		// Both print dates come from the same instant taken here, so they always agree; the short
		// form holds day, month and year, the full one adds hours and minutes on a 24-hour clock.
		Date now = new Date();
		DateFormat sfd = new SimpleDateFormat("dd.MM.yyyy");
		DateFormat sfdTime = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		shortPrintDate = sfd.format(now);
		fullPrintDate = sfdTime.format(now);

		// Устанавливаем время использования товара
		for (PluginProperty prop : product.getPluginProperties()) {
			// Only the first property keyed "good-for-hours" is used; the break ends the search
			// whether or not its value parses.
			if (prop.getKey().equals("good-for-hours")) {
				// A value that is not an integer leaves hours at 0, and zero or negative hours
				// leave expirationDate null.
				Integer hours = 0;
				try {
					hours = Integer.parseInt(prop.getValue());
				} catch (NumberFormatException e) {

				}
				if (hours > 0) {
					Calendar cal = Calendar.getInstance();
					cal.setTime(new Date());
					// Adds the hours through the 12-hour HOUR field; the lenient calendar carries
					// the overflow into the next day. Example: at 14:30 HOUR is 2, setting it to 2
					// + 12 = 14 in the afternoon half gives 02:30 the next day.
					cal.set(Calendar.HOUR, cal.get(Calendar.HOUR) + hours);
					expirationDate = sfdTime.format(cal.getTime());
				}
				break;
			}
		}

	}

	/**
	 * Получение полного пути товара по категориям
	 * 
	 * @param product
	 *            - группа товара
	 * @param result
	 *            - промежуточные результаты
	 * @return полная строка пути
	 */
	private String getFullProductGroup(LoyalGroupEntity product, String result) {
		// Builds the path from leaf to root, each level putting its own name in front of what is
		// already built with " - " between. Example: Milk under Dairy under Food, called as (Milk,
		// "") goes to (Dairy, "Milk") and then (Food, "Dairy - Milk"), returning "Food - Dairy -
		// Milk". Recursion stops at the first group without a super group, so that chain has to
		// end.
		String subresult = "";
		if (null != result && !result.equals("")) {
			subresult = " - " + result;
		}
		if (null != product.getSuperGroup()) {
			return getFullProductGroup(product.getSuperGroup(), product.getName() + subresult);
		} else {
			return product.getName() + subresult;
		}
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

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	/**
	 * Returns the live set, so a caller's changes show in this object; the setter below likewise
	 * stores the given reference unchanged.
	 */
	public Set<LoyalBarCodeVO> getBarcodes() {
		return barcodes;
	}

	public void setBarcodes(Set<LoyalBarCodeVO> barcodes) {
		this.barcodes = barcodes;
	}

	public String getComposition() {
		return composition;
	}

	public void setComposition(String composition) {
		this.composition = composition;
	}

	/**
	 * Text in the dd.MM.yyyy HH:mm pattern; null unless a positive good-for-hours property was
	 * found.
	 */
	public String getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(String expirationDate) {
		this.expirationDate = expirationDate;
	}

	/**
	 * Number-1 periods in sorted order after reshaping, split-off copies included.
	 */
	public Set<LoyalDatedPriceVO_SF> getFirstPrices() {
		return firstPrices;
	}

	public void setFirstPrices(Set<LoyalDatedPriceVO_SF> firstPrices) {
		this.firstPrices = firstPrices;
	}

	public Set<LoyalDatedPriceVO_SF> getSecondPrices() {
		return secondPrices;
	}

	public void setSecondPrices(Set<LoyalDatedPriceVO_SF> secondPrices) {
		this.secondPrices = secondPrices;
	}

	/**
	 * Root-first category path joined by " - "; null when the product has no group.
	 */
	public String getFullPathProductGroup() {
		return fullPathProductGroup;
	}

	public void setFullPathProductGroup(String fullPathProductGroup) {
		this.fullPathProductGroup = fullPathProductGroup;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNutritionalValue() {
		return nutritionalValue;
	}

	public void setNutritionalValue(String nutritionalValue) {
		this.nutritionalValue = nutritionalValue;
	}

	public String getPlaceNum() {
		return placeNum;
	}

	public void setPlaceNum(String placeNum) {
		this.placeNum = placeNum;
	}

	public Integer getPLU() {
		return PLU;
	}

	public void setPLU(Integer PLU) {
		this.PLU = PLU;
	}

	public Boolean getPriceTagsActual() {
		return priceTagsActual;
	}

	public void setPriceTagsActual(Boolean priceTagsActual) {
		this.priceTagsActual = priceTagsActual;
	}

	public String getProductGroup() {
		return productGroup;
	}

	public void setProductGroup(String productGroup) {
		this.productGroup = productGroup;
	}

	/**
	 * Simple class name of the source entity, not a value stored on it.
	 */
	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getRegularity() {
		return regularity;
	}

	public void setRegularity(String regularity) {
		this.regularity = regularity;
	}

	public String getRegularityType() {
		return regularityType;
	}

	public void setRegularityType(String regularityType) {
		this.regularityType = regularityType;
	}

	public Set<String> getSalesGroups() {
		return salesGroups;
	}

	public void setSalesGroups(Set<String> salesGroups) {
		this.salesGroups = salesGroups;
	}

	public Set<String> getSalesGroupsCodes() {
		return salesGroupsCodes;
	}

	public void setSalesGroupsCodes(Set<String> salesGroupsCodes) {
		this.salesGroupsCodes = salesGroupsCodes;
	}

	public String getShelfNum() {
		return shelfNum;
	}

	public void setShelfNum(String shelfNum) {
		this.shelfNum = shelfNum;
	}

	public String getShortUnit() {
		return shortUnit;
	}

	public void setShortUnit(String shortUnit) {
		this.shortUnit = shortUnit;
	}

	public String getStackNum() {
		return stackNum;
	}

	public void setStackNum(String stackNum) {
		this.stackNum = stackNum;
	}

	public String getStorageConditions() {
		return storageConditions;
	}

	public void setStorageConditions(String storageConditions) {
		this.storageConditions = storageConditions;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getValueAddedTax() {
		return valueAddedTax;
	}

	public void setValueAddedTax(String valueAddedTax) {
		this.valueAddedTax = valueAddedTax;
	}

	public LoyalDatedValueVO_SF getFirstPrice() {
		return firstPrice;
	}

	public void setFirstPrice(LoyalDatedValueVO_SF firstPrice) {
		this.firstPrice = firstPrice;
	}

	public LoyalDatedValueVO_SF getSecondPrice() {
		return secondPrice;
	}

	public void setSecondPrice(LoyalDatedValueVO_SF secondPrice) {
		this.secondPrice = secondPrice;
	}

	/**
	 * Taken from the first price carrying a department; null when none does.
	 */
	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public Long getDepartmentNumber() {
		return departmentNumber;
	}

	public void setDepartmentNumber(Long departmentNumber) {
		this.departmentNumber = departmentNumber;
	}

	/**
	 * Reports whether the entity had any price numbered 1 or 2.
	 */
	public boolean isUseManyPrices() {
		return useManyPrices;
	}

	public void setUseManyPrices(boolean useManyPrices) {
		this.useManyPrices = useManyPrices;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * Sale group names joined by the separator; an empty string, not null, for a product without
	 * sale groups.
	 */
	public String getSalesGroup() {
		return salesGroup;
	}

	public void setSalesGroup(String salesGroup) {
		this.salesGroup = salesGroup;
	}

	/**
	 * Fixed at construction time; it does not change when the object is printed later.
	 */
	public String getShortPrintDate() {
		return shortPrintDate;
	}

	public void setShortPrintDate(String shortPrintDate) {
		this.shortPrintDate = shortPrintDate;
	}

	public String getFullPrintDate() {
		return fullPrintDate;
	}

	public void setFullPrintDate(String fullPrintDate) {
		this.fullPrintDate = fullPrintDate;
	}

	/**
	 * The default live code, else the longest live code; empty when the product has none.
	 */
	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getNsp() {
		return nsp;
	}

	public void setNsp(String nsp) {
		this.nsp = nsp;
	}

	public String getRealizationTime() {
		return realizationTime;
	}

	public void setRealizationTime(String realizationTime) {
		this.realizationTime = realizationTime;
	}

	public String getAlcohol() {
		return alcohol;
	}

	public void setAlcohol(String alcohol) {
		this.alcohol = alcohol;
	}

	public String getSecondPriceRub() {
		return secondPriceRub;
	}

	public void setSecondPriceRub(String secondPriceRub) {
		this.secondPriceRub = secondPriceRub;
	}

	public String getSecondPriceCop() {
		return secondPriceCop;
	}

	public void setSecondPriceCop(String secondPriceCop) {
		this.secondPriceCop = secondPriceCop;
	}

	/**
	 * Null when the entity had no number-1 price; otherwise the rouble part, which is empty for
	 * values below 100.
	 */
	public String getPriceRub() {
		return priceRub;
	}

	public void setPriceRub(String priceRub) {
		this.priceRub = priceRub;
	}

	public String getPriceCop() {
		return priceCop;
	}

	public void setPriceCop(String priceCop) {
		this.priceCop = priceCop;
	}

	/**
	 * The entity constructor never fills this; only the setter assigns it.
	 */
	public String getActionPriceRub() {
		return actionPriceRub;
	}

	public void setActionPriceRub(String actionPriceRub) {
		this.actionPriceRub = actionPriceRub;
	}

	public String getActionPriceCop() {
		return actionPriceCop;
	}

	public void setActionPriceCop(String actionPriceCop) {
		this.actionPriceCop = actionPriceCop;
	}

	public List<LoyalDatedValueVO_SF> getMaxDiscounts() {
		return maxDiscounts;
	}

	public void setMaxDiscounts(List<LoyalDatedValueVO_SF> maxDiscounts) {
		this.maxDiscounts = maxDiscounts;
	}

	/**
	 * Each entry holds the minimum price as text plus optional since and till dates.
	 */
	public List<LoyalDatedValueVO_SF> getMinPrices() {
		return minPrices;
	}

	public void setMinPrices(List<LoyalDatedValueVO_SF> minPrices) {
		this.minPrices = minPrices;
	}

	/**
	 * One entry per sale-denied restriction, holding only its dates.
	 */
	public List<LoyalDatedValueVO_SF> getProductSales() {
		return productSales;
	}

	public void setProductSales(List<LoyalDatedValueVO_SF> productSales) {
		this.productSales = productSales;
	}

	@Override
	public LoyalProductVO_SF clone() throws CloneNotSupportedException {
		// Object.clone copies field references, so the clone shares the barcode, price,
		// restriction and sale-group collections with the original.
		return (LoyalProductVO_SF) super.clone();
	}

	public void setActionBonuses(String actionBonuses) {
		this.actionBonuses = actionBonuses;
	}

	public String getActionBonuses() {
		return actionBonuses;
	}

	/**
	 * Medium date-time text in the default locale, filled only from the first number-1 price.
	 */
	public String getPriceStartDate() {
		return priceStartDate;
	}

	public void setPriceStartDate(String priceStartDate) {
		this.priceStartDate = priceStartDate;
	}

	public String getPriceEndDate() {
		return priceEndDate;
	}

	public void setPriceEndDate(String priceEndDate) {
		this.priceEndDate = priceEndDate;
	}

	/**
	 * Store name, store address and legal person are not filled by the entity constructor; only
	 * their setters assign them.
	 */
	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStoreAddress() {
		return storeAddress;
	}

	public void setStoreAddress(String storeAddress) {
		this.storeAddress = storeAddress;
	}

	public String getLegalPersonName() {
		return legalPersonName;
	}

	public void setLegalPersonName(String legalPersonName) {
		this.legalPersonName = legalPersonName;
	}

}
