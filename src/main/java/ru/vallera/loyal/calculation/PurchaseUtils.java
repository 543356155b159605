/*
 * Static helpers that inspect, clone, clean up and summarise a Purchase and the discount batches
 * of its positions. The cloning methods start from cloneWithDisc, then rebuild the position list,
 * take the payments and copy each service document's print objects, and finally clear the possible
 * sets. The cleanup and collapse methods change discount lists in place on the purchase they are
 * given. The query methods collect action GUIDs or add up discount values from purchase-level and
 * position-level discounts. Methods that loop over getPositions without a check need a non-null
 * position list.
 */
package ru.vallera.loyal.calculation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.discounts.ActionType;
import ru.vallera.discounts.AdvertisingActionEntity;
import ru.vallera.discounts.ApplyMode;
import ru.vallera.loyal.check.Position;
import ru.vallera.loyal.check.PrintObject;
import ru.vallera.loyal.check.Purchase;
import ru.vallera.loyal.check.discount.DiscountBatchEntity;
import ru.vallera.loyal.check.discount.DiscountPositionEntity;
import ru.vallera.loyal.check.discount.DiscountPurchaseEntity;
import ru.vallera.loyal.check.discount.DiscountType;
import ru.vallera.loyal.check.discount.ManualPositionAdvActionEntity;
import ru.vallera.loyal.check.discount.ManualPurchaseAdvActionEntity;
import ru.vallera.pos.currency.CurrencyHandler;

public class PurchaseUtils {

	private static final Logger log = LoggerFactory.getLogger(DiscountCalculationUtils.class);

	/**
	 * Builds a CRLF-separated text table for logging: a header of totals and cards, then one
	 * padded row per position with number, goods name, cost, sum and count. rightPad only pads and
	 * never cuts, so a name longer than 30 characters shifts every later column of that row.
	 */
	public static String toString(Purchase purchase, CurrencyHandler ch) {
        StringBuilder s = new StringBuilder("Total discount: ").append(purchase.getDiscountValueTotal()).append("\r\n");
        s.append("cards: " + purchase.getBonusDiscountCards() + "\r\n");
        s.append("Discount value: ").append(purchase.getDiscountValue()).append("\r\n");
        s.append("Check sum:      ").append(purchase.getCheckSum()).append("\r\n");
        s.append(StringUtils.repeat("-", 52)).append("\r\n");
        s.append(StringUtils.rightPad("#", 3, ' '));
        s.append(StringUtils.rightPad("name", 30, ' '));
        s.append(StringUtils.rightPad("cost", 7, ' '));
        s.append(StringUtils.rightPad("sum", 7, ' '));
        s.append(StringUtils.rightPad("count", 6, ' '));
        s.append("\r\n");
        for (Position pos: purchase.getPositions()) {
        	s.append(StringUtils.rightPad(String.valueOf(pos.getNumber()), 3, ' '));
            s.append(StringUtils.rightPad(pos.getGoods().getName(), 30, ' '));
        	s.append(StringUtils.rightPad(String.valueOf(pos.getCost()), 7, ' '));
            s.append(StringUtils.rightPad(String.valueOf(pos.getSum()), 7, ' '));
            s.append(StringUtils.rightPad(String.valueOf(pos.getCount()), 6, ' '));
            if (pos.getDiscountBatch() != null) {
                DiscountBatchEntity discountBatch = pos.getDiscountBatch();
                s.append("\r\n\tdiscount batch:              ");
                // The first value on the batch line is the price that the currency handler rounds
                // from the position sum and count, labelled as the cost with discount; the batch
                // discount value follows.
                s.append(StringUtils.rightPad(String.valueOf(ch.roundEndPriceForSale(pos.getSum(), pos.getCount())), 7, ' '));
                s.append(StringUtils.rightPad(String.valueOf(discountBatch.getDiscountValue()), 7, ' '));
                s.append("       / cost with discount, discount value");
                if (discountBatch.getDiscounts() != null && discountBatch.getDiscounts().size() > 0) {
                    s.append("\r\n\t\tdiscounts:");
                    for (DiscountPositionEntity dpe: discountBatch.getDiscounts()) {
                        s.append("\r\n\t\t\t");
                        s.append("ActionType: ").append(dpe.getActionType());
                        s.append("; ActionGUID: ").append(dpe.getAdvertisingActionGUID());
                        s.append("; Count: ").append(dpe.getCount());
                        s.append("; Type: "). append(dpe.getType());
                        s.append("; Value: ").append(dpe.getValue());
                        s.append("; ValueCalculated: ").append(dpe.getValueCalculated());
                        // Card number and description are printed only when they are not blank, so
                        // rows for discounts without them stay short.
                        if (StringUtils.isNotBlank(dpe.getCardNumber())) {
                            s.append("; CardNumber: ").append(dpe.getCardNumber());
                        }
                        if (StringUtils.isNotBlank(dpe.getDescription())) {
                            s.append("; Description: ").append(dpe.getDescription());
                        }
                    }
                }
                s.append("\r\n");
            }
            s.append("\r\n");
        }
        return s.toString();
    }

