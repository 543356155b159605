/*
 * CardTypeEntity keeps one of these per card type, possibly null.
 */
package ru.vallera.cards.common;

/**
 * Kind of a card or coupon number.
 */
public enum CardTypes {
    CardNotFound,
    ChequeCoupon,
    InternalCard,
    ProcessingCoupon,
    UniqueCoupon
}
