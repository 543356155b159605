/*
 * Holds one sale or return receipt within a shift: its positions, payments, purchase discounts,
 * applied-action records, cards, and the results of matching sets and gifts, along with sums and
 * flags. Most collection getters create an empty list on first call, so callers can add to them
 * without null checks. Because of this, even read-only helpers such as the toString variants leave
 * empty lists behind in the fields. The clone methods all start from Object.clone's shallow copy.
 * cloneLight gives the copy only its own set collection. cloneWithDisc also copies positions,
 * purchase discounts and applied-action records. clone additionally copies each position's goods,
 * while cloneWithoutDisc strips discounts and folds the discount total back into the check sum.
 */
package ru.vallera.loyal.check;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import ru.vallera.cards.CardEntity;
import ru.vallera.cards.common.AdditionalCardInformation;
import ru.vallera.loyal.check.bonus.BonusDiscountType;
import ru.vallera.loyal.check.bonus.BonusPosition;
import ru.vallera.loyal.check.discount.AdvertisingActionResultEntity;
import ru.vallera.loyal.check.discount.AppliedActionInfo;
import ru.vallera.loyal.check.discount.DiscountPositionEntity;
import ru.vallera.loyal.check.discount.DiscountPurchaseEntity;
import ru.vallera.loyal.check.discount.ManualPurchaseAdvActionEntity;
import ru.vallera.loyal.model.BonusCard;
import ru.vallera.loyal.model.LoyMetrics;
import ru.vallera.pos.currency.CurrencyHandler;

/**
 * Информация, касающаяся совершения продаж, возвратов и прочих операции в рамках смены
 */
public class Purchase implements Serializable, Cloneable {

    /**
     * Fixed serialization id; changing it makes purchases serialized earlier unreadable by this
     * class.
     */
    private static final long serialVersionUID = -7117540376244241222L;

    /** Номер чека */
    private Long number;

    /** Подтвержден ли чек */
    private Boolean commited;

    /** Дата создания чека */
    private Date dateCreate;

    /** Дата подтверждения чека */
    private Date dateCommit;

    /**
     * Сумма чека с учетом всех скидок (общая сумма позиций - сумма скидок + сумма наценок)
     */
    private Long checkSum;

    /** Тип операции: продажа или возврат */
    private Boolean operationType;

    /** Номер текущего чека */
    private Integer currentCheckNum;

    /**
     * Link to an enclosing purchase; every clone method copies it by reference, so a copy points
     * to the same parent.
     */
    private Purchase superPurchase;
    /**
     * Child purchases; the set object itself is shared between a purchase and all of its clones.
     */
    private Set<Purchase> subPurchases;

    /**
     * Unlike most lists here, this one is not created lazily, so its getter may return null;
     * containsManualAction checks for that.
     */
    private List<ManualPurchaseAdvActionEntity> manualPurchaseAdvActions;

    /** Позиции */
    private List<Position> positions;

    /** Оплаты */
    private List<Payment> payments;

    /** Скидки */
    private List<DiscountPurchaseEntity> discounts;

    /** Списки со всеми примененными акциями */
    private List<AppliedActionInfo> appliedActionsInfo;

    /** Участие чекадокумента в маркетинговых акциях */
    private List<AdvertisingActionResultEntity> advertisingActionResults;
    
    /** Скидка на документ, применившаяся в результате "ручного" применения МА */
    private long discountValue = 0L;

    /** Скидка на документ */
    private Long discountValueTotal = 0L;

    /** Причина возврата */
    private ReturnReason returnReason;

    /** Флаг, показывающий, является ли транзакция отложенной. */
    private Boolean isDeferred = false;

    private String question;
    private String answer;

    /**
     * Created lazily by getCardsInfo and scanned in list order by getBonusFirstCard and
     * hasPrivilegedCard, so an earlier card takes precedence in getBonusFirstCard.
     */
    private List<CardInfo> cardsInfo;

    private User seller;

    private Shift shift;

   /**
    * Each inner list is one whole service document made of print objects; addServiceDoc appends
    * one such document.
    */
   private List<List<PrintObject>> serviceDocs;

    /** счетчик позиций в чеке */
    private long posCounter = 1;
    
    /** бонусные позиции чека */
    private List<BonusPosition> bonusPositions;

