/*
 * Each IActionPlugin reports one of these through getPluginType.
 */
package ru.vallera.discounts.enums;

/**
 * Registered kinds of action plugins.
 */
public enum ActionPluginRegistry {
    APPLY_OBJECT_BONUSDISCOUNT
}
