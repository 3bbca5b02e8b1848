/*
 * Makes a facility record Parcelable, so it can be passed in an Intent or Bundle. Three strings
 * are written first and then the BodyBean list, and the Parcel constructor reads them back in that
 * same order. BodyBean.CREATOR rebuilds each list item.
 */
package com.vellato.whhm_app_android_4.bean.Facilities;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellato.whhm_app_android_4.bean.communitystyle.BodyBean;

import java.util.List;

/**
 * 一处文体设施：名称、所在社区、简介与图文正文
 */
public class Facilities implements Parcelable {

    private String title;//名称
    private String community;//所在社区
    private String ad;//简介
    private List<BodyBean> body;//图文正文

    public String getTitle() {
        return title;
    }

    public String getCommunity() {
        return community;
    }

    public String getAd() {
        return ad;
    }

    public List<BodyBean> getBody() {
        return body;
    }

    /**
     * Empty constructor for parsers that fill the fields directly.
     */
    public Facilities() {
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
        dest.writeString(this.community);
        dest.writeString(this.ad);
        // writeTypedList writes the item count, or -1 for null, and then each BodyBean through its
        // own writeToParcel.
        dest.writeTypedList(this.body);
    }

    /**
     * body comes back null when null was written.
     */
    protected Facilities(Parcel in) {
        this.title = in.readString();
        this.community = in.readString();
        this.ad = in.readString();
        this.body = in.createTypedArrayList(BodyBean.CREATOR);
    }

    /**
     * The framework finds this public static field by name when it rebuilds Facilities objects and
     * arrays.
     */
    public static final Parcelable.Creator<Facilities> CREATOR = new Parcelable.Creator<Facilities>() {
        @Override
        public Facilities createFromParcel(Parcel source) {
            return new Facilities(source);
        }

        @Override
        public Facilities[] newArray(int size) {
            return new Facilities[size];
        }
    };
}
