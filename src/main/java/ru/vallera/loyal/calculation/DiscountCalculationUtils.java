/*
 * Spreads, recomputes and caps loyalty discounts on a receipt's positions and on the receipt as a
 * whole. applyDiscount carries discounts from a calculated copy of a receipt onto the original
 * receipt, matching positions by article and cost, and calls splitPosition when a discount covers
 * only part of a position. addPosDiscount, putPositionDiscount and addPurchDiscount build
 * discounts up step by step; each returns the new running total, which the caller passes back in
 * on the next call. calcDiscountValue then recomputes each discount's calculated value, limits it
 * by the floor price from getPriceRestrictions and by the sums involved, and writes the receipt
 * totals. applyMaxPercentDiscountRestriction trims discounts that exceed a restriction cap and
 * ends by calling calcDiscountValue; the currency handler is read from the processing session
 * under the key "currency-handler".
 */
package ru.vallera.loyal.calculation;

import static ru.vallera.loyal.model.LoyMetrics.COUNT_PRECISION;
import static ru.vallera.loyal.model.LoyMetrics.PERCENT_ORDER;
import static ru.vallera.loyal.model.LoyMetrics.PRICE_PRECISION;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.discounts.ActionType;
import ru.vallera.discounts.AdvertisingActionEntity;
import ru.vallera.loyal.check.Position;
import ru.vallera.loyal.check.Purchase;
import ru.vallera.loyal.check.discount.DiscountBatchEntity;
import ru.vallera.loyal.check.discount.DiscountEntity;
import ru.vallera.loyal.check.discount.DiscountPositionEntity;
import ru.vallera.loyal.check.discount.DiscountPurchaseEntity;
import ru.vallera.loyal.check.discount.DiscountType;
import ru.vallera.loyal.check.discount.ManualPositionAdvActionEntity;
import ru.vallera.loyal.interfaces.ILoyTechProcess;
import ru.vallera.loyal.model.LoyMetrics;
import ru.vallera.loyal.model.PositionDiscountsData;
import ru.vallera.loyal.product.LoyalBaseRestrictionEntity;
import ru.vallera.loyal.product.LoyalMaxDiscountPercentRestrictionEntity;
import ru.vallera.loyal.product.LoyalMinPriceRestrictionEntity;
import ru.vallera.loyal.product.LoyalProductEntity;
import ru.vallera.loyal.product.LoyalProductType;
import ru.vallera.loyal.product.LoyalProductType.ProductType;
import ru.vallera.pos.currency.CurrencyHandler;

/**
 * Утилиты для подсчета скидок.
 * 
 */
public abstract class DiscountCalculationUtils {

	private static final Logger log = LoggerFactory.getLogger(DiscountCalculationUtils.class);
	
	/**
	 * Разделяет <code>positionToSplit</code> на часть с <code>goodQuantityToSplitOff</code> товарами, 
	 * которая возвращается данным методом, и на остаток, который остаётся в <code>positionToSplit</code>.
	 * При этом:
	 * <ol>
	 * 	<li>для формируемой позиции устанавливается <code>id</code>, равный <code>newId</code>, а в поле <code>parentId</code>
	 * записывается <code>id</code> позиции-источника;
	 *	<li>также поделятся ручные акции и скидки позиции;
	 * 	<li>а в исходной позиции изменяется <code>count</code>, <code>sum</code>, 
	 * <code>discountBatch</code>.
	 * </ol>
	 *
	 * @return позиция - фрагмент <code>positionToSplit</code>, содержащий 
	 * <code>goodQuantityToSplitOff</code> товаров из <code>positionToSplit</code>.
	 */
	public static Position splitPosition(Position positionToSplit, long goodQuantityToSplitOff,
			CurrencyHandler currencyHandler, long newId) {
		
		if(log.isTraceEnabled())
			log.trace("entering splitPosition(Position, long, CurrencyHandler). The arguments are: positionToSplit [{}], goodQuantityToSplitOff [{}], currencyHandler [{}]", positionToSplit, goodQuantityToSplitOff, currencyHandler);
				
		Position result = null;
		// The split must leave goods on both sides: quantity positive and strictly below the
		// source count, so a count of 5 split by 5 returns null with only a warning and leaves the
		// source untouched.
		if(positionToSplit != null && goodQuantityToSplitOff > 0 && positionToSplit.getCount() > goodQuantityToSplitOff) {
			// The part starts without discounts, so it receives only the discount shares built by
			// the loops below.
			result = positionToSplit.cloneWithoutDisc(currencyHandler);
			result.setId(newId);
			result.setParentId(positionToSplit.getId());
			// The part keeps the source's number and records the source id as its parent, while
			// newId makes it a distinct position.
			result.setNumber(positionToSplit.getNumber());
			result.setCount(goodQuantityToSplitOff);
			
			// From here positionToSplit.getCount() is the quantity that stays, and both loops
			// below use it as the share the source keeps.
			positionToSplit.setCount(positionToSplit.getCount() - goodQuantityToSplitOff);
			
			// Разделение ручных акций
			if (positionToSplit.getManualAdvActions() != null) {
				result.setManualAdvActions(new ArrayList<ManualPositionAdvActionEntity>());
				for (ManualPositionAdvActionEntity maa : positionToSplit.getManualAdvActions()) {
					// Only manual actions covering more than the remaining quantity are divided;
					// the source keeps the remaining count and the clone takes the excess. With
					// count 5 split by 2, 3 remain, so an action of count 4 becomes 3 on the
					// source and 1 on the part, while an action of count 3 stays whole on the
					// source.
					if(maa != null && maa.getCount() != null && maa.getCount() > positionToSplit.getCount()) {
						ManualPositionAdvActionEntity maaClone = maa.clone();
						maaClone.setCount(maaClone.getCount() - positionToSplit.getCount());
						
						maa.setCount(positionToSplit.getCount());
						result.getManualAdvActions().add(maaClone);
					}
				}				
			}
			
			// разделение discountBatch 
			if(positionToSplit.getDiscountBatch() != null) {
				result.setDiscountBatch(new DiscountBatchEntity());
				for(DiscountPositionEntity dpe : positionToSplit.getDiscountBatch().getDiscounts()) {
					// Discounts whose count does not exceed what remains stay entirely on the
					// source, and the part gets no copy of them.
					if(dpe.getCount() != null && dpe.getCount() > positionToSplit.getCount()) {
						DiscountPositionEntity splitDiscount = dpe.cloneLight();
						long originalCount = dpe.getCount();
						splitDiscount.setCount(dpe.getCount() - positionToSplit.getCount());
						dpe.setCount(positionToSplit.getCount());
						
						if(dpe.getValue() != null && dpe.getValue() > 0) {
							long originalValue = dpe.getValue();
							if(DiscountType.SUM.equals(dpe.getType()) || DiscountType.ROUND.equals(dpe.getType())) {
								// SUM and ROUND values are amounts for the whole discounted count,
								// so they are divided in proportion and the part gets the
								// difference, keeping the total. With value 100 over count 3 and 2
								// remaining, if rounding gives 67 for the source, the part gets
								// 33.
								dpe.setValue(currencyHandler.round((1.0 * dpe.getValue() * dpe.getCount()) / originalCount));
								splitDiscount.setValue(originalValue - dpe.getValue());
							}
						}
						
						// The calculated amount is recomputed for the remaining count, and the
						// part gets the difference from the original calculated amount, so the two
						// still add up to it.
						if(dpe.getValueCalculated() != null && dpe.getValueCalculated() > 0) {
							long originalValueCalculated = dpe.getValueCalculated();
							long cost = positionToSplit.getCost();
							// PERCENT applies the percent value to cost times count; PRICE treats
							// value as the new unit price and discounts cost minus that price per
							// unit; SUM and ROUND reuse the value already divided above.
							switch(dpe.getType()) {
							case PERCENT:
								// пересчитываем скидку в процентах на оставшееся количество
								dpe.setValueCalculated(currencyHandler.round(1.0 * cost
										* dpe.getCount() * dpe.getValue()
										/ (LoyMetrics.COUNT_PRECISION * LoyMetrics.PERCENT_ORDER)));
								break;
							case PRICE:
								dpe.setValueCalculated(currencyHandler.round(1.0 * (cost - dpe.getValue()) * dpe.getCount()
										/ LoyMetrics.COUNT_PRECISION));
								break;
							case ROUND:
								dpe.setValueCalculated(dpe.getValue());
								break;
							case SUM:
								dpe.setValueCalculated(dpe.getValue());
								break;
							default:
								// For any other type the calculated amount is not changed, so the
								// difference at the next step gives the part zero.
								log.warn("splitPosition(Position, long, CurrencyHandler): unknown discount-type was detected: {}", dpe.getType());
								break;
							}
							splitDiscount.setValueCalculated(originalValueCalculated - dpe.getValueCalculated());
						}
						
						result.getDiscountBatch().getDiscounts().add(splitDiscount);
					}
				}
			}
			
			// Each batch total is rebuilt as the sum of its discounts' calculated amounts, and
			// null amounts are skipped.
			if(positionToSplit.getDiscountBatch() != null) {
				long discountValue = 0;
				for(DiscountPositionEntity dpe : positionToSplit.getDiscountBatch().getDiscounts()) {
					if(dpe.getValueCalculated() != null)
						discountValue += dpe.getValueCalculated();
				}
				positionToSplit.getDiscountBatch().setDiscountValue(discountValue);
			}
			if(result.getDiscountBatch() != null) {
				long discountValue = 0;
				for(DiscountPositionEntity dpe : result.getDiscountBatch().getDiscounts()) {
					if(dpe.getValueCalculated() != null)
						discountValue += dpe.getValueCalculated();
				}
				result.getDiscountBatch().setDiscountValue(discountValue);
			}
			
			//сумма
			positionToSplit.setSum(currencyHandler.getPositionSum(positionToSplit.getCost(), positionToSplit.getCount())-positionToSplit.getDiscountValue());
			// Like the source's sum above, the part's sum is its full cost for its count minus its
			// discount value, which relies on the batch totals just set.
			result.setSum(currencyHandler.getPositionSum(result.getCost(), result.getCount())-result.getDiscountValue());
		}
		else
			log.warn("splitPosition(Position, long, CurrencyHandler): the arguments positionToSplit [{}] and goodQuantityToSplitOff [{}] are INCONSISTENT", positionToSplit, goodQuantityToSplitOff);
		
		if(log.isTraceEnabled())
			log.trace("leaving splitPosition(Position, long, CurrencyHandler). The result is: {}", result);
		
		return result;
	}
	
