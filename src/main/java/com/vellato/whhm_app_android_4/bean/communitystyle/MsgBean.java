/*
 * Carries one community showcase item with its text fields and a body made of BodyBean segments,
 * and moves it across a Parcel. Only the Parcel constructor sets the fields here, so a bean built
 * with the no-argument constructor keeps them all null until something else fills them. The nested
 * list is written with writeTypedList and rebuilt through BodyBean.CREATOR.
 */
package com.vellato.whhm_app_android_4.bean.communitystyle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区风采的一条：标题、来源、缩略图、时间与图文正文
 */
public class MsgBean implements Parcelable {

    private String title;//标题
    private String source;//来源
    private String thum;//缩略图路径
    private String create_at;//发布时间
    private String update_at;//更新时间
    private List<BodyBean> body;//图文正文

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getThum() {
        return thum;
    }

    public String getCreate_at() {
        return create_at;
    }

    public String getUpdate_at() {
        return update_at;
    }

    public List<BodyBean> getBody() {
        return body;
    }

    public MsgBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.source);
        dest.writeString(this.thum);
        dest.writeString(this.create_at);
        dest.writeString(this.update_at);
        // writeTypedList writes the list size and then each BodyBean's own writeToParcel output.
        // It must stay the last write, to match createTypedArrayList as the last read in the
        // Parcel constructor.
        dest.writeTypedList(this.body);
    }

    /**
     * body comes back null when null was written.
     */
    protected MsgBean(Parcel in) {
        this.title = in.readString();
        this.source = in.readString();
        this.thum = in.readString();
        this.create_at = in.readString();
        this.update_at = in.readString();
        // Each element is rebuilt through BodyBean.CREATOR, so BodyBean's write and read order
        // must also agree for this list to come back intact.
        this.body = in.createTypedArrayList(BodyBean.CREATOR);
    }

    public static final Parcelable.Creator<MsgBean> CREATOR = new Parcelable.Creator<MsgBean>() {
        @Override
        public MsgBean createFromParcel(Parcel source) {
            return new MsgBean(source);
        }

        @Override
        public MsgBean[] newArray(int size) {
            return new MsgBean[size];
        }
    };
}
