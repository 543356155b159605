/*
 * Builds the serialization context and reads one AMF3 value from a byte array into an ASObject.
 */
package ru.vallera.commons.amf.io;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.ASObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Shared helpers for reading AMF3 data.
 */
public class Utils {

    /**
     * A context in which a typed object whose class is not on the classpath is read as an
     * ASObject carrying its type name.
     */
    public static SerializationContext getSerializationContext() {
        SerializationContext context = new SerializationContext();
        context.createASObjectForMissingType = true;
        return context;
    }

    /**
     * Reads one AMF3 value from the bytes; null when it is not an object.
     */
    public static ASObject deserialize(byte[] amfRawData) throws ClassNotFoundException, IOException {
        Amf3Input input = new Amf3Input(getSerializationContext());
        // Each call makes its own reader and context, so calls share no state.
        input.setInputStream(new ByteArrayInputStream(amfRawData));
        try {
            Object value = input.readObject();
            // Any value that is not an ASObject, such as a string, a number or an object read into
            // its own class, gives null rather than an exception.
            return value instanceof ASObject ? (ASObject) value : null;
        } finally {
            // close runs in finally, so the reader is closed even when readObject throws.
            input.close();
        }
    }
}
