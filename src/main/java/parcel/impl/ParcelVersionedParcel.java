/*
 * Adapts an Android Parcel to VersionedParcel: values go straight to and from the Parcel, while
 * fields are framed for versioned reading. Each field begins with a size int and the field id,
 * where the size counts from the size int itself to the end of the field's data. setOutputField
 * reserves that header and closeField fills in the size afterwards. readField hops from header to
 * header by those sizes until it finds the wanted id. Both directions share the Parcel's data
 * position, so values must be read in the same order they were written.
 */
package parcel.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;
import androidx.versionedparcelable.VersionedParcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import java.lang.reflect.Method;

public class ParcelVersionedParcel extends VersionedParcel  {
    /**
     * Id of the field being written, or -1 before any; while it is -1, closeField does nothing.
     */
    public int currentKey;
    public final Parcel parcel;
    public final String prefix;
    /**
     * Maps each written field id to the position of its size slot, so closeField can return there.
     */
    public final SparseIntArray offsets;

    public final int startPosition;
    /**
     * readField never scans a header at or beyond this position.
     */
    public final int endPosition;

    /**
     * Start of the next field header to examine when reading; it only moves forward.
     */
    public int currentPosition;

    /**
     * Id from the header last read, or -1 until readField reads one.
     */
    public int currentFieldId;


    public ParcelVersionedParcel(Parcel parcel) {
        // Covers the data from the current position to the end, with fresh empty caches.
        this(
                parcel,
                parcel.dataPosition(),
                parcel.dataSize(),
                "",
                new ArrayMap<String, Method>(),
                new ArrayMap<String, Method>(),
                new ArrayMap<String, Class>()
        );
    }

    public ParcelVersionedParcel(Parcel p, int start, int end, String prefix,
                                 ArrayMap<String, Method> readCache,
                                 ArrayMap<String, Method> writeCache,
                                 ArrayMap<String, Class> classCache) {
        // The caches go to the superclass, and sub-parcels reuse them.
        super(readCache, writeCache, classCache);
        this.offsets = new SparseIntArray();
        this.currentKey = -1;
        this.currentPosition = 0;
        this.currentFieldId = -1;
        this.parcel = p;
        this.startPosition = start;
        this.endPosition = end;
        this.currentPosition = this.startPosition;
        this.prefix = prefix;
    }


    // Writes the size of the current field into the header reserved for it.
    @Override
    public void closeField() {
        // Example: a field opened at position 0 and holding one int ends at 12. So 12 is written
        // at 0 (4 bytes for size, 4 for id, 4 for the int), and writing resumes at 12. The last
        // field gets its size only if closeField runs again after its data.
        int i = this.currentKey;
        if (i >= 0) {
            int i2 = this.offsets.get(i);
            int dataPosition = this.parcel.dataPosition();
            this.parcel.setDataPosition(i2);
            this.parcel.writeInt(dataPosition - i2);
            this.parcel.setDataPosition(dataPosition);
        }
    }

    // Creates a nested parcel that starts at the current position.
    @Override
    public VersionedParcel createSubParcel() {
        // The sub-parcel starts at the current data position. It ends at the end of the field
        // readField last located, or at this parcel's end if none was located, so nested reads
        // stop at the enclosing field. Its prefix gains two spaces.
        return new ParcelVersionedParcel(this.parcel, this.parcel.dataPosition(),
                this.currentPosition == this.startPosition
                        ? this.endPosition
                        : this.currentPosition,
                this.prefix + "  ",
                mReadCache, mWriteCache, mParcelizerCache);
    }

    @Override
    public boolean readBoolean() {
        return this.parcel.readInt() != 0;
    }

    @Override
    public byte[] readByteArray() {
        int readInt = this.parcel.readInt();
        // A negative count marks null, matching the -1 that writeByteArray writes for it.
        // Otherwise the array is sized from the count and Parcel fills it.
        if (readInt < 0) {
            return null;
        }
        byte[] bArr = new byte[readInt];
        this.parcel.readByteArray(bArr);
        return bArr;
    }

