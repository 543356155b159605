/*
 * Single-value enum; CardTypeEntity holds at most one such mark, or null.
 */
package ru.vallera.cards.common;

/**
 * Extra marks of a card type.
 */
public enum AdditionalCardInformation {
    PRIVILEGED
}
