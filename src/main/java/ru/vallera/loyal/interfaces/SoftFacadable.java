package ru.vallera.loyal.interfaces;

import ru.vallera.loyal.product.vo.LoyalProductVO_SF;

/**
 * Интерфейс для заполнения VO на основании класса-расширения.
 */
public interface SoftFacadable {

    /**
     * Возвращает заполненный VO на основании класса-расширения
     *
     * @param vo
     *            - VO для заполнения
     * @return - заполненный VO
     */
    LoyalProductVO_SF fillProperties(LoyalProductVO_SF vo);

}
