/*
 * Holds the loyalty calculation context: configuration properties, the current set of advertising
 * actions keyed by GUID, per-action lists of their plugins split by plugin interface, and one
 * lazily created calculation session. Restriction lookup gathers the active restrictions from a
 * product and its chain of parent groups, then keeps at most one of each kind. Card numbers are
 * classified by matching configured coupon prefixes and lengths. setAdvertisingActions replaces
 * the action map and empties the plugin caches, so the plugin getters only see actions registered
 * by the latest call.
 */
package ru.vallera.loyal.calculation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.cards.common.CardTypes;
import ru.vallera.discounts.AdvertisingActionEntity;
import ru.vallera.discounts.interfaces.IActionPlugin;
import ru.vallera.loyal.interfaces.IActionResultPlugin;
import ru.vallera.loyal.interfaces.IApplyObjectPlugin;
import ru.vallera.loyal.interfaces.IExternalConditionPlugin;
import ru.vallera.loyal.interfaces.ILoyTechProcess;
import ru.vallera.loyal.product.LoyalBaseRestrictionEntity;
import ru.vallera.loyal.product.LoyalGroupEntity;
import ru.vallera.loyal.product.LoyalMaxDiscountPercentRestrictionEntity;
import ru.vallera.loyal.product.LoyalMinPriceRestrictionEntity;
import ru.vallera.loyal.product.LoyalPriceEntity;
import ru.vallera.loyal.product.LoyalProductEntity;
import ru.vallera.loyal.product.LoyalSaleDeniedRestrictionEntity;
import ru.vallera.loyalty.LoyaltyProperties;
import ru.vallera.loyalty.exporter.vo.LoyProcessingCouponVO;

public class LoyTechProcess implements ILoyTechProcess {

	private final static Logger log = LoggerFactory.getLogger(LoyTechProcess.class);
	
	/**
	 * Starts as a fresh properties object; the constructor taking properties or
	 * setLoyaltyProperties replaces it, and every coupon check reads prefixes and lengths from it.
	 */
	private LoyaltyProperties loyaltyProperties = new LoyaltyProperties();
	private CalculateSession processingSession = null;
		
	// кэши
	private Map<Long, List<IExternalConditionPlugin>> externalConditionCache = new HashMap<Long, List<IExternalConditionPlugin>>();
	private Map<Long, List<IApplyObjectPlugin>> applyObjectCache = new HashMap<Long, List<IApplyObjectPlugin>>();
	private Map<Long, List<IActionResultPlugin>> actionResultCache = new HashMap<Long, List<IActionResultPlugin>>();
	/**
	 * Lookup source for getAdvertisingAction and all three plugin getters; on a duplicate GUID the
	 * entry registered last wins.
	 */
	private Map<Long, AdvertisingActionEntity> actions = new HashMap<Long, AdvertisingActionEntity>();

	
	public LoyTechProcess() {
	}
	public LoyTechProcess(LoyaltyProperties loyaltyProperties) {
		this.loyaltyProperties = loyaltyProperties;
	}
	
