/*
 * Builds a DisplayColor from an AMF object that carries red, green and blue components. It returns
 * null when the object is null or any component key holds null. The validate overload that takes a
 * type ignores that argument, so both overloads apply the same checks.
 */
package ru.vallera.loyal.deserializer.actions;

import flex.messaging.io.amf.ASObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.commons.amf.io.AmfUtils;
import ru.vallera.setretailx.common.DisplayColor;

public class DisplayColorDeserializer {
    public static final Logger LOG = LoggerFactory.getLogger(DisplayColorDeserializer.class);
    private static String[] requiredFields = {
            "red",
            "green",
            "blue"
    };
    private ASObject asObject = null;

    public DisplayColorDeserializer(ASObject asObject) {
        this.asObject = asObject;
    }
    
    public DisplayColor getDisplayColor(){
        if (!validate(asObject)){
            return null;
        }
        DisplayColor displayColor = new DisplayColor();        
        // Each component is copied as AmfUtils.getInt returns it, and no range such as 0 to 255 is
        // enforced here.
        displayColor.setRed(AmfUtils.getInt(asObject, "red"));
        displayColor.setGreen(AmfUtils.getInt(asObject, "green"));
        displayColor.setBlue(AmfUtils.getInt(asObject, "blue"));
        
        return displayColor;
    }

    public static boolean validate(ASObject asObject) {
        return validate(asObject, null);
    }
    public static boolean validate(ASObject asObject, Integer type) {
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
