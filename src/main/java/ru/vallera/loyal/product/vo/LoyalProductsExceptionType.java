package ru.vallera.loyal.product.vo;

/**
 * Тип исключения при работе с сервисом продуктового каталога
 */
public enum LoyalProductsExceptionType {
	/**
	 * Constant order fixes ordinal values; reordering changes their ordinal() results.
	 */
	SYSTEM_ERROR, NULL_PARAM, DATA_NOT_FOUND
}