	@Override
	public LoyalPriceEntity getPriceGoods(LoyalProductEntity product, int typePriceNum) {
		// A null product gives null instead of a price; the int price type is widened to the long
		// key used by getActualPrice.
		return (product != null ? product.getActualPrice((long)typePriceNum) : null);
	}
	/**
	 * Product must be non-null; getRestrictions checks this before calling. Returns the product's
	 * own active restrictions first, then those of each parent group up the chain, as a list that
	 * may hold the same restriction more than once.
	 */
	private Collection<LoyalBaseRestrictionEntity> getAllActiveRestrictions(LoyalProductEntity product, Date checkDate) {
		Collection<LoyalBaseRestrictionEntity> result = new LinkedList<LoyalBaseRestrictionEntity>();
		
		for (LoyalBaseRestrictionEntity lbre : product.getSaleRestrictions()) {
			if (lbre != null && lbre.isActive(checkDate)) {
				result.add(lbre);
			}
		}
		
		Set<LoyalGroupEntity> alreadyProcessedGroups = new HashSet<LoyalGroupEntity>();
		for (LoyalGroupEntity group = product.getGroup(); group != null; group = group.getSuperGroup()) {
			for (LoyalBaseRestrictionEntity lbre : group.getSaleRestrictions()) {
				if (lbre != null && lbre.isActive(checkDate)) {
					result.add(lbre);
				}
			}
			
			// страховка от циклических ссылок в иерархии групп
			alreadyProcessedGroups.add(group);
			// Stops once the parent is a group already visited. For A -> B -> A, A and B are read,
			// then A's reappearance ends the walk, so no group is read twice.
			if (alreadyProcessedGroups.contains(group.getSuperGroup())) {
				log.error("getAllRestrictions: cycle was detected in the groups hierarchy of product [{}]!", product);
				break;
			}
		}
		
		return result;
	}
	@Override
	public Set<LoyalBaseRestrictionEntity> getRestrictions(LoyalProductEntity product, Date checkDate) {
		Set<LoyalBaseRestrictionEntity> result = null;
		long stopWatch = System.currentTimeMillis();
		// The do/while(false) only lets the null-argument case break straight to the shared
		// empty-set fallback and the timing trace.
		do {
			      LoyalMinPriceRestrictionEntity minPriceRestriction = null;
			LoyalMaxDiscountPercentRestrictionEntity maxDiscountPercent = null;
			    LoyalSaleDeniedRestrictionEntity saleDeniedRestriction = null;
			
			if (log.isTraceEnabled()) {
				log.trace("entering getRestrictions(LoyalProductEntity, Date). The arguments are: product [{}]; checkDate [{}]",
					product,
					(checkDate == null ? "(NULL)" : String.format("%tD %<tT", checkDate))
				);
			}
			
			if (product == null || checkDate == null) {
				if (log.isWarnEnabled()) {
					log.warn("getRestrictions: at least one of the arguments is NULL (either product [{}], or checkDate [{}])",
						product,
						(checkDate == null ? "(NULL)" : String.format("%tD %<tT", checkDate))
					);
				}
				
				// A null product or date gives an empty set, never null.
				break;
			}
			
			Collection<LoyalBaseRestrictionEntity> activeRestrictions = getAllActiveRestrictions(product, checkDate);
			// выбираем: запрет на скидки, минимальная цена, максимальная процентная скидка
			for (LoyalBaseRestrictionEntity lbre : activeRestrictions) {
				if (lbre instanceof LoyalSaleDeniedRestrictionEntity) {
					// достаточно одного ограничения с флагом: "скидка запрещена!"
					if (saleDeniedRestriction == null && ((LoyalSaleDeniedRestrictionEntity)lbre).isSaleDenied()) {
						saleDeniedRestriction = (LoyalSaleDeniedRestrictionEntity)lbre;
					}
				} else if (lbre instanceof LoyalMinPriceRestrictionEntity) {
					LoyalMinPriceRestrictionEntity current = (LoyalMinPriceRestrictionEntity)lbre;
					
					// минимальное ограничение по цене
					if (minPriceRestriction == null || current.getValue() > minPriceRestriction.getValue()) {
						minPriceRestriction = current;
					}
				} else if (lbre instanceof LoyalMaxDiscountPercentRestrictionEntity) {
					LoyalMaxDiscountPercentRestrictionEntity current = (LoyalMaxDiscountPercentRestrictionEntity)lbre;
					
					// минимальное ограничение по скидке
					if (maxDiscountPercent == null || current.getValue() < maxDiscountPercent.getValue()) {
						maxDiscountPercent = current;
					}
				} else {
					log.error("getRestrictions: restriction of unknown type was detected: {} [type: {}]", lbre, lbre.getClass().getCanonicalName());
				}
			}
			
			
			// At most three entries come back, one sale-denied, one minimum price and one maximum
			// discount, so callers never see repeated or looser limits.
			result = new HashSet<LoyalBaseRestrictionEntity>();
			
			if (saleDeniedRestriction != null)	result.add(saleDeniedRestriction);
			if (minPriceRestriction != null)	result.add(minPriceRestriction);
			if (maxDiscountPercent != null)		result.add(maxDiscountPercent);
		} while (false);
		
		if (result == null) {
			result = Collections.<LoyalBaseRestrictionEntity>emptySet();
		}
		
		log.trace("leaving getRestrictions(LoyalProductEntity, Date). The result is: {}; it took {} [ms]", result, System.currentTimeMillis() - stopWatch);
		
		return result;
	}

