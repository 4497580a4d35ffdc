/*
 * Joins a header, a body and a trailer into one string in that order. Init and reset do nothing,
 * so the parts keep whatever configuration the caller gave them.
 */
package request;

import field.FieldValue;
import spec.HeaderSpec;
import spec.SizeSpec;

public class TripleRequest extends SizeSpec {

    public HeaderSpec header;
    public FieldValue body;
    public FieldValue trailer;

    public TripleRequest(HeaderSpec header, FieldValue body, FieldValue trailer) {
        this.header = header;
        this.body = body;
        this.trailer = trailer;
    }

    @Override
    public void init() {

    }

    @Override
    public String toString() {
        return this.header.toString() + this.body.toString() + this.trailer.toString();
    }

    @Override
    public void reset() {

    }
}
