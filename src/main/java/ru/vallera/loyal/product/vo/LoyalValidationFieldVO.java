/*
 * Serializable holder with no state of its own beyond the fixed serial version.
 */
package ru.vallera.loyal.product.vo;

import java.io.Serializable;

/**
 * VO поля, проверяемого для товара
 */
public class LoyalValidationFieldVO implements Serializable {
    private static final long serialVersionUID = 1L;
}
