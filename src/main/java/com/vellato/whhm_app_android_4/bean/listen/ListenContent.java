/*
 * Parcelable holder of three strings for one section: a text, an image and an mp3 value, which
 * Android rebuilds through CREATOR. writeToParcel and the parcel constructor handle the fields in
 * the same fixed order: text, image, mp3. That shared order is the only thing that ties the two
 * together.
 */
package com.vellato.whhm_app_android_4.bean.listen;

import android.os.Parcel;
import android.os.Parcelable;

public class ListenContent implements Parcelable {

    private String section_txt;
    private String section_img;
    private String section_mp3;

    public String getSection_txt() {
        return section_txt;
    }

    public void setSection_txt(String section_txt) {
        this.section_txt = section_txt;
    }

    public String getSection_img() {
        return section_img;
    }

    public void setSection_img(String section_img) {
        this.section_img = section_img;
    }

    public String getSection_mp3() {
        return section_mp3;
    }

    public void setSection_mp3(String section_mp3) {
        this.section_mp3 = section_mp3;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings carry no tags in a parcel, so swapping two writes here without swapping the
        // reads would silently exchange their values.
        dest.writeString(this.section_txt);
        dest.writeString(this.section_img);
        dest.writeString(this.section_mp3);
    }

    public ListenContent() {
    }

    protected ListenContent(Parcel in) {
        this.section_txt = in.readString();
        this.section_img = in.readString();
        this.section_mp3 = in.readString();
    }

    public static final Parcelable.Creator<ListenContent> CREATOR = new Parcelable.Creator<ListenContent>() {
        @Override
        public ListenContent createFromParcel(Parcel source) {
            return new ListenContent(source);
        }

        // Android uses this to allocate arrays of this type, and every slot starts null.
        @Override
        public ListenContent[] newArray(int size) {
            return new ListenContent[size];
        }
    };
}
