// Stand-in for the vendor Watchdata OBU SDK's APDU holder (not in the repo): one command, its
// reply data and its status word (e.g. 0x9000), filled in by CardReader.transmit.
package apdu;

public class ApduCommand {

    public final byte[] command;
    public byte[] response = new byte[0];
    public int status;

    public ApduCommand(byte[] command, boolean needResponse) {
        this.command = command;
    }
}
