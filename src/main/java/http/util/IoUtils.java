/*
 * Small stream and file helpers: closing without throwing, deleting a file tree, and turning an
 * object into Java-serialization bytes and back. Failures are printed and turned into null rather
 * than thrown.
 */
package http.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes children before their directory because File.delete only removes empty directories;
     * it returns true whatever the delete calls report, including for null or a missing path.
     */
    public static boolean deleteRecursively(File file) {
        if (file != null && file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        deleteRecursively(f);
                    }
                }
                file.delete();
            }
        }
        return true;
    }

    public static byte[] serialize(Object object) {
        ObjectOutputStream oos = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            // ObjectOutputStream buffers block data, so it is flushed before the byte array is
            // read; otherwise the bytes could be incomplete.
            oos.flush();
            byte[] bytes = baos.toByteArray();
            return bytes;
        } catch (IOException e) {
            // A non-serializable object surfaces here as NotSerializableException, which is an
            // IOException, so the result is null.
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeQuietly(oos);
            IoUtils.closeQuietly(baos);
        }
    }

    public static Object deserialize(byte[] data) {
        ObjectInputStream ois = null;
        ByteArrayInputStream bais = null;
        if (data == null) {
            return null;
        }
        try {
            bais = new ByteArrayInputStream(data);
            ois = new ObjectInputStream(bais);
            Object object = ois.readObject();
            return object;
        } catch (Exception e) {
            // Corrupt bytes and unknown classes both end here and yield null, the same as null
            // input.
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(ois);
            IoUtils.closeQuietly(bais);
        }
        return null;
    }
}