	/**
	 * Находит максимальное значение id в {@link Position}'ах 
	 * переданного <code>receipt</code>.
	 *
	 * @return 0 возвращается, если <code>receipt</code> пустой
	 */
	public static long getMaxPositionId(Purchase receipt) {
		long result = 0;
		// A null receipt or one with no positions gives 0; null ids are skipped, and since the
		// search starts at 0, negative ids never become the result.
		if(receipt != null && !receipt.getPositions().isEmpty()) {
			for(Position pos : receipt.getPositions()) {
				if(pos != null && pos.getId() != null && pos.getId() > result)
					result = pos.getId();
			}
		}
		return result;
	}
	
	/**
	 * Only the weight product type is listed; positions with this type are never split into
	 * discounted and undiscounted parts. Membership depends on LoyalProductType's equals and
	 * hashCode.
	 */
	private static final Set<LoyalProductType> NON_SEGREGATABLE_GOOD_TYPES = new HashSet<LoyalProductType>(Arrays.asList(new LoyalProductType(ProductType.WEIGHT)));

	/**
	 * Применяет скидочную накладную, полученную в результате подсчёта,
	 * к исходной.
	 * <br>Состояние параметров по окончании выполнения:
	 * <ul>
	 * <li><code>originalPurchase</code>:
	 * 	<ul>
	 * 	<li> в неё могут быть добавлены новые позиции, 
	 * отделённые от исходных при распределении скидок;
	 * </ul>
	 * <li><code>discountPurchase</code>:
	 * <ul>
	 * <li> ссылка на (часть из) данной скидочной накладной может быть использована 
	 * в <code>originalPurchase</code>.
	 * </ul>
	 * </ul>
	 *
	 * @param segregateDiscounts позиции, получившие скидку не на весь товар, 
	 * должны при этом разделиться на две позиции: одну - со скидкой,
	 * вторую - без скидки (кроме весовых товаров)
	 */
	public static void applyDiscount(Purchase originalPurchase, Purchase discountPurchase, CurrencyHandler currencyHandler, boolean segregateDiscounts) {
		// New ids for split-off positions start one past the highest id in the receipt and are
		// incremented after each split, so they do not repeat an existing id.
		long maxId = getMaxPositionId(originalPurchase);
		++maxId;
		for(Position discountPosition : discountPurchase.getPositions()) {
			// Calculated positions with no discounts have nothing to carry over.
			if(discountPosition.getDiscountBatch() == null
					|| discountPosition.getDiscountBatch().getDiscounts().isEmpty())
				continue;
			// The matches are collected in a separate list, so the insertions below change the
			// walk order without touching the receipt's own list.
			List<Position> sameGoodPositions = getSameGoodPositions(originalPurchase, discountPosition);
				
			// With no position of the same article and cost, the discount is dropped with an
			// error, and the receipt-level data is still copied at the end.
			if(sameGoodPositions.isEmpty()) {
				log.error("applyDiscount: IMPOSSIBLE to distribute discount: same-goods-position [{}] is EMPTY!", discountPosition);
				continue;
			}
			
			// The cursor made of positionIndex and leftUndiscountedCount persists across all
			// discounts of this calculated position, so a second discount continues on the goods
			// the first one left undiscounted.
			int positionIndex = 0;
			long leftUndiscountedCount = sameGoodPositions.get(positionIndex).getCount();
			
			List<Position> positionsToAdd = new LinkedList<Position>();
			
			for(DiscountPositionEntity dpe : discountPosition.getDiscountBatch().getDiscounts()) {
				long countToDiscount = dpe.getCount();
				// valueToDiscount tracks the part of a SUM or ROUND amount that has not been
				// handed out yet; other types keep per-unit values, which are copied as they are.
				long valueToDiscount = dpe.getValue();
				while(countToDiscount > 0) {
					DiscountPositionEntity dpeCopy = dpe.cloneLight();
					Position positionToAddDiscountTo = sameGoodPositions.get(positionIndex);
					// Case where the discount covers the rest of the current position. Example:
					// positions of counts 2 and 3 and a SUM discount of count 4 with value 100:
					// the first piece gets count 2 and value round(100*2/4)=50, leaving count 2
					// and value 50 for the next position.
					if(leftUndiscountedCount <= countToDiscount) {
						// скидка покрывает весь остаток позиции
						dpeCopy.setCount(leftUndiscountedCount);
						if(DiscountType.SUM.equals(dpe.getType())
								|| DiscountType.ROUND.equals(dpe.getType())) {
							// When the discount ends exactly on this position, the piece takes the
							// whole remaining value instead of a rounded share, so the pieces
							// always sum to the original value.
							if(countToDiscount == leftUndiscountedCount) {
								dpeCopy.setValue(valueToDiscount);
								valueToDiscount = 0;
							} else {
								dpeCopy.setValue(currencyHandler.round((1.0 * dpe.getValue() * dpeCopy.getCount()) / dpe.getCount()));
								valueToDiscount -= dpeCopy.getValue();
							}
							dpeCopy.setValueCalculated(dpeCopy.getValue());
						}
						countToDiscount -= leftUndiscountedCount;
						leftUndiscountedCount = 0;
					} else {
						// скидка покрывает только часть позиции
						dpeCopy.setCount(countToDiscount);
						if(DiscountType.SUM.equals(dpe.getType())
								|| DiscountType.ROUND.equals(dpe.getType())) {
							// Here the discount ends inside this position, so this piece takes all
							// the value still left. Continuing the example, the position of count
							// 3 gets count 2 and value 50, and 1 unit stays undiscounted.
							dpeCopy.setValue(valueToDiscount);
							valueToDiscount = 0;
							dpeCopy.setValueCalculated(dpeCopy.getValue());
						}
						leftUndiscountedCount -= countToDiscount;
						countToDiscount = 0;
						
						LoyalProductEntity lpe = positionToAddDiscountTo.getGoods();
						// Without segregation, or for weight goods, the position keeps discounted
						// and undiscounted goods together, and the cursor stays on it for the next
						// discount.
						if(!segregateDiscounts
							|| NON_SEGREGATABLE_GOOD_TYPES.contains(lpe == null ? null : lpe.getProductType())) {
							// разделение не требуется
						} else {
							// расщепление на две позиции
							Position positionToAdd = splitPosition(positionToAddDiscountTo, leftUndiscountedCount, currencyHandler, maxId++);
							positionsToAdd.add(positionToAdd);
							sameGoodPositions.add(positionIndex + 1, positionToAdd);
							leftUndiscountedCount = 0;
						}
					}
					
					// Pieces are added to the original receipt's positions, creating a batch when
					// the position has none.
					if(positionToAddDiscountTo.getDiscountBatch() == null)
						positionToAddDiscountTo.setDiscountBatch(new DiscountBatchEntity());
					positionToAddDiscountTo.getDiscountBatch().getDiscounts().add(dpeCopy);
					
					// проверка на переход на следующую идентичную позицию
					if(leftUndiscountedCount == 0) {
						positionIndex++;
						if(positionIndex >= sameGoodPositions.size())
							positionIndex = 0;
						leftUndiscountedCount = sameGoodPositions.get(positionIndex).getCount();
					}
				}
			}
			// Split-off positions are appended only after all discounts of this calculated
			// position are handed out, and later calculated positions of the same good then find
			// them as matches.
			originalPurchase.getPositions().addAll(positionsToAdd);
		}
		// Receipt-level results are replaced by those of the calculated receipt, while possible
		// sets are appended to the ones already present.
		originalPurchase.setAppliedActionsInfo(discountPurchase.getAppliedActionsInfo());
		originalPurchase.setDiscounts(discountPurchase.getDiscounts());
		// Обновление участий в акциях
		originalPurchase.setAdvertisingActionResults(discountPurchase.getAdvertisingActionResults());
		
		originalPurchase.setBonusPositions(discountPurchase.getBonusPositions());
		originalPurchase.setServiceDocs(discountPurchase.getServiceDocs());
		originalPurchase.getPossibleSets().addAll(discountPurchase.getPossibleSets());
	}

