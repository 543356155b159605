/*
 * Rebuilds an AdvertisingActionEntity from a decoded AMF object. Validation checks the optional
 * data-type code and thirteen required keys. getAdvertisingActionEntity then copies the scalar
 * fields and converts the work period through TimestampPeriodEntityDeserializer. It also parses
 * result types and master action GUIDs, and builds plugins through ActionPluginEntityDeserializer
 * with the entity under construction as their owner. A failed check yields null, while an unknown
 * enum name throws.
 */
package ru.vallera.loyal.deserializer.actions;

import flex.messaging.io.ArrayCollection;
import flex.messaging.io.amf.ASObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.commons.amf.io.AmfUtils;
import ru.vallera.discounts.ActionPluginEntity;
import ru.vallera.discounts.AdvertisingActionEntity;
import ru.vallera.discounts.ApplyMode;
import ru.vallera.discounts.ResultType;
import ru.vallera.discounts.TimestampPeriodEntity;
import ru.vallera.loyal.deserializer.EntityDeserializer;
import ru.vallera.transport.DataTypesEnum;

public class AdvertisingActionEntityDeserializer extends EntityDeserializer {
    public static final Logger LOG = LoggerFactory.getLogger(AdvertisingActionEntityDeserializer.class);
    /**
     * These keys must hold non-null values for validation to pass. parentGuid, description,
     * externalCode, discountType, masterActionGuids and plugins are also read, but they may be
     * absent.
     */
    private static String[] requiredFields = {
            "guid",
            "name",
            "workPeriod",
            "displayStyleName",
            "mode",
            "worksAnytime",
            "useRestrictions",
            "active",
            "resultTypes",
            "priority",
            "lastChanges",
            "allNodes",
            "version",         
    };
    private ASObject asObject = null;

    /**
     *
     * @param asObject - десериализованный AMF иобъект
     */
    public AdvertisingActionEntityDeserializer(ASObject asObject){
        this.asObject = asObject;
    }
    public AdvertisingActionEntity getAdvertisingActionEntity(){
        if (!validate(asObject)){
            return null;
        }
        AdvertisingActionEntity advertisingActionEntity = new AdvertisingActionEntity();
        advertisingActionEntity.setId(null);
        advertisingActionEntity.setGuid(AmfUtils.getLongAsObject(asObject, "guid"));
        advertisingActionEntity.setParentGuid(AmfUtils.getLongAsObject(asObject, "parentGuid") );
        advertisingActionEntity.setName(AmfUtils.getString(asObject, "name"));
        advertisingActionEntity.setDescription(AmfUtils.getString(asObject, "description"));
        advertisingActionEntity.setDisplayStyleName(AmfUtils.getString(asObject, "displayStyleName"));
        advertisingActionEntity.setWorksAnytime(AmfUtils.getBool(asObject, "worksAnytime"));
        advertisingActionEntity.setUseRestrictions(AmfUtils.getBool(asObject, "useRestrictions"));
        advertisingActionEntity.setActive(AmfUtils.getBool(asObject, "active"));
        advertisingActionEntity.setPriority(AmfUtils.getDouble(asObject, "priority"));
        // valueOf throws IllegalArgumentException when mode names no ApplyMode constant.
        // Validation checks only that the key is present.
        advertisingActionEntity.setMode(ApplyMode.valueOf(AmfUtils.getString(asObject, "mode")));
        advertisingActionEntity.setVersion(AmfUtils.getInt(asObject, "version"));
        advertisingActionEntity.setLastChanges(AmfUtils.getDate(asObject, "lastChanges"));
        advertisingActionEntity.setAllNodes(AmfUtils.getBool(asObject, "allNodes"));
        advertisingActionEntity.setExternalCode(AmfUtils.getString(asObject, "externalCode"));
        advertisingActionEntity.setDiscountType(AmfUtils.getString(asObject, "discountType"));

        
        // workPeriod is required to be non-null, but it is converted only when it is an ASObject.
        // If it is some other value, or fails its own validation, the entity keeps whatever work
        // period it already had.
        if (asObject.get("workPeriod") instanceof ASObject) {
            ASObject workPeriodObject = (ASObject) asObject.get("workPeriod");
            TimestampPeriodEntityDeserializer deserializer = new TimestampPeriodEntityDeserializer(workPeriodObject);
            TimestampPeriodEntity workPeriodEntity = deserializer.getTimestampPeriodEntity();
            if (workPeriodEntity != null){
                advertisingActionEntity.setWorkPeriod(workPeriodEntity);
            }
        }

        // The toString of each element must match a ResultType constant name exactly. Otherwise
        // valueOf throws and the whole call fails, and a null element throws NullPointerException.
        if (asObject.get("resultTypes") instanceof ArrayCollection){
            ArrayCollection resultTypes = (ArrayCollection)asObject.get("resultTypes");
            for (Object resultTypeObject: resultTypes){
                    String value = resultTypeObject.toString();
                    ResultType resultType = ResultType.valueOf(value);
                    advertisingActionEntity.getResultTypes().add(resultType);
            }
        }

        if( asObject.get("masterActionGuids") instanceof ArrayCollection ){
            ArrayCollection masterActionGuids = (ArrayCollection) asObject.get("masterActionGuids");
            for (Object value: masterActionGuids) {
                // Only Number elements are kept, each narrowed to long. A GUID sent as the double
                // 12.0 therefore becomes 12L, and a GUID sent as a string is skipped.
                if( value instanceof Number ) {
                    Long actionGuid = ((Number) value).longValue();
                    advertisingActionEntity.getMasterActionGuids().add(actionGuid);
                }
            }
        }

        advertisingActionEntity.getCoverageArea();

        if (asObject.get("plugins") instanceof ArrayCollection){
            ArrayCollection plugins = (ArrayCollection)asObject.get("plugins");
            for (Object object: plugins){
                if (object instanceof ASObject) {
                    ActionPluginEntityDeserializer deserializer = new ActionPluginEntityDeserializer((ASObject)object);
                    // The entity still being filled is passed as the owner, so every plugin
                    // property built below refers to this same instance.
                    deserializer.setAdvertisingAction(advertisingActionEntity);
                    ActionPluginEntity plugin = deserializer.getActionPluginEntity();
                    if (plugin!=null) {
                        advertisingActionEntity.getPlugins().add(plugin);
                    }
                }

            }
        }

        return advertisingActionEntity;
    }
    /**
     * Applies the same checks with no type filter; getAdvertisingActionEntity uses this form.
     */
    public static boolean validate(ASObject asObject) {
        return validate(asObject, null);
    }
    public static boolean validate(ASObject asObject, Integer type) {
        // A non-null type must equal the ADVERTISING_ACTION_DATA_TYPE code, which lets
        // EntityDeserializer reject this deserializer before looking at any fields. A null type
        // accepts any data type.
        if (type != null && type.intValue() != DataTypesEnum.ADVERTISING_ACTION_DATA_TYPE.code){
            return false;
        }
        if (asObject==null){
            LOG.warn("Validation fails: object is null");
            return false;
        }
        for (String field : requiredFields){
            if (asObject.get(field)==null){
                LOG.warn("Validation fails: null pointer on required field '"+field+"'");
                return false;
            }
        }
        return true;
    }
}
