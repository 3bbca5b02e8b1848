/*
 * Holds one segment of a post body as two strings, type and content, and carries it across a
 * Parcel by writing and reading them in the same order.
 */
package com.vellato.whhm_app_android_4.bean.communitystyle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 正文中的一段：type为img时content是图片路径，为text时content是文字
 */
public class BodyBean implements Parcelable {

    private String type;
    private String content;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public BodyBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type is written before content, and the Parcel constructor reads them back in that
        // order, so the two methods must change together.
        dest.writeString(this.type);
        dest.writeString(this.content);
    }

    protected BodyBean(Parcel in) {
        this.type = in.readString();
        this.content = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild instances, for example when MsgBean reads
     * its body list through createTypedArrayList.
     */
    public static final Parcelable.Creator<BodyBean> CREATOR = new Parcelable.Creator<BodyBean>() {
        @Override
        public BodyBean createFromParcel(Parcel source) {
            return new BodyBean(source);
        }

        @Override
        public BodyBean[] newArray(int size) {
            return new BodyBean[size];
        }
    };
}
