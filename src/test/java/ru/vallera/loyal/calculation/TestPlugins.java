/*
 * Minimal plugins of every kind the loyalty calculation accepts: external condition, action
 * result, apply object and bonus apply object. All share Base, whose public fields cover a
 * primitive, an enum, a nested object and a string. The callbacks return fixed answers, so a test
 * gets predictable behaviour: conditions always hold, results do nothing, and apply plugins accept
 * every good. Only Bonus reports a plugin type; the others report null.
 */
package ru.vallera.loyal.calculation;

import ru.vallera.discounts.enums.ActionPluginRegistry;
import ru.vallera.discounts.interfaces.IActionPlugin;
import ru.vallera.loyal.check.Purchase;
import ru.vallera.loyal.check.bonus.BonusDiscountType;
import ru.vallera.loyal.interfaces.IActionResultPlugin;
import ru.vallera.loyal.interfaces.IApplyBonusObjectPlugin;
import ru.vallera.loyal.interfaces.IApplyObjectPlugin;
import ru.vallera.loyal.interfaces.IExternalConditionPlugin;
import ru.vallera.loyal.model.ActionConditionLight;
import ru.vallera.setretailx.products.vo.ActionPriceVO;
import ru.vallera.setretailx.products.vo.ProductVO_SF;

/**
 * Test helper: small plugins of each kind, as a plugin module would bring them.
 */
public class TestPlugins {

    /**
     * Enum used as a field type in Base and in the nested Limit.
     */
    public enum Kind { ONE, TWO }

    /**
     * Nested value held by Base, combining a number and an enum.
     */
    public static class Limit {
        public long value;
        public Kind kind;
    }

    /**
     * Common parent of all test plugins. The IActionPlugin contract is met with no type of its
     * own.
     */
    public static class Base implements IActionPlugin {
        public int count;
        public Kind kind;
        public Limit limit;
        public String text;

        @Override
        public ActionPluginRegistry getPluginType() {
            // Null for every subclass except Bonus, which overrides it.
            return null;
        }
    }

    public static class Condition extends Base implements IExternalConditionPlugin {
        @Override
        public boolean isConditionExecuted(CalculateSession processData, Purchase purchase, Long guid) {
            // Always true, whatever session, purchase or action guid is passed.
            return true;
        }
    }

    public static class Result extends Base implements IActionResultPlugin {
        @Override
        public boolean isQuestionnairePresent(Long guid) {
            return false;
        }

        /**
         * Leaves the session and purchase untouched.
         */
        @Override
        public void doResult(CalculateSession processData, Purchase purchase, Long guid, Long pluginIdx) {
        }
    }

    public static class Apply extends Base implements IApplyObjectPlugin {
        @Override
        public boolean isGoodAffected(ProductVO_SF position) {
            // Every product counts as affected.
            return true;
        }

        @Override
        public ActionPriceVO getActionPrice(ActionPriceVO actionPrice) {
            // Hands back the same price object it was given.
            return actionPrice;
        }

        @Override
        public boolean getApplyObjects(CalculateSession processData, Purchase purchase, Long guid, Long pluginNumber) {
            return true;
        }

        @Override
        public ActionConditionLight getLightPluginInfo() {
            return null;
        }

        @Override
        public boolean hasWholesaleRestriction() {
            return false;
        }
    }

    /**
     * Inherits the accepting apply behaviour and adds a bonus type, BONUS, with a plugin type of
     * its own.
     */
    public static class Bonus extends Apply implements IApplyBonusObjectPlugin {
        @Override
        public ActionPluginRegistry getPluginType() {
            return ActionPluginRegistry.APPLY_OBJECT_BONUSDISCOUNT;
        }

        @Override
        public BonusDiscountType getBonusType() {
            return BonusDiscountType.BONUS;
        }
    }
}
