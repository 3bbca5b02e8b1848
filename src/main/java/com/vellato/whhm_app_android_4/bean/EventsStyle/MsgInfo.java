/*
 * Holds one event from a server reply and packs itself into a Parcel, so it can travel in an
 * Intent or Bundle. writeToParcel and the Parcel constructor handle the same seventeen fields in
 * the same order: fourteen strings and ints, then the body list, the video and the comments. The
 * nested BodyBean, VideoBean and TalkInfo types are Parcelable themselves, and the lists are
 * rebuilt through the CREATOR fields of BodyBean and TalkInfo. All fields have getters only.
 */
package com.vellato.whhm_app_android_4.bean.EventsStyle;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellato.whhm_app_android_4.bean.communitystyle.BodyBean;

import java.util.List;

/**
 * 一条活动：列表显示的概要、时间安排、当前用户的报名与点赞状态、图文正文、视频和评论
 */
public class MsgInfo implements Parcelable {
    private String id;//活动id
    private String title;//标题
    private String source;//主办单位
    private String thum;//缩略图路径
    private String create_at;//发布时间
    private String status;//当前用户的报名状态：joined、checked或空
    private String zan;//当前用户是否已点赞：yes或no
    private int zan_count;//点赞数
    private int comment_count;//评论数
    private String join_user_street;//参加用户的街道
    private String join_user_community;//参加用户的社区
    private String join_deadline;//报名截止时间
    private String start_time;//活动开始时间
    private String end_time;//活动结束时间
    private List<BodyBean> body;//图文正文
    private VideoBean video;//活动视频，没有时为null
    private List<TalkInfo> comment;//评论列表

    public String getId() {
        return id;
    }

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

    public String getStatus() {
        return status;
    }

    public String getZan() {
        return zan;
    }

    public int getZan_count() {
        return zan_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public String getJoin_user_street() {
        return join_user_street;
    }

    public String getJoin_user_community() {
        return join_user_community;
    }

    public String getJoin_deadline() {
        return join_deadline;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public List<BodyBean> getBody() {
        return body;
    }

    public VideoBean getVideo() {
        return video;
    }

    public List<TalkInfo> getComment() {
        return comment;
    }

    /**
     * Empty constructor for parsers that create the object first and then fill its fields; the
     * Parcel constructor is the one CREATOR uses.
     */
    public MsgInfo() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.source);
        dest.writeString(this.thum);
        dest.writeString(this.create_at);
        dest.writeString(this.status);
        dest.writeString(this.zan);
        // The two counters are written as ints between the strings; reading them back as strings
        // would shift every later field.
        dest.writeInt(this.zan_count);
        dest.writeInt(this.comment_count);
        dest.writeString(this.join_user_street);
        dest.writeString(this.join_user_community);
        dest.writeString(this.join_deadline);
        dest.writeString(this.start_time);
        dest.writeString(this.end_time);
        // writeTypedList writes the item count, or -1 for null, and then each BodyBean through its
        // own writeToParcel.
        dest.writeTypedList(this.body);
        // writeParcelable records the VideoBean class name before its data, or a null marker when
        // there is no video, which is why the reader needs a class loader.
        dest.writeParcelable(this.video, flags);
        dest.writeTypedList(this.comment);
    }

    /**
     * Lists come back null when null was written, and video stays null when there was none.
     */
    protected MsgInfo(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.source = in.readString();
        this.thum = in.readString();
        this.create_at = in.readString();
        this.status = in.readString();
        this.zan = in.readString();
        this.zan_count = in.readInt();
        this.comment_count = in.readInt();
        this.join_user_street = in.readString();
        this.join_user_community = in.readString();
        this.join_deadline = in.readString();
        this.start_time = in.readString();
        this.end_time = in.readString();
        // Reads the count and builds each BodyBean through BodyBean.CREATOR; an empty written list
        // comes back as an empty list, not null.
        this.body = in.createTypedArrayList(BodyBean.CREATOR);
        // The VideoBean class loader resolves the class name that writeParcelable stored.
        this.video = in.readParcelable(VideoBean.class.getClassLoader());
        this.comment = in.createTypedArrayList(TalkInfo.CREATOR);
    }

    /**
     * The framework finds this public static field by name when it rebuilds MsgInfo objects and
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<MsgInfo> CREATOR = new Parcelable.Creator<MsgInfo>() {
        @Override
        public MsgInfo createFromParcel(Parcel source) {
            return new MsgInfo(source);
        }

        @Override
        public MsgInfo[] newArray(int size) {
            return new MsgInfo[size];
        }
    };

    /**
     * 活动视频，url为视频路径
     */
    public static class VideoBean implements Parcelable {

        /**
         * The only field this type writes and reads, so its parcel format is just one string.
         */
        private String url;

        public String getUrl() {
            return url;
        }

        public VideoBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
        }

        protected VideoBean(Parcel in) {
            // Only this one string was written, so only one is read.
            this.url = in.readString();
        }

        /**
         * Found by name when MsgInfo's readParcelable rebuilds the video.
         */
        public static final Parcelable.Creator<VideoBean> CREATOR = new Parcelable.Creator<VideoBean>() {
            @Override
            public VideoBean createFromParcel(Parcel source) {
                return new VideoBean(source);
            }

            @Override
            public VideoBean[] newArray(int size) {
                return new VideoBean[size];
            }
        };
    }
}
