/*
 * Receives each incoming chunk of raw bytes as a byte array.
 */
package app.bluetooth5;

public interface DataListener {
    void onDataReceived(byte[] bArr);
}
