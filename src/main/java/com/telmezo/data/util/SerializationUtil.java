/*
 * Converts objects to and from Java serialization bytes, with base64 string forms layered on top:
 * serializeBase64 passes the serializeByte result to Base64Util.encode, and deserializeBase64
 * decodes with Android Base64 before handing the bytes to deserializeByte. The byte methods and
 * deserializeBase64 log failures through SLF4J and return null instead of throwing.
 */
package com.telmezo.data.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.slf4j.LoggerFactory;

public class SerializationUtil {
    /**
     * Serialize a serializable object to a base64 encoded string.
     */
    public static String serializeBase64(Object object) {
        return Base64Util.encode(serializeByte(object));
    }

    /**
     * Un-serialize a serializable object from a base64 encoded string.
     */
    public static Object deserializeBase64(String data) {
        Object object = null;

        if(data != null) {
            try {
                // A string that is not valid base64 makes Base64.decode throw
                // IllegalArgumentException, which is caught here and leaves the result null.
                object = deserializeByte(Base64.decode(data, Base64.NO_WRAP));
            } catch (Exception ex) {
                LoggerFactory.getLogger(SerializationUtil.class).error("Unable to deserialize base64 encoded object: " + ex.getMessage(), ex);
            }
        }

        return object;
    }

    /**
     * Serialize object to byte array.
     */
    public static byte[] serializeByte(Object object) {
        byte[] bytes;

        try {
            ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
            ObjectOutputStream objectOutput = new ObjectOutputStream(byteOutput);

            objectOutput.writeObject(object);

            bytes = byteOutput.toByteArray();
        } catch (Exception ex) {
            // An object that is not Serializable makes writeObject throw NotSerializableException;
            // it is logged with the class name and the method returns null.
            LoggerFactory.getLogger(SerializationUtil.class).error(String.format("Unable to serialize object of class %s: %s", object.getClass().getName(), ex.getMessage()), ex);

            bytes = null;
        }

        return bytes;
    }

    /**
     * Un-serialize object from byte array.
     */
    public static Object deserializeByte(byte[] data) {
        Object object = null;

        if(data != null) {
            try {
                ObjectInputStream objectInput = new ObjectInputStream(new ByteArrayInputStream(data));

                // A missing class, truncated bytes or a bad stream header throws here and yields
                // null, so callers cannot tell a failure from a serialized null.
                object = objectInput.readObject();
            } catch (Exception ex) {
                LoggerFactory.getLogger(SerializationUtil.class).error("Unable to deserialize object: " + ex.getMessage(), ex);
            }
        }

        return object;
    }
}
