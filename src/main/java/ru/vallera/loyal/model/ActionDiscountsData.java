/*
 * Per-action discount record holding an index, a discount amount, an action type, two flags and a
 * priority that starts at 1000. compareTo orders by discount only, largest first, so sorting a
 * list puts the biggest discount at the head. toString prints every field for logging.
 */
package ru.vallera.loyal.model;

import ru.vallera.discounts.ActionType;

public class ActionDiscountsData implements Comparable<ActionDiscountsData> {

    long discount = 0L;
    long index = 0L;
    ActionType actionType = ActionType.DEFAULT;
    /**
     * These boxed flags start as false, but the setters accept null.
     */
    Boolean worksAnyTime = false;
    Boolean purchaseDiscount = false;
    private Double priority = 1000d;

    public ActionDiscountsData(long index, long discount) {
        this.discount = discount;
        this.index = index;
    }

    /**
     * Leaves index at its default of 0.
     */
    public ActionDiscountsData(long discount) {
        this.discount = discount;
    }

    public long getDiscount() {
        return discount;
    }

    public void setDiscount(long discount) {
        this.discount = discount;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long indexAction) {
        this.index = indexAction;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public void setActionType(ActionType actionType) {
        this.actionType = actionType;
    }

    public Boolean getWorksAnyTime() {
        return worksAnyTime;
    }

    public void setWorksAnyTime(Boolean worksAnyTime) {
        this.worksAnyTime = worksAnyTime;
    }

    public Boolean getPurchaseDiscount() {
        return purchaseDiscount;
    }

    public void setPurchaseDiscount(Boolean purchaseDiscount) {
        this.purchaseDiscount = purchaseDiscount;
    }

    public Double getPriority() {
        return priority;
    }

    public void setPriority(Double priority) {
        this.priority = priority;
    }

    /**
     * Reversed order: discounts 500 and 300 give -1, so 500 sorts before 300. Equal discounts give
     * 0 even when index, type or priority differ.
     */
    @Override
    public int compareTo(ActionDiscountsData that) {
        if (discount > that.discount) {
            return -1;
        } else if (discount < that.discount) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("i: ").append(getIndex()).append("; ");
        sb.append("discount: ").append(getDiscount()).append("; ");
        sb.append("actionType: ").append(getActionType()).append("; ");
        sb.append("worksAnyTime: ").append(getWorksAnyTime()).append("; ");
        sb.append("priority: ").append(getPriority()).append("; ");
        // The Boolean is unboxed here, so it must not be null when toString runs.
        sb.append(getPurchaseDiscount() ? "purchase" : "position");
        return sb.toString();
    }
}
