/*
 * Turns raw AMF3 bytes into a typed deserializer. The bytes are first read into an ASObject, then
 * offered to the advertising-action validator and after that to the loyalty-properties validator.
 * The first validator that accepts the object gets a deserializer built around it. A bare string
 * in the stream is wrapped so it can follow the same path. Read failures are logged and reported
 * as a null return instead of being thrown.
 */
package ru.vallera.loyal.deserializer;

import flex.messaging.io.amf.ASObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.commons.amf.io.Amf3Input;
import ru.vallera.commons.amf.io.Utils;
import ru.vallera.loyal.deserializer.actions.AdvertisingActionEntityDeserializer;

public abstract class EntityDeserializer {

    private static final Logger LOG = LoggerFactory.getLogger(EntityDeserializer.class);
    
    private static ASObject getASObject(byte[] amfRawData) throws IOException {
       
        final Amf3Input input = new Amf3Input(Utils.getSerializationContext());
        input.setInputStream(new ByteArrayInputStream(amfRawData));
        // asObject stays null when the value is neither an ASObject nor a String, and also when
        // the class named in the stream cannot be loaded.
        ASObject asObject = null;
        try{
            Object amfValue = input.readObject();
        
            if (amfValue instanceof ASObject) {
                asObject = (ASObject) amfValue;
            }else if (amfValue instanceof String){
                // A String payload is wrapped in an ASObject typed java.lang.String, under the key
                // value, so callers receive an ASObject.
                asObject = new ASObject("java.lang.String");
                asObject.setType(String.class.getName());
                asObject.put("value", amfValue);
            }
                       
        } catch (ClassNotFoundException e) {
            LOG.warn("Couldn't create AMF object", e);            
        } finally {
            // The input is closed in finally, so it is released whether reading succeeds or
            // throws. An IOException still propagates to getActionInstanse, which logs it.
            input.close();
        }         
        
        return asObject;
        
    }

    public static EntityDeserializer getActionInstanse(byte[] amfRawData, Integer type) {
        EntityDeserializer deserializer = null;
        try {
            
            ASObject asObject = getASObject(amfRawData);                  
            
            // The order of the checks matters. With a null type both validators may accept, so an
            // object with all the advertising-action fields is taken as an action. A null object
            // fails both checks, and the method returns null.
            if(AdvertisingActionEntityDeserializer.validate(asObject, type)) {
                deserializer = new AdvertisingActionEntityDeserializer(asObject);
            }else if (LoyPropertiesDeserializer.validate(asObject, type)) {
                deserializer = new LoyPropertiesDeserializer(asObject);
            }
        } catch (IOException e) {
            LOG.warn("Couldn't create AMF object", e);
        }
        return deserializer;
    }


}
