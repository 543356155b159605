/*
 * Builds BlazeDS AMF values from varargs and serializes one to AMF3 bytes in memory, for use as
 * test input.
 */
package ru.vallera.loyal;

import flex.messaging.io.ArrayCollection;
import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.ASObject;
import flex.messaging.io.amf.Amf3Output;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Test helper: builds AMF objects and writes them with BlazeDS's Amf3Output.
 */
public class Amf {

    public static byte[] bytes(Object value) throws IOException {
        Amf3Output output = new Amf3Output(new SerializationContext());
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        output.setOutputStream(stream);
        output.writeObject(value);
        // flush pushes anything the writer still holds into the byte stream before it is read out.
        output.flush();
        return stream.toByteArray();
    }

    /**
     * An object of the given name-value pairs.
     */
    public static ASObject object(Object... pairs) {
        ASObject result = new ASObject();
        // Arguments alternate name and value. An odd count throws ArrayIndexOutOfBoundsException
        // on the last name, and a repeated name keeps its last value.
        for (int i = 0; i < pairs.length; i += 2) {
            result.put(pairs[i], pairs[i + 1]);
        }
        return result;
    }

    public static ArrayCollection list(Object... values) {
        return new ArrayCollection(Arrays.asList(values));
    }
}
