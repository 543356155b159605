package ru.vallera.loyal.model;

import ru.vallera.pos.check.BigDecimalConverter;

/**
 * Константы, описывающие особенности метрик данных лояльности
 */
public class LoyMetrics {

    /**
     * Множитель точности количества
     */
    public static final long COUNT_PRECISION = BigDecimalConverter.getQuantityMultiplier();

    /**
     * Множитель точности цены
     */
    public static final long PRICE_PRECISION = BigDecimalConverter.getPriceMultiplier();

    /**
     * Порядок, как долей от единицы, для процентных значений
     */
    public static final long PERCENT_ORDER = 10000;
}
