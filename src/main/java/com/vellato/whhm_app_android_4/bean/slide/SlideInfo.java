/*
 * Models a home page slide or recommended entry that is both a LiteOrm row, mapped by the column
 * annotations, and a Parcelable. The full constructor fills every column, pid included. The Parcel
 * constructor restores all six fields in the order writeToParcel wrote them, so the local row id
 * survives the trip alongside the server id string.
 */
package com.vellato.whhm_app_android_4.bean.slide;

import android.os.Parcel;
import android.os.Parcelable;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 首页幻灯片与推荐条目，缓存在本地数据库；点击时按type打开对应界面，detail为详情路径
 */
@Table("SLIDE_INFO")
public class SlideInfo implements Parcelable {

    /**
     * Local row id: the server's pid, or one LiteOrm assigns on insert when it is 0.
     */
    @Column("PID")
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int pid;

    @Column("TITLE")
    private String title;//标题

    @Column("ID")
    private String id;//条目在服务器上的id

    @Column("TYPE")
    private String type;//类型，如shequfengcai:show、huodong:common:exchange

    @Column("DETAIL")
    private String detail;//详情路径

    @Column("IMG")
    private String img;//图片路径

    public SlideInfo() {
    }

    /**
     * Sets every column directly. There is no getter for pid, so a caller that needs the row id
     * later must keep the value it passes here.
     */
    public SlideInfo(int pid, String title, String id, String type, String detail, String img) {
        this.pid = pid;
        this.title = title;
        this.id = id;
        this.type = type;
        this.detail = detail;
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getDetail() {
        return detail;
    }

    public String getImg() {
        return img;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // pid goes first as an int, so the Parcel constructor must call readInt before the five
        // readString calls.
        dest.writeInt(this.pid);
        dest.writeString(this.title);
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.detail);
        dest.writeString(this.img);
    }

    protected SlideInfo(Parcel in) {
        this.pid = in.readInt();
        this.title = in.readString();
        this.id = in.readString();
        this.type = in.readString();
        this.detail = in.readString();
        this.img = in.readString();
    }

    /**
     * Rebuilds entries passed in a Parcel without touching the database.
     */
    public static final Parcelable.Creator<SlideInfo> CREATOR = new Parcelable.Creator<SlideInfo>() {
        @Override
        public SlideInfo createFromParcel(Parcel source) {
            return new SlideInfo(source);
        }

        @Override
        public SlideInfo[] newArray(int size) {
            return new SlideInfo[size];
        }
    };
}