    /** карты бонусных скидок, по которым начислены бонусные скидки в рамках текущего чека */
    private Map<BonusDiscountType, CardEntity> bonusDiscountCards;

    /**
     * Наборы, скомплектованные в этой корзине.
     * Актуально только для корзин всей транзакции (т.е. можно удалить наборы из корзин клиентского кода).
     */
    private Collection<SetDescription> possibleSets;

    /**
     * Подарки, на которые не хватило товаров.
     */
    private Collection<PositionDescription> forgottenGifts;

    /**
     * Shallow copy through Object.clone: positions, discounts, payments, cards and every other
     * field are shared with the original. Only possibleSets gets a new LinkedList holding the same
     * SetDescription objects, so adding or removing sets on the copy leaves the original's
     * collection unchanged.
     */
    public Purchase cloneLight() {
        Purchase clone = null;
        try{
            clone = (Purchase) super.clone(); 
        }catch(CloneNotSupportedException ce) {
            ce.printStackTrace();
        }

        clone.setPossibleSets(new LinkedList<SetDescription>());
        clone.getPossibleSets().addAll(getPossibleSets());

        return clone;
    }

    /**
     * Полное клонирование чека - со всеми наценками\скидками, позициями и т.д. и т.п.
     */
    @Override    
    public Purchase clone() {
	Purchase clonePurchase = null;
	// Starts from cloneWithDisc, then rebuilds the position list, so the position copies made
	// there are replaced by new ones that also carry their own goods.
	clonePurchase = cloneWithDisc();
	clonePurchase.setPositions(new ArrayList<Position>());
	for (Position position : getPositions()) {
	    Position clonePosition = position.cloneWithDisc();
	    // Gives each position copy a separate goods copy, so changing goods on the cloned purchase
	    // does not reach the original's positions through this reference.
	    clonePosition.setGoods(position.getGoods().clone());
	    clonePurchase.getPositions().add(clonePosition);
	}
	return clonePurchase;
    }

    /**
     * Клонирует чек, без учета скидок и наценок
     */
    public Purchase cloneWithoutDisc(CurrencyHandler currencyHandler) {
        Purchase clone = null;

        try{
            // Positions are copied through Position.cloneWithoutDisc with the given currency
            // handler. Applied actions and discounts are then set to null, which the lazy getters
            // turn into empty lists on the next access.
            clone = (Purchase) super.clone();
            clone.setPositions(new ArrayList<Position>());
            for (Position position : getPositions()) {
                Position clonePosition = position.cloneWithoutDisc(currencyHandler);
                clone.getPositions().add(clonePosition);
            }

            clone.setAppliedActionsInfo(null);
            clone.setDiscounts(null);

            // Adds the discount total back so the copy shows the sum before discounts. For
            // example, checkSum 900 with discountValueTotal 100 becomes 1000, after which both
            // discount fields are zeroed.
            clone.setCheckSum(clone.getCheckSum() + clone.getDiscountValueTotal());
            clone.setDiscountValue(0L);
            clone.setDiscountValueTotal(0L);
        
    
        } 
        catch(CloneNotSupportedException ce) {
            ce.printStackTrace();
        }

        // Runs after the try block, so the copy gets its own set collection holding the same
        // SetDescription objects as the original.
        clone.setPossibleSets(new LinkedList<SetDescription>());
        clone.getPossibleSets().addAll(getPossibleSets());

        return clone;
    }

    /**
     * Клонирует чек, со скидками и наценками 
     */
    public Purchase cloneWithDisc() {
        Purchase clone = null;
        try {
            // Positions are set to null so that the getPositions call below lazily creates a fresh
            // list for the copy instead of appending to the list it shares with the original.
            clone = (Purchase) super.clone();
            clone.setPositions(null);
            for (Position position : getPositions()) {
                clone.getPositions().add(position.cloneWithDisc());
            }
        
            // Each purchase discount is copied with cloneLight and re-pointed to the copy through
            // setPurchase, so copied discounts refer back to the copied purchase. A null original
            // list gives an empty list on the copy.
            List<DiscountPurchaseEntity> discs = new ArrayList<DiscountPurchaseEntity>();
            if (discounts != null) {
                for (DiscountPurchaseEntity discount : discounts) {
                    DiscountPurchaseEntity disc = discount.cloneLight();
                    disc.setPurchase(clone);
                    discs.add(disc);
                }
            }

            clone.setDiscounts(discs);

            // A null list stays null on the copy rather than becoming empty; otherwise each record
            // is cloned one by one.
            if(appliedActionsInfo != null) {
                List<AppliedActionInfo> clonedAppliedActionsInfo = new ArrayList<AppliedActionInfo>();
                for (AppliedActionInfo originalAppliedActionInfo : appliedActionsInfo) {
                    clonedAppliedActionsInfo.add(originalAppliedActionInfo.clone());
                }

                clone.setAppliedActionsInfo(clonedAppliedActionsInfo);
            }else {
                clone.setAppliedActionsInfo(null);
            }
        } catch (CloneNotSupportedException ce) {
            ce.printStackTrace();
        }

        clone.setPossibleSets(new LinkedList<SetDescription>());
        clone.getPossibleSets().addAll(getPossibleSets());

        return clone;
    }

