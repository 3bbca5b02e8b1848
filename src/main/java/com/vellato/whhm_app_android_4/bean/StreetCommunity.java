/*
 * Street record with its list of community names, stored as a LiteOrm table and passed between
 * Android components as a Parcelable. The parcel constructor reads the fields back in exactly the
 * order writeToParcel wrote them. CREATOR is the entry point Android uses to rebuild instances.
 */
package com.vellato.whhm_app_android_4.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.util.List;

/**
 * 街道小区的javaBean
 *
 */
@Table("STREET_COMMUNITY")
public class StreetCommunity implements Parcelable {

    @Column("STREET_ID")
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int sId;


    @Column("STREET")
    private String street;    //街道字段


    /**
     * LiteOrm maps this list of strings to a single column.
     */
    @Column("COMMUNITY")
    private List<String> community;


    public List<String> getCommunity() {
        return community;
    }

    public void setCommunity(List<String> community) {
        this.community = community;
    }

    public int getsId() {
        return sId;
    }

    public void setsId(int sId) {
        this.sId = sId;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order int, then string, then string list is a contract with the parcel constructor;
        // changing one side alone shifts every later read.
        dest.writeInt(this.sId);
        dest.writeString(this.street);
        dest.writeStringList(this.community);
    }

    public StreetCommunity() {
    }

    protected StreetCommunity(Parcel in) {
        this.sId = in.readInt();
        this.street = in.readString();
        // Yields a new ArrayList, or null if a null list was written.
        this.community = in.createStringArrayList();
    }

    public static final Parcelable.Creator<StreetCommunity> CREATOR = new Parcelable.Creator<StreetCommunity>() {


        @Override
        public StreetCommunity createFromParcel(Parcel source) {
            return new StreetCommunity(source);
        }

        @Override
        public StreetCommunity[] newArray(int size) {
            return new StreetCommunity[size];
        }
    };
}
