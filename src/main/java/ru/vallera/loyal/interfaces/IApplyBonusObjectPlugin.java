package ru.vallera.loyal.interfaces;

import ru.vallera.discounts.interfaces.IActionPlugin;
import ru.vallera.loyal.check.bonus.BonusDiscountType;

/**
 * A plugin that applies a discount paid with bonuses.
 */
public interface IApplyBonusObjectPlugin extends IActionPlugin {

	/**
	 * @return the kind of the bonus discount
	 */
	BonusDiscountType getBonusType();
}
