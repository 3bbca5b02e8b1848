/*
 * Stores the logged-in user as a LiteOrm table row and also packs into a Parcel, so the same user
 * can be passed between screens. The three-argument constructor sets phone, password and token.
 * ConversionUserInfoData later overlays the profile fields from a FindUserInfo.DataBean and
 * returns this same object. writeToParcel and the Parcel constructor handle all fourteen columns,
 * primary key first, in the same order. Only password, nickname, street, community, job, degree
 * and salary have setters. The other fields are set by the constructors, by
 * ConversionUserInfoData, by the parcel, or by the ORM when it loads a row.
 */
package com.vellato.whhm_app_android_4.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * 登录用户信息表，本地只保存一位用户
 */
@Table("USER_INFO")
public class UserInfo implements Parcelable {

    /**
     * LiteOrm assigns the id on insert; it travels in the Parcel so that an update made on another
     * screen still finds the row.
     */
    @Column("USER_ID")
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int userId;

    @Column("USER_PHONE")
    private String userPhone;//手机号

    @Column("USER_PASSWORD")
    private String userPassword;//密码

    @Column("USER_TOKEN")
    private String userToken;//登录token

    @Column("USER_NAME")
    private String userName;//真实姓名

    @Column("USER_NICKNAME")
    private String userNickname;//昵称

    @Column("USER_CARD")
    private String user_card;//身份证号

    @Column("USER_STREET")
    private String userStreet;//街道

    @Column("USER_COMMUNITY")
    private String userCommunity;//社区

    @Column("USER_JOB")
    private String userJob;//工作

    @Column("USER_DEGREE")
    private String userDegree;//学历

    @Column("USER_SALARY")
    private String userSalary;//工资

    @Column("USER_CREDITS")
    private int userCredits;//积分

    @Column("CAN_COMMENT")
    private boolean canComment;//是否有评论权限

    /**
     * Leaves every field at its Java default: null strings, 0 for userId and credits, and false
     * for canComment.
     */
    public UserInfo() {
    }

    /**
     * Sets only the credentials; profile fields stay null until ConversionUserInfoData fills them,
     * and userId stays 0.
     */
    public UserInfo(String userPhone, String userPassword, String userToken) {
        this.userPhone = userPhone;
        this.userPassword = userPassword;
        this.userToken = userToken;
    }

    /**
     * 将服务器返回的用户资料填入本对象，手机号、密码、token与主键保持不变
     *
     * @return this, so the caller can store the same object
     */
    public UserInfo ConversionUserInfoData(Context context, FindUserInfo.DataBean data) {
        // Every profile field is overwritten, and a null in data becomes null here, so an earlier
        // local edit made through a setter is replaced.
        this.userName = data.getName();
        this.userNickname = data.getNickname();
        this.user_card = data.getIdcard();
        this.userStreet = data.getStreet();
        this.userCommunity = data.getCommunity();
        this.userJob = data.getJob();
        this.userDegree = data.getDegree();
        this.userSalary = data.getSalary();
        // DataBean's defaults of 0 and false pass straight through when those fields were never
        // set.
        this.userCredits = data.getCredits();
        this.canComment = data.isCan_comment();
        return this;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getUserPassword() {
        return userPassword;
    }

    /**
     * Changes only this object; the stored row stays as it was until the caller saves the object
     * through LiteOrm.
     */
    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getUser_card() {
        return user_card;
    }

    public String getUserStreet() {
        return userStreet;
    }

    public void setUserStreet(String userStreet) {
        this.userStreet = userStreet;
    }

    public String getUserCommunity() {
        return userCommunity;
    }

    public void setUserCommunity(String userCommunity) {
        this.userCommunity = userCommunity;
    }

    public String getUserJob() {
        return userJob;
    }

    public void setUserJob(String userJob) {
        this.userJob = userJob;
    }

    public String getUserDegree() {
        return userDegree;
    }

    public void setUserDegree(String userDegree) {
        this.userDegree = userDegree;
    }

    public String getUserSalary() {
        return userSalary;
    }

    public void setUserSalary(String userSalary) {
        this.userSalary = userSalary;
    }

    public int getUserCredits() {
        return userCredits;
    }

    public boolean getCanComment() {
        return canComment;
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
        // Written first to match the first readInt, so a parcelled user keeps its row key.
        dest.writeInt(this.userId);
        dest.writeString(this.userPhone);
        dest.writeString(this.userPassword);
        dest.writeString(this.userToken);
        dest.writeString(this.userName);
        dest.writeString(this.userNickname);
        dest.writeString(this.user_card);
        dest.writeString(this.userStreet);
        dest.writeString(this.userCommunity);
        dest.writeString(this.userJob);
        dest.writeString(this.userDegree);
        dest.writeString(this.userSalary);
        dest.writeInt(this.userCredits);
        // The flag goes as one byte, 1 for true and 0 for false, and is read back with readByte.
        dest.writeByte(this.canComment ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fourteen values in the exact order writeToParcel wrote them, starting with the
     * key; a mismatch would silently shift every later field.
     */
    protected UserInfo(Parcel in) {
        this.userId = in.readInt();
        this.userPhone = in.readString();
        this.userPassword = in.readString();
        this.userToken = in.readString();
        this.userName = in.readString();
        this.userNickname = in.readString();
        this.user_card = in.readString();
        this.userStreet = in.readString();
        this.userCommunity = in.readString();
        this.userJob = in.readString();
        this.userDegree = in.readString();
        this.userSalary = in.readString();
        this.userCredits = in.readInt();
        // Any nonzero byte reads as true, so a written 1 gives back true and a written 0 gives
        // false.
        this.canComment = in.readByte() != 0;
    }

    /**
     * The framework finds this public static field by name when it rebuilds UserInfo objects or
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
