package ru.vallera.loyal.model;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.vallera.discounts.ActionType;
import ru.vallera.discounts.AdvertisingActionEntity;
import ru.vallera.loyal.check.discount.DiscountPositionEntity;
import ru.vallera.loyal.interfaces.ILoyTechProcess;

/**
 * Временное хранилище данных из примененного/рассматриваемого набора скидок.
 * Экземпляры различаются по {@link #advertisingActionGUID} и
 * {@link #pluginNumber}.
 */
public class SetDiscountsData {

    /**
     * Marks the entry as removed while it stays in its list. isSetDiscountApplied ignores deleted
     * entries.
     */
    private boolean deleted = false;
    /**
     * Идентификатор акции, к которой привязана скидка по набору.
     */
    private Long advertisingActionGUID = null;
    /**
     * Номер плагина в акции.
     */
    private Long pluginNumber = null;
    /**
     * Сумма скидки по набору для текущей акции.
     */
    private Long setDiscount = null;
    /**
     * Скидки для позиций, которыми "собирались" скидки Набора.
     */
    private Map<Long, DiscountPositionEntity> posDiscounts = new HashMap<Long, DiscountPositionEntity>();

    public SetDiscountsData(Long advertisingActionGUID, Long pluginNumber) {
        super();
        this.pluginNumber = pluginNumber;
        this.advertisingActionGUID = advertisingActionGUID;
    }

    public Long getAdvertisingActionGUID() {
        return advertisingActionGUID;
    }

    public void setAdvertisingActionGUID(Long advertisingActionGUID) {
        this.advertisingActionGUID = advertisingActionGUID;
    }

    public Long getPluginNumber() {
        return pluginNumber;
    }

    public void setPluginNumber(Long pluginNumber) {
        this.pluginNumber = pluginNumber;
    }

    public Long getSetDiscount() {
        return setDiscount;
    }

    public void setSetDiscount(Long setDiscount) {
        this.setDiscount = setDiscount;
    }

    /**
     * The map is keyed by position number, so a second discount for the same position replaces the
     * first.
     */
    public void putPositionDiscount(Long positionNumber, DiscountPositionEntity discount) {
        posDiscounts.put(positionNumber, discount);
    }

    public DiscountPositionEntity getPositionDiscount(Long positionNumber) {
        return posDiscounts.get(positionNumber);
    }

