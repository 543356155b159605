/*
 * Converts an AMF object that describes an action plugin into an ActionPluginEntity, requiring the
 * className and type keys. Nested property objects are passed one by one to
 * ActionPluginPropertyEntityDeserializer, and each is given this deserializer's advertising
 * action. setAdvertisingAction must therefore be called before getActionPluginEntity for
 * properties to be linked to their action; otherwise they receive null.
 */
package ru.vallera.loyal.deserializer.actions;

import flex.messaging.io.ArrayCollection;
import flex.messaging.io.amf.ASObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.commons.amf.io.AmfUtils;
import ru.vallera.discounts.ActionPluginEntity;
import ru.vallera.discounts.ActionPluginPropertyEntity;
import ru.vallera.discounts.ActionPluginType;
import ru.vallera.discounts.AdvertisingActionEntity;

public class ActionPluginEntityDeserializer {
    public static final Logger LOG = LoggerFactory.getLogger(ActionPluginEntityDeserializer.class);
    private static String[] requiredFields = {
            "className",
            "type"
    };
    private ASObject asObject = null;
    private AdvertisingActionEntity advertisingAction;

    public ActionPluginEntityDeserializer(ASObject asObject) {
        this.asObject = asObject;
    }

    public ActionPluginEntity getActionPluginEntity(){
        if (!validate(asObject)){
            return null;
        }
        ActionPluginEntity plugin = new ActionPluginEntity();
        // The id is set to null explicitly, so the plugin has no identity until something else
        // assigns one.
        plugin.setId(null);
        plugin.setClassName(AmfUtils.getString(asObject, "className"));        
        // valueOf throws IllegalArgumentException when type names no ActionPluginType constant.
        // validate checks only that the key is present.
        plugin.setType(ActionPluginType.valueOf(AmfUtils.getString(asObject, "type")));
        
        // A missing or non-ArrayCollection properties value leaves the plugin's property list as
        // created. Elements that are not ASObjects, and properties that fail validation, are
        // skipped without an error.
        if (asObject.get("properties") instanceof ArrayCollection) {
            ArrayCollection properties = (ArrayCollection) asObject.get("properties");
            for (Object object: properties){
                if (object instanceof ASObject) {
                    ActionPluginPropertyEntityDeserializer deserializer = new ActionPluginPropertyEntityDeserializer((ASObject)object);
                    deserializer.setAdvertisingAction(advertisingAction);
                    ActionPluginPropertyEntity property = deserializer.getActionPluginPropertyEntity();
                    if (property!=null){
                        plugin.getProperties().add(property);
                    }
                }                
            }            
        }
        return plugin;
    }
    public static boolean validate(ASObject asObject) {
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
    public void setAdvertisingAction(AdvertisingActionEntity advertisingAction) {
        this.advertisingAction = advertisingAction;
    }

}