	/**
	 * Считает общее количество товаров в позициях.
	 */
	private static long getGoodsCount(Collection<Position> positions) {
		// Null positions and non-positive counts add nothing, and a null collection gives 0.
		long result = 0;
		if(positions != null) {
			for(Position pos : positions) {
				if(pos != null && pos.getCount() > 0)
					result += pos.getCount();
			}
		}
		return result;
	}
	
	/**
	 * Возвращает количество товаров, в отношении которых расчитана
	 * скидка.
	 *
	 * @return 0, если скидок нет
	 */
	private static long getDiscountedCount(Position position) {
		// Sums the counts of the position's discounts, skipping null entries, null counts and
		// counts that are not positive.
		long result = 0;
		
		if(position != null && position.getDiscountBatch() != null) {
			for(DiscountPositionEntity dpe : position.getDiscountBatch().getDiscounts()) {
				if(dpe != null && dpe.getCount() != null && dpe.getCount() > 0)
					result += dpe.getCount();
			}
		}
		
		return result;
	}

	/**
	 * Возвращает из <code>originalPurchase</code> те позиции,
	 * которые имеют тот же артикул и ту же цену, что и <code>position</code>.
	 */
	private static List<Position> getSameGoodPositions(Purchase originalPurchase, Position position) {
		List<Position> result = new LinkedList<Position>(); 
		
		if(originalPurchase != null && position != null) {
			for(Position originalPosition : originalPurchase.getPositions()) {
				// Positions without goods or article are logged and never matched; a match needs
				// an equal article and an equal cost, so the same good at another price is treated
				// as different.
				if(position.getGoods() == null || position.getGoods().getMarkingOfTheGood() == null
					|| originalPosition.getGoods() == null || originalPosition.getGoods().getMarkingOfTheGood() == null)
					log.error("getSameGoodPositions: not expected: a position [{}] without product-info was detected in the receipt [{}]", 
							originalPosition, originalPurchase);
				else if(position.getGoods().getMarkingOfTheGood().equals(originalPosition.getGoods().getMarkingOfTheGood())
					&& position.getCost() == originalPosition.getCost())
					result.add(originalPosition);
			}
		} else
			log.error("getSameGoodPositions: at least one of the arguments is NULL: either originalPurchase [{}], or position [{}]", originalPurchase, position);
		
		return result;
	}
	