    /**
     * Private, so that clone and addSetDiscount can reach another instance's map without exposing
     * it to callers.
     */
    private Map<Long, DiscountPositionEntity> getPosDiscounts() {
        return posDiscounts;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Проверка, есть ли {@link SetDiscountsData} для {@link DiscountPositionEntity} в списке.
     *
     * @param appliedSetDiscounts
     *            - список примененных скидок по набору
     * @param currentDiscount
     *            - проверяемая скидка на позицию
     * @return true, если неудаленная скидка по набору с теми же акцией и номером плагина есть в списке
     */
    public static boolean isSetDiscountApplied(List<SetDiscountsData> appliedSetDiscounts,
            DiscountPositionEntity currentDiscount) {
        // Only SET_GOODS discounts that carry a plugin number can match. A null list or a null
        // discount gives false.
        boolean result = false;
        if ((appliedSetDiscounts != null) && (currentDiscount != null)) {
            if ((currentDiscount.getActionType() == ActionType.SET_GOODS) && (currentDiscount.getPluginNumber() != null)) {
                for (SetDiscountsData setData : appliedSetDiscounts) {
                    // When plugin numbers are equal, currentDiscount must have a non-null action
                    // GUID, because equals is called on it.
                    if (!setData.isDeleted() && currentDiscount.getPluginNumber().equals(setData.getPluginNumber())
                            && currentDiscount.getAdvertisingActionGUID().equals(setData.getAdvertisingActionGUID())) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Добавляет к текущему экземпляру скидку и скидки позиций из другого
     * {@link SetDiscountsData}.
     *
     * @param setDiscount
     *            - добавляемый набор
     */
    public void addSetDiscount(SetDiscountsData setDiscount) {
        // A null total counts as zero, so 300 plus null gives 300. On a shared position number,
        // the other instance's discount replaces this one. The deleted flag and plugin number are
        // left unchanged.
        if (setDiscount != null) {
            setSetDiscount((getSetDiscount() != null ? getSetDiscount() : 0) +
                    (setDiscount.getSetDiscount() != null ? setDiscount.getSetDiscount() : 0));
            getPosDiscounts().putAll(setDiscount.getPosDiscounts());
        }
    }

    /**
     * Схлопывает скидки по набору в уникальные, соответствующие
     * {@link AdvertisingActionEntity}.
     *
     * @param setDiscounts
     *            - набор скидок
     * @return скидки по набору, уникальные по {@link #advertisingActionGUID}
     */
    public static Collection<SetDiscountsData> collapseByAdvertisingAction(List<SetDiscountsData> setDiscounts) {
        // The first entry for each GUID is cloned and later entries are added to that clone, so
        // the caller's objects are not changed. For example, entries of 200 and 150 for one action
        // collapse to 350. The plugin number and deleted flag come from the first entry, and
        // deleted entries are merged like any other. Output order follows the HashMap, not the
        // input list. A null list throws.
        Map<Long, SetDiscountsData> actionSetDiscounts = new HashMap<Long, SetDiscountsData>();
        SetDiscountsData existingSetDiscount;
        for (SetDiscountsData setDiscount : setDiscounts) {
            existingSetDiscount = actionSetDiscounts.get(setDiscount.getAdvertisingActionGUID());
            if (existingSetDiscount != null) {
                existingSetDiscount.addSetDiscount(setDiscount);
            } else {
                actionSetDiscounts.put(setDiscount.getAdvertisingActionGUID(), setDiscount.clone());
            }
        }
        return actionSetDiscounts.values();
    }

    /**
     * Сравнение для {@link SetDiscountsData} по значению скидки (большая скидка
     * первая), при равенстве - по приоритету акции.
     *
     * @param techProcess - объект {@link ILoyTechProcess}
     * @return {@link Comparator}
     */
    private static Comparator<SetDiscountsData> getMaximumDiscountComparator(final ILoyTechProcess techProcess) {
        // Larger set discount first, so 400 comes before 250. Ties go to the lower priority value.
        // setDiscount is unboxed, so both values must be non-null. If either action is not found,
        // a tie stays 0.
        return new Comparator<SetDiscountsData>() {
            @Override
            public int compare(SetDiscountsData o1, SetDiscountsData o2) {
                if (o1.getSetDiscount() < o2.getSetDiscount()) {
                    return 1;
                } else if (o1.getSetDiscount() > o2.getSetDiscount()) {
                    return -1;
                } else { // Сравнение по приоритету
                    AdvertisingActionEntity action1 = techProcess.getAdvertisingAction(o1.getAdvertisingActionGUID());
                    AdvertisingActionEntity action2 = techProcess.getAdvertisingAction(o2.getAdvertisingActionGUID());
                    if ((action1 != null) && (action2 != null)) {
                        if (action1.getPriority() < action2.getPriority()) {
                            return -1;
                        } else if (action1.getPriority() > action2.getPriority()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    } else {
                        return 0;
                    }
                }
            }
        };
    }

    /**
     * Сравнение для применяемых скидок Набора сначала по приоритету акции,
     * затем по значению скидки.
     *
     * @param techProcess - объект {@link ILoyTechProcess}
     * @return {@link Comparator}
     */
    private static Comparator<SetDiscountsData> getFirstOrderComparator(final ILoyTechProcess techProcess) {
        return new Comparator<SetDiscountsData>() {
            @Override
            public int compare(SetDiscountsData o1, SetDiscountsData o2) {
                // Lower priority value first. When either action is missing or the priorities are
                // equal, the discount order decides.
                AdvertisingActionEntity action1 = techProcess.getAdvertisingAction(o1.getAdvertisingActionGUID());
                AdvertisingActionEntity action2 = techProcess.getAdvertisingAction(o2.getAdvertisingActionGUID());
                if ((action1 != null) && (action2 != null)) {
                    if (action1.getPriority() < action2.getPriority()) {
                        return -1;
                    } else if (action1.getPriority() > action2.getPriority()) {
                        return 1;
                    }
                }
                return getMaximumDiscountComparator(techProcess).compare(o1, o2);
            }
        };
    }

    /**
     * FIRST_ORDER sorts by priority and then by discount. Every other interaction method sorts by
     * discount and then by priority.
     */
    public static Comparator<SetDiscountsData> getComparator(ILoyTechProcess techProcess) {
        switch (techProcess.getLoyaltyProperties().getGeneralInteractionMethod()) {
        case FIRST_ORDER:
            return getFirstOrderComparator(techProcess);
        default:
            return getMaximumDiscountComparator(techProcess);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("advertisingActionGUID: ").append(advertisingActionGUID).append("; ");
        sb.append("setDiscount: ").append(setDiscount).append("; ");
        sb.append("pluginNumber: ").append(pluginNumber).append(". ");
        return sb.toString();
    }

    @Override
    public SetDiscountsData clone() {
        // Builds a new instance with its own map instead of calling super.clone. The
        // DiscountPositionEntity values are shared, not copied.
        SetDiscountsData result = new SetDiscountsData(getAdvertisingActionGUID(), getPluginNumber());
        result.setDeleted(isDeleted());
        result.setSetDiscount(getSetDiscount());
        result.getPosDiscounts().putAll(getPosDiscounts());
        return result;
    }
}
