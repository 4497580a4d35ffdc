/*
 * Holds four public, mutable command-code strings and renders them as text; the two reset codes
 * start out equal.
 */
package app.command;

import app.ble.TextBuilder;
import text.BuilderAppender;

public class BaseCmd {
    public String ICC_RESET_CMD = "A2";
    public String ESAM_RESET_CMD = "A2";
    public String ICC_TRANS_CMD = "A3";
    public String ESAM_TRANS_CMD = "A7";

    public BaseCmd(){
    }

    @Override
    public String toString() {
        StringBuilder builder = TextBuilder.create("BaseCmd{ICC_RESET_CMD='");
        BuilderAppender.append(builder, this.ICC_RESET_CMD, '\'', ", ESAM_RESET_CMD='");
        BuilderAppender.append(builder, this.ESAM_RESET_CMD, '\'', ", ICC_TRANS_CMD='");
        BuilderAppender.append(builder, this.ICC_TRANS_CMD, '\'', ", ESAM_TRANS_CMD='");
        // The last three labelled entries are fixed literals rather than fields, so changing the
        // four fields never alters them.
        return builder.append(this.ESAM_TRANS_CMD).append('\'').append(", DEVICE_SN_CMD='").append("A5C0").append('\'').append(", DEVICE_VERSION_CMD='").append("A5C1").append('\'').append(", DEVICE_BATTERY_CMD='").append("A5C2").append('\'').append('}').toString();
    }
}
