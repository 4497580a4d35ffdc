/*
 * Turns a raw OkHttp response into the callback's result in one of two ways fixed at construction.
 * The no-argument constructor reads the body as a string. The two-argument one saves the body to a
 * file through a FileConverter set to the given directory and name. convert switches on that mode,
 * closes the response once the conversion returns, and rethrows any failure as it is, checked or
 * not.
 */
package net.melsatia;

import download.FileConverter;
import download.StringConverter;

import java.io.File;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BodyConverter extends AbstractCallback<String> {
    // 0: the body is saved to a file, 1: the body is read as a string
    public final int mode;
    public Object delegate;

    @Override
    public Object convert(Response raw) {
        try {
            // Any mode other than 0 takes the string branch. delegate is cast only in the file
            // branch.
            switch (mode) {
                case 0: {
                    File file = ((FileConverter) delegate).convert(raw);
                    raw.close();
                    return file;
                }
                default: {
                    ResponseBody body = raw.body();
                    // A response with no body gives a null result rather than an exception.
                    String s = body == null ? null : body.string();
                    raw.close();
                    return s;
                }
            }
        } catch (Throwable t) {
            // sneakyThrow never returns. Its return type only lets the call sit in a throw
            // statement, so an IOException from body.string() reaches the caller unwrapped.
            throw sneakyThrow(t);
        }
    }

    public BodyConverter() {
        mode = 1;
        delegate = new StringConverter();
    }

    public BodyConverter(String destDirPath, String fileName) {
        mode = 0;
        FileConverter converter = new FileConverter(destDirPath, fileName);
        delegate = converter;
        // The converter is given this object as its callback.
        converter.callback = this;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