    @Override
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.parcel);
    }

    // Skips forward field by field until the one with the given id is reached.
    @Override
    public boolean readField(int fieldId) {
        // Fields are scanned forward only, so an id that lies before the current header is not
        // found again.
        while (this.currentPosition < this.endPosition) {
            if (this.currentFieldId == fieldId) {
                return true;
            }
            if (String.valueOf(this.currentFieldId).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }
            // Each step jumps to the next header, reads size and id, advances by the size, and
            // leaves the Parcel at that field's data. Example: fields 1 and 2 are 12 bytes each,
            // starting at 0. readField(2) reads id 1 at 0, jumps to 12, reads id 2 and leaves
            // currentPosition at 24.
            this.parcel.setDataPosition(this.currentPosition);
            int readInt = this.parcel.readInt();
            this.currentFieldId = this.parcel.readInt();
            this.currentPosition += readInt;
        }
        // Reached once the range is used up; the last header read may still be the wanted one.
        return this.currentFieldId == fieldId;
    }

    @Override
    public int readInt() {
        return this.parcel.readInt();
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        // Parcelables are loaded with this class's class loader.
        return this.parcel.readParcelable(ParcelVersionedParcel.class.getClassLoader());
    }

    @Override
    public String readString() {
        return this.parcel.readString();
    }

    @Override
    public void setOutputField(int fieldId) {
        // Opening a field closes the previous one first, so fields written back to back get their
        // sizes without extra calls.
        closeField();
        this.currentKey = fieldId;
        // A repeated id replaces the stored offset, so only its latest header gets patched.
        this.offsets.put(fieldId, this.parcel.dataPosition());
        this.parcel.writeInt(0); // make room for the size
        this.parcel.writeInt(fieldId);
    }

    @Override
    public void writeBoolean(boolean value) {
        // A boolean takes a full int, and readBoolean treats any nonzero value as true.
        this.parcel.writeInt(value ? 1 : 0);
    }

    @Override
    public void writeByteArray(byte[] value) {
        if (value != null) {
            this.parcel.writeInt(value.length);
            this.parcel.writeByteArray(value);
        } else {
            // -1 is the null marker that readByteArray checks for.
            this.parcel.writeInt(-1);
        }
    }

    @Override
    public void writeCharSequence(CharSequence value) {
        TextUtils.writeToParcel(value, this.parcel, 0);
    }

    @Override
    public void writeInt(int value) {
        this.parcel.writeInt(value);
    }

    @Override
    public void writeParcelable(Parcelable value) {
        // Flags 0 are passed, as in writeCharSequence.
        this.parcel.writeParcelable(value, 0);
    }

    @Override
    public void writeString(String value) {
        this.parcel.writeString(value);
    }
    @Override
    public void writeByteArray(byte[] value, int offset, int len) {
        if (value != null) {
            this.parcel.writeInt(value.length);
            this.parcel.writeByteArray(value, offset, len);
        } else {
            this.parcel.writeInt(-1);
        }
    }

    @Override
    public void writeLong(long value) {
        this.parcel.writeLong(value);
    }

    @Override
    public void writeFloat(float value) {
        this.parcel.writeFloat(value);
    }

    @Override
    public void writeDouble(double value) {
        this.parcel.writeDouble(value);
    }

    @Override
    public void writeStrongBinder(IBinder value) {
        this.parcel.writeStrongBinder(value);
    }

    @Override
    public void writeStrongInterface(IInterface value) {
        this.parcel.writeStrongInterface(value);
    }

    @Override
    public void writeBundle(Bundle value) {
        this.parcel.writeBundle(value);
    }

    @Override
    public long readLong() {
        return this.parcel.readLong();
    }

    @Override
    public float readFloat() {
        return this.parcel.readFloat();
    }

    @Override
    public double readDouble() {
        return this.parcel.readDouble();
    }

    @Override
    public IBinder readStrongBinder() {
        return this.parcel.readStrongBinder();
    }

    @Override
    public Bundle readBundle() {
        // Uses the runtime class's loader, which for a subclass can differ from the one
        // readParcelable uses.
        return this.parcel.readBundle(getClass().getClassLoader());
    }
}