	/**
	 * Подсчитывает для всех позиций в чеке <code>sum</code> 
	 * (с учётом <code>count</code> и скидок).
	 */
	public static void calcPositionsEndSums(Purchase purchase, CurrencyHandler currencyHandler) {
		// Подсчет сумм позиций и учета discount
		for (Position position : purchase.getPositions()) {
			// Each sum is the full cost for the count minus the position's discount value, so
			// discount totals must be current before this call.
			position.setSum(currencyHandler.getPositionSum(position.getCost(),
					position.getCount()) - position.getDiscountValue());
		}
	}
	
	/**
	 * Ограничивает скидки на позиции чека {@code purchase} максимально доступной скидкой
	 * и пересчитывает скидки чека.
	 *
	 * @param purchase - чек
	 * @param techProcess - обработчик
	 */
	public static void applyMaxPercentDiscountRestriction(Purchase purchase, ILoyTechProcess techProcess) {
		// The handler is taken from the processing session and used for every rounding below.
		CurrencyHandler currencyHandler = (CurrencyHandler) techProcess.getProcessingSession().getValue("currency-handler");
		
		for (Position position : purchase.getPositions()) {
			
			// A position is skipped when it has no batch, no discount list or no stored total,
			// because the total is compared with the cap below.
			if (position.getDiscountBatch() == null || position.getDiscountBatch().getDiscounts() == null 
					|| position.getDiscountBatch().getDiscountValue() == null) {
				continue;
			}
			
			// Restrictions are looked up for the goods as of the receipt's creation date, and a
			// null result leaves the position as it is.
			Set<LoyalBaseRestrictionEntity> baseRestrictions = techProcess.getRestrictions(position.getGoods(), purchase.getDateCreate());			
			if (baseRestrictions == null) {
				continue;
			}
			
			// Of all restrictions, the smallest allowed discount amount becomes the cap.
			Long maxDiscount = null;
			for (LoyalBaseRestrictionEntity baseRestrict : baseRestrictions) {
				
				Long discountValue = null;
				if (baseRestrict instanceof LoyalMaxDiscountPercentRestrictionEntity) {
					LoyalMaxDiscountPercentRestrictionEntity restrict = (LoyalMaxDiscountPercentRestrictionEntity) baseRestrict;
					// A maximum-percent restriction allows original cost times count times the
					// restriction value, scaled by COUNT_PRECISION and PRICE_PRECISION.
					discountValue = currencyHandler.round(1.0 * position.getOriginalCost() * position.getCount() 
							                              * restrict.getValue()
							                              / (COUNT_PRECISION * PRICE_PRECISION));

				} else if (baseRestrict instanceof LoyalMinPriceRestrictionEntity) {
					LoyalMinPriceRestrictionEntity restrict = (LoyalMinPriceRestrictionEntity) baseRestrict;
					// A minimum-price restriction allows the difference between original cost and
					// minimum price for each unit, times the count.
					discountValue = currencyHandler.round(1.0 
							                              * (position.getOriginalCost() - restrict.getValue())
							                              * position.getCount()
							                              / COUNT_PRECISION);
					
					// When the minimum price is above the original cost, the allowed discount
					// becomes zero and the restriction's value is set to the original cost.
					if (discountValue < 0) {
						discountValue = 0L;
						restrict.setValue(position.getOriginalCost()); //поднимаем цену
					}
				}

				if (discountValue != null
						&& (maxDiscount == null || maxDiscount > discountValue)) {
					maxDiscount = discountValue;
				}
				
			}
			
			// The stored batch total is compared with the cap, so the total must already be
			// current, for example from an earlier calcDiscountValue.
			if (maxDiscount != null && position.getDiscountBatch().getDiscountValue() > maxDiscount) {
				// если общий размер скидки превышает максимально доступный - применяем коррекцию к скидкам
				long currentDiscount = 0L;
				for (int i=0; i < position.getDiscountBatch().getDiscounts().size(); i++) {
					
					DiscountPositionEntity discount = position.getDiscountBatch().getDiscounts().get(i);
					// The running total follows the discounts in list order, so discounts earlier
					// in the list keep their full amounts and correction starts where the total
					// first passes the cap.
					currentDiscount += discount.getValueCalculated();
					
					AdvertisingActionEntity advertisingAction = techProcess.getAdvertisingAction(discount.getAdvertisingActionGUID());
					
					// Only discounts of actions that use restrictions, or whose action is not
					// found, are corrected. Example: cap 300 and calculated amounts 200 and 250
					// give 450 at the second, so delta is 150; a SUM discount drops by 150 and the
					// running total becomes 300.
					if (currentDiscount > maxDiscount && (advertisingAction == null || advertisingAction.getUseRestrictions())) {
					
						long delta = currentDiscount - maxDiscount;
						
						// PERCENT is scaled down in proportion to the excess and rounded down.
						// PRICE raises the unit price by the excess per unit, rounded up. SUM
						// drops by the excess. ROUND is never touched.
						// A corrected discount brings the running total down to the cap.
						if (discount.getType().equals(DiscountType.PERCENT) && discount.getValueCalculated() > 0) {
							double ratio = 1.0 * (discount.getValueCalculated() - delta) / discount.getValueCalculated();
							discount.setValue(currencyHandler.roundDown(discount.getValue() * ratio));
							currentDiscount = maxDiscount;
						} else if (discount.getType().equals(DiscountType.PRICE)) {
							discount.setValue(discount.getValue() + currencyHandler.roundUp(1.0 * delta * COUNT_PRECISION / position.getCount()));
							currentDiscount = maxDiscount;
						} else if (discount.getType().equals(DiscountType.SUM)) {
							discount.setValue(discount.getValue() - delta);
							currentDiscount = maxDiscount;
						}
						
					}				
				}				
			}
		}
		
		// Corrections change only the discounts' values; calcDiscountValue then rebuilds
		// calculated amounts and totals from them.
		calcDiscountValue(purchase, techProcess);
	}
	
