/*
 * Drives a two-wheel street and community picker backed by the street list that AreaDataUtil loads
 * in the constructor. onLayoutInflate must be called next: it inflates the layout, fills both
 * wheels at the given default rows and attaches the listeners. When the left wheel settles on a
 * new row, the right wheel is refilled with that street's communities and a community is preset.
 * Each settled selection on either wheel updates the shared street and community fields and passes
 * both to the callback, so setStreetCommunityCallback must be called before the user scrolls.
 */
package com.vellato.whhm_app_android_4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.act.login.imp.StreetConCallBackInterface;
import com.vellato.whhm_app_android_4.util.AreaDataUtil;

import java.util.ArrayList;

/**
 * Two wheels: the left lists streets from AreaDataUtil, the right lists the communities of the chosen
 * street. The selected pair is reported as street and community through the callback.
 */
public class CityPicker extends LinearLayout {
    /**
     * Last left-wheel row handled; -1 means none yet, so the first settled row, even row 0, counts
     * as a change and refills the community wheel.
     */
    private int mCurrProvinceIndex = -1;
    /**
     * Last right-wheel row handled; -1 lets the first settled row pass the change check.
     */
    private int mCurrCityIndex = -1;

    private WheelView mProvincePicker;
    private WheelView mCityPicker;
    private AreaDataUtil mAreaDataUtil;
    private static final int REFRESH_VIEW = 1;
    /**
     * Street names backing the left wheel; the wheel's row id indexes straight into this list.
     */
    private ArrayList<String> mProvinceList = new ArrayList<>();
    /**
     * Both stay empty until a wheel settles, because the defaults in onLayoutInflate are applied
     * before any listener is attached.
     */
    private String street = "";
    private String community = "";
    private StreetConCallBackInterface streetConImp;

    public CityPicker(Context context) {
        this(context, null);
    }

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAreaInfo();

    }

    public CityPicker setStreetCommunityCallback(StreetConCallBackInterface streetConImp) {
        this.streetConImp = streetConImp;
        return this;
    }

    /**
     * Runs in the constructor so mProvinceList is filled before onLayoutInflate reads it.
     */
    private void getAreaInfo() {
        mAreaDataUtil = new AreaDataUtil(getContext());
        mProvinceList = mAreaDataUtil.getStreets();
    }

    public String getCommunity() {
        return community;
    }

    public String getStreet() {
        return street;
    }

    /**
     * provincePck must be a valid index into mProvinceList, or the get below throws; cityPck is a
     * row in that street's community list.
     */
    public void onLayoutInflate(Context context, int provincePck, int cityPck) {
        LayoutInflater.from(context).inflate(R.layout.city_picker, this);
        mProvincePicker = (WheelView) findViewById(R.id.province);
        mCityPicker = (WheelView) findViewById(R.id.city);

        mProvincePicker.setData(mProvinceList);
        mProvincePicker.setDefault(provincePck);
        String defaultProvince = mProvinceList.get(provincePck);
        // Fills the right wheel from the default street so both wheels agree before any scrolling.
        mCityPicker.setData(mAreaDataUtil.getCommunitiesByStreet(defaultProvince));
        mCityPicker.setDefault(cityPck);

        mProvincePicker.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                if (text == null || text.equals("")) {
                    return;
                }

                // Only a changed row refills the community wheel; re-settling on the same street
                // just reports again.
                if (mCurrProvinceIndex != id) {
                    mCurrProvinceIndex = id;
                    String selectProvince = mProvincePicker.getSelectedText();
                    if (selectProvince == null || selectProvince.equals("")) {
                        return;
                    }
                    ArrayList<String> citys = mAreaDataUtil.getCommunitiesByStreet(mProvinceList.get(id));
                    // A street with no communities keeps the old community list and returns before
                    // the callback.
                    if (citys.size() == 0) return;
                    mCityPicker.setData(citys);

                    // With communities [A, B, C] the wheel defaults to row 1 and community becomes
                    // B; a one-entry list uses row 0.
                    if (citys.size() > 1) {
                        mCityPicker.setDefault(1);
                        community = citys.get(1);
                    } else {
                        mCityPicker.setDefault(0);
                        community = citys.get(0);
                    }
                }
                // The street is updated even when the row did not change.
                if (text.length() > 0) {
                    street = text;
                }
                streetConImp.CallBack(street, community);
            }

            @Override
            public void selecting(int id, String text) {

            }
        });

        mCityPicker.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                if (text == null || text.equals("")) {
                    return;
                }
                // mCurrCityIndex is not reset when the province changes. Picking the same row
                // number in a new province skips this block, but community is still updated below.
                if (mCurrCityIndex != id) {
                    mCurrCityIndex = id;
                    String selectCity = mCityPicker.getSelectedText();
                    if (selectCity == null || selectCity.equals("")) {
                        return;
                    }
                    int listSize = mCityPicker.getListSize();
                    // If the reported row lies past the list, the wheel is moved to its last row.
                    if (id > listSize) {
                        mCityPicker.setDefault(listSize - 1);
                    }
                }

                Log.e("LOGIN", "TEXT:" + text);
                if (text.length() > 0) {
                    community = text;
                }
                streetConImp.CallBack(street, community);
            }

            @Override
            public void selecting(int id, String text) {

            }
        });

    }

}
