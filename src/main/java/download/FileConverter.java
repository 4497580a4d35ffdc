package download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Saves a response body into destDirPath/fileName (the last segment of the URL when no name is
 * given) and returns the file. A response without a body gives null.
 */
public class FileConverter {
    public final String destDirPath;
    public final String fileName;
    // The callback the body is converted for.
    public Callback callback;

    public FileConverter(String destDirPath, String fileName) {
        this.destDirPath = destDirPath;
        this.fileName = fileName;
    }

    public File convert(Response raw) throws IOException {
        ResponseBody body = raw.body();
        if (body == null) return null;
        String name = fileName;
        if (name == null || name.isEmpty()) {
            java.util.List<String> segments = raw.request().url().pathSegments();
            name = segments.get(segments.size() - 1);
        }
        File dir = new File(destDirPath);
        dir.mkdirs();
        File file = new File(dir, name);
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }
}
