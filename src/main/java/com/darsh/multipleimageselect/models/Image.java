/*
 * Holds one media item (its store id, display name, file path and a selection flag) and lets it
 * cross Android component boundaries as a Parcelable. writeToParcel and the private Parcel
 * constructor must keep the same field order. The selection flag is not written, so a copy read
 * back from a Parcel starts unselected.
 */
package com.darsh.multipleimageselect.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable {

    public long mediaId;
    public String name;
    public String path;
    public boolean selected;

    public Image(long mediaId, String name, String path, boolean isSelected) {
        this.mediaId = mediaId;
        this.name = name;
        this.path = path;
        this.selected = isSelected;
    }

    private Image(Parcel in) {
        mediaId = in.readLong();
        name = in.readString();
        path = in.readString();
    }

    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(mediaId);
        parcel.writeString(name);
        parcel.writeString(path);
    }
}
