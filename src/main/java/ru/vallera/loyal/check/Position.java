/*
 * Models one receipt line: unit cost, count and resulting sum, an optional original cost, the
 * goods, seller, department and owning purchase, plus a discount batch and a list of manual
 * advertising actions. Discounts are added through addPositionDiscount, which creates the batch on
 * demand and can fold a new discount into an existing one of the same action and plugin; the total
 * discount is kept on the batch and reads as zero without one. The three copy methods differ in
 * how they treat discounts: shared, dropped with the sum recomputed, or deep-copied with the
 * actions relinked to the copy.
 */
package ru.vallera.loyal.check;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import ru.vallera.loyal.check.discount.DiscountBatchEntity;
import ru.vallera.loyal.check.discount.DiscountPositionEntity;
import ru.vallera.loyal.check.discount.ManualPositionAdvActionEntity;
import ru.vallera.loyal.product.LoyalProductEntity;
import ru.vallera.pos.currency.CurrencyHandler;

public class Position implements Serializable, Cloneable {

    private static final long serialVersionUID = -8478207185282840752L;

    private Long id;
    private Long parentId = null;
    private Long number;
    private boolean discountable;
    private long cost;
    /**
     * Null means no separate original cost was recorded, and getOriginalCost then reports the
     * current cost.
     */
    private Long originalCost;
     // номер прайсовой колонки
    private Integer typePriceNumber;
    private long count;
    private long sum;
    private Boolean deleted;
    private Date dateTime;
    private Purchase purchase;
    private List<ManualPositionAdvActionEntity> manualAdvActions;
    private LoyalProductEntity goods;
    private DiscountBatchEntity discountBatch;
    private User seller;
    private Long departNumber;

    /**
     * Null until the first guid is added or a set is assigned; the detailed text omits it while
     * null.
     */
    private Set<Long> allowedMasterActionGuids = null;

    /**
     * Shallow copy from Object.clone: the discount batch, manual action list, goods and all other
     * references stay shared with this position.
     */
    public Position cloneLight() throws CloneNotSupportedException {
        return (Position) super.clone();
    }

    public Position cloneWithoutDisc(CurrencyHandler currencyHandler) {
        Position clone = null;

        try {
            // The shallow copy still shares goods, purchase, seller and the allowed master action
            // set with the original.
            clone = (Position) super.clone();

            clone.setDiscountBatch(null);
            clone.setManualAdvActions(null);
            // The sum is recomputed by the currency handler from cost and count instead of being
            // carried over from the original.
            clone.setSum(currencyHandler.getPositionSum(clone.getCost(), clone.getCount()));

        } catch (CloneNotSupportedException e) {
            clone = null;
            e.printStackTrace();
        }

        return clone;
    }

    public Position cloneWithDisc() {
        Position clone = null;

        try {
            clone = (Position) super.clone();

            // A missing batch stays null on the copy, as Object.clone left it.
            if (discountBatch != null) {
                clone.setDiscountBatch(discountBatch.cloneWithDisc());
            }
            if (manualAdvActions != null) {
                List<ManualPositionAdvActionEntity> clonedManualAdvActions = new ArrayList<ManualPositionAdvActionEntity>();
                for (ManualPositionAdvActionEntity actionEntity : manualAdvActions) {
                    ManualPositionAdvActionEntity clonedAction = actionEntity.clone();
                    // Each copied action is pointed at the new position so that it no longer
                    // references the original.
                    clonedAction.setPosition(clone);
                    clonedManualAdvActions.add(clonedAction);
                }
                // Without this the copy would share the original's list object.
                clone.setManualAdvActions(clonedManualAdvActions);
            }

        } catch (CloneNotSupportedException e) {
            clone = null;
            e.printStackTrace();
        }

        return clone;
    }

    /**
     * A position without goods never matches, even when the other position also has none; the
     * comparison uses the goods' equals.
     */
    public boolean isGoodsEquals(Position position) {

        return position != null
                && this.getGoods() != null
                && this.getGoods().equals(position.getGoods());
    }

    /**
     * Возвращает строковое представление позиции: товара, если он задан, иначе самой позиции
     */
    public String getStringView() {
        if (goods != null) {
            return goods.toString();
        } else {
            return toString();
        }
    }

    // Поле указывает, учитываются ли скидки по ней в сервисе расчета
    public boolean isDiscountable() {
        return discountable;
    }

