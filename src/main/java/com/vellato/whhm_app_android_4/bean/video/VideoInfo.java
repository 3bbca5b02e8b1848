/*
 * Describes one film or series and moves it across a Parcel. The playable paths are kept as a
 * plain String array rather than a list.
 */
package com.vellato.whhm_app_android_4.bean.video;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一部影视：标题、类型（tv为电视剧，其余为电影）、简介、封面与各集视频路径
 */
public class VideoInfo implements Parcelable {

    private String title;//标题
    private String type;//类型
    private String summary;//简介
    private String img;//封面路径
    private String[] url;//视频路径，电视剧每集一个，电影只有一个

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getSummary() {
        return summary;
    }

    public String getImg() {
        return img;
    }

    /**
     * This returns the array itself, so a caller that changes an element also changes this
     * object's paths.
     */
    public String[] getUrl() {
        return url;
    }

    public VideoInfo() {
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
        dest.writeString(this.type);
        dest.writeString(this.summary);
        dest.writeString(this.img);
        // writeStringArray writes the length and then each entry, or -1 for a null array.
        // createStringArray reads that back as null.
        dest.writeStringArray(this.url);
    }

    /**
     * url comes back null when null was written.
     */
    protected VideoInfo(Parcel in) {
        this.title = in.readString();
        this.type = in.readString();
        this.summary = in.readString();
        this.img = in.readString();
        // An empty array comes back as an empty array, distinct from null.
        this.url = in.createStringArray();
    }

    public static final Parcelable.Creator<VideoInfo> CREATOR = new Parcelable.Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel source) {
            return new VideoInfo(source);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };
}
