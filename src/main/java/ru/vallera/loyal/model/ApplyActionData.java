/*
 * Pairs an advertising action with a purchase for processing; both start null and are set by the
 * constructor or the setters. toString prints the purchase number and action guid.
 */
package ru.vallera.loyal.model;

import ru.vallera.discounts.AdvertisingActionEntity;
import ru.vallera.loyal.check.Purchase;

public class ApplyActionData {
    private AdvertisingActionEntity action = null;
    private Purchase purchase = null;

    public ApplyActionData() {
    }

    public ApplyActionData(AdvertisingActionEntity action, Purchase purchase) {
        super();
        this.action = action;
        this.purchase = purchase;
    }

    @Override
    public String toString() {
        // A missing object prints as (NULL) and is not dereferenced: with no purchase, output
        // begins "apply-action-data [receipt.number: (NULL);".
        return String.format("apply-action-data [receipt.number: %s; action.guid: %s]",
                (purchase == null ? "(NULL)" : purchase.getNumber()),
                (action == null ? "(NULL)" : action.getGuid())
        );
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public void setPurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    public AdvertisingActionEntity getAction() {
        return action;
    }

    public void setAction(AdvertisingActionEntity action) {
        this.action = action;
    }
}
