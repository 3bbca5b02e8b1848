/*
 * Holds one travel entry and is Parcelable, so it can be put in an Intent or Bundle. writeToParcel
 * sends four strings and then the BodyBean list. The Parcel constructor reads them back in the
 * same order and rebuilds the list through BodyBean.CREATOR.
 */
package com.vellato.whhm_app_android_4.bean.Travel;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellato.whhm_app_android_4.bean.communitystyle.BodyBean;

import java.util.List;

/**
 * 一条旅游信息：标题、简介、缩略图、地址与图文正文
 */
public class TourismBean implements Parcelable {

    private String title;//标题
    private String summary;//简介
    private String thum;//缩略图路径
    private String address;//地址
    private List<BodyBean> body;//图文正文

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getThum() {
        return thum;
    }

    public String getAddress() {
        return address;
    }

    public List<BodyBean> getBody() {
        return body;
    }

    /**
     * Empty constructor for parsers that fill the fields directly.
     */
    public TourismBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeString(this.thum);
        dest.writeString(this.address);
        // writeTypedList writes the item count, or -1 for null, and then each BodyBean through its
        // own writeToParcel.
        dest.writeTypedList(this.body);
    }

    /**
     * body comes back null when null was written.
     */
    protected TourismBean(Parcel in) {
        this.title = in.readString();
        this.summary = in.readString();
        this.thum = in.readString();
        this.address = in.readString();
        this.body = in.createTypedArrayList(BodyBean.CREATOR);
    }

    /**
     * The framework finds this public static field by name when it rebuilds TourismBean objects
     * and arrays.
     */
    public static final Parcelable.Creator<TourismBean> CREATOR = new Parcelable.Creator<TourismBean>() {
        @Override
        public TourismBean createFromParcel(Parcel source) {
            return new TourismBean(source);
        }

        @Override
        public TourismBean[] newArray(int size) {
            return new TourismBean[size];
        }
    };
}
