/*
 * Holds one comment on an event and packs its three strings into a Parcel, so that MsgInfo can
 * write its comment list with writeTypedList and rebuild it with createTypedArrayList through
 * CREATOR.
 */
package com.vellato.whhm_app_android_4.bean.EventsStyle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 活动的一条评论
 */
public class TalkInfo implements Parcelable {

    private String nickname;//评论人昵称
    private String create_at;//评论时间
    private String content;//评论内容

    public String getNickname() {
        return nickname;
    }

    public String getCreate_at() {
        return create_at;
    }

    public String getContent() {
        return content;
    }

    public TalkInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nickname);
        dest.writeString(this.create_at);
        dest.writeString(this.content);
    }

    /**
     * Reads nickname, time and content in the exact order writeToParcel wrote them; swapping any
     * two would put values in the wrong fields without any error.
     */
    protected TalkInfo(Parcel in) {
        this.nickname = in.readString();
        this.create_at = in.readString();
        this.content = in.readString();
    }

    public static final Parcelable.Creator<TalkInfo> CREATOR = new Parcelable.Creator<TalkInfo>() {
        @Override
        public TalkInfo createFromParcel(Parcel source) {
            return new TalkInfo(source);
        }

        @Override
        public TalkInfo[] newArray(int size) {
            return new TalkInfo[size];
        }
    };
}
