/*
 * Parcelable response holder that pairs an integer code with a list of MsgBean items so the pair
 * can travel between Android components.
 */
package com.vellato.whhm_app_android_4.bean.communitystyle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CommunityStyle implements Parcelable{


    private int code;

    private ArrayList<MsgBean> msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ArrayList<MsgBean> getMsg() {
        return msg;
    }

    public void setMsg(ArrayList<MsgBean> msg) {
        this.msg = msg;
    }

    public CommunityStyle() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        // The reading constructor must take the code first and then the list, in the same order as
        // here.
        dest.writeList(this.msg);
    }

    protected CommunityStyle(Parcel in) {
        this.code = in.readInt();
        // A fresh list is created before reading, so a null list written here comes back as an
        // empty list, not null.
        this.msg = new ArrayList<MsgBean>();
        // The MsgBean class loader lets the parcel rebuild each element as its real type.
        in.readList(this.msg, MsgBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<CommunityStyle> CREATOR = new Parcelable.Creator<CommunityStyle>() {
        @Override
        public CommunityStyle createFromParcel(Parcel source) {
            return new CommunityStyle(source);
        }

        @Override
        public CommunityStyle[] newArray(int size) {
            return new CommunityStyle[size];
        }
    };
}