	/**
	 * Gathers GUIDs of manually chosen actions from the purchase list and from every position's
	 * list; the set merges repeats, and null lists are skipped. GUIDs are not null-checked, so a
	 * null GUID becomes a single null element.
	 */
	public static Set<Long> getManualActionsGuids(Purchase purchase) {
		Set<Long> manualActionGuids = new HashSet<>();

		if (purchase.getManualPurchaseAdvActions() != null) {
			for (ManualPurchaseAdvActionEntity manualAdvertisingAction : purchase.getManualPurchaseAdvActions()) {
				manualActionGuids.add(manualAdvertisingAction.getActionGuid());
			}
		}
		if (purchase.getPositions() != null) {
			for (Position position : purchase.getPositions()) {
				if (position.getManualAdvActions() != null) {
					for (ManualPositionAdvActionEntity manualAdvertisingAction : position.getManualAdvActions()) {
						manualActionGuids.add(manualAdvertisingAction.getActionGuid());
					}
				}
			}
		}

		return manualActionGuids;
	}

	/**
	 * Same as the two-argument form with positionsOnly false, so purchase-level discounts are
	 * included.
	 */
	public static Set<Long> getAppliedActionsGuids(Purchase purchase) {
		return getAppliedActionsGuids(purchase, false);
	}

