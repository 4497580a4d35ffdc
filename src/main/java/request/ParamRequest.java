/*
 * Builds a request from a header, two caller-given sources and nine fields that the class creates
 * itself with fixed arguments. Construction stores the three inputs and runs reset to create the
 * nine fields. Init configures only the three inputs, and toString joins all twelve parts in
 * declaration order.
 */
package request;

import app.ble.util.BleUtils;
import field.FieldValue;
import spec.BaseSpec;
import spec.TypeSpec;
import spec.SizeSpec;

/**
 * Request built from a BaseSpec header and two FieldValue sources,
 * plus a set of fields with fixed defaults.
 */
public class ParamRequest extends SizeSpec {

    public BaseSpec baseRequest;
    public FieldValue sourceA;
    public FieldValue sourceB;
    public FieldValue fieldG;
    public TypeSpec fieldH;
    public FieldValue fieldI;
    public FieldValue fieldJ;
    public TypeSpec fieldK;
    public FieldValue fieldL;
    public FieldValue fieldM;
    public FieldValue fieldN;
    public FieldValue fieldO;

    /**
     * The header and both sources stay unconfigured here until init is called.
     */
    public ParamRequest(BaseSpec header, FieldValue sourceA, FieldValue sourceB) {
        this.baseRequest = header;
        this.sourceA = sourceA;
        this.sourceB = sourceB;

        this.reset();
    }

    /**
     * Each call replaces all nine fields with new objects, so any change made to the previous ones
     * is discarded.
     */
    @Override
    public void reset() {

        this.fieldG = new FieldValue("", 1, (byte) 4, 1);

        this.fieldH = new TypeSpec((byte) 0, (byte) 5, 1, 0);

        this.fieldI = new FieldValue("", 1, (byte) 6, 1);
        this.fieldJ = new FieldValue("", 1, (byte) 11, 3);

        this.fieldK = new TypeSpec((byte) 0, (byte) 12, 1, 0);
        this.fieldL = new FieldValue("", 1, (byte) 13, 3);

        this.fieldM = new FieldValue("", 1, (byte) 14, 3);
        this.fieldN = new FieldValue("", 1, (byte) 15, 0);
        this.fieldO = new FieldValue("", 1, (byte) 16, 0);

        BleUtils.encodeVarintHex(Integer.toHexString(138));
    }

    @Override
    public void init() {
        this.baseRequest.configure(0, (byte) 2, (byte) 1);
        this.sourceA.configure(0, (byte) 0, (byte) 2);
        this.sourceB.configure(0, (byte) 0, (byte) 3);
    }

    /**
     * Every field must be non-null here. Reset ensures this for the nine built-in fields, while
     * the three inputs depend on the caller.
     */
    @Override
    public String toString() {
        return this.baseRequest.toString() + this.sourceA.toString() + this.sourceB.toString() + this.fieldG.toString() + this.fieldH.toString() + this.fieldI.toString() + this.fieldJ.toString()
                + this.fieldK.toString() + this.fieldL.toString() + this.fieldM.toString() + this.fieldN.toString() + this.fieldO.toString();
    }
}
