/*
 * Glide decoder that turns an input stream into an animated GIF drawable. handles checks the
 * stream header for the GIF type. decode reads the whole stream into memory and passes the bytes,
 * wrapped in a ByteBuffer, to a GIF decoder that works on buffers.
 */
package gif;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.ResourceDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifOptions;

/**
 * A {@link ResourceDecoder} that can decode {@link GifDrawable}s from {@link InputStream}s.
 */
public class StreamGifDecoder implements ResourceDecoder<InputStream, GifDrawable> {
    /**
     * Header parsers consulted by handles to detect the image type.
     */
    public final List<ImageHeaderParser> parsers;
    /**
     * Performs the actual decoding once decode has buffered the stream.
     */
    public final ResourceDecoder<ByteBuffer, GifDrawable> gifDecoder;
    /**
     * Pool that lends byte arrays to the header parsers during type detection.
     */
    public final ArrayPool byteArrayPool;

    public StreamGifDecoder(List<ImageHeaderParser> parsers,
                            ResourceDecoder<ByteBuffer, GifDrawable> gifDecoder,
                            ArrayPool byteArrayPool) {
        this.parsers = parsers;
        this.gifDecoder = gifDecoder;
        this.byteArrayPool = byteArrayPool;
    }

    @Override
    public boolean handles(InputStream source, Options options) throws IOException {
        // Returns false whenever the animation-disabling option is set, without reading the
        // stream; otherwise it accepts only streams whose detected type is GIF.
        return !options.get(GifOptions.DISABLE_ANIMATION)
                && ImageHeaderParserUtils.getType(parsers, source, byteArrayPool) == ImageHeaderParser.ImageType.GIF;
    }

    @Override
    public Resource<GifDrawable> decode(InputStream source, int width, int height,
                                          Options options) throws IOException {
        // The stream is read in 16 KB reads into a growing in-memory buffer, so the whole GIF is
        // held at once before decoding.
        final int bufferSize = 16384;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(bufferSize);
        try {
            int nRead;
            byte[] data = new byte[bufferSize];
            while ((nRead = source.read(data)) != -1) {
                buffer.write(data, 0, nRead);
            }
            buffer.flush();
        } catch (IOException e) {
            // A read failure is logged at WARN only when that level is loggable, and null is
            // returned without calling the GIF decoder.
            if (Log.isLoggable("StreamGifDecoder", Log.WARN)) {
                Log.w("StreamGifDecoder", "Error reading data from stream", e);
            }
            return null;
        }
        byte[] data = buffer.toByteArray();
        ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        // Width, height and options are passed through unchanged to the ByteBuffer decoder.
        return gifDecoder.decode(byteBuffer, width, height, options);
    }
}
