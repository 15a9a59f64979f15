package com.weltatec.freeshare.data.cache;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

/**
 * Stores a serializable object in a file and reads it back.
 */
public class ObjectCacheTools {

    private static ObjectCacheTools objectCacheTools = null;

    public static ObjectCacheTools getInstance() {
        if (objectCacheTools == null) {
            objectCacheTools = new ObjectCacheTools();
        }
        return objectCacheTools;
    }

    /**
     * Writes the object to the file at path, replacing it. A failure is only logged.
     */
    public void writeObject(String path, Object object) {
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(new FileOutputStream(path));
            try {
                outputStream.writeObject(object);
            } finally {
                outputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the object stored at path; null when it can't be read or holds a class other than the
     * allowed ones.
     */
    public Object readObject(String path, Class<?>... allowedTypes) {
        try {
            ObjectInputStream inputStream = openRestrictedStream(new FileInputStream(path), allowedTypes);
            try {
                return inputStream.readObject();
            } finally {
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * An object stream that builds only the allowed classes, for data that comes from another
     * device.
     */
    public static ObjectInputStream openRestrictedStream(InputStream in, final Class<?>... allowedTypes)
            throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                for (Class<?> type : allowedTypes) {
                    if (type.getName().equals(desc.getName())) {
                        return super.resolveClass(desc);
                    }
                }
                throw new InvalidClassException(desc.getName(), "not an allowed type");
            }
        };
    }
}
