/*
 * Serializable description of an advertising action whose plugins are stored as class names with
 * property trees and rebuilt as live objects on request. getDeserializedPlugins walks the stored
 * plugins, creates each class through its no-argument constructor, and fills fields by recursive
 * reflection: setProperties finds each field with getField, and getPropertyValue either builds a
 * nested object the same way or parses text. A failure on one plugin drops only that plugin. The
 * other fields are plain settings, and the four collections are created with the object and filled
 * through their getters.
 */
package ru.vallera.discounts;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.ClassUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.discounts.interfaces.IActionPlugin;
import ru.vallera.setretailx.topology.TopologyAddress;

/**
 * An advertising action: its settings, work period, result types, master actions and plugins.
 */
public class AdvertisingActionEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Logger LOG = LoggerFactory.getLogger(AdvertisingActionEntity.class);

    private Long id;
    private Long guid;
    private Long parentGuid;
    private String name;
    private String description;
    private String displayStyleName;
    private boolean worksAnytime;
    private boolean useRestrictions;
    private boolean active;
    private double priority;
    private ApplyMode mode;
    private int version;
    /**
     * The Date is stored and returned by reference, so changing the Date a caller got changes this
     * entity too.
     */
    private Date lastChanges;
    private boolean allNodes;
    private String externalCode;
    private String discountType;
    private TimestampPeriodEntity workPeriod;
    private List<ResultType> resultTypes = new ArrayList<ResultType>();
    private List<Long> masterActionGuids = new ArrayList<Long>();
    private List<ActionPluginEntity> plugins = new ArrayList<ActionPluginEntity>();
    private Collection<TopologyAddress> coverageArea = new ArrayList<TopologyAddress>();

    /**
     * Builds one live plugin object per stored plugin: its class is loaded by name and each
     * property of its tree is set on the field of the property's name. A plugin that can't be
     * built is left out with an error logged.
     */
    public List<IActionPlugin> getDeserializedPlugins() {
        // A new list on each call, so callers may change it freely, and every call builds fresh
        // plugin instances.
        List<IActionPlugin> result = new ArrayList<IActionPlugin>();
        for (ActionPluginEntity plugin : plugins) {
            try {
                // The class needs an accessible no-argument constructor; otherwise this throws and
                // the plugin is skipped.
                Object instance = ClassUtils.getClass(plugin.getClassName()).getDeclaredConstructor().newInstance();
                setProperties(instance, plugin.getProperties());
                // The cast comes after the fields are set, so a class that is not an IActionPlugin
                // is fully built and fails only here, landing in the catch.
                result.add((IActionPlugin) instance);
            } catch (Exception e) {
                // Catching Exception covers missing classes, missing fields and parse errors
                // alike; an Error such as NoClassDefFoundError is not caught and leaves the
                // method.
                LOG.error("Couldn't create plugin " + plugin.getClassName() + " of action " + guid, e);
            }
        }
        return result;
    }

    private static void setProperties(Object target, List<ActionPluginPropertyEntity> properties) throws Exception {
        // Properties are applied in list order, so when two share a name the later value wins.
        for (ActionPluginPropertyEntity property : properties) {
            Field field = getField(target.getClass(), property.getName());
            // Lets set reach private fields, which would otherwise throw IllegalAccessException.
            field.setAccessible(true);
            // A null value on a primitive field, or a value of the wrong class, makes set throw
            // IllegalArgumentException, which fails the whole plugin.
            field.set(target, getPropertyValue(property));
        }
    }

    private static Field getField(Class<?> type, String name) throws NoSuchFieldException {
        // Walks from the runtime class up through every superclass, so inherited private fields
        // are found; the match declared lowest wins over a same-named field higher up.
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            for (Field field : current.getDeclaredFields()) {
                if (field.getName().equals(name)) {
                    return field;
                }
            }
        }
        // The message names the starting class, not the class where the search ended.
        throw new NoSuchFieldException(type.getName() + "." + name);
    }

    /**
     * Nested properties build an object of the property's class; a value is read by the class's
     * valueOf(String), as for numbers and enums, or by its String constructor.
     */
    private static Object getPropertyValue(ActionPluginPropertyEntity property) throws Exception {
        // The class is resolved before the value is checked, so a bad class name fails even when
        // the value is null.
        Class<?> type = ClassUtils.getClass(property.getClassName());
        if (!property.getProperties().isEmpty()) {
            // A nested object needs a no-argument constructor, and its fields are filled by the
            // same recursion.
            Object value = type.getDeclaredConstructor().newInstance();
            setProperties(value, property.getProperties());
            return value;
        }
        // Checked only for leaf nodes; the null that results suits object fields but fails on a
        // primitive field in setProperties.
        if (property.getValue() == null) {
            return null;
        }
        // Maps a primitive class such as int to Integer, because int.class has no valueOf method;
        // other classes pass through unchanged.
        Class<?> wrapper = ClassUtils.primitiveToWrapper(type);
        try {
            // A public static valueOf(String) covers wrappers and enums: for className int and
            // value "42", Integer.valueOf gives 42, which set then unboxes. A parse failure such
            // as Integer.valueOf("abc") comes back wrapped in InvocationTargetException, and an
            // enum's text must match the constant's name exactly.
            return wrapper.getMethod("valueOf", String.class).invoke(null, property.getValue());
        } catch (NoSuchMethodException e) {
            // Reached for classes with no public valueOf(String), such as String itself; a class
            // with neither method, such as Character, throws and the plugin is dropped.
            return wrapper.getConstructor(String.class).newInstance(property.getValue());
        }
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getGuid() {
        return guid;
    }

    public void setGuid(Long guid) {
        this.guid = guid;
    }

    public Long getParentGuid() {
        return parentGuid;
    }

    public void setParentGuid(Long parentGuid) {
        this.parentGuid = parentGuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDisplayStyleName() {
        return displayStyleName;
    }

    public void setDisplayStyleName(String displayStyleName) {
        this.displayStyleName = displayStyleName;
    }

    public boolean getWorksAnytime() {
        return worksAnytime;
    }

    public void setWorksAnytime(boolean worksAnytime) {
        this.worksAnytime = worksAnytime;
    }

    public boolean getUseRestrictions() {
        return useRestrictions;
    }

    public void setUseRestrictions(boolean useRestrictions) {
        this.useRestrictions = useRestrictions;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public double getPriority() {
        return priority;
    }

    public void setPriority(double priority) {
        this.priority = priority;
    }

    public ApplyMode getMode() {
        return mode;
    }

    public void setMode(ApplyMode mode) {
        this.mode = mode;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public Date getLastChanges() {
        return lastChanges;
    }

    public void setLastChanges(Date lastChanges) {
        this.lastChanges = lastChanges;
    }

    public boolean isAllNodes() {
        return allNodes;
    }

    public void setAllNodes(boolean allNodes) {
        this.allNodes = allNodes;
    }

    public String getExternalCode() {
        return externalCode;
    }

    public void setExternalCode(String externalCode) {
        this.externalCode = externalCode;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public TimestampPeriodEntity getWorkPeriod() {
        return workPeriod;
    }

    public void setWorkPeriod(TimestampPeriodEntity workPeriod) {
        this.workPeriod = workPeriod;
    }

    public List<ResultType> getResultTypes() {
        return resultTypes;
    }

    public List<Long> getMasterActionGuids() {
        return masterActionGuids;
    }

    public List<ActionPluginEntity> getPlugins() {
        return plugins;
    }

    public Collection<TopologyAddress> getCoverageArea() {
        return coverageArea;
    }
}
