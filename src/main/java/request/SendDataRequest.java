/*
 * Combines a header, a data field and an optional type field into one string. The constructor
 * configures every part it is given. Init reconfigures header and data, and reset reconfigures
 * type only, so calling both restores all three. toString logs the parts at error level before
 * joining them.
 */
package request;

import android.util.Log;

import app.ble.TextBuilder;
import field.FieldValue;
import spec.HeaderSpec;
import spec.SizeSpec;
import spec.TypeSpec;

public class SendDataRequest extends SizeSpec {

    public HeaderSpec header;
    public FieldValue data;
    public TypeSpec type;

    public SendDataRequest(HeaderSpec header, FieldValue data, TypeSpec type) {
        this.header = header;
        this.data = data;
        this.type = type;

        this.header.configure(0, (byte) 2, (byte) 1);
        this.data.configure(0, (byte) 2, (byte) 2);
        if (type != null) {
            this.type.configure(1, (byte) 0, (byte) 3);
        }
    }

    @Override
    public void reset() {
        // With no type part, reset has nothing to configure.
        if (this.type == null) {
            return;
        }
        this.type.configure(1, (byte) 0, (byte) 3);
    }

    @Override
    public void init() {
        this.header.configure(0, (byte) 2, (byte) 1);
        this.data.configure(0, (byte) 2, (byte) 2);
    }

    @Override
    public String toString() {
        Log.e("SendDataRequest",
                TextBuilder.create("toString: baseRequest = ").append(this.header).append(",data = ").append(this.data)
                        .append(",type = ").append(this.type).toString());
        // Without a type, the output is header followed by data alone.
        if (this.type == null) {
            return this.header.toString() + this.data.toString();
        }
        return this.header.toString() + this.data.toString() + this.type.toString();
    }
}
