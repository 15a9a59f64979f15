package com.weltatec.freeshare.data.cache;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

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
     * Reads the object stored at path; null when it can't be read.
     */
    public Object readObject(String path) {
        try {
            ObjectInputStream inputStream = new ObjectInputStream(new FileInputStream(path));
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
}
