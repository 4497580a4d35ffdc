/*
 * Pairs a header with a body and renders header then body. The constructor only stores the parts,
 * so they stay unconfigured until init runs.
 */
package request;

import field.FieldValue;
import spec.BaseSpec;
import spec.SizeSpec;

public class PairRequest extends SizeSpec {

    public BaseSpec header;
    public FieldValue body;

    public PairRequest(BaseSpec header, FieldValue body) {
        this.header = header;
        this.body = body;
    }

    @Override
    public void init() {
        this.header.configure(0, (byte) 2, (byte) 1);
        this.body.configure(0, (byte) 2, (byte) 2);
    }

    @Override
    public void reset() {

    }

    @Override
    public String toString() {
        return this.header.toString() + this.body.toString();
    }
}
