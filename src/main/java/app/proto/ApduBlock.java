/*
 * Holds one item's hex data, plus the value and status word that a response fills in.
 */
package app.proto;

public class ApduBlock {

    public String data = "";
    public String statusWord = "";
    public String value = "";

    public ApduBlock(String str) {
        this.data = str;
    }
}