	/**
	 * Метод рассчитывает для каждой позиции максимально доступную скидку с учетом ограничений на минимальную цену и товары.
	 */
	public static Map<Integer, Long> getDiscountCeilings(Purchase purchase, ILoyTechProcess techProcess, boolean ignoreRestrictions) {
		// The result is keyed by the position's index in the receipt's list, and an empty map is
		// returned for a null or empty receipt or a null tech process.
		Map<Integer, Long> result = new HashMap<Integer, Long>();
		
		log.trace("entering getDiscountCeilings(Purchase, ILoyTechProcess, ignoreRestrictions). The arguments are: purchase [{}], ignoreRestrictions [{}]", purchase, ignoreRestrictions);

		if (purchase == null || purchase.getPositions().isEmpty() || techProcess == null) {
			log.trace("getDiscountCeilings: the argument is EMPTY!");
		} else {
			CurrencyHandler currencyHandler = (CurrencyHandler) techProcess.getProcessingSession().getValue("currency-handler");
			for (int i = 0; i < purchase.getPositions().size(); i++) {
				Position pos = purchase.getPositions().get(i);
				long minAllowedСost = 0;
				
				// для алкоголя ограничения учитываются всегда
				if (!ignoreRestrictions || (pos.getGoods() != null && pos.getGoods().getProductType() != null && ProductType.SPIRITS.equals(pos.getGoods().getProductType().getType()))) {
					// Restrictions are applied unless the caller ignores them, but goods of the
					// spirits type are always restricted.
					Set<LoyalBaseRestrictionEntity> restrictions = techProcess.getRestrictions(pos.getGoods(), purchase.getDateCreate());
					if (restrictions == null) {
						restrictions = Collections.emptySet();
					}
					
					for(LoyalBaseRestrictionEntity r : restrictions) {
						long thisRestrictionCost = 0;
						
						if (r instanceof LoyalMaxDiscountPercentRestrictionEntity) {
							LoyalMaxDiscountPercentRestrictionEntity restrict = (LoyalMaxDiscountPercentRestrictionEntity) r;
							double originalCost = 1.0 * pos.getOriginalCost() * pos.getCount() / COUNT_PRECISION;
							// For a maximum-percent restriction the lowest allowed amount is the
							// original total reduced by the percent and rounded up; for example
							// 1000 with value 20 gives 1000*(1-20/100)=800.
							thisRestrictionCost = currencyHandler.roundUp(originalCost * (1 - restrict.getValue()/100d));
						} else if (r instanceof LoyalMinPriceRestrictionEntity) {
							LoyalMinPriceRestrictionEntity restrict = (LoyalMinPriceRestrictionEntity) r;
							// For a minimum-price restriction the lowest allowed amount is the
							// minimum price times the count, rounded up.
							thisRestrictionCost = currencyHandler.roundUp(restrict.getValue()*1.0 * pos.getCount() / COUNT_PRECISION);
						}
						
						// The highest lowest-allowed amount over all restrictions is used, since
						// it is the strictest.
						if (thisRestrictionCost > minAllowedСost) {
							minAllowedСost = thisRestrictionCost;
						}					
					}
				}
				
				// The ceiling is the position's current sum minus the lowest allowed amount and
				// never goes below zero, so it depends on sums already set on the positions.
				result.put(i, (pos.getSum() - minAllowedСost < 0) ? 0 : pos.getSum() - minAllowedСost);
			}	
		}
		
		log.trace("leaving getDiscountCeilings(Purchase, ILoyTechProcess, ignoreRestrictions). The result is: {}", result);
		
		return result;
	}
	
	/**
	 * Adds up the full cost of discountable positions, without their discounts.
	 */
	private static long getDiscountablePositionsCost(Purchase purchase, CurrencyHandler currencyHandler) {
		long result = 0L;
		for (Position position : purchase.getPositions()) {
			if (position.isDiscountable()) {
				result += currencyHandler.round(position.getCost() * ((double) position.getCount() / COUNT_PRECISION));
			}
		}
		return result;
	}
	
	/**
	 * Расчитывает доступную скидку для позиции с учетом ограничений на минимальную цену и товары.
	 * 
	 * @param position - позиция для расчета
	 */
	public static long getPositionAvailableDiscount(Position position, ILoyTechProcess techProcess, DiscountEntity discount) {
		// The available discount is counted only for the goods the discount covers: when the
		// discount's count is below the position's count, the discount's count is used.
		Long count = position.getCount();
		CurrencyHandler currencyHandler = (CurrencyHandler) techProcess.getProcessingSession().getValue("currency-handler");

		if (discount instanceof DiscountPositionEntity) {
			DiscountPositionEntity discountPositionEntity = (DiscountPositionEntity) discount;
			if (discountPositionEntity.getCount() != null && discountPositionEntity.getCount() < count) {
				count = discountPositionEntity.getCount();
			}
		}

		Long value = null;
		// Actions that do not use restrictions get no floor price, so the whole cost of the
		// counted goods is available.
		if (!ignoreRestrictions(techProcess, discount)) {
			value = getPriceRestrictions(position, techProcess, 0);
		}

		long positionAvailableDiscount;
		if (value != null) {
			// With a floor, only the cost above the floor per unit, times the count, is available;
			// a non-discountable position has its cost as floor and so gets zero.
			positionAvailableDiscount = currencyHandler.round((position.getCost() - value) * count / (double) COUNT_PRECISION);
		} else {
			positionAvailableDiscount = currencyHandler.round(position.getCost() * count / (double) COUNT_PRECISION);
		}

		return positionAvailableDiscount;
	}

	/**
	 * Gives true only when the discount's action is found and does not use restrictions; a null
	 * tech process, discount, action id or action gives false.
	 */
	private static boolean ignoreRestrictions(ILoyTechProcess techProcess, DiscountEntity discount) {
		if (techProcess == null) {
			return false;
		}

		if (discount != null && discount.getAdvertisingActionGUID() != null) {
			AdvertisingActionEntity action = techProcess.getAdvertisingAction(discount.getAdvertisingActionGUID());
			return action != null ? action.getUseRestrictions() == false : false;
		}

		return false;
	}

