/*
 * Describes one audiobook by its title, cover path and a list of ListenContent sections, and moves
 * it across a Parcel. The sections are flattened with writeTypedList and rebuilt through
 * ListenContent.CREATOR.
 */
package com.vellato.whhm_app_android_4.bean.listen;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 一本听书：书名、封面与各节内容
 */
public class ListenMsg implements Parcelable {

    private String title;//书名
    private String img;//封面路径
    private List<ListenContent> content;//各节的文字、图片与mp3

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public List<ListenContent> getContent() {
        return content;
    }

    public ListenMsg() {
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
        dest.writeTypedList(this.content);
    }

    /**
     * content comes back null when null was written.
     */
    protected ListenMsg(Parcel in) {
        this.title = in.readString();
        this.img = in.readString();
        // This relies on ListenContent reading its fields in the same order it writes them. A
        // mismatch there would shift every value read after it from the same Parcel.
        this.content = in.createTypedArrayList(ListenContent.CREATOR);
    }

    /**
     * Android uses this, as does any enclosing createTypedArrayList, to rebuild ListenMsg entries
     * from a Parcel.
     */
    public static final Parcelable.Creator<ListenMsg> CREATOR = new Parcelable.Creator<ListenMsg>() {
        @Override
        public ListenMsg createFromParcel(Parcel source) {
            return new ListenMsg(source);
        }

        @Override
        public ListenMsg[] newArray(int size) {
            return new ListenMsg[size];
        }
    };
}