    public Long getNumber() {
        return number;
    }

    public void setNumber(Long number) {
        this.number = number;
    }

    public Boolean getCommited() {
        return commited;
    }

    public void setCommited(Boolean commited) {
        this.commited = commited;
    }

    public Date getDateCreate() {
        return dateCreate;
    }

    public void setDateCreate(Date dateCreate) {
        this.dateCreate = dateCreate;
    }

    public Date getDateCommit() {
        return dateCommit;
    }

    public void setDateCommit(Date dateCommit) {
        this.dateCommit = dateCommit;
    }

    public Shift getShift() {
        return shift;
    }

    public void setShift(Shift shift) {
        this.shift = shift;
    }

    public Long getCheckSum() {
        return checkSum;
    }

    public void setCheckSum(Long checkSum) {
        this.checkSum = checkSum;
    }

    public Boolean getOperationType() {
        return operationType;
    }

    public void setOperationType(Boolean operationType) {
        this.operationType = operationType;
    }

    public void setSuperPurchase(Purchase superPurchase) {
        this.superPurchase = superPurchase;
    }

    public Purchase getSuperPurchase() {
        return superPurchase;
    }

    public void setSubPurchases(Set<Purchase> subPurchases) {
        this.subPurchases = subPurchases;
    }

    public Set<Purchase> getSubPurchases() {
        return subPurchases;
    }

    public void setPositions(List<Position> positions) {
        this.positions = positions;
    }

    /**
     * Creates an empty list on first access, so this never returns null; callers that only read
     * still leave an empty list stored in the field.
     */
    public List<Position> getPositions() {
        if(positions == null) {
            positions = new ArrayList<Position>();
        }
        return positions;
    }

    public void setPayments(List<Payment> payments) {
        this.payments = payments;
    }

    public List<Payment> getPayments() {
        return payments;
    }

    public Integer getCurrentCheckNum() {
        return currentCheckNum;
    }

    public void setCurrentCheckNum(Integer currentCheckNum) {
        this.currentCheckNum = currentCheckNum;
    }

    public void setDiscounts(List<DiscountPurchaseEntity> discounts) {
        this.discounts = discounts;
    }

    public List<DiscountPurchaseEntity> getDiscounts() {
        if(discounts == null) {
            discounts = new ArrayList<DiscountPurchaseEntity>();
        }
        return discounts;
    }

    /**
     * Setting this does not change discountValueTotal or checkSum; the fields are independent and
     * callers keep them consistent.
     */
    public void setDiscountValue(long discountValue) {
        this.discountValue = discountValue;
    }

    public long getDiscountValue() {
        return discountValue;
    }

    public void setDiscountValueTotal(Long discountValueTotal) {
        this.discountValueTotal = discountValueTotal;
    }

    public Long getDiscountValueTotal() {
        return discountValueTotal;
    }

    public void setReturnReason(ReturnReason returnReason) {
        this.returnReason = returnReason;
    }

    public ReturnReason getReturnReason() {
        return returnReason;
    }

    public void setAdvertisingActionResults(List<AdvertisingActionResultEntity> advertisingActionResults) {
        this.advertisingActionResults = advertisingActionResults;
    }

    public List<AdvertisingActionResultEntity> getAdvertisingActionResults() {
        if (advertisingActionResults == null) {
            advertisingActionResults = new ArrayList<AdvertisingActionResultEntity>();
        }
        return advertisingActionResults;
    }