	@Override
	public void setAdvertisingActions(AdvertisingActionEntity[] actions) {
		// The old actions and the cached plugin lists are both dropped, so no list built for an
		// earlier action set can be served afterwards.
		this.actions.clear();
		
		clean();
		
		if (actions == null || actions.length == 0) {
			log.trace("setAdvertisingActions: the argument is EMPTY!");
		} else {
			for (AdvertisingActionEntity aae : actions) {
				// Entries that are null or have no GUID are logged and skipped; the others are
				// still registered.
				if (aae == null || aae.getGuid() == null) {
					log.error("setAdvertisingActions: an illefal AAE was detected: either NULL, or its GUID is NULL: {}", aae);
				} else {
					this.actions.put(aae.getGuid(), aae);
				}
			}
		}
	}
	@Override
	public AdvertisingActionEntity getAdvertisingAction(Long guid) {
		AdvertisingActionEntity result = null;
		
		if (guid != null) {
			// An unknown GUID gives null.
			result = actions.get(guid);
		} else {
			log.error("getAdvertisingAction: NULL was passed as the argument!");
		}
		
		return result;
	}
	
	private boolean isChequeCoupon(String couponNumber) {
		boolean result = false;
		
		
		// True only when the "without reuse control" prefix is set and non-empty, the number
		// starts with it, and the number has at most 128 characters.
		if (!StringUtils.isEmpty(couponNumber)) {
			String prefix = getLoyaltyProperties().getCouponPrefixWithoutReuseControl();
			if (!StringUtils.isEmpty(prefix) && couponNumber.startsWith(prefix) &&
				couponNumber.length() <= 128) {
				result = true;
			}
		} else {
			log.warn("isChequeCoupon: the argument is EMPTY!");
		}
		
		return result;
	}
	private boolean isProcessingCoupon(String couponNumber) {
		if (!StringUtils.isEmpty(couponNumber)) {
			String prefix = getLoyaltyProperties().getCouponPrefixWithReuseControl();
			// A match on the main "with reuse control" prefix decides at once; the length and
			// extra-prefix checks run only when it does not match.
			if (!StringUtils.isEmpty(prefix) && couponNumber.startsWith(prefix)) {
				return true;
			}
			
			Integer length = getLoyaltyProperties().getAdditionalProcessingCouponLength();
			// When an extra length is set and non-zero and the main prefix is not null, a number
			// that parses as a processing coupon with a barcode of a different length is rejected
			// before the extra prefixes are tried.
			if (length != null && prefix != null && length != 0) {
				LoyProcessingCouponVO coupon = new LoyProcessingCouponVO();
				if (coupon.fromString(couponNumber) && coupon.getCouponBarcode() != null &&
					coupon.getCouponBarcode().length() != length) {
					return false;
				}
			}
			
			// Extra prefixes are tried in collection order, and the first one the number starts
			// with makes it a processing coupon.
			Collection<String> extraPrefixes = getLoyaltyProperties().getAdditionalProcessingCouponPrefixes();
			if (extraPrefixes != null) {
				for (String currentPrefix : extraPrefixes) {
					if (couponNumber.startsWith(currentPrefix)) {
						return true;
					}
				}
			}
		} else {
			log.warn("isProcessingCoupon: the argument is EMPTY!");
		}
		
		return false;
	}
	private boolean isUniqueCoupon(String couponNumber) {
		if (StringUtils.isEmpty(couponNumber)) {
			log.warn("isUniqueCoupon: the argument is EMPTY!");
			return false;
		}
		
		// Either the cash-generated or the server-generated prefix matches, but only if the whole
		// number also has exactly the configured unique-coupon length.
		String[] prefixes = {getLoyaltyProperties().getCashGeneratedUniqueCouponPrefix(), 
						     getLoyaltyProperties().getServerGeneratedUniqueCouponPrefix()};
		Integer length = getLoyaltyProperties().getUniqueCouponLength();
		
		for (String prefix : prefixes) {
			if (!StringUtils.isEmpty(prefix) && couponNumber.startsWith(prefix) && couponNumber.length() == length) {
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	public CardTypes getCardType(String cardNumber) {
		CardTypes result = CardTypes.CardNotFound;
		
		      // The order sets priority: a number that fits both the cheque and processing rules
		      // becomes ChequeCoupon. An empty number fails all three checks, each logging a
		      // warning, and gives CardNotFound.
		      if (isChequeCoupon(cardNumber))		result = CardTypes.ChequeCoupon;
		 else if (isProcessingCoupon(cardNumber))	result = CardTypes.ProcessingCoupon;
		 else if (isUniqueCoupon(cardNumber))		result = CardTypes.UniqueCoupon;
		
		return result;
	}
	
	@Override
	public LoyaltyProperties getLoyaltyProperties() {
		return loyaltyProperties;
	}
	@Override
	public void setLoyaltyProperties(LoyaltyProperties loyaltyProperties) {
		this.loyaltyProperties = loyaltyProperties;
	}
	@Override
	public List<IExternalConditionPlugin> getExternalConditionPlugins(Long advertisingActionGuid) {
		// The GUID must belong to an action passed to the last setAdvertisingActions call. The
		// filtered list is built on first request and cached even when empty, so later calls reuse
		// the same list object.
		if (externalConditionCache.get(advertisingActionGuid) == null) {
			List<IExternalConditionPlugin> plugins = new ArrayList<IExternalConditionPlugin>();
			for (IActionPlugin plugin : getAdvertisingAction(advertisingActionGuid).getDeserializedPlugins()) {
				if (plugin instanceof IExternalConditionPlugin) {
					plugins.add((IExternalConditionPlugin) plugin);
				}
			}
			
			externalConditionCache.put(advertisingActionGuid, plugins);
		}
		
		return externalConditionCache.get(advertisingActionGuid);
	}
	@Override
	public List<IApplyObjectPlugin> getApplyObjectPlugins(Long advertisingActionGuid) {
		// Built in the same way as the external-condition list; a plugin that implements several
		// plugin interfaces appears in each matching list.
		if (applyObjectCache.get(advertisingActionGuid) == null) {
			List<IApplyObjectPlugin> plugins = new ArrayList<IApplyObjectPlugin>();
			for (IActionPlugin plugin : getAdvertisingAction(advertisingActionGuid).getDeserializedPlugins()) {
				if (plugin instanceof IApplyObjectPlugin) {
					plugins.add((IApplyObjectPlugin) plugin);
				}
			}
			
			applyObjectCache.put(advertisingActionGuid, plugins);
		}
		
		return applyObjectCache.get(advertisingActionGuid);
	}
	@Override
	public List<IActionResultPlugin> getActionResultPlugins(Long advertisingActionGuid) {
		// Cached per GUID like the other two plugin lists, and emptied only by
		// setAdvertisingActions.
		if (actionResultCache.get(advertisingActionGuid) == null) {
			List<IActionResultPlugin> plugins = new ArrayList<IActionResultPlugin>();
			for (IActionPlugin plugin : getAdvertisingAction(advertisingActionGuid).getDeserializedPlugins()) {
				if (plugin instanceof IActionResultPlugin) {
					plugins.add((IActionResultPlugin) plugin);
				}
			}
			
			actionResultCache.put(advertisingActionGuid, plugins);
		}
		
		return actionResultCache.get(advertisingActionGuid);
	}
	
	private void clean() {
		externalConditionCache.clear();
		applyObjectCache.clear();
		actionResultCache.clear();
	}
	
	@Override
	public CalculateSession getProcessingSession() {
		// Created on first request and then returned on every later call; nothing in this class
		// replaces it, not even setAdvertisingActions.
		if (processingSession == null) {
			processingSession = new CalculateSession();
		}
		return processingSession;
	}
	
	@Override
	public String toString() {
		return String.format("loy-tech-process [properties: %s]", getLoyaltyProperties());
	}
}
