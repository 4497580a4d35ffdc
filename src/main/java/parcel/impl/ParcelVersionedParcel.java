package parcel.impl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import collection.CacheMap;

import java.lang.reflect.Method;

public class ParcelVersionedParcel extends androidx.versionedparcelable.a_2  {
    public int currentKey;
    public final Parcel parcel;
    public final String prefix;
    public final SparseIntArray offsets;

    public final int startPosition;
    public final int endPosition;

    public int currentPosition;

    public int currentFieldId;


    public ParcelVersionedParcel(Parcel parcel) {
        this(
                parcel,
                parcel.dataPosition(),
                parcel.dataSize(),
                "",
                new CacheMap<String, Method>(),
                new CacheMap<String, Method>(),
                new CacheMap<String, Class>()
        );
    }

    public ParcelVersionedParcel(Parcel p, int start, int end, String prefix,
                                 CacheMap<String, Method> readCache,
                                 CacheMap<String, Method> writeCache,
                                 CacheMap<String, Class> classCache) {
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
    public void a() {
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
    public androidx.versionedparcelable.a_2 b() {
        return new ParcelVersionedParcel(this.parcel, this.parcel.dataPosition(),
                this.currentPosition == this.startPosition
                        ? this.endPosition
                        : this.currentPosition,
                this.prefix + "  ",
                a, b, c);
    }

    @Override
    public boolean f() {
        return this.parcel.readInt() != 0;
    }

    @Override
    public byte[] g() {
        int readInt = this.parcel.readInt();
        if (readInt < 0) {
            return null;
        }
        byte[] bArr = new byte[readInt];
        this.parcel.readByteArray(bArr);
        return bArr;
    }

    @Override
    public CharSequence h() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.parcel);
    }

    // Skips forward field by field until the one with the given id is reached.
    @Override
    public boolean i(int fieldId) {
        while (this.currentPosition < this.endPosition) {
            if (this.currentFieldId == fieldId) {
                return true;
            }
            if (String.valueOf(this.currentFieldId).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }
            this.parcel.setDataPosition(this.currentPosition);
            int readInt = this.parcel.readInt();
            this.currentFieldId = this.parcel.readInt();
            this.currentPosition += readInt;
        }
        return this.currentFieldId == fieldId;
    }

    @Override
    public int j() {
        return this.parcel.readInt();
    }

    @Override
    public <T extends Parcelable> T l() {
        return this.parcel.readParcelable(ParcelVersionedParcel.class.getClassLoader());
    }

    @Override
    public String n() {
        return this.parcel.readString();
    }

    @Override
    public void p(int fieldId) {
        a();
        this.currentKey = fieldId;
        this.offsets.put(fieldId, this.parcel.dataPosition());
        this.parcel.writeInt(0); // make room for the size
        this.parcel.writeInt(fieldId);
    }

    @Override
    public void q(boolean value) {
        this.parcel.writeInt(value ? 1 : 0);
    }

    @Override
    public void r(byte[] value) {
        if (value != null) {
            this.parcel.writeInt(value.length);
            this.parcel.writeByteArray(value);
        } else {
            this.parcel.writeInt(-1);
        }
    }

    @Override
    public void s(CharSequence value) {
        TextUtils.writeToParcel(value, this.parcel, 0);
    }

    @Override
    public void t(int value) {
        this.parcel.writeInt(value);
    }

    @Override
    public void u(Parcelable value) {
        this.parcel.writeParcelable(value, 0);
    }

    @Override
    public void v(String value) {
        this.parcel.writeString(value);
    }
}
