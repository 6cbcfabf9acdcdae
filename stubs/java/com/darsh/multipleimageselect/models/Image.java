/*
 * Stand-in for com.darsh.multipleimageselect.models.Image of the image picker library
 * com.darsh.multipleimageselect (not served by Maven Central). One picture on the device: its
 * name and file path.
 */
package com.darsh.multipleimageselect.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable {

    public String name;
    public String path;

    public Image(String name, String path) {
        this.name = name;
        this.path = path;
    }

    protected Image(Parcel in) {
        name = in.readString();
        path = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
