/*
 * Maps a product price for a department to the loy_products_price table and merges lists of such
 * prices into a set without overlaps. Each price sits at a product, department and price number
 * and is valid over an optional begin/end period, where a null bound means unbounded. mergePrices
 * walks the input in order and handles each price in two passes. First it trims, splits or drops
 * collected prices at the same slot that carry a different value. Then it folds the new price into
 * any collected price of equal value whose period touches or overlaps it, using the static
 * null-aware date helpers.
 */
package ru.vallera.loyal.product;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "loy_products_price")
public class LoyalPriceEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Returns a new list, and input order sets precedence: each price overrides the overlapping
	 * parts of earlier prices at the same slot with another value. Collected entries are the input
	 * objects themselves, plus copies made when splitting, so the caller's entities may have their
	 * dates changed in place. A null or empty input gives an empty list.
	 */
	public static final List<LoyalPriceEntity> mergePrices(List<LoyalPriceEntity> loyalPrices) {
		List<LoyalPriceEntity> result = new ArrayList<LoyalPriceEntity>();

		if (loyalPrices == null || loyalPrices.size() == 0) {
			return result;
		}

		// Результат не содержит:
		//		- пересекающихся разных цен с одним товаром, отделом и номером цены
		//		- пересекающихся равных цен с одним товаром, отделом и номером цены (они объединяются)
		for (LoyalPriceEntity loyalPrice : loyalPrices) {
			// Skips null entries, entries without a product or department, and entries whose begin
			// is not before their end when both are set, so a zero-length or reversed period never
			// enters the result.
			if (loyalPrice != null && loyalPrice.getProduct() != null && loyalPrice.getDepartment() != null &&
					(loyalPrice.getBeginDate() == null || loyalPrice.getEndDate() == null ||
							loyalPrice.getBeginDate().before(loyalPrice.getEndDate()))) {
				Date beginDate = loyalPrice.getBeginDate();
				Date endDate = loyalPrice.getEndDate();
				LoyalPriceEntity loyalPriceToAdd = null;

				// новая цена вытесняет из своего периода уже собранные цены с тем же товаром, отделом и номером,
				// но с другим значением
				Iterator<LoyalPriceEntity> it = result.iterator();
				while (it.hasNext()) {
					LoyalPriceEntity currentLoyalPrice = it.next();
					// Only prices at the same product, department and number with a different
					// value are trimmed here; equal values are handled by the union pass below.
					if (currentLoyalPrice != null && currentLoyalPrice.hasTheSameCoordinate(loyalPrice) && currentLoyalPrice.getPrice() != loyalPrice.getPrice()) {
						Date bd = currentLoyalPrice.getBeginDate();
						Date ed = currentLoyalPrice.getEndDate();
						// The new price has no begin, so it covers everything before endDate. E.g.
						// new (open, 5) and old [2, 8) leaves old as [5, 8); old [2, 4) would
						// become [5, 4) and is removed.
						if (beginDate == null) {
							if (endDate == null) {
								// новая цена бессрочная - старая цена полностью перекрыта
								it.remove();
							} else if (bd == null || bd.before(endDate)) {
								// старая цена начинается после окончания новой
								bd = endDate;
								currentLoyalPrice.setBeginDate(bd);
								if (ed != null && !ed.after(bd)) {
									// delete
									it.remove();
								}
							}
						} else if (endDate == null) {
							// старая цена заканчивается с началом новой
							if (ed == null || ed.after(beginDate)) {
								// The new price runs open-ended from beginDate, so the old one is
								// cut to end there. E.g. new [5, open) with old [2, 8) gives [2,
								// 5); old [6, 8) becomes [6, 5) and is removed.
								ed = beginDate;
								currentLoyalPrice.setEndDate(ed);
								if (bd != null && !ed.after(bd)) {
									it.remove();
								}
							}
						} else if (bd != null && !bd.before(beginDate)) {
							// старая цена начинается не раньше новой - сдвигаем её начало на конец новой
							if (bd.before(endDate)) {
								// The old price starts inside the new one. E.g. new [4, 6) turns
								// old [5, 9) into [6, 9); an old price starting at or after 6 does
								// not overlap and is left alone.
								bd = endDate;
								currentLoyalPrice.setBeginDate(bd);
								if (currentLoyalPrice.getEndDate() != null && !currentLoyalPrice.getEndDate().after(currentLoyalPrice.getBeginDate())) {
									// delete
									it.remove();
								}
							}
						} else if (ed != null && !ed.after(endDate)) {
							// старая цена заканчивается не позже новой - сдвигаем её конец на начало новой
							if (ed.after(beginDate)) {
								// The old price starts before the new one and ends inside it. E.g.
								// new [4, 6) turns old [1, 5) into [1, 4).
								ed = beginDate;
								currentLoyalPrice.setEndDate(ed);
								if (currentLoyalPrice.getBeginDate() != null && !currentLoyalPrice.getEndDate().after(currentLoyalPrice.getBeginDate())) {
									// delete
									it.remove();
								}
							}
						} else {
							// старая цена накрывает новую - разбиваем её на часть до начала и часть после конца новой
							LoyalPriceEntity peb = getCopy(currentLoyalPrice);
							// The old price strictly covers the new one on both sides. E.g. old
							// [1, 10) and new [4, 6) give the copy [6, 10) and the original
							// trimmed to [1, 4). The copy is added only after the loop, because
							// adding to result while iterating it would make the iterator throw
							// ConcurrentModificationException.
							peb.setBeginDate(endDate);
							if (peb.getEndDate() == null || peb.getEndDate().after(peb.getBeginDate())) {
								loyalPriceToAdd = peb;
							}
							ed = beginDate;
							currentLoyalPrice.setEndDate(ed);
							if (currentLoyalPrice.getBeginDate() != null && !currentLoyalPrice.getEndDate().after(currentLoyalPrice.getBeginDate())) {
								// delete
								it.remove();
							}
						}
					}
				}
				if (loyalPriceToAdd != null) {
					result.add(loyalPriceToAdd);
				}
				// From here loyalPriceToAdd is the new price itself, added only if no collected
				// price of the same value overlaps it.
				loyalPriceToAdd = loyalPrice;

				// объединение с пересекающимися ценами того же значения
				boolean unionFound = false;
				// The borders grow to the union of the new period and each overlapping same-valued
				// period. A null border stays null, since null means unbounded.
				Date leftBorder = beginDate;
				Date rightBorder = endDate;
				LoyalPriceEntity loyalPriceToExtend = null;

				it = result.iterator();
				while (it.hasNext()) {
					LoyalPriceEntity currentLoyalPrice = it.next();
					if (currentLoyalPrice != null && currentLoyalPrice.equalsIgnoreDates(loyalPrice)) {
						Date bd = currentLoyalPrice.getBeginDate();
						Date ed = currentLoyalPrice.getEndDate();
						if (unionFound == false) {
							// The first overlapping same-valued price becomes the survivor that
							// takes the merged period. intersect counts shared endpoints, so [1,
							// 4) and [4, 6) at the same value merge into [1, 6).
							if (intersect(leftBorder, rightBorder, bd, ed)) {
								unionFound = true;
								loyalPriceToExtend = currentLoyalPrice;
								if (beforeOrEqual(bd, leftBorder)) {
									leftBorder = bd;
								}
								if (afterOrEqual(ed, rightBorder)) {
									rightBorder = ed;
								}
							}
						} else {
							// Later same-valued prices are tested against the borders as widened
							// so far, then absorbed into them and removed from the result.
							if (intersect(leftBorder, rightBorder, bd, ed)) {
								// расширяем границы и удаляем поглощённую цену
								if (beforeOrEqual(bd, leftBorder)) {
									leftBorder = bd;
								}
								if (afterOrEqual(ed, rightBorder)) {
									rightBorder = ed;
								}
								it.remove();
							}
						}
					}
				}

				if (unionFound == false) {
					result.add(loyalPriceToAdd);
				} else {
					if (leftBorder != null) {
						// Fresh Date copies are set so the survivor shares no Date objects with
						// the new price or with the removed entries.
						loyalPriceToExtend.setBeginDate(new Date(leftBorder.getTime()));
					} else {
						loyalPriceToExtend.setBeginDate(null);
					}
					if (rightBorder != null) {
						loyalPriceToExtend.setEndDate(new Date(rightBorder.getTime()));
					} else {
						loyalPriceToExtend.setEndDate(null);
					}
				}
			}
		}

		return result;
	}

	/**
	 * Treats [a1, b1] and [a2, b2] as closed periods, where a null start is unbounded to the past
	 * and a null end to the future. The result is true when the later-starting period begins no
	 * later than the other ends. E.g. (1, 4) and (4, 6): a1 <= a2 and b1 >= a2, so true.
	 */
	private static final boolean intersect(Date a1, Date b1, Date a2, Date b2) {
		boolean result = false;
		if (beforeOrEqual(a1, a2) && (a2 == null || afterOrEqual(b1, a2)) ||
				beforeOrEqual(a2, a1) && (a1 == null || afterOrEqual(b2, a1))) {
			result = true;
		}
		return result;
	}

	/**
	 * Compares start dates: a null a1 counts as earliest and gives true; a non-null a1 against a
	 * null a2 gives false.
	 */
	private static final boolean beforeOrEqual(Date a1, Date a2) {
		boolean result = false;
		if (a1 == null) {
			result = true;
		} else {
			if (a2 == null) {
				result = false;
			} else {
				result = !a1.after(a2);
			}
		}
		return result;
	}

	/**
	 * Mirror of beforeOrEqual for end dates: a null b1 counts as latest and gives true; a non-null
	 * b1 against a null b2 gives false.
	 */
	private static final boolean afterOrEqual(Date b1, Date b2) {
		boolean result = false;
		if (b1 == null) {
			result = true;
		} else {
			if (b2 == null) {
				result = false;
			} else {
				result = !b1.before(b2);
			}
		}
		return result;
	}

	/**
	 * Builds a new entity with the same price, number, department and product, plus fresh Date
	 * copies of both bounds. The id and discount identifier stay unset, and a null input returns
	 * null.
	 */
	private static final LoyalPriceEntity getCopy(LoyalPriceEntity originalLoyalPrice) {
		LoyalPriceEntity result = null;

		if (originalLoyalPrice != null) {
			result = new LoyalPriceEntity();
			result.setPrice(originalLoyalPrice.getPrice());
			if (originalLoyalPrice.getBeginDate() != null) {
				result.setBeginDate(new Date(originalLoyalPrice.getBeginDate().getTime()));
			}
			if (originalLoyalPrice.getEndDate() != null) {
				result.setEndDate(new Date(originalLoyalPrice.getEndDate().getTime()));
			}
			result.setNumber(originalLoyalPrice.getNumber());
			result.setDepartment(originalLoyalPrice.getDepartment());
			result.setProduct(originalLoyalPrice.getProduct());
		}

		return result;
	}

	/**
	 * Database identifier assigned on persist; null until then, and clone resets it to null.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Long id;
	/**
	 * Price value as a whole number; it is the value compared by equals, hashCode and the merge.
	 */
	@Column(name = "price", nullable = false)
	private long price;
	/**
	 * Null means no start limit for mergePrices, the comparison helpers and isActive.
	 */
	@Column(name = "beginDate")
	@Temporal(TemporalType.TIMESTAMP)
	private Date beginDate;
	/**
	 * Null means no end limit; isActive treats the end instant itself as already inactive.
	 */
	@Column(name = "endDate")
	@Temporal(TemporalType.TIMESTAMP)
	private Date endDate;
	/**
	 * Part of the product/department/number slot; two null numbers count as equal.
	 */
	@Column(name = "price_number")
	private Long number;

	/**
	 * Per the cascade, persisting or merging a price also persists or merges its department; the
	 * join column is required.
	 */
	@ManyToOne(cascade = {CascadeType.MERGE, CascadeType.PERSIST})
	@JoinColumns({@JoinColumn(name = "department_number", referencedColumnName = "number", nullable = false)})
	private LoyalDepartEntity department;

	/**
	 * No cascade here, so the product is not saved along with the price; the join goes through the
	 * product's markingOfTheGood column.
	 */
	@ManyToOne
	@JoinColumns({@JoinColumn(name = "product_marking", referencedColumnName = "markingOfTheGood", nullable = false)})
	private LoyalProductEntity product;

    /**
     * Optional identifier of up to 32 characters; equals, the merge and getCopy ignore it, but
     * clone keeps it.
     */
    @Column(name = "discount_identifier", nullable = true,length = 32)
    private String discountIdentifier = null;

	/**
	 * Equal when product, department, number, both dates and price all match; id and discount
	 * identifier are not compared.
	 */
	@Override
	public boolean equals(Object object) {
		boolean result = false;
		if (object != null && object instanceof LoyalPriceEntity) {
			LoyalPriceEntity another = (LoyalPriceEntity) object;
			result = equalsIgnoreValue(another);
			if (result && !hasTheSameValue(another)) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Uses the low 32 bits of price, which equal objects always share because equals compares
	 * price.
	 */
	@Override
	public int hashCode() {
		return (int) price;
	}

	/**
	 * @param anotherLoyalPrice
	 * @return true если совпадают все поля, кроме цены.
	 */
	public boolean equalsIgnoreValue(LoyalPriceEntity anotherLoyalPrice) {
		// Checks product, department, number and time span in turn and stops at the first
		// mismatch; a null argument gives false.
		boolean result = false;
		boolean notMatch = false;
		if (anotherLoyalPrice != null) {
			if (!hasTheSameProduct(anotherLoyalPrice)) {
				notMatch = true;
			}
			if (!notMatch && !hasTheSameDepartment(anotherLoyalPrice)) {
				notMatch = true;
			}
			if (!notMatch && !hasTheSameNumber(anotherLoyalPrice)) {
				notMatch = true;
			}
			if (!notMatch && !hasTheSameTimeSpan(anotherLoyalPrice)) {
				notMatch = true;
			}
			if (notMatch == false) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * @param anotherLoyalPrice
	 * @return true если совпадают все поля, кроме дат.
	 */
	public boolean equalsIgnoreDates(LoyalPriceEntity anotherLoyalPrice) {
		boolean result = false;

		// Each helper returns false for a null argument, and dates are not compared; mergePrices
		// uses this to find prices to join.
		result = hasTheSameProduct(anotherLoyalPrice) && hasTheSameDepartment(anotherLoyalPrice) && hasTheSameNumber(anotherLoyalPrice) && hasTheSameValue(anotherLoyalPrice);

		return result;
	}

	/**
	 * @param anotherLoyalPrice
	 * @return true если периоды действия обеих цен пересекаются.
	 */
	public boolean haveCommonTimeSpan(LoyalPriceEntity anotherLoyalPrice) {
		boolean result = false;
		if (anotherLoyalPrice != null) {
			// Goes through intersect, so periods sharing only an endpoint count as overlapping.
			result = intersect(getBeginDate(), getEndDate(), anotherLoyalPrice.getBeginDate(), anotherLoyalPrice.getEndDate());
		}
		return result;
	}

	private boolean hasTheSameTimeSpan(LoyalPriceEntity anotherLoyalPrice) {
		// Two dates match when both are null or both hold the same millisecond value; a null
		// argument gives false.
		boolean result = true;
		if (anotherLoyalPrice != null) {
			if ((getBeginDate() != null || anotherLoyalPrice.getBeginDate() != null) &&
					(getBeginDate() == null || anotherLoyalPrice.getBeginDate() == null ||
							getBeginDate().getTime() != anotherLoyalPrice.getBeginDate().getTime())) {
				result = false;
			}

			if (result && (getEndDate() != null || anotherLoyalPrice.getEndDate() != null) &&
					(getEndDate() == null || anotherLoyalPrice.getEndDate() == null ||
							getEndDate().getTime() != anotherLoyalPrice.getEndDate().getTime())) {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	private boolean hasTheSameNumber(LoyalPriceEntity anotherLoyalPrice) {
		boolean result = false;
		// Two null numbers match; otherwise the number's equals decides.
		if (anotherLoyalPrice != null &&
				((getNumber() == null && anotherLoyalPrice.getNumber() == null) || (getNumber() != null && getNumber().equals(anotherLoyalPrice.getNumber())))
		) {
			result = true;
		}
		return result;
	}

	private boolean hasTheSameDepartment(LoyalPriceEntity anotherLoyalPrice) {
		boolean result = false;
		// Uses the department's own equals; two null departments match.
		if (anotherLoyalPrice != null &&
				((getDepartment() == null && anotherLoyalPrice.getDepartment() == null) || (getDepartment() != null && getDepartment().equals(anotherLoyalPrice.getDepartment())))
		) {
			result = true;
		}
		return result;
	}

	private boolean hasTheSameProduct(LoyalPriceEntity anotherLoyalPrice) {
		boolean result = false;
		// Uses the product's own equals; two null products match.
		if (anotherLoyalPrice != null &&
				((getProduct() == null && anotherLoyalPrice.getProduct() == null) || (getProduct() != null && getProduct().equals(anotherLoyalPrice.getProduct())))
		) {
			result = true;
		}
		return result;
	}

	private boolean hasTheSameValue(LoyalPriceEntity anotherLoyalPrice) {
		boolean result = false;
		if (anotherLoyalPrice != null && getPrice() == anotherLoyalPrice.getPrice()) {
			result = true;
		}
		return result;
	}

	private boolean hasTheSameCoordinate(LoyalPriceEntity anotherLoyalPrice) {
		// Compares the slot alone, ignoring price and dates; mergePrices uses it to find prices
		// that a new one overrides.
		return hasTheSameProduct(anotherLoyalPrice) && hasTheSameDepartment(anotherLoyalPrice) && hasTheSameNumber(anotherLoyalPrice);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getPrice() {
		return price;
	}

	public void setPrice(long price) {
		this.price = price;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Long getNumber() {
		return number;
	}

	public void setNumber(Long number) {
		this.number = number;
	}

	public LoyalDepartEntity getDepartment() {
		return department;
	}

	public void setDepartment(LoyalDepartEntity department) {
		this.department = department;
	}

	public LoyalProductEntity getProduct() {
		return product;
	}

	public void setProduct(LoyalProductEntity product) {
		this.product = product;
	}

	public boolean isActive(Long beforeStartActiveDelay) {

		if (null == beginDate && null == endDate) {
			return true;
		}

		// The price counts as active beforeStartActiveDelay milliseconds before beginDate and
		// stops at endDate itself. E.g. begin 1000, delay 200, end 2000 gives an active span of
		// [800, 2000). The delay is unboxed, so it must be non-null whenever beginDate is set.
		long now = System.currentTimeMillis();

		if (null == beginDate) {
			return endDate.getTime() > now;
		}

		if (null == endDate) {
			return beginDate.getTime() - beforeStartActiveDelay <= now;
		}

		if (beginDate.getTime() - beforeStartActiveDelay <= now
				&& endDate.getTime() > now) {
			return true;
		}

		return false;
	}

    public String getDiscountIdentifier() {
        return discountIdentifier;
    }

    public void setDiscountIdentifier(String discountIdentifier) {
        this.discountIdentifier = discountIdentifier;
    }

    @Override
	public LoyalPriceEntity clone() {
		// Copies every field except id, which is left null so the copy has no database identity.
		// Unlike getCopy, it reuses this entity's Date objects rather than copying them.
		LoyalPriceEntity result = new LoyalPriceEntity();
		result.setBeginDate(getBeginDate());
		result.setDepartment(getDepartment());
		result.setEndDate(getEndDate());
		result.setId(null);
		result.setNumber(getNumber());
		result.setPrice(getPrice());
		result.setProduct(getProduct());
        result.setDiscountIdentifier(getDiscountIdentifier());
		return result;
	}

	public String toStringDetailed() {
		// Lists number, price, dates and department but not the product; the discount id appears
		// only when it is set.
		StringBuilder sb = new StringBuilder();
		sb.append(getClass().getSimpleName()).append(":[");
		sb.append("number=").append(getNumber()).append(';');
		sb.append("price=").append(getPrice()).append(';');
		sb.append("begin=").append(getBeginDate()).append(';');
		sb.append("end=").append(getEndDate()).append(';');
		sb.append("depart=").append(getDepartment()).append(';');
                if(getDiscountIdentifier() != null) {
                    sb.append("discountId=").append(getDiscountIdentifier());
                }
           sb.append(']');

		return sb.toString();
	}
}
