/*
 * Describes one book with its display fields, a tag list, and the path and display size of its txt
 * file. Parcel support lets the whole book be written out and rebuilt field by field. The nine
 * fields are written and read in one fixed order, with the tag list in the middle.
 */
package com.vellato.whhm_app_android_4.bean.read;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 一本图书：封面、书名、作者、类型、出版社、简介、标签与txt文件
 */
public class MsgBookInfo implements Parcelable {

    private String title;//书名
    private String img;//封面路径
    private String author;//作者
    private String type;//类型
    private String publish_house;//出版社
    private String summary;//简介
    private List<String> tags;//标签
    private String txt;//txt文件路径
    private String txt_size;//txt文件大小，直接显示

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getAuthor() {
        return author;
    }

    public String getType() {
        return type;
    }

    public String getPublish_house() {
        return publish_house;
    }

    public String getSummary() {
        return summary;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getTxt() {
        return txt;
    }

    public String getTxt_size() {
        return txt_size;
    }

    public MsgBookInfo() {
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
        dest.writeString(this.img);
        dest.writeString(this.author);
        dest.writeString(this.type);
        dest.writeString(this.publish_house);
        dest.writeString(this.summary);
        // writeStringList writes a count and then each string, or a -1 marker for a null list.
        // createStringArrayList reads that marker back as null.
        dest.writeStringList(this.tags);
        // txt and txt_size follow the tag list. Adding a field anywhere means editing both methods
        // at the same position.
        dest.writeString(this.txt);
        dest.writeString(this.txt_size);
    }

    /**
     * tags comes back null when null was written.
     */
    protected MsgBookInfo(Parcel in) {
        this.title = in.readString();
        this.img = in.readString();
        this.author = in.readString();
        this.type = in.readString();
        this.publish_house = in.readString();
        this.summary = in.readString();
        // A new ArrayList is built from the Parcel, so the rebuilt book does not share its tag
        // list with the book that was written.
        this.tags = in.createStringArrayList();
        this.txt = in.readString();
        this.txt_size = in.readString();
    }

    /**
     * newArray lets Android allocate a typed array when a Parcel holds several books.
     */
    public static final Parcelable.Creator<MsgBookInfo> CREATOR = new Parcelable.Creator<MsgBookInfo>() {
        @Override
        public MsgBookInfo createFromParcel(Parcel source) {
            return new MsgBookInfo(source);
        }

        @Override
        public MsgBookInfo[] newArray(int size) {
            return new MsgBookInfo[size];
        }
    };
}
