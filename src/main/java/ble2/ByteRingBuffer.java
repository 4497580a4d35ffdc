/*
 * Fixed 2048-byte circular buffer that incoming data is appended to; head is the next write index,
 * while written and available grow with each write but are capped at 2048. Only write and reset
 * change its fields here.
 */
package ble2;

public class ByteRingBuffer {
	public byte[] data = new byte[2048];

	public int written = 0;
	public int head = 0;
	public int pending = 0;
	public int available = 0;

	public void reset() {
		this.written = 0;
		this.head = 0;
		this.pending = 0;
		this.available = 0;
	}

	public void write(byte[] bytes, int offset, int length) {
		if (bytes != null && length != 0) {
			int firstPart;
			// Example: with head at 2040, a 20-byte write puts 8 bytes at the end and 12 at the
			// start, and head becomes 12.
			if (this.head + length >= 2048) {
				// wrap around to the start of the buffer
				firstPart = 2048 - this.head;
				System.arraycopy(bytes, offset, this.data, this.head, firstPart);
				System.arraycopy(bytes, offset + firstPart, this.data, 0, length - firstPart);
				this.head = length - firstPart;
			} else {
				System.arraycopy(bytes, offset, this.data, this.head, length);
				this.head += length;
			}

			int total;
			synchronized (this) {
				total = this.written + length;
				this.written += length;
			}

			if (total > 2048) {
				this.written = 2048;
			}

			this.available += length;
			if (this.available > 2048) {
				this.available = 2048;
			}
		}
	}
}