	/**
	 * Рассчитывает discountValue для чека.
	 * 
	 * Пересчитывает скидки на позиции с учётом доступной скидки и суммы позиции,
	 * затем скидки на чек с учётом сумм чека и доступных скидок позиций.
	 * Итоговые значения записываются в discountValue и discountValueTotal чека.
	 * @param purchase - чек
	 * @param techProcess - обработчик
	 */
	public static void calcDiscountValue(Purchase purchase, ILoyTechProcess techProcess) {
		// The handler is taken from the processing session and used for every rounding below.
		CurrencyHandler currencyHandler = (CurrencyHandler) techProcess.getProcessingSession().getValue("currency-handler");

		// Сортировка скидок позиций по количеству
		PurchaseUtils.sortDiscountsByCount(purchase);
		
		// discountsByActions sums calculated amounts per action id, and receiptWideDiscounts holds
		// the ids whose amounts also count toward the receipt's own discount value.
		long purchasePositionDiscount = 0;
		Map<Long, Long> discountsByActions = new HashMap<Long, Long>();
		Set<Long> receiptWideDiscounts = new HashSet<Long>();
		
		for (Position position : purchase.getPositions()) {
			if (position.getDiscountBatch() != null) {
				long positionDiscount = 0;
				long positionAvailableDiscount = 0;
				if (position.getDiscountBatch().getDiscounts() != null) {
					// Each discount's amount is rebuilt from its type and value, then limited, and
					// the result replaces its calculated amount.
					for (DiscountPositionEntity discount : position.getDiscountBatch().getDiscounts()) {
						long discountValue = 0;
						// PERCENT applies the value to cost times the discount's count, scaled by
						// COUNT_PRECISION and PERCENT_ORDER.
						if (DiscountType.PERCENT.equals(discount.getType())) {
							discountValue += currencyHandler.round(1.0 * position.getCost() * discount.getCount()
									* discount.getValue()
									/ (COUNT_PRECISION * PERCENT_ORDER));
						} else if (DiscountType.PRICE.equals(discount.getType())) {
							discountValue += currencyHandler.round(1.0 * (position.getCost() - discount.getValue())
									* discount.getCount() / COUNT_PRECISION);
						} else if (DiscountType.SUM.equals(discount.getType())) {
							// SUM prefers the calculated amount and falls back to the raw value
							// when none is stored yet.
							discountValue += discount.getValueCalculated() == null ? discount.getValue() : discount.getValueCalculated();
						} else if (DiscountType.ROUND.equals(discount.getType())) {
							discountValue += discount.getValueCalculated();
						}

						// Ограничиваем discountValue
						long positionSum = currencyHandler.round(1.0 * position.getCost() * position.getCount() / COUNT_PRECISION);
						// Available discount adds up over the position's discounts, so each
						// discount raises the limit by the amount its own count and restrictions
						// allow.
						long actionPositionAvailableDiscount = getPositionAvailableDiscount(position, techProcess, discount);
						positionAvailableDiscount += actionPositionAvailableDiscount;
						
						AdvertisingActionEntity adversingAction = techProcess.getAdvertisingAction(discount.getAdvertisingActionGUID());
						// для акций без ограничений (кроме алкоголя) доступная скидка увеличивается на значение скидки
						if (adversingAction!=null && !adversingAction.getUseRestrictions() && 
								position.getGoods().getProductType().getType()!=ProductType.SPIRITS &&
								actionPositionAvailableDiscount < positionDiscount + discountValue) {
							actionPositionAvailableDiscount += discountValue;
						}

						// Limits are applied in order: the running available amount, then zero,
						// then the position sum. Example: sum 500 and available 300 after two
						// discounts of 200 each: the first keeps 200 and the second is cut to 100.
						if (positionDiscount + discountValue > positionAvailableDiscount) {
							discountValue = positionAvailableDiscount - positionDiscount;
						}

						if (discountValue < 0) {
							discountValue = 0;
						}

						if (positionDiscount + discountValue > positionSum) {
							discountValue = positionSum - positionDiscount;
						}

						positionDiscount += discountValue;

						discount.setValueCalculated(discountValue);
						
						// обновляем discountsByActions
						if (!discountsByActions.containsKey(discount.getAdvertisingActionGUID())) {
							discountsByActions.put(discount.getAdvertisingActionGUID(), discountValue);
						} else {
							discountsByActions.put(discount.getAdvertisingActionGUID(),
									discountsByActions.get(discount.getAdvertisingActionGUID()) + discountValue);
						}

						// скидки, распределённые с чека на позиции, учитываются как скидки по чеку
						if (DiscountPurchaseEntity.class.getSimpleName().equals(discount.getDescription())) {
							receiptWideDiscounts.add(discount.getAdvertisingActionGUID());
						}
					}
				}
				// The position's batch total becomes the sum of its limited discounts and feeds
				// the receipt's position-discount sum.
				position.getDiscountBatch().setDiscountValue(positionDiscount);
				
				purchasePositionDiscount += positionDiscount;					
			}
		}

		// Рассчитываем discountValue с учетом скидки по всей накладной
		long purchaseDiscount = 0;
		// Receipt discounts are applied after all position discounts, and each one works on what
		// is left of the receipt sum.
		if (purchase.getDiscounts() != null) {
			for (DiscountPurchaseEntity discount : purchase.getDiscounts()) {
				long discountValue;
				// A receipt discount whose action already has an entry is skipped, so an action
				// already counted through position discounts is not counted a second time.
				if (!discountsByActions.containsKey(discount.getAdvertisingActionGUID())) {
					discountValue = 0;
					if (discount.getType() == DiscountType.PERCENT) {
						// A percent discount applies to the receipt sum minus position discounts
						// and the receipt discounts already applied.
						long discountablePurchaseSum = purchase.getCheckSum() - purchasePositionDiscount - purchaseDiscount;
						discountValue += currencyHandler.round(1.0 * discountablePurchaseSum
								* discount.getValue() / PERCENT_ORDER);
					} else if (discount.getType() == DiscountType.SUM) {
						discountValue += discount.getValue();
					} else if (discount.getType() == DiscountType.ROUND) {
						if (discount.getValue() != 0) {
							long discountablePurchaseSum = purchase.getCheckSum() - purchasePositionDiscount - purchaseDiscount;
							// A ROUND discount takes the remainder of the remaining sum divided by
							// its value; for example 1037 with value 100 gives 37. A zero value
							// gives nothing.
							discountValue += discountablePurchaseSum % discount.getValue();
						}
					}

					long draftDiscount = purchaseDiscount + discountValue + purchasePositionDiscount;
					// When the receipt has non-discountable positions, the total discount may not
					// exceed the full cost of its discountable positions.
					if (PurchaseUtils.hasNonDiscountablePositions(purchase) && draftDiscount > getDiscountablePositionsCost(purchase, currencyHandler)) {
						discountValue = getDiscountablePositionsCost(purchase, currencyHandler) - purchaseDiscount - purchasePositionDiscount;
						draftDiscount = purchaseDiscount + discountValue + purchasePositionDiscount;
					}

					// The total discount may never exceed the receipt sum.
					if (draftDiscount > purchase.getCheckSum()) {
						discountValue = purchase.getCheckSum() - purchasePositionDiscount - purchaseDiscount;
						draftDiscount = purchaseDiscount + discountValue + purchasePositionDiscount;
					}

					// Available amounts of positions are added only until they cover the draft
					// total, so the loop can stop before reaching every position.
					Long positionsAvailableDiscount = 0L;
					for (Position position : purchase.getPositions()) {
						if (positionsAvailableDiscount >= draftDiscount) {
							break;
						}
						
						long actionPositionAvailableDiscount = getPositionAvailableDiscount(position, techProcess, discount);
						positionsAvailableDiscount += actionPositionAvailableDiscount;
						AdvertisingActionEntity advAction = techProcess.getAdvertisingAction(discount.getAdvertisingActionGUID());
						// для акций без ограничений (кроме алкоголя) доступная скидка увеличивается на значение скидки
						if (advAction!=null && !advAction.getUseRestrictions() && 
								position.getGoods().getProductType().getType()!=ProductType.SPIRITS &&
								positionsAvailableDiscount < draftDiscount) {
							positionsAvailableDiscount += discountValue;
						}
					}

					// Then the total is cut down to what the positions allow, and a negative
					// result becomes zero.
					if (draftDiscount > positionsAvailableDiscount) {
						discountValue = positionsAvailableDiscount - purchasePositionDiscount - purchaseDiscount;
						draftDiscount = purchaseDiscount + discountValue + purchasePositionDiscount;
					}
					if (discountValue < 0) {
						discountValue = 0;
						draftDiscount = purchaseDiscount + discountValue + purchasePositionDiscount;
					}

					purchaseDiscount += discountValue;
					discount.setValueCalculated(discountValue);
					// The action's entry is set rather than added to, since only actions with no
					// entry reach this branch.
					discountsByActions.put(discount.getAdvertisingActionGUID(), discountValue);
					receiptWideDiscounts.add(discount.getAdvertisingActionGUID());
				}
			}
		}
		
		// Every action's amount goes into the total discount, and only receipt-wide actions go
		// into the receipt's own discount value.
		long totalDiscount = 0L;
		long receiptDiscount = 0L;
		for (Long guid : discountsByActions.keySet()) {
			long discount = discountsByActions.get(guid);
			totalDiscount += discount;
			
			if (receiptWideDiscounts.contains(guid)) {
				receiptDiscount += discount;
			}
		}

		purchase.setDiscountValue(receiptDiscount);
		purchase.setDiscountValueTotal(totalDiscount);
	}

	
	/**
	 * Добавить скидку на чек
	 * @return итоговая скидка на чек
	 */
	public static long addPurchDiscount(Purchase purchase, DiscountPurchaseEntity discount, long positionDiscounts, long currentPurchaseDiscount,
			CurrencyHandler currencyHandler) {
		// The running receipt discount is returned unchanged when the receipt has no discountable
		// positions.
		long purchaseDiscount = currentPurchaseDiscount;
		
		if(!PurchaseUtils.hasDiscountablePositions(purchase)) {
			return currentPurchaseDiscount;
		}
		
		if (discount.getType() == DiscountType.PERCENT) {
			// A percent discount applies to the receipt sum minus position discounts and the
			// current receipt discount, and the product is divided by 10000.
			purchaseDiscount += currencyHandler.round((purchase.getCheckSum() - positionDiscounts - currentPurchaseDiscount)  * discount.getValue() / 10000d);
		} else if (discount.getType() == DiscountType.SUM) {
			purchaseDiscount += discount.getValue();
		} else if (discount.getType() == DiscountType.ROUND) {
			if (discount.getValue() != 0) {
				long delta = purchase.getCheckSum() - positionDiscounts - currentPurchaseDiscount;
				// ROUND adds the remainder of the remaining sum divided by the value; for example
				// 1037 with value 100 adds 37, and a zero value adds nothing.
				purchaseDiscount += delta % discount.getValue();
			}
		}

		// When the new total would exceed the receipt sum, it is cut to what position discounts
		// leave, but only if that remainder is positive.
		if (purchaseDiscount + positionDiscounts > purchase.getCheckSum()) {
			if(purchase.getCheckSum() - positionDiscounts > 0) {
				purchaseDiscount = purchase.getCheckSum() - positionDiscounts;
			}
			// A positive capped total records the discount; otherwise the receipt discount stays
			// as it was and the discount is not recorded.
			if(purchaseDiscount > 0) {
				if (purchase.getDiscounts() == null) {
					purchase.setDiscounts(new ArrayList<DiscountPurchaseEntity>());
				}
				purchase.getDiscounts().add(discount);
				// устанавливаем скидку по сумме, что бы
				// дальнейшие расчеты учитывали, что накладная полностью обнулена
				discount.setType(DiscountType.SUM);
			} else {
				purchaseDiscount = currentPurchaseDiscount;
			}
		} else {
			// новая скидка увеличивает скидку на чек или это нулевое округление
			if (purchaseDiscount > currentPurchaseDiscount || (purchaseDiscount == 0 && discount.getType() == DiscountType.ROUND)) {
				if (purchase.getDiscounts() == null) {
					purchase.setDiscounts(new ArrayList<DiscountPurchaseEntity>());
				}
				// The discount is recorded only when it raised the total, or when it is a ROUND
				// discount and the total is zero.
				purchase.getDiscounts().add(discount);
			}
		}
		
		return purchaseDiscount;		
	}
	
	
	/**
	 * Добавляет скидку на позицию. Если скидка является скидкой по цене, то предварительно убирает все остальные скидки по цене на эту позицию.
	 * @param position - позиция для последовательного применения скидки
	 * @param discount - скидка для применения
	 * @param currentPositionDiscount - текущая накопленная скидка на позицию. Используется для определения увеличения скидки относительно предыдущей и для ограничения максимальной скидки
	 * @return итоговая скидка на позицию
	 */
	public static long addPosDiscount(Position position, DiscountPositionEntity discount, long currentPositionDiscount, CurrencyHandler currencyHandler) {
		long positionDiscount;
		
		// The running position discount starts from what the caller passes, and types other than
		// PERCENT, PRICE and SUM return it unchanged without adding anything.
		positionDiscount = currentPositionDiscount;
		
		if (discount.getType() == DiscountType.PERCENT) {
			return putPositionDiscount(position, discount, positionDiscount, currencyHandler);
		} else if (discount.getType() == DiscountType.PRICE) {
			// убираем с позиции все скидки по цене и применяем их заново вместе с новой
			List<PositionDiscountsData> positionDiscountsData = new ArrayList<PositionDiscountsData>();
			// The new PRICE discount and every PRICE discount already on the position compete
			// together, so only a combination whose counts fit the position is kept.
			positionDiscountsData.add(new PositionDiscountsData(discount));
			
			if (position.getDiscountBatch() != null && position.getDiscountBatch().getDiscounts() != null) {
				// The list is walked from the end, so remove(i) does not shift entries that are
				// still to be visited; each removed discount's amount is first subtracted from the
				// running total.
				for (int i = position.getDiscountBatch().getDiscounts().size()- 1; i >= 0; i--) {
					DiscountPositionEntity oldDiscount = position.getDiscountBatch().getDiscounts().get(i);
					
					if (oldDiscount.getType() == DiscountType.PRICE) {
						positionDiscountsData.add(new PositionDiscountsData(oldDiscount));
						
						// удаляем прошлую скидку
						positionDiscount -= currencyHandler.round((double)((position.getCost() - oldDiscount.getValue()) * oldDiscount.getCount()) / COUNT_PRECISION);						
						position.getDiscountBatch().getDiscounts().remove(i);
					} 
				}
			}
			
			// Discounts are applied in the order defined by PositionDiscountsData's natural
			// ordering.
			Collections.sort(positionDiscountsData);
			
			// currentCount adds up the goods already covered by the discounts kept so far.
			long currentCount = 0;
			// применяем скидки в порядке сортировки
			for (PositionDiscountsData sortDiscount : positionDiscountsData) {
				DiscountPositionEntity _discount = sortDiscount.getDiscount();
				
				// пропускаем скидку, если её количество превышает остаток позиции
				if (_discount.getCount() + currentCount > position.getCount()) {
					continue;
				}
				
				// A discount that does not raise the total is not put back on the position, even
				// if it was there before this call.
				long newPosDiscount = putPositionDiscount(position, _discount, positionDiscount, currencyHandler);
					
				// если новая скидка увеличила скидку на позицию - сохраняем ее
				if (newPosDiscount > positionDiscount) {
					positionDiscount = newPosDiscount;
					currentCount += _discount.getCount();
				}					
			}
		} else if (discount.getType() == DiscountType.SUM) {
			return putPositionDiscount(position, discount, positionDiscount, currencyHandler);
		}
		
		return positionDiscount;
	}

	
	/**
	 * Проставить скидку на позицию. 
	 * @param position
	 * @param discount
	 * @param currentPositionDiscount
	 * @return итоговая скидка на позицию
	 */
	public static long putPositionDiscount(Position position, DiscountPositionEntity discount, long currentPositionDiscount, CurrencyHandler currencyHandler) {
		// The running total starts from the caller's current value, which the cap on attaching
		// below compares against.
		long positionDiscount = currentPositionDiscount;
		
		// если такая скидка уже есть на позиции - возвращаем прошлое состояние, чтобы не начислить её повторно
		if (position.getDiscountBatch()!=null && position.getDiscountBatch().getDiscounts() != null
				&& position.getDiscountBatch().getDiscounts().contains(discount)) {
			return positionDiscount;
		}
		
		if (discount.getType() == DiscountType.PERCENT) {
			// Both branches add the percent amount for the discount's count, scaled by
			// COUNT_PRECISION and PERCENT_ORDER and rounded by the handler.
			if(discount.getActionType() != ActionType.SET_GOODS) {
				double tmpValue = currencyHandler.round((double) (position.getCost() * discount.getCount()
						* discount.getValue()) / (COUNT_PRECISION * PERCENT_ORDER)).longValue();
					positionDiscount += tmpValue / 1.0;
					positionDiscount += (tmpValue % 1.0) > 0 ? 1 : 0;
			} else {
				positionDiscount += currencyHandler.round((double) (position.getCost() * discount.getCount()
					* discount.getValue()) / (COUNT_PRECISION * PERCENT_ORDER));
			}
		} else if (discount.getType() == DiscountType.PRICE) {
			// PRICE treats value as the new unit price and adds the cost above it, times the
			// count.
			positionDiscount += currencyHandler.round((double) ((position.getCost() - discount.getValue())
					* discount.getCount()) / COUNT_PRECISION);
		} else if (discount.getType() == DiscountType.SUM) {
			positionDiscount += discount.getValue();
		}
		
		// скидка не может превышать сумму позиции
		if (positionDiscount > currencyHandler
				.round((double) (position.getCost() * position.getCount()) / COUNT_PRECISION)) {
			// When capped, the discount's calculated amount becomes the room that was left under
			// the position sum.
			positionDiscount = currencyHandler.round((double) (position.getCost() * position.getCount()) / COUNT_PRECISION);
			discount.setValueCalculated(currencyHandler
					.round((double) (position.getCost() * position.getCount()) / COUNT_PRECISION) - currentPositionDiscount);
		}
		
		// The discount is attached when it raised the total; SET_GOODS and SECOND_PRICE discounts
		// are attached also when they add nothing or the total is zero.
		if (positionDiscount > currentPositionDiscount || 
				((positionDiscount == 0 || positionDiscount == currentPositionDiscount) && 
					(discount.getActionType() == ActionType.SET_GOODS || discount.getActionType() == ActionType.SECOND_PRICE))) {
			position.addPositionDiscount(discount);
		}
		
		return positionDiscount;
	}
	