    public void setDiscountable(boolean discountable) {
        this.discountable = discountable;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getNumber() {
        return number;
    }

    public void setNumber(Long number) {
        this.number = number;
    }

    public long getCost() {
        return cost;
    }

    public void setCost(long cost) {
        this.cost = cost;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public LoyalProductEntity getGoods() {
        return goods;
    }

    /**
     * Returns an empty string rather than null when no goods are attached; getGoodsName does the
     * same.
     */
    public String getGoodsItem() {
        return goods != null ? goods.getMarkingOfTheGood() : "";
    }

    public String getGoodsName() {
        return goods != null ? goods.getName() : "";
    }

    public void setGoods(LoyalProductEntity goods) {
        this.goods = goods;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public void setDiscountBatch(DiscountBatchEntity discountBatch) {
        this.discountBatch = discountBatch;
    }

    public DiscountBatchEntity getDiscountBatch() {
        return discountBatch;
    }

    public void setTypePriceNumber(Integer typePriceNumber) {
        this.typePriceNumber = typePriceNumber;
    }

    public Integer getTypePriceNumber() {
        return typePriceNumber;
    }

    public void setSeller(User seller) {
        this.seller = seller;
    }

    public User getSeller() {
        return seller;
    }

    public void setSum(long sum) {
        this.sum = sum;
    }

    public long getSum() {
        return sum;
    }

    public void setDepartNumber(Long departNumber) {
        this.departNumber = departNumber;
    }

    public Long getDepartNumber() {
        return departNumber;
    }

    public List<ManualPositionAdvActionEntity> getManualAdvActions() {
        return manualAdvActions;
    }

    public void setManualAdvActions(List<ManualPositionAdvActionEntity> manualAdvActions) {
        this.manualAdvActions = manualAdvActions;
    }

    public String toStringDetailed() {
        return toStringDetailed(true);
    }

    public String toStringDetailedWithoutGoodsInfo() {
        return toStringDetailed(false);
    }

    /**
     * With detailedGoodsInfo false only the goods item is written instead of the goods' detailed
     * text.
     */
    private String toStringDetailed(boolean detailedGoodsInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append(this.getClass().getSimpleName()).append(":[");

        sb.append("number=").append(this.getNumber()).append(';');
        sb.append("cost=").append(this.getCost()).append(';');
        sb.append("originalCost=").append(this.getOriginalCost()).append(';');
        sb.append("discountable=").append(this.isDiscountable()).append(';');
        sb.append("sum=").append(this.getSum()).append(';');
        sb.append("discountValue=").append(this.getDiscountValue()).append(';');

        if (this.getAllowedMasterActionGuids() != null) {
            sb.append("allowedMasterActions=").append(this.getAllowedMasterActionGuids()).append(';');
        }

        // Each action is followed by a comma, including the last, and the list is closed by a
        // semicolon.
        if (this.getManualAdvActions() != null) {
            sb.append("manualActions=");
            for (ManualPositionAdvActionEntity action : this.getManualAdvActions()) {
                sb.append(action).append(',');
            }
            sb.append(';');
        }

        if (this.getGoods() != null) {
            if (detailedGoodsInfo) {
                sb.append(this.getGoods().toStringDetailed()).append(';');
            } else {
                sb.append("goodsItem=").append(this.getGoodsItem()).append(';');
            }
        }

        sb.append(']');

        return sb.toString();
    }

    @Override
    public String toString() {
        // Unlike getGoodsItem, a missing goods item prints as null here.
        return String.format("%s:[id=%s;number=%s;item=%s;count=%s;sum=%s]",
                this.getClass().getSimpleName(),
                this.getId(),
                this.getNumber(),
                this.getGoods() != null ? this.getGoods().getMarkingOfTheGood() : null,
                this.getCount(),
                this.getSum());
    }

    public boolean containsManualAction(Long guid) {
        boolean result = false;
        // A null action list or a null guid gives false without iterating.
        if (this.getManualAdvActions() != null && guid != null) {
            Iterator iterator = this.getManualAdvActions().iterator();
            ManualPositionAdvActionEntity action;
            // Loops until an action with the same guid is found, then falls through to return
            // true; running out of actions returns false straight away.
            do {
                if (!iterator.hasNext()) {
                    return result;
                }
                action = (ManualPositionAdvActionEntity) iterator.next();
            } while (!guid.equals(action.getActionGuid()));
            result = true;
        }

        return result;
    }

    //метод для упрощения добавления скидки
    public void addPositionDiscount(DiscountPositionEntity discount) {
        // Delegates without merging, so the discount is always appended to the batch as a new
        // entry.
        addPositionDiscount(discount, false);
    }

    public void addPositionDiscount(DiscountPositionEntity discount, boolean merge) {

        //если пакета скидок не существует, заводим
        if (getDiscountBatch() == null) {
            setDiscountBatch(new DiscountBatchEntity());
        }

        //привязываем скидку к пакету
        discount.setDiscountBatch(getDiscountBatch());

        // The discount is linked to the batch before any merge, so even a discount folded into an
        // existing one ends up pointing at this batch.
        boolean added = false;

        // 1. Если нужно попытаться объединить обе скидки
        if (merge) {
            // A match needs a non-null action guid equal in both and plugin numbers that are equal
            // or both null; only the first match absorbs the new discount, and break stops the
            // scan so it is never counted twice. For example, an existing discount for action 7,
            // plugin 2 with value 100 and count 1000 meeting a new one for action 7, plugin 2 with
            // value 50 and count 500 becomes 150 and 1500, and the new discount is not added.
            for (DiscountPositionEntity currentDiscount : getDiscountBatch().getDiscounts()) { //...парсим все скидки
                //если они принадлежат одной акции и одному плагину
                if (currentDiscount.getAdvertisingActionGUID() != null && currentDiscount.getAdvertisingActionGUID().equals(discount.getAdvertisingActionGUID())
                        &&
                        ((currentDiscount.getPluginNumber() != null
                                && currentDiscount.getPluginNumber().equals(discount.getPluginNumber())
                        )
                                ||
                                (currentDiscount.getPluginNumber() == discount.getPluginNumber()))
                        ) {
                    // увеличиваем значение рассчитанной ранее скидки
                    currentDiscount.setValueCalculated(currentDiscount.getValueCalculated()
                            + discount.getValueCalculated());

                    // увеличиваем значение количества списанного по скидке
                    currentDiscount.setCount(currentDiscount.getCount()
                            + discount.getCount());
                    added = true;
                    break;
                }
            }
        }

        // 2. Если слияния быть не должно ИЛИ скидки не объединились, просто добавляем
        if (!added) {
            // Reached when merge is false, when the batch holds no matching discount, or when it
            // holds no discounts yet.
            getDiscountBatch().getDiscounts().add(discount);
        }
    }

    /**
     * Получение итоговой скидки по всем скидкам-наценкам позиции
     */
    public long getDiscountValue() {
        // Zero both when there is no batch and when the batch holds no total.
        long result = 0;
        if (getDiscountBatch() != null && getDiscountBatch().getDiscountValue() != null) {
            result = getDiscountBatch().getDiscountValue();
        }
        return result;
    }

    /**
     * Устанавливает итоговую скидку позиции, при необходимости заводя пакет скидок
     */
    public void setDiscountValue(long discountValue) {
        // Setting a value, even zero, creates a batch if none exists, so getDiscountBatch returns
        // non-null afterwards.
        if (getDiscountBatch() == null) {
            setDiscountBatch(new DiscountBatchEntity());
        }
        getDiscountBatch().setDiscountValue(discountValue);
    }

    public long getOriginalCost() {
        // For example, with cost 15000 and no original cost set, 15000 is returned; once
        // setOriginalCost is called, the stored value wins even if cost later changes.
        if (originalCost == null) {
            return cost;
        }
        return originalCost;
    }

    public void setOriginalCost(long originalCost) {
        this.originalCost = originalCost;
    }

    public Set<Long> getAllowedMasterActionGuids() {
        return allowedMasterActionGuids;
    }

    public void setAllowedMasterActionGuids(Set<Long> allowedActionGuids) {
        this.allowedMasterActionGuids = allowedActionGuids;
    }

    public void addAllowedMasterActionGuid(Long guid) {
        if (allowedMasterActionGuids == null) {
            // Created on first use; the HashSet ignores a guid added twice.
            allowedMasterActionGuids = new HashSet<Long>();
        }
        allowedMasterActionGuids.add(guid);
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }
}
