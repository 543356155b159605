/*
 * Serializable node of a property tree that AdvertisingActionEntity turns into field values by
 * reflection: name picks the field, className the class of the value, and value holds the text to
 * parse. A node with children is built instead as a new object of className whose fields are set
 * from the children, so trees nest to any depth.
 */
package ru.vallera.discounts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A property of an action's plugin: the field's name, the class of its value and the value as
 * text. A property with nested properties describes an object built of them.
 */
public class ActionPluginPropertyEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private AdvertisingActionEntity action;
    private String name;
    private String className;
    private String pluginName;
    /**
     * Parsed by the value class's valueOf(String) or String constructor; a null value gives a null
     * field, but only when the node has no children.
     */
    private String value;
    private String type;
    /**
     * Never null; a non-empty list makes the node an object, and its value is then ignored.
     */
    private List<ActionPluginPropertyEntity> properties = new ArrayList<ActionPluginPropertyEntity>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public AdvertisingActionEntity getAction() {
        return action;
    }

    public void setAction(AdvertisingActionEntity action) {
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<ActionPluginPropertyEntity> getProperties() {
        return properties;
    }
}
