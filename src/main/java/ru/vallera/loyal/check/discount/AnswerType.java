package ru.vallera.loyal.check.discount;

/**
 * Перечисление, определяющее тип необходимого ответа от кассира
 */
public enum AnswerType {
    INTEGER_VALUE, // целое число
    /**
     * The cashier answers with a yes or no choice instead of a number.
     */
    YES_OR_NO
}
