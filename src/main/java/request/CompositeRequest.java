/*
 * Assembles a request from seven parts, configures each part's position, and renders the parts as
 * one string in a fixed order. The constructor calls init, which covers the header through the
 * optional fields, and then configures tail separately. Reset reconfigures only tail, so init and
 * reset together set up every part.
 */
package request;

import field.FieldValue;
import spec.HeaderSpec;
import spec.SizeSpec;
import spec.TypeSpec;

public class CompositeRequest extends SizeSpec {

    public HeaderSpec header;
    public FieldValue body;
    public FieldValue trailer;
    public TypeSpec status;
    public FieldValue tail;
    public FieldValue lengthMarker;
    public FieldValue checksum;

    /**
     * Tail must be non-null because it is configured unconditionally here. lengthMarker and
     * checksum may be null.
     */
    public CompositeRequest(HeaderSpec header, FieldValue body, FieldValue trailer, TypeSpec status, FieldValue lengthMarker, FieldValue checksum, FieldValue tail) {
        this.header = header;
        this.body = body;
        this.trailer = trailer;
        this.status = status;
        this.tail = tail;
        this.lengthMarker = lengthMarker;
        this.checksum = checksum;
        init();

        this.tail.configure(1, (byte) 2, (byte) 7);
    }

    @Override
    public void reset() {
        this.tail.configure(1, (byte) 2, (byte) 7);
    }

    @Override
    public void init() {
        this.header.configure(0, (byte) 2, (byte) 1);
        this.body.configure(0, (byte) 0, (byte) 3);
        this.trailer.configure(0, (byte) 0, (byte) 4);
        this.status.configure(0, (byte) 0, (byte) 5);
        // The two optional fields are configured only when given.
        if (this.lengthMarker != null) {
            this.lengthMarker.configure(1, (byte) 2, (byte) 2);
        }
        if (this.checksum != null) {
            this.checksum.configure(1, (byte) 2, (byte) 6);
        }
    }

    /**
     * A null optional part adds nothing, so with both missing the result is header, body, trailer,
     * status and tail.
     */
    @Override
    public String toString() {
        // The concatenation order is the output order: header, length marker, body, trailer, status, checksum, then tail.
        return this.header.toString() + (lengthMarker == null ? "" : lengthMarker) + this.body.toString() + this.trailer.toString() + this.status.toString() + (checksum == null ? "" : checksum) + tail.toString();
    }
}
