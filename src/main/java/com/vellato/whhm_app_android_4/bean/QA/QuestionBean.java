/*
 * Holds one questionnaire question and is Parcelable, so it can be put in an Intent or Bundle; its
 * three strings travel in a fixed order.
 */
package com.vellato.whhm_app_android_4.bean.QA;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一道问卷问题：id用于提交回答
 */
public class QuestionBean implements Parcelable {

    private String id;//问题id
    private String question;//问题内容
    private String create_at;//发布时间

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getCreate_at() {
        return create_at;
    }

    public QuestionBean() {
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
        dest.writeString(this.id);
        dest.writeString(this.question);
        dest.writeString(this.create_at);
    }

    /**
     * Reads id, question and create_at in the order writeToParcel wrote them; any change to one
     * side must also be made to the other.
     */
    protected QuestionBean(Parcel in) {
        this.id = in.readString();
        this.question = in.readString();
        this.create_at = in.readString();
    }

    /**
     * The framework looks up this public static field by name to rebuild QuestionBean objects and
     * arrays.
     */
    public static final Parcelable.Creator<QuestionBean> CREATOR = new Parcelable.Creator<QuestionBean>() {
        @Override
        public QuestionBean createFromParcel(Parcel source) {
            return new QuestionBean(source);
        }

        @Override
        public QuestionBean[] newArray(int size) {
            return new QuestionBean[size];
        }
    };
}
