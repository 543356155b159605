/*
 * Static readers that take a named field from an ASObject and coerce it to the wanted Java type,
 * falling back to a default. All numeric readers go through getNumber, which accepts any Number
 * subclass, so a field sent as a double still reads as an int or a long. The class keeps no state,
 * and a null asObject throws NullPointerException at the get call.
 */
package ru.vallera.commons.amf.io;

import flex.messaging.io.amf.ASObject;

import java.util.Date;

/**
 * Typed reads of the fields of an AMF object. AMF3 carries numbers as int or double, so every
 * number is converted from any Number. A missing field, or one of another type, gives the
 * default, or null, 0 or false.
 */
public class AmfUtils {

    public static String getString(ASObject asObject, String name) {
        return getString(asObject, name, null);
    }

    public static String getString(ASObject asObject, String name, String defaultValue) {
        Object value = asObject.get(name);
        // Any non-null value is turned into text, so a number 5 gives "5"; only a missing or null
        // field gives the default.
        return value == null ? defaultValue : value.toString();
    }

    public static boolean getBool(ASObject asObject, String name) {
        return getBool(asObject, name, false);
    }

    public static boolean getBool(ASObject asObject, String name, boolean defaultValue) {
        Object value = asObject.get(name);
        // Only a real Boolean counts; the string "true" or the number 1 gives the default.
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static int getInt(ASObject asObject, String name) {
        return getInt(asObject, name, 0);
    }

    public static int getInt(ASObject asObject, String name, int defaultValue) {
        Number value = getNumber(asObject, name);
        // intValue drops any fraction, so a double 3.9 gives 3.
        return value == null ? defaultValue : value.intValue();
    }

    public static long getLong(ASObject asObject, String name) {
        return getLong(asObject, name, 0L);
    }

    public static long getLong(ASObject asObject, String name, long defaultValue) {
        Number value = getNumber(asObject, name);
        return value == null ? defaultValue : value.longValue();
    }

    public static Long getLongAsObject(ASObject asObject, String name) {
        Number value = getNumber(asObject, name);
        // Unlike getLong, a missing field gives null rather than 0, so callers can tell an absent
        // field from zero.
        return value == null ? null : value.longValue();
    }

    public static double getDouble(ASObject asObject, String name) {
        Number value = getNumber(asObject, name);
        // With no default overload, a missing or non-numeric field reads as 0.0.
        return value == null ? 0 : value.doubleValue();
    }

    public static Date getDate(ASObject asObject, String name) {
        return getDate(asObject, name, null);
    }

    public static Date getDate(ASObject asObject, String name, Date defaultValue) {
        Object value = asObject.get(name);
        if (value instanceof Date) {
            return (Date) value;
        }
        // A number is taken as milliseconds since the epoch, so 0 gives the epoch instant; a
        // string date gives the default.
        return value instanceof Number ? new Date(((Number) value).longValue()) : defaultValue;
    }

    private static Number getNumber(ASObject asObject, String name) {
        Object value = asObject.get(name);
        // A null value and a non-numeric value both give null here.
        return value instanceof Number ? (Number) value : null;
    }
}
