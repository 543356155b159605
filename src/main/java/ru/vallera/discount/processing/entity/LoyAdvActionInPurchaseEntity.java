/*
 * Records one advertising action applied within a purchase as a row keyed by a guid. Apply mode
 * and action type are stored as enum names in text columns, and the getters turn them back into
 * enums, so the stored strings must match constant names. Only the guid decides equals and
 * hashCode, and the caller assigns it.
 */
package ru.vallera.discount.processing.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import ru.vallera.discounts.ActionType;
import ru.vallera.discounts.ApplyMode;
import ru.vallera.loyal.check.discount.AppliedActionInfo;

@Entity
@Table(name = "loy_adv_action_in_purchase")
public class LoyAdvActionInPurchaseEntity implements Serializable {


    private static final long serialVersionUID = 7771937557985326450L;

    /**
     * The key has no generator annotation, so a caller must assign the guid before the row is
     * persisted. Equality and hashing depend on it alone.
     */
    @Id
    @Column(name = "guid")
    private Long guid;

    @Column(name = "action_name", nullable = false, length = 512)
    private String actionName;

    @Column(name = "apply_mode", nullable = false, length = 128)
    private String applyMode;

    @Column(name = "action_type", nullable = false, length = 128)
    private String actionType;

    @Column(name = "external_code", nullable = true, length = 255)
    private String externalCode;

    @Column(name = "discount_type", nullable = true, length = 255)
    private String discountType;

    public LoyAdvActionInPurchaseEntity() {
        // hibernate
    }

    /**
     * Copies only the name, type and mode from the applied action; guid, external code and
     * discount type stay null. With a null argument every field stays null, and the non-null type
     * and mode columns must be filled before saving.
     */
    public LoyAdvActionInPurchaseEntity(AppliedActionInfo appliedAction) {
        if (appliedAction != null) {
            setActionName(appliedAction.getActionName());
            setActionType(appliedAction.getActionType());
            setApplyMode(appliedAction.getApplyMode());
        }
    }

    /**
     * Equality needs the other object's guid to be non-null and equal to this guid; every other
     * field is ignored. The cast sits inside the condition so the guid is read only after the
     * instanceof test has passed.
     */
    @Override
    public boolean equals(Object another) {
        boolean result = false;
        LoyAdvActionInPurchaseEntity alien = null;
        if ((another instanceof LoyAdvActionInPurchaseEntity) && (alien = (LoyAdvActionInPurchaseEntity) another).getGuid() != null) {
            if (alien.getGuid().equals(this.getGuid())) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Matches equals by hashing only the guid; a missing guid hashes to 0.
     */
    @Override
    public int hashCode() {
        return getGuid() == null ? 0 : getGuid().hashCode();
    }

    public Long getGuid() {
        return guid;
    }

    public void setGuid(Long guid) {
        this.guid = guid;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    /**
     * Enum.valueOf throws if the stored text is null or names no ApplyMode constant, so renaming a
     * constant stops existing rows from being read.
     */
    public ApplyMode getApplyMode() {
        return ApplyMode.valueOf(applyMode);
    }

    /**
     * A null mode throws from toString(). The stored text must equal the constant's name for
     * getApplyMode to read it back.
     */
    public void setApplyMode(ApplyMode applyMode) {
        this.applyMode = applyMode.toString();
    }

    /**
     * Same conversion and failure cases as getApplyMode, applied to ActionType.
     */
    public ActionType getActionType() {
        return ActionType.valueOf(actionType);
    }

    public void setActionType(ActionType actionType) {
        this.actionType = actionType.toString();
    }

    public String getExternalCode() {
        return externalCode;
    }

    public void setExternalCode(String externalCode) {
        this.externalCode = externalCode;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    /**
     * Goes through the enum getters, so it throws just as they do when the type or the mode has
     * not been set.
     */
    @Override
    public String toString() {
        return String.format("adv-action [guid: %s, action-type: %s, apply-mode: %s]", getGuid(), getActionType(), getApplyMode());
    }

}
