/*
 * Joins a header, a body and a trailer that the class creates itself. Reset swaps in a new trailer
 * built with the same arguments, and init configures header and body only.
 */
package request;

import field.FieldValue;
import spec.HeaderSpec;
import spec.SizeSpec;
import spec.TypeSpec;

public class SimpleRequest extends SizeSpec {
    public HeaderSpec header;
    public FieldValue body;
    public TypeSpec trailer;

    /**
     * Header and body are not configured here. That happens in init.
     */
    public SimpleRequest(HeaderSpec header, FieldValue body) {
        this.header = header;
        this.body = body;
        this.trailer = new TypeSpec((byte) 0, (byte) 3, 1, 0);
    }

    @Override
    public void reset() {
        this.trailer = new TypeSpec((byte) 0, (byte) 3, 1, 0);
    }

    @Override
    public void init() {
        this.header.configure(0, (byte) 2, (byte) 1);
        this.body.configure(0, (byte) 2, (byte) 2);
    }

    @Override
    public String toString() {
        return this.header.toString() + this.body.toString() + this.trailer.toString();
    }
}
