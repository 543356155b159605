/*
 * Stored as ActionPluginEntity's type; plugin loading goes by class name instead.
 */
package ru.vallera.discounts;

/**
 * Kind of an action's plugin, one per plugin interface: the external condition, the apply object
 * and the action result.
 */
public enum ActionPluginType {
    EXTERNAL_CONDITION,
    APPLY_OBJECT,
    ACTION_RESULT
}
