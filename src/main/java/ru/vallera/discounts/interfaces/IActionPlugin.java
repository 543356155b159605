package ru.vallera.discounts.interfaces;

import ru.vallera.discounts.enums.ActionPluginRegistry;

/**
 * A plugin of an advertising action.
 */
public interface IActionPlugin {

    /**
     * @return the plugin's registered kind
     */
    ActionPluginRegistry getPluginType();
}