	/**
	 * A null purchase gives an empty set; positionsOnly skips the purchase-level discounts, and
	 * discounts without a GUID are ignored at both levels.
	 */
	public static Set<Long> getAppliedActionsGuids(Purchase purchase, boolean positionsOnly) {
		Set<Long> result = new HashSet<>();
		if (purchase != null) {
			if (!positionsOnly && purchase.getDiscounts() != null) {
				for (DiscountPurchaseEntity discount : purchase.getDiscounts()) {
					if (discount.getAdvertisingActionGUID() != null) {
						result.add(discount.getAdvertisingActionGUID());
					}
				}
			}
			if (purchase.getPositions() != null) {
				for (Position position : purchase.getPositions()) {
					if (position.getDiscountBatch() != null && position.getDiscountBatch().getDiscounts() != null) {
						for (DiscountPositionEntity discount : position.getDiscountBatch().getDiscounts()) {
							if (discount.getAdvertisingActionGUID() != null) {
								result.add(discount.getAdvertisingActionGUID());
							}
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Builds a clone in which discountable positions with the same goods marking and the same cost
	 * become one position. Non-discountable and deleted positions are left out of the result.
	 */
	public static Purchase getCloneCollapsedPurchase(Purchase originalPurchase) {
		// The result starts as a clone of the whole purchase; its positions, payments and service
		// docs are replaced below.
		Purchase result = originalPurchase.cloneWithDisc();
		List<Position> positions = new LinkedList<>();
		for (Position originalPosition : originalPurchase.getPositions()) {
			// Only discountable positions that are not marked deleted are kept; a null deleted
			// flag counts as not deleted.
			if (originalPosition.isDiscountable() && !Boolean.TRUE.equals(originalPosition.getDeleted())) {
				boolean isCollapsed = false;
				// A position merges into the first kept position with an equal goods marking and
				// equal cost. For example, two positions of one marking at cost 100 with counts 2
				// and 3 become one position with count 5.
				for (Position position : positions) {
					// Positions whose goods are null never match, so each of them stays a separate
					// entry.
					if (position.getGoods() != null && originalPosition.getGoods() != null
							&& position.getGoods().getMarkingOfTheGood()
							.equals(originalPosition.getGoods().getMarkingOfTheGood())
							&& position.getCost() == originalPosition.getCost()) {
						position.setCount(position.getCount() + originalPosition.getCount());
						if (originalPosition.getManualAdvActions() != null) {
							if (position.getManualAdvActions() == null) {
								position.setManualAdvActions(new LinkedList<ManualPositionAdvActionEntity>());
							}
							// New manual actions are gathered in a separate list and added after
							// the loop, because adding to position.getManualAdvActions() while
							// iterating it would throw ConcurrentModificationException.
							List<ManualPositionAdvActionEntity> newManualActions = new LinkedList<>();
							for (ManualPositionAdvActionEntity manualOriginalPosition : originalPosition
									.getManualAdvActions()) {
								boolean actionPresent = false;
								for (ManualPositionAdvActionEntity manualPosition : position.getManualAdvActions()) {
									// A manual action with a GUID already on the kept position
									// only adds its count. Otherwise a clone is attached to the
									// kept position, so it points at the collapsed entry and not
									// at the original.
									if (manualPosition.getActionGuid().equals(manualOriginalPosition.getActionGuid())) {
										manualPosition.setCount(
												manualPosition.getCount() + manualOriginalPosition.getCount());
										actionPresent = true;
										break;
									}
								}
								if (!actionPresent) {
									ManualPositionAdvActionEntity newManualAction = manualOriginalPosition.clone();
									newManualAction.setPosition(position);
									newManualActions.add(newManualAction);
								}
							}
							position.getManualAdvActions().addAll(newManualActions);
						}
						if (originalPosition.getDiscountBatch() != null) {
							// Every discount of the merged position is added to the kept one as a
							// light clone; this loop needs a non-null discount list whenever a
							// batch is present.
							for (DiscountPositionEntity discount : originalPosition.getDiscountBatch().getDiscounts()) {
								position.addPositionDiscount(discount.cloneLight());
							}
						}
						isCollapsed = true;
						break;
					}
				}
				if (!isCollapsed) {
					// The first position of each group is stored as a clone, so later merges call
					// setCount on that clone and not on the original position.
					positions.add(originalPosition.cloneWithDisc());
				}
			}
		}
		result.setPositions(positions);
		// Payments are taken from the original as they are and are not cloned here.
		result.setPayments(originalPurchase.getPayments());
		if (originalPurchase.getServiceDocs() != null) {
			// Each PrintObject is rebuilt from its type and value into new lists, so clearing or
			// changing the clone's service docs leaves the original's lists alone.
			result.setServiceDocs(new ArrayList<List<PrintObject>>(originalPurchase.getServiceDocs().size()));
			for (List<PrintObject> printObjects : originalPurchase.getServiceDocs()) {
				List<PrintObject> clonePrintObjects = new ArrayList<PrintObject>(printObjects.size());
				for (PrintObject printObject : printObjects) {
					PrintObject clonePrintObject =  new PrintObject(printObject.getType(), printObject.getValue());
					clonePrintObjects.add(clonePrintObject);
				}
				result.getServiceDocs().add(clonePrintObjects);
			}
		}
		// Possible sets are cleared on the result so that none from the original carry over.
		result.getPossibleSets().clear();
		return result;
	}

	public static Purchase getClonePurchase(Purchase originalPurchase) {
		return getClonePurchase(originalPurchase, null);
	}

	public static Purchase getClonePurchase(Purchase originalPurchase, AdvertisingActionEntity action) {
		// Without an action, or for an action whose mode is not MANUAL, each position is simply
		// cloned with its discounts.
		Purchase purchase = originalPurchase.cloneWithDisc();
		List<Position> positions = new ArrayList<>();
		for (Position originalPosition : originalPurchase.getPositions()) {
			Position clonedPosition = originalPosition.cloneWithDisc();
			if (action != null && action.getMode().equals(ApplyMode.MANUAL)) {
				// The narrowing below applies only when the manual action was chosen for some
				// positions and not for the whole purchase, and only to discountable positions.
				if (!originalPurchase.containsManualAction(action.getGuid())
						&& originalPurchase.containsManualActionInPositions(action.getGuid())
						&& clonedPosition.isDiscountable()) {
					if (clonedPosition.containsManualAction(action.getGuid())) {
						for (ManualPositionAdvActionEntity manualAction : clonedPosition.getManualAdvActions()) {
							// The count is the smaller of the position count and the given manual
							// action's count.
							if (action.getGuid().equals(manualAction.getActionGuid())) {
								// For example, a position with count 5 and a manual action count
								// of 2 is cloned with count 2. If the GUID appears more than once
								// in the list, the last match decides.
								clonedPosition.setCount(originalPosition.getCount() <= manualAction.getCount()
										? originalPosition.getCount() : manualAction.getCount());
							}
						}
					} else {
						// A discountable position that lacks this manual action is made
						// non-discountable, so the action can only reach the positions it was
						// chosen for.
						clonedPosition.setDiscountable(false);
					}
				}
			}
			positions.add(clonedPosition);
		}
		purchase.setPositions(positions);
		purchase.setPayments(originalPurchase.getPayments());

		if (originalPurchase.getServiceDocs() != null) {
			// As in the collapsed clone, each print object is recreated from its type and value so
			// that the clone's documents are independent lists.
			purchase.setServiceDocs(new ArrayList<>());
			for (List<PrintObject> printObjects : originalPurchase.getServiceDocs()) {
				List<PrintObject> clonePrintObjects = new ArrayList<>();
				for (PrintObject printObject : printObjects) {
					PrintObject clonePrintObject =  new PrintObject(printObject.getType(), printObject.getValue());
					clonePrintObjects.add(clonePrintObject);
				}
				purchase.getServiceDocs().add(clonePrintObjects);
			}
		}
		purchase.getPossibleSets().clear();
		return purchase;
	}

	/**
	 * Drops the whole discount batch of every position that is not discountable; discountable
	 * positions keep theirs.
	 */
	public static void removeUndiscountableDiscounts(Purchase purchase) {
		for (Position position : purchase.getPositions()) {
			if (position.getDiscountBatch() != null && !position.isDiscountable()) {
				position.setDiscountBatch(null);
			}
		}
	}

	/**
	 * Iterator.remove lets entries be deleted while the lists are walked. Every batch must have a
	 * non-null discount list, and the purchase must have a non-null discount list.
	 */
	public static void removeEmptyDiscounts(Purchase purchase) {
		for (Position position : purchase.getPositions()) {
            if (position.getDiscountBatch() != null) {
                for (Iterator<DiscountPositionEntity> it = position.getDiscountBatch().getDiscounts().iterator(); it.hasNext();) {
                	DiscountPositionEntity dpe = it.next();
                    // A null entry is logged with its position and receipt, then removed, so the
                    // checks below never see null.
                    if (dpe == null) {
                        log.error("NULL was detected in the list of discounts of position [{}] of receipt [{}]",
                                position, purchase);
                        it.remove();
                    } else if (!((dpe.getValue() != null && dpe.getValue() != 0l && dpe.getValueCalculated() != null
                                                         && dpe.getValueCalculated()!= 0l)
                                 || (dpe.getValueCalculated() != null && dpe.getValueCalculated()!= 0l) ||
                                    ActionType.SET_GOODS.equals(dpe.getActionType()) ||
                                    ActionType.SECOND_PRICE.equals(dpe.getActionType()))) {
                        // Taken together, the condition keeps a position discount when its
                        // calculated value is non-null and non-zero, or when its action type is
                        // SET_GOODS or SECOND_PRICE. For example, value 0 with calculated 15 is
                        // kept, while value 10 with calculated 0 of any other type is removed.
                        it.remove();
                    }
                }
                // A batch is dropped only when it has no discount value and no remaining
                // discounts; a batch with a non-zero value stays even with an empty list.
                if ((position.getDiscountBatch().getDiscountValue() == null || position.getDiscountBatch().getDiscountValue() == 0l)
                        && (position.getDiscountBatch().getDiscounts().isEmpty())) {
                    position.setDiscountBatch(null);
                }
            }
        }

        for (Iterator<DiscountPurchaseEntity> it = purchase.getDiscounts().iterator(); it.hasNext();) {
        	DiscountPurchaseEntity dpe = it.next();
            // At purchase level both value and calculated value must be non-null and non-zero, so
            // a stricter rule applies here than for position discounts.
            if (!(dpe.getValue() != null && dpe.getValue() != 0l && dpe.getValueCalculated() != null && dpe.getValueCalculated() != 0l)) {
                it.remove();
            }
        }
	}

	/**
	 * Resets the purchase to an undiscounted state. Purchase discounts and action results are set
	 * to null and not emptied, and the totals become zero.
	 */
	public static void removeAllDiscounts(Purchase purchase) {
		if (purchase == null) {
			log.warn("removeAllDiscounts: NULL was passed as the argument! Nothing will be done");
			return;
		}

		for (Position position : purchase.getPositions()) {
			position.setDiscountBatch(null);
		}
		purchase.setDiscounts(null);

		purchase.setDiscountValue(0l);
		purchase.setDiscountValueTotal(0l);
		purchase.setAdvertisingActionResults(null);

		if (purchase.getServiceDocs() != null) {
			// Service docs are cleared in place, so the list object itself stays on the purchase.
			purchase.getServiceDocs().clear();
		}
	}

	/**
	 * Returns on the first non-discountable position; an empty position list gives false.
	 */
	public static boolean hasNonDiscountablePositions(Purchase purchase) {
		for (Position position : purchase.getPositions()) {
			if (!position.isDiscountable()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns on the first discountable position; an empty position list gives false.
	 */
	public static boolean hasDiscountablePositions(Purchase purchase) {
		for (Position position : purchase.getPositions()) {
			if (position.isDiscountable()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Null-safe throughout: a null purchase, a null list or null entries give false, and the loop
	 * stops at the first ROUND discount.
	 */
	public static boolean isPurchaseHasRoundDiscount(final Purchase purchase) {
		boolean result = false;
		if (purchase != null) {
			List<DiscountPurchaseEntity> discounts = purchase.getDiscounts();
			if (discounts != null) {
				for (DiscountPurchaseEntity discount : discounts) {
					if (discount != null && discount.getType() == DiscountType.ROUND) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Adds the calculated values of all ROUND purchase discounts and skips null values; the result
	 * is 0 when there are none. The purchase itself must not be null.
	 */
	public static long getRoundDiscountValue(final Purchase purchase) {
		long result = 0l;
		if (purchase.getDiscounts() != null) {
			for (DiscountPurchaseEntity discount : purchase.getDiscounts()) {
				if (discount.getType() == DiscountType.ROUND && discount.getValueCalculated() != null) {
					result += discount.getValueCalculated();
				}
			}
		}
		return result;
	}

	/**
	 * Merges position discounts that share the key built from their action GUID. The first entry
	 * for each key is kept, and only its calculated value grows by the later ones; value and count
	 * are not touched.
	 */
	public static void collapseSimilarAdvertisingResults(Purchase purchase) {
		if (purchase == null) {
			return;
		}
		for (Position position : purchase.getPositions()) {
			if (position.getDiscountBatch() != null && position.getDiscountBatch().getDiscounts() != null) {
				Map<Long, DiscountPositionEntity> map = new HashMap<>();

				for (DiscountPositionEntity discount : position.getDiscountBatch().getDiscounts()) {
					DiscountPositionEntity discountPositionEntity = map.get(discount.getHashByEmptiness(discount.getAdvertisingActionGUID()));
					if (discountPositionEntity != null) {
						discountPositionEntity.setValueCalculated(discountPositionEntity.getValueCalculated() + discount.getValueCalculated());
					} else {
						map.put(discount.getHashByEmptiness(discount.getAdvertisingActionGUID()), discount);
					}
				}

				if (!map.isEmpty()) {
					// The list is rebuilt from the HashMap values, so the discounts come out in
					// the map's iteration order and not in their earlier order.
					position.getDiscountBatch().getDiscounts().clear();
					for (DiscountPositionEntity discount : map.values()) {
						position.getDiscountBatch().getDiscounts().add(discount);
					}
				}
			}
		}
	}

	/**
	 * Merges each position's discounts that share the key built from type and action GUID, keeping
	 * the first entry of each key and folding the later ones into it. The rebuilt list then
	 * follows HashMap order.
	 */
	public static void collapseSimilarAdvertisingResultsByType(Purchase purchase, CurrencyHandler currencyHandler) {
		for (Position position : purchase.getPositions()) {
			final DiscountBatchEntity discountBatch = position.getDiscountBatch();

			if (discountBatch != null && discountBatch.getDiscounts() != null) {
				Map<Long, DiscountPositionEntity> actionDiscounts = new HashMap<>();
				DiscountPositionEntity mergedDiscount;

				for (DiscountPositionEntity discount : discountBatch.getDiscounts()) {
					if (actionDiscounts.get(discount.getHashByEmptiness(discount.getHashByTypeAndGuid())) == null) {
						actionDiscounts.put(discount.getHashByEmptiness(discount.getHashByTypeAndGuid()), discount);
					} else {
						mergedDiscount = actionDiscounts.get(discount.getHashByEmptiness(discount.getHashByTypeAndGuid()));

						// Calculated values are added only when both are non-null; otherwise the
						// kept entry's calculated value stays as it was.
						if (mergedDiscount.getValueCalculated() != null && discount.getValueCalculated() != null) {
                            mergedDiscount.setValueCalculated(mergedDiscount.getValueCalculated() + discount.getValueCalculated());
                        }

						if (DiscountType.SUM.equals(mergedDiscount.getType())) {
							mergedDiscount.setValue(mergedDiscount.getValue() + discount.getValue());
						} else if (DiscountType.PERCENT.equals(mergedDiscount.getType())
								|| DiscountType.PRICE.equals(mergedDiscount.getType())) {
							// PERCENT and PRICE values are averaged, weighted by count, and
							// rounded by the currency handler. For example, value 10 with count 2
							// merged with value 20 with count 1 gives round(40 / 3), the rounding
							// of 13.33. The division in double avoids integer truncation before
							// rounding.
							long mergedCount = mergedDiscount.getCount() + discount.getCount();
							long existingWeight = mergedDiscount.getValue() * mergedDiscount.getCount();
							long currentWeight = discount.getValue() * discount.getCount();

							mergedDiscount.setValue(currencyHandler
									.round(1d * (existingWeight + currentWeight) / mergedCount));
						} else {
							// For other types a merged value has no meaning here, so it is set to
							// 0.
							mergedDiscount.setValue(0l);
						}

						// The count is updated only after the average, because the weights above
						// must use the old count of the kept entry.
						mergedDiscount.setCount(mergedDiscount.getCount() + discount.getCount());
					}
				}

				discountBatch.getDiscounts().clear();

				for (DiscountPositionEntity dp : actionDiscounts.values()) {
					discountBatch.getDiscounts().add(dp);
				}
			}
		}
	}

	public static void sortDiscountsByCount(Purchase purchase) {
		for (Position position : purchase.getPositions()) {
			if (position.getDiscountBatch() != null && position.getDiscountBatch().getDiscounts() != null) {
				// Sorts each batch's discounts in place by ascending count. Collections.sort is
				// stable, so discounts with equal counts keep their relative order.
				Collections.sort(position.getDiscountBatch().getDiscounts(), new Comparator<DiscountPositionEntity>() {

					@Override
					public int compare(DiscountPositionEntity o1, DiscountPositionEntity o2) {
						if (o1.getCount() < o2.getCount()) {
							return -1;
						} else if (o1.getCount() > o2.getCount()) {
							return 1;
						} else {
							return 0;
						}
					}
				});
			}
		}
	}

	/**
	 * Adds the counts of SET_GOODS discounts on the position and treats a null count as 0; a null
	 * position or a missing batch or list gives 0.
	 */
	public static Long getSetGoodsDiscountsCount(Position position) {
		Long result = 0l;
		if (position != null && position.getDiscountBatch() != null
				&& position.getDiscountBatch().getDiscounts() != null) {
			for (DiscountPositionEntity discount : position.getDiscountBatch().getDiscounts()) {
				if (discount.getActionType() == ActionType.SET_GOODS) {
					result += discount.getCount() != null ? discount.getCount() : 0l;
				}
			}
		}
		return result;
	}

	public static Long getPositionFreeDiscountsCount(Position position) {
		// Starts from the position count and subtracts the count of every discount, whatever its
		// type. For example, count 5 with discounts of counts 2 and 1 gives 2; the result goes
		// negative if the discount counts add up to more than the position count.
		Long result = position.getCount();
		if (position != null && position.getDiscountBatch() != null
				&& position.getDiscountBatch().getDiscounts() != null) {
			for (DiscountPositionEntity discount : position.getDiscountBatch().getDiscounts()) {
				result = result - discount.getCount();
			}
		}
		return result;
	}

	public static void calcPositionSumsByDiscounts(Purchase purchase, CurrencyHandler currencyHandler) {
		for (Position position : purchase.getPositions()) {
			// The gross sum comes from the currency handler using cost and count, then the
			// position discount is subtracted. For example, a gross sum of 500 and a discount of
			// 120 set the sum to 380.
			final long originalSum = currencyHandler.getPositionSum(position.getCost(), position.getCount());
			position.setSum(originalSum - position.getDiscountValue());
		}
	}

	/**
	 * Adds the calculated values of the position discounts whose GUID equals actionGuid.
	 * ObjectUtils.equals makes a null actionGuid match discounts that have no GUID.
	 */
	public static Long getDiscountValueByActionGuid(Position position, Long actionGuid) {
		Long result = 0l;

		if (position.getDiscountBatch() != null) {
			for (DiscountPositionEntity discount : position.getDiscountBatch().getDiscounts()) {
				if (ObjectUtils.equals(actionGuid, discount.getAdvertisingActionGUID())) {
					result += discount.getValueCalculated();
				}
			}
		}

		return result;
	}

	/**
	 * The same sum as the position form, taken over every position of the purchase.
	 */
	public static Long getDiscountValueByActionGuid(Purchase purchase, Long actionGuid) {
		Long result = 0l;

		for (Position position : purchase.getPositions()) {
			if (position.getDiscountBatch() != null) {
				for (DiscountPositionEntity discount : position.getDiscountBatch().getDiscounts()) {
					if (ObjectUtils.equals(actionGuid, discount.getAdvertisingActionGUID())) {
						result += discount.getValueCalculated();
					}
				}
			}
		}

		return result;
	}

	/**
	 * Picks the position with the largest sum from the currency handler. The strict comparison
	 * keeps the earliest position on a tie, and an empty position list gives null.
	 */
	public static Position getMaxAmountPosition(Purchase purchase, CurrencyHandler ch) {
		Position maxPos = null;
		for (Position pos : purchase.getPositions()) {
			if (maxPos == null) {
				maxPos = pos;
			} else if (ch.getPositionSum(maxPos.getCost(), maxPos.getCount()) < ch.getPositionSum(pos.getCost(),
					pos.getCount())) {
				maxPos = pos;
			}
		}
		return maxPos;
	}
}
