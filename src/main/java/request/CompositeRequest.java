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

    public CompositeRequest(HeaderSpec header, FieldValue body, FieldValue trailer, TypeSpec status, FieldValue lengthMarker, FieldValue checksum, FieldValue tail) {
        this.header = header;
        this.body = body;
        this.trailer = trailer;
        this.status = status;
        this.tail = tail;
        init();

        // Runs after init(), so tail is configured even though init() leaves it alone.
        this.tail.configure(1, (byte) 2, (byte) 7);
    }

    @Override
    public void reset() {
        // Only tail is reconfigured here; the other fields keep whatever init() set.
        this.tail.configure(1, (byte) 2, (byte) 7);
    }

    @Override
    public void init() {
        this.header.configure(0, (byte) 2, (byte) 1);
        this.body.configure(0, (byte) 0, (byte) 3);
        this.trailer.configure(0, (byte) 0, (byte) 4);
        this.status.configure(0, (byte) 0, (byte) 5);
    }

    @Override
    public String toString() {
        // The concatenation order is the output order: header, body, trailer, status, then tail.
        return this.header.toString() + this.body.toString() + this.trailer.toString() + this.status.toString() + tail.toString();
    }
}
