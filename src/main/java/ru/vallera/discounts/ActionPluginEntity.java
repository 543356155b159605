/*
 * Serializable record of a stored plugin: the class name that
 * AdvertisingActionEntity.getDeserializedPlugins loads, its ActionPluginType, and the top-level
 * properties set on the new instance.
 */
package ru.vallera.discounts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A plugin of an advertising action as it is stored: its class name, kind and properties.
 */
public class ActionPluginEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String className;
    private ActionPluginType type;
    /**
     * Created with the object and never replaced, so it is never null; callers fill it through
     * getProperties.
     */
    private List<ActionPluginPropertyEntity> properties = new ArrayList<ActionPluginPropertyEntity>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public ActionPluginType getType() {
        return type;
    }

    public void setType(ActionPluginType type) {
        this.type = type;
    }

    public List<ActionPluginPropertyEntity> getProperties() {
        return properties;
    }
}
