/*
 * Turns Serializable objects into strings and back by running Java object serialization and
 * writing each byte as two letters from 'a' to 'p', one per four-bit half. serialize returns an
 * empty string for null or on any failure, and deserialize returns null for null or empty input,
 * so that empty result reads back as null.
 */
package vn.veldetra.its.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializationUtils {
    public static String serialize(Serializable object) {
        String result = "";
        if(object == null) {

        }
        else { // object != null
            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                ObjectOutputStream objectStream = new ObjectOutputStream(outputStream);
                objectStream.writeObject(object);
                objectStream.close();
                result = encodeBytes(outputStream.toByteArray());
            }
            catch(Exception e) {

            }
        }
        return result;
    }

    public static Object deserialize(String serialized) {
        Object result = null;
        if(serialized == null || serialized.length() == 0) {

        }
        else {
            // an empty string is returned when the data cannot be read
            result = "";
            try {
                ByteArrayInputStream inputStream = new ByteArrayInputStream(decodeBytes(serialized));
                ObjectInputStream objectInputStream = new ObjectInputStream(inputStream);
                result = objectInputStream.readObject();
            }
            catch(Exception e) {

            }
        }
        return result;
    }


    public static String encodeBytes(byte[] buf) {
        StringBuilder builder = new StringBuilder();
        for(byte b : buf) {
            // The mask drops the sign bits the shift copies in, so byte 0xF0 (-16) gives 15 then
            // 0, written "pa", and 0x3C gives "dm".
            int b1 = (b >> 4) & 0xf;
            int b2 = b & 0xf;
            builder.append((char) (b1+'a'));
            builder.append((char) (b2+'a'));
        }
        return builder.toString();
    }

    public static byte[] decodeBytes(String text)
    {
        // Expects an even length; with an odd length charAt(i+1) throws, which deserialize catches
        // and turns into an empty-string result.
        byte[] buf = new byte[text.length()/2];
        for (int i=0; i<text.length(); i+=2)
        {
            char c = text.charAt(i);
            buf[i/2] = (byte) ((c - 'a') << 4);

            c = text.charAt(i+1);
            buf[i/2] += (c - 'a');
        }
        return buf;
    }
}
