/*
 * Collects request parameters in two insertion-ordered multimaps, one of string values and one of
 * files to upload, and supplies shared media types for JSON and binary bodies. put appends or
 * replaces string values under a key. FileWrapper records a file with its name, type and size.
 * toString renders both maps as one ampersand-joined string.
 */
package app.request;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

public class HttpParams implements Serializable {
    private static final long serialVersionUID = 7369819159227055048L;

    static {
        MediaType.parse("text/plain;charset=utf-8");//纯文本
    }

    public static final MediaType jsonType = MediaType.parse("application/json;charset=utf-8");//json
    public static final MediaType streamType = MediaType.parse("application/octet-stream");//二进制流

    /**
     * Each key maps to a list, so one key can carry several values; iteration follows the order in
     * which keys were first inserted.
     */
    public LinkedHashMap<String, List<String>> urlParams;
    public LinkedHashMap<String, List<FileWrapper>> fileParams;//文件上傳的參數

    public HttpParams() {
        urlParams = new LinkedHashMap<>();
        fileParams = new LinkedHashMap<>();
    }

    /**
     * Does nothing if the key or value is null. With replace false, values accumulate:
     * put("a","1",false) then put("a","2",false) gives [1, 2]. A following put("a","3",true)
     * clears the list and leaves [3].
     */
    public final void put(String k, String v, boolean replace) {
        if (k != null && v != null) {
            List<String> values = this.urlParams.get(k);
            if (values == null) {
                values = new ArrayList<>();
                this.urlParams.put(k, values);
            }
            if (replace) {
                values.clear();
            }
            values.add(v);
        }
    }

    @Override
    public String toString() {
        // The output is not URL-encoded. Each entry prints as key=list, e.g. a=[1,
        // 2]&f=[FileWrapper{...}], with & only between entries.
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : urlParams.entrySet()) {
            if (result.length() > 0) result.append("&");
            result.append(entry.getKey());
            result.append("=");
            result.append(entry.getValue());
        }
        for (Map.Entry<String, List<FileWrapper>> entry : fileParams.entrySet()) {
            if (result.length() > 0) result.append("&");
            result.append(entry.getKey());
            result.append("=");
            result.append(entry.getValue());
        }
        return result.toString();
    }

    public static class FileWrapper implements Serializable {
        private static final long serialVersionUID = -2356139899636767776L;
        public File file;//上載的文件
        public String fileName;//文件名字
        public transient MediaType contentType;//上載的類型
        public long fileSize;//上載文件的大小

        public FileWrapper(File file, String fileName, MediaType contentType) {
            this.file = file;
            this.fileName = fileName;
            this.contentType = contentType;
            // The size is read once here, so later changes to the file are not reflected; file
            // must be non-null.
            this.fileSize = file.length();
        }

        /**
         * Must read in the same order that writeObject writes: default fields first, then the
         * content-type string, which is parsed back into a MediaType.
         */
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            contentType = MediaType.parse((String) in.readObject());
        }

        /**
         * contentType is transient, so its string form is written after the default fields. contentType
         * must be non-null at this point.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            out.defaultWriteObject();
            out.writeObject(contentType.toString());
        }

        @Override
        public String toString() {
            return "FileWrapper{" +
                    "file=" + file +
                    ", fileName=" + fileName +
                    ", contentType=" + contentType +
                    ", fileSize=" + fileSize +
                    '}';
        }
    }

}
