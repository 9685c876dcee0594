/*
 * Holds one line of text together with an integer alignment code, and makes it Parcelable so it
 * can pass through Android Parcels. Reading and writing handle the two fields in the same fixed
 * order.
 */
package com.quavibex.durgaaarti.Classes;

import android.os.Parcel;
import android.os.Parcelable;

public class CLines implements Parcelable {
    public String Line = "";
    public int _Align;

    public CLines(int _Al, String _Li) {
        _Align = _Al;
        Line = _Li;
    }

    /**
     * Must read in the same order writeToParcel writes, string first and then int. Otherwise the
     * fields would be read from the wrong positions.
     */
    protected CLines(Parcel in) {
        Line = in.readString();
        _Align = in.readInt();
    }

    public static final Creator<CLines> CREATOR = new Creator<CLines>() {
        @Override
        public CLines createFromParcel(Parcel in) {
            return new CLines(in);
        }

        @Override
        public CLines[] newArray(int size) {
            return new CLines[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString(Line);
        parcel.writeInt(_Align);
    }

}
