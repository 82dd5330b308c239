/*
 * Turns Serializable objects and lists into Base64 text with Java serialization and back again, so
 * they can be stored as strings; each encode method pairs with its decode method.
 */
package com.dorrivan.integrate.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.List;

public class SerializableUtil {
    static public String obj2Str(Object object) throws IOException {
        // A null object gives the empty string rather than serialized data.
        if (object == null) return "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(object);
        // Base64.DEFAULT inserts line breaks, which the matching decode with the same flag
        // accepts.
        String ret = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        oos.close();
        return ret;
    }
    static public Object str2Obj(String value) throws StreamCorruptedException, IOException {
        byte[] data = Base64.decode(value.getBytes(),Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ObjectInputStream ois = new ObjectInputStream(bais);
        Object ret = null;
        try {
            // A class missing at read time is logged and yields null; bad Base64 or a corrupt
            // stream throws instead.
            ret=ois.readObject();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return ret;
    }
    static public <E> String list2String(List<E> list) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(list);
        String ret = new String(Base64.encode(baos.toByteArray(),Base64.DEFAULT));
        oos.close();
        return ret;
    }
    @SuppressWarnings("unchecked")
    static public <E> List<E> string2List(String value) throws StreamCorruptedException, IOException {
        byte[] data = Base64.decode(value.getBytes(),Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ObjectInputStream ois = new ObjectInputStream(bais);
        List<E> ret = null;
        try {
            // The cast only checks that the object is a List; element types are not verified until
            // the elements are used.
            ret=(List<E>) ois.readObject();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
