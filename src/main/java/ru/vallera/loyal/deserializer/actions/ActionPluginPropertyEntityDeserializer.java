/*
 * Turns an AMF object that describes a plugin property into an ActionPluginPropertyEntity. It
 * recurses into nested properties the same way, so a whole property tree is built. Each node
 * requires name and className and receives the advertising action set on its deserializer, which
 * it passes on to its children. A node that fails validation is dropped together with its subtree.
 */
package ru.vallera.loyal.deserializer.actions;

import flex.messaging.io.ArrayCollection;
import flex.messaging.io.amf.ASObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.commons.amf.io.AmfUtils;
import ru.vallera.discounts.ActionPluginPropertyEntity;
import ru.vallera.discounts.AdvertisingActionEntity;

public class ActionPluginPropertyEntityDeserializer {
    public static final Logger LOG = LoggerFactory.getLogger(ActionPluginPropertyEntityDeserializer.class);
    private static String[] requiredFields = {
            "name",
            "className"
    };
    private ASObject asObject = null;    
    private AdvertisingActionEntity advertisingAction;

    public ActionPluginPropertyEntityDeserializer(ASObject asObject) {
        this.asObject = asObject;
    }

    public ActionPluginPropertyEntity getActionPluginPropertyEntity(){
        if (!validate(asObject)){
            return null;
        }
        ActionPluginPropertyEntity result = new ActionPluginPropertyEntity();
        result.setAction(advertisingAction);
        result.setId(null);
        result.setName(AmfUtils.getString(asObject, "name"));
        result.setClassName(AmfUtils.getString(asObject, "className"));
        // One specific class name is replaced with another before anything else reads it, and the
        // swap is logged at debug level. Every other class name is copied unchanged.
        if("ru.crystalservice.setv6.discounts.plugins.SetApplyObject$ValueType".equals(result.getClassName())){
            result.setClassName("ru.crystalservice.setv6.discounts.plugins.DefaultSetApplyObject$ValueType");
            LOG.debug("replaced \"ru.crystalservice.setv6.discounts.plugins.SetApplyObject$ValueType\" with \"ru.crystalservice.setv6.discounts.plugins.DefaultSetApplyObject$ValueType\"");
        }    
        // pluginName, value and type are not required. Each is stored as the AmfUtils getter
        // returns it.
        result.setPluginName(AmfUtils.getString(asObject, "pluginName"));
        result.setValue(AmfUtils.getString(asObject, "value"));
        result.setType(AmfUtils.getString(asObject, "type"));
        
        // A missing or non-ArrayCollection properties value ends the recursion at this node.
        // Non-ASObject elements are ignored.
        if (asObject.get("properties") instanceof ArrayCollection) {
            ArrayCollection properties = (ArrayCollection) asObject.get("properties");
            for (Object object: properties){
                if (object instanceof ASObject) {
                    // The recursion makes one call per nesting level of the AMF data, and every
                    // child receives the same advertising action as its parent.
                    ActionPluginPropertyEntityDeserializer deserializer = new ActionPluginPropertyEntityDeserializer((ASObject)object);
                    deserializer.setAdvertisingAction(advertisingAction);
                    ActionPluginPropertyEntity property = deserializer.getActionPluginPropertyEntity();
                    if (property!=null){
                        result.getProperties().add(property);
                    }
                }
            }
        }
        return result;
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
