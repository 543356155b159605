package ru.vallera.loyal.model;

import ru.vallera.discounts.AdvertisingActionEntity;
import ru.vallera.discounts.enums.ActionPluginRegistry;
import ru.vallera.discounts.interfaces.IActionPlugin;
import ru.vallera.loyal.check.bonus.BonusDiscountType;
import ru.vallera.loyal.interfaces.IApplyBonusObjectPlugin;

/**
 * Класс-отборщик акций по набору условий
 */
public abstract class ActionSelectCondition {

    /**
     * Метод проверки
     *
     * @param action
     *            акция, для которой выполняется проверка
     * @return true, если условия для акции выполнены
     */
    public abstract boolean executed(AdvertisingActionEntity action);

    /**
     * A null action never matches.
     */
    public static ActionSelectCondition makeWorksAnyTime() {
        return new ActionSelectCondition() {
            @Override
            public boolean executed(AdvertisingActionEntity action) {
                return (action != null) && action.getWorksAnytime();
            }
        };
    }

    public static ActionSelectCondition makeNonWorksAnyTime() {
        return new ActionSelectCondition() {
            @Override
            public boolean executed(AdvertisingActionEntity action) {
                return (action != null) && !action.getWorksAnytime();
            }
        };
    }

    /**
     * Создать {@link ActionSelectCondition} для мастер-акций, т.е. у которых не
     * заполнен параметр masterActionGuids
     *
     * @return {@link ActionSelectCondition#ActionSelectCondition}
     */
    public static ActionSelectCondition makeMasterActionsOnly() {
        return new ActionSelectCondition() {
            @Override
            public boolean executed(AdvertisingActionEntity action) {
                // A master action is one whose masterActionGuids list is empty. A null action
                // never matches.
                return (action != null) && action.getMasterActionGuids().isEmpty();
            }
        };
    }

    /**
     * Создать {@link ActionSelectCondition} для всех акций с возвратом true.
     *
     * @return {@link ActionSelectCondition#ActionSelectCondition}
     */
    public static ActionSelectCondition makeAllActions() {
        return new ActionSelectCondition() {
            @Override
            public boolean executed(AdvertisingActionEntity action) {
                // Matches every action, null included.
                return true;
            }
        };
    }

    /**
     * Matches when at least one bonus-discount plugin has exactly the given type. A null
     * bonusDiscountType matches nothing, because plugins with a null type are skipped and
     * equals(null) is false.
     */
    public static ActionSelectCondition makeBonusDiscountActions(final BonusDiscountType bonusDiscountType) {
        return new ActionSelectCondition() {
            @Override
            public boolean executed(AdvertisingActionEntity action) {
                // Unlike the checks above, this does not test for null, so action must be
                // non-null.
                for (IActionPlugin plugin : action.getDeserializedPlugins()) {
                    // The plugin type is checked first, so the cast to IApplyBonusObjectPlugin
                    // only happens for bonus-discount plugins.
                    if (ActionPluginRegistry.APPLY_OBJECT_BONUSDISCOUNT.equals(plugin.getPluginType()) &&
                            (((IApplyBonusObjectPlugin) plugin).getBonusType() != null) &&
                            ((IApplyBonusObjectPlugin) plugin).getBonusType().equals(bonusDiscountType)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    /**
     * Создать {@link ActionSelectCondition} для не бонусных акций (Если плагина
     * {@link ActionPluginRegistry#APPLY_OBJECT_BONUSDISCOUNT} нет в списке
     * плагинов, то акция не бонусная).
     *
     * @return {@link ActionSelectCondition}
     */
    public static ActionSelectCondition makeNonBonusDiscountActions() {
        return new ActionSelectCondition() {
            @Override
            public boolean executed(AdvertisingActionEntity action) {
                // An action with no plugins counts as non-bonus. Any bonus-discount plugin
                // disqualifies the action, whatever its bonus type.
                for (IActionPlugin plugin : action.getDeserializedPlugins()) {
                    if (plugin.getPluginType() == ActionPluginRegistry.APPLY_OBJECT_BONUSDISCOUNT) {
                        return false;
                    }
                }
                return true;
            }
        };
    }
}