	private static Long getPriceRestrictions(Position position, ILoyTechProcess techProcess, long newCost) {
		
		// The result is the lowest unit price the position may reach, or null when no floor
		// applies.
		Long result = null;
		CurrencyHandler currencyHandler = (CurrencyHandler) techProcess.getProcessingSession().getValue("currency-handler");
		
		// A non-discountable position's floor is its own cost, leaving no discount available.
		if (!position.isDiscountable()) {
			result = position.getCost();
		} else {	
			Set<LoyalBaseRestrictionEntity> baseRestrictions = techProcess.getRestrictions(position.getGoods(), position.getDateTime());
			
			// Without restrictions the result stays null, and the lowering by unrestricted actions
			// below is skipped.
			if(baseRestrictions == null)
				return result;
			
			for (LoyalBaseRestrictionEntity baseRestriction : baseRestrictions) {
				// отбираем минимальную разрешенную цену
				if (baseRestriction instanceof LoyalMinPriceRestrictionEntity) {
					LoyalMinPriceRestrictionEntity restriction = (LoyalMinPriceRestrictionEntity) baseRestriction;
					
					// A minimum price above the current cost is lowered to that cost in the
					// restriction itself, and the highest minimum price wins.
					if(restriction.getValue() > position.getCost()) {
						restriction.setValue(position.getCost());
					}
					
					if (result == null || result < restriction.getValue()) {
						result = restriction.getValue();
					}
				} else if (baseRestriction instanceof LoyalMaxDiscountPercentRestrictionEntity) {
					// минимальная цена по максимальному проценту скидки от исходной цены
					LoyalMaxDiscountPercentRestrictionEntity restrict = (LoyalMaxDiscountPercentRestrictionEntity) baseRestriction;
					Long originalCost = position.getOriginalCost();
					// costDelta is the drop from the original cost to newCost; callers here pass
					// 0, so it equals the original cost.
					long costDelta = originalCost - newCost;
					
					Long value = null;
					// Cases: a negative drop uses the original cost as floor; a drop whose share
					// exceeds the limit gives the original cost minus the largest allowed
					// discount, rounded down; a share exactly at the limit makes newCost the floor
					// and stops the loop.
					if (costDelta < 0) {
						value = originalCost;
					} else if (currencyHandler.round(1.0 * costDelta * PRICE_PRECISION / originalCost.longValue()) > restrict.getValue()) 
					{
						value = originalCost - currencyHandler.roundDown(1.0 * originalCost * restrict.getValue() / PRICE_PRECISION);
					} else if (costDelta * PRICE_PRECISION / originalCost.longValue() == restrict.getValue()) {
						result = newCost;
						break; // новая цена точно соответствует максимальному проценту скидки
					}
					
					// When no case applied, value stays null and the floor found so far is kept.
					if (result == null || (value != null && result < value)) {
						result = value;
					}
				}				
			}			
		}
		
		// скидки акций без ограничений снижают минимальную цену (кроме алкоголя)
		if (result != null && position.getDiscountBatch() != null && 
				!ProductType.SPIRITS.equals(position.getGoods().getProductType().getType())) {
			// Each calculated amount of an action without restrictions lowers the floor by that
			// amount per unit, except for spirits.
			for (DiscountPositionEntity discount : position.getDiscountBatch().getDiscounts()) {
				AdvertisingActionEntity advertisingActionEntity = techProcess.getAdvertisingAction(discount.getAdvertisingActionGUID());
				if (advertisingActionEntity!=null && !advertisingActionEntity.getUseRestrictions()) {
					// Discounts with no calculated amount or a zero amount do not change the
					// floor.
					if (discount.getValueCalculated()==null || discount.getValueCalculated() == 0) {
						continue;
					}
					
					// baseSum is the floor price for the whole count; when the discount covers it,
					// the floor drops by the discount per unit, rounded.
					long baseSum = currencyHandler.round(1.0 * result * position.getCount() / COUNT_PRECISION);
					if ((baseSum - discount.getValueCalculated()) >= 0) {
						long perItemRounded = 
								currencyHandler.round(1.0 * discount.getValueCalculated() *
										COUNT_PRECISION / position.getCount());
							result = result - perItemRounded;
					} 
					else {
						// A discount larger than the floor total brings the floor to zero and ends
						// the loop.
						result = 0L;
						break;
					}
				}
			}			
		}
		
		return result;
	}
	
}
