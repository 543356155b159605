/*
 * Adds nothing to ManualAdvActionEntity; only its type tells it apart.
 */
package ru.vallera.loyal.check.discount;

/**
 * A manual action chosen for the whole purchase.
 */
public class ManualPurchaseAdvActionEntity extends ManualAdvActionEntity {

	private static final long serialVersionUID = 1L;
}
