/*
 * Adds no behaviour; it only passes the serialization context to the BlazeDS reader.
 */
package ru.vallera.commons.amf.io;

import flex.messaging.io.SerializationContext;

/**
 * Reads AMF3 values; the decoding itself is the BlazeDS reader's.
 */
public class Amf3Input extends flex.messaging.io.amf.Amf3Input {

    public Amf3Input(SerializationContext context) {
        super(context);
    }
}