    public Boolean getDeferred() {
        return isDeferred;
    }

    public void setDeferred(Boolean deferred) {
        isDeferred = deferred;
    }

    public void setQuestion(String question){
        this.question = question;
    }

    public String getQuestion() {
        return question;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswer(){
        return answer;
    }

    public void setSeller(User seller) {
        this.seller = seller;
    }

    public User getSeller() {
        return seller;
    }

    public List<List<PrintObject>> getServiceDocs() {
        if (serviceDocs == null) {
            serviceDocs = new ArrayList<List<PrintObject>>();
        }
        return serviceDocs;
    }

    public void setServiceDocs(List<List<PrintObject>> serviceDocs) {
        this.serviceDocs = serviceDocs;
    }

    public long getPosCounter() {
        return posCounter;
    }

    public void setPosCounter(long posCounter) {
        this.posCounter = posCounter;
    }

    /**
     * Advances the position counter by one. The counter starts at 1 on a new purchase, and a clone
     * continues from the original's current value.
     */
    public void incPosCounter() {
        this.posCounter++;
    }

    /**
     * Unlike the other list getters, this returns null until addBonusPosition or the setter has
     * run.
     */
    public List<BonusPosition> getBonusPositions() {
        return bonusPositions;
    }

    public void setBonusPositions(List<BonusPosition> bonusPositions) {
        this.bonusPositions = bonusPositions;
    }

    /**
     * Appends to the field directly, creating the list on first use, which has the same effect as
     * getDiscounts().add.
     */
    public void addPurchaseDiscount(DiscountPurchaseEntity discount) {
        if (discounts == null) {
            discounts = new ArrayList<DiscountPurchaseEntity>();
        }
        discounts.add(discount);
    }

    public void addBonusPosition(BonusPosition bonusPosition) {
        if (bonusPositions == null) {
            bonusPositions = new ArrayList<BonusPosition>();
        }
        bonusPositions.add(bonusPosition);
    }

    public void addAdvertisingActionResult(AdvertisingActionResultEntity actionResultEntity) {
        if (this.advertisingActionResults == null) {
            this.advertisingActionResults = new ArrayList<AdvertisingActionResultEntity>();
        }
        this.advertisingActionResults.add(actionResultEntity);
    }

    public void addServiceDoc(List<PrintObject> serviceDocument) {
        if (this.serviceDocs == null) {
            this.serviceDocs = new ArrayList<List<PrintObject>>();
        }
        this.serviceDocs.add(serviceDocument);
    }

    public List<ManualPurchaseAdvActionEntity> getManualPurchaseAdvActions() {
        return manualPurchaseAdvActions;
    }

    public void setManualPurchaseAdvActions(List<ManualPurchaseAdvActionEntity> manualPurchaseAdvertisingActions) {
        this.manualPurchaseAdvActions = manualPurchaseAdvertisingActions;
    }

    public List<CardInfo> getCardsInfo() {
        if (cardsInfo==null) {
            cardsInfo = new ArrayList<CardInfo>();
        }
        return cardsInfo;
    }

    public void setCardsInfo(List<CardInfo> cardsInfo) {
        this.cardsInfo = cardsInfo;
    }

    public List<AppliedActionInfo> getAppliedActionsInfo() {
        if (appliedActionsInfo == null) {
            appliedActionsInfo = new ArrayList<AppliedActionInfo>();
        }
        return appliedActionsInfo;
    }

    public void setAppliedActionsInfo(List<AppliedActionInfo> appliedActionsInfo) {
        this.appliedActionsInfo = appliedActionsInfo;
    }

    // ищем в таблице примененных акций
    public AppliedActionInfo getAppliedActionsInfo(Long actionGuid) {
        // Linear search that returns the first record whose action guid equals the argument. A
        // null guid or no match gives null, and the lookup runs through the getter, so an empty
        // list is created if none existed.
        AppliedActionInfo result = null;
        if (actionGuid != null) {
            for (AppliedActionInfo actionInfo : getAppliedActionsInfo()) {
                if (actionGuid.equals(actionInfo.getActionGuid())) {
                    result = actionInfo;
                    break;
                }
            }
        }
        return result;
    }

    // ищем в таблице применнных акций и удаляем запись об участии в акции
    public void deleteActionFromAppliedActionsInfo(Long actionGuid) {
        if (actionGuid != null) {
            // Removing through the ListIterator avoids ConcurrentModificationException. The loop
            // stops at the first match, so any later records with the same guid stay.
            ListIterator<AppliedActionInfo> it = getAppliedActionsInfo().listIterator();
            while (it.hasNext()) {
                AppliedActionInfo action = it.next();
                if (actionGuid.equals(action.getActionGuid())) {
                    it.remove();
                    break;
                }
            }
        }
    }

    /**
     * Получаем первую карту с начисленными на ней бонусами. 
     */
    public BonusCard getBonusFirstCard() {
        // Card infos are checked in list order, and within each card type its cards in their
        // order. The first card whose bonus balance has a non-null amount wins, and null is
        // returned when no card qualifies.
        for (CardInfo cardInfo : getCardsInfo()) {
            if (cardInfo.hasCardType() && cardInfo.getCardType().getCards() != null) {
                for (CardEntity cardEntity : cardInfo.getCardType().getCards()) {
                    if (cardEntity.getCardBonusBalance() != null && cardEntity.getCardBonusBalance().getBalance() != null) {
                        return new BonusCard(cardInfo, cardEntity.getCardBonusBalance()); // первые бонусы с первой карты!! FIXME
                    }
                }
            }
        }
        return null;
    }

    /**
     * Находит все позиции с заданным номером.
     * 
     * Предпочтительно использовать метод {@link #getPositionById(Long, Long)}, но, по понятным причинам,
     * в данный момент поиск по номеру позиции применяется повсеместно.
     */
    public List<Position> getPositionByNumber(Long number) {
        // Collects every matching position in list order and returns an empty list when none
        // match, never null.
        List<Position> result = new ArrayList<Position>();
        for (Position position : getPositions()) {
            if (position.getNumber() == number) {
                result.add(position);
            }
        }
        return result;
    }

    /**
     * При поиске позиции учитывается:
     * - ID позиции - который сам по себе уникально идентифицирует позицию.
     * 
     * Данный метод даже работает с позициями, у которых ID != null
     */
    public Position getPositionById(Long id, Long number) {
        // Returns the first position whose id equals the given one, with two null ids counting as
        // equal, and whose number also matches; returns null when nothing matches.
        for (Position position : getPositions()) {
            if (Objects.equals(position.getId(), id) && position.getNumber() == number) {
                return position;
            }
        }
        return null;
    }

    public void updatePositionNumber(String goodsItem, Long count, Long id, Long newNumber) {
        // First pass only finds out whether any position carries the given id. The second pass
        // uses that answer to decide how widely to renumber.
        boolean hasThisId = false;
        for (Position position : getPositions()) {
            if ((position.getId() != null) && (position.getId().equals(id))) {
                hasThisId = true;
            }
        }

        // Renumbers positions that match the goods marking and count. If some position carries the
        // id, only matching positions with that id change; if none carries it, every matching
        // position changes. Example: goodsItem "A", count 1000, id 7, with positions (7, A, 1000)
        // and (8, A, 1000): only the first is renumbered. With id 9, both are.
        for (Position position : getPositions()) {
            // A position without goods or without a marking is compared as having an empty
            // marking; a null goodsItem matches no position.
            String positionItem = "";
            if ((position.getGoods() != null) && (position.getGoods().getMarkingOfTheGood() !=null)) {
                positionItem = position.getGoods().getMarkingOfTheGood();
            }
            if (positionItem.equals(goodsItem) && position.getCount() == count.longValue()) {
                if (hasThisId && (position.getId() != null) && (position.getId().equals(id))) {
                    // если передаваемый и текущий номер одинаковые, то автоматически true
                    position.setNumber(newNumber);
                } else if (!hasThisId) {
                    // если передаваемый id не встречается в позициях чека, то автоматически true
                    position.setNumber(newNumber);
                }
            }
        }
    }

    /**
     * Проверяет, есть ли среди позиций чека позиция с примененной вручную акцией с заданным Guid.
     */
    public boolean containsManualActionInPositions(Long guid) {
        // Returns true as soon as any position reports the manual action through
        // Position.containsManualAction; a null guid gives false.
        boolean result = false;
        if (getPositions() != null && guid != null) {
            for (Position position : getPositions()) {
                if (position.containsManualAction(guid)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Проверяет, есть ли среди примененных вручную акций чека акция с заданным Guid.
     */
    public boolean containsManualAction(Long guid) {
        // Looks only at manual actions applied to the whole purchase, not those on positions; a
        // null list or null guid gives false.
        boolean result = false;
        if (getManualPurchaseAdvActions() != null && guid != null) {
            for (ManualPurchaseAdvActionEntity manualPurchaseAdvActionEntity : getManualPurchaseAdvActions()) {
                if (guid.equals(manualPurchaseAdvActionEntity.getActionGuid())) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * @return Сумма всех позиций чека.
     */
    public Long calcSum() {
        // Adds up the stored sum of each position; an empty purchase gives 0. Purchase-level
        // discounts are not subtracted here.
        Long result = Long.valueOf(0L);
        for (Position position : getPositions()) {
            result = result + position.getSum();
        }
        return result;
    }

    /**
     * @return Сумма позиций документа, на которые распространяются скидки. Если скидки не глобальные, то необходимо
     *         учесть их скидабельность (например, бутилированная пресная вода, на которую не распространяется скидка).
     */
    public Long calcDiscountablePoisitionsSum(CurrencyHandler currencyHandler) {
        // Skips positions not marked discountable. For each remaining position, it recomputes the
        // sum from cost and count through the currency handler rather than reading the stored sum.
        Long result = Long.valueOf(0L);
        if(getPositions() != null) {
            for (Position position : getPositions()) {
                if (position.isDiscountable()) {
                    result = result + currencyHandler.getPositionSum(position.getCost(), position.getCount());
                }
            }
        }
        return result;
    }

    /**
     * @return True, если в документе присутствуют позиции с единичным количеством товара
     */
    public boolean hasSingleCountPositions() {
        // A count equal to LoyMetrics.COUNT_PRECISION is treated here as a single unit; the first
        // such position ends the scan.
        for (Position position : getPositions()) {
            if (LoyMetrics.COUNT_PRECISION == position.getCount()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return последнюю добавленную позицию
     */
    public Position getLastPosition() {
        Position result = null;
        if(!getPositions().isEmpty()) result = getPositions().get(getPositions().size() - 1);
        return result;
    }

    @Override
    public String toString() {
	// One-line summary that reads fields only through plain getters, so unlike toStringDetailed it
	// does not create any lazy lists.
	return String.format("%s:[number=%s;dateCreate=%s;operationType=%s;checkSum=%s;discount=%s]", getClass()
		.getSimpleName(), getNumber(), getDateCreate(), getOperationType(), getCheckSum(), getDiscountValueTotal());

    }

    public String toStringDetailed() {
	// Passes true, so cards and positions are printed through their shorter variants, without card
	// and goods details.
	return toStringDetailed(true);
    }

    public String toStringShort() {
	// Passes false, so cards and positions are printed with their full details.
	return toStringDetailed(false);
    }

    private String toStringDetailed(boolean shortInfo) {
	StringBuilder sb = new StringBuilder();
	// Reading through the lazy getters stores empty cardsInfo and positions lists on the purchase
	// if they were null. The number is left out when unset, and a missing shift prints as "null".
	sb.append(getClass().getSimpleName()).append(":[");
	if (getNumber() != null) {
	    sb.append("number=").append(getNumber()).append(';');
	}
	sb.append("dateCreate=").append(getDateCreate()).append(';');
	sb.append("operationType=").append(getOperationType()).append(';');
	sb.append("sum=").append(getCheckSum()).append(';');
	sb.append("totalDiscount=").append(getDiscountValueTotal()).append(';');
	sb.append("shift=").append(getShift() != null ? getShift().toStringDetailed() : "null").append(';');
	sb.append('\n');
	if (!getCardsInfo().isEmpty()) {
	    sb.append("- applied cards:").append('\n');
	    for (CardInfo card : getCardsInfo()) {
		sb.append(shortInfo ? card.toStringDetailedWithoutCardsInfo() : card.toStringDetailed()).append('\n');
	    }
	}
	if (!getPositions().isEmpty()) {
	    sb.append("- positions:").append('\n');
	    for (Position position : getPositions()) {
		sb.append(shortInfo ? position.toStringDetailedWithoutGoodsInfo() : position.toStringDetailed()).append('\n');
	    }
	}
	sb.append(']');
	return sb.toString();
    }

    public String toStringDiscountsOnly() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName()).append(":[");
        if (getNumber() != null) {
            sb.append("number=").append(getNumber()).append(';');
        }
        // Totals, discounts, positions and action results are printed only when at least one
        // applied action is recorded; otherwise a fixed text is printed instead.
        if (!getAppliedActionsInfo().isEmpty()) {

            sb.append("discountValueTotal=").append(getDiscountValueTotal()).append(';');
            sb.append("purchaseDiscount=").append(getDiscountValue()).append(';');

            sb.append('\n').append("- applied actions:").append('\n');
            for (AppliedActionInfo appliedAction : getAppliedActionsInfo()) {
                sb.append(appliedAction.toString()).append('\n');
            }

            if (!getDiscounts().isEmpty()) {
                sb.append('\n').append("- purchase discounts:").append('\n');
                for (DiscountPurchaseEntity discount : getDiscounts()) {
                    sb.append(discount.toString()).append(';');
                }
            }
            if (!getPositions().isEmpty()) {
                sb.append("- positions:").append('\n');
                for (Position position : getPositions()) {
                    // Only positions whose discount batch holds at least one position discount are
                    // listed.
                    if (position.getDiscountBatch() != null && !position.getDiscountBatch().getDiscounts().isEmpty()) {
                        sb.append(position.getNumber()).append(';');
                        sb.append("item=").append(position.getGoodsItem()).append(';');
                        sb.append("count=").append(position.getCount()).append(';');
                        sb.append("cost=").append(position.getCost()).append(';');
                        sb.append("originalCost=").append(position.getOriginalCost()).append(';');
                        sb.append("sum=").append(position.getSum()).append(';');
                        sb.append("discount=").append(position.getDiscountValue()).append(';');
                        if (!position.getDiscountBatch().getDiscounts().isEmpty()) {
                            for (DiscountPositionEntity discount : position.getDiscountBatch().getDiscounts()) {
                                sb.append(discount.toString()).append(';');
                            }
                        }
                        sb.append('\n');
                    }
                }
            }
            if (!getAdvertisingActionResults().isEmpty()) {
                sb.append("- action results:").append('\n');
                for (AdvertisingActionResultEntity result : getAdvertisingActionResults()) {
                    sb.append(result.toString()).append('\n');
                }
            }

        } else {
            sb.append("no discounts in purchase");
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * True, если покупка подпадает под льготную категорию
     */
    public boolean hasPrivilegedCard() {
        // ищем хотя бы одну льготную карту
        for (CardInfo cardInfo : getCardsInfo()) {
            // A card type counts as privileged when its additional information equals
            // AdditionalCardInformation.PRIVILEGED. Card infos without a card type are skipped,
            // and the first match returns true.
            if (null != cardInfo.getCardType() && AdditionalCardInformation.PRIVILEGED.equals(cardInfo.getCardType().getAdditionalInformation())) {
                return true;
            }
        }
        return false;
    }

    public Map<BonusDiscountType, CardEntity> getBonusDiscountCards() {
        if (bonusDiscountCards == null) {
            // Keyed by bonus discount type, so each type maps to at most one card; putting a
            // second card for the same type replaces the first.
            bonusDiscountCards = new HashMap<BonusDiscountType, CardEntity>();
        }
        return bonusDiscountCards;
    }

    public void setBonusDiscountCards(Map<BonusDiscountType, CardEntity> bonusDiscountCards) {
        this.bonusDiscountCards = bonusDiscountCards;
    }

    public Collection<SetDescription> getPossibleSets() {

        // Created lazily; the clone methods copy its contents into a new LinkedList, so each copy
        // can change its own sets independently.
        if (possibleSets == null) {
            possibleSets = new LinkedList<SetDescription>();
        }

        return possibleSets;
    }

    public void setPossibleSets(Collection<SetDescription> possibleSets) {
        this.possibleSets = possibleSets;
    }

    public Collection<PositionDescription> getForgottenGifts() {

        // Created lazily like possibleSets, but no clone method replaces it, so a purchase and its
        // clones share one collection.
        if (forgottenGifts == null) {
            forgottenGifts = new LinkedList<PositionDescription>();
        }

        return forgottenGifts;
    }

    public void setForgottenGifts(Collection<PositionDescription> forgottenGifts) {
        this.forgottenGifts = forgottenGifts;
    }
}
