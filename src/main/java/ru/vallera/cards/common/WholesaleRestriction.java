package ru.vallera.cards.common;

/**
 * A restriction of a card to wholesale purchases.
 */
public class WholesaleRestriction {
}
