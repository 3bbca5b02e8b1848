/*
 * Shows and edits the signed-in user's profile. On creation it reads a UserInfo from the launching
 * intent, fetches the latest profile over Volley, saves it through LiteOrm and fills the text
 * views. Only after that fetch succeeds does initCheckValue build the street, community, job,
 * degree and salary lists and the preselected indexes that the edit dialogs rely on. Each edit
 * dialog and the sign-in button go through initValue, whose type code decides how the reply is
 * parsed and which view, dialog and stored record are updated. The phone and token held in
 * authParams are merged into every POST body. A failed profile fetch or the logout button clears
 * the stored UserInfo rows and returns to LoginActivity.
 */
package com.vellato.whhm_app_android_4.act.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.litesuits.orm.LiteOrm;
import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.act.login.imp.StreetConCallBackInterface;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.base.BaseAppCompatActivity;
import com.vellato.whhm_app_android_4.bean.CaptchaInfo;
import com.vellato.whhm_app_android_4.bean.FindUserInfo;
import com.vellato.whhm_app_android_4.bean.OtherSettings;
import com.vellato.whhm_app_android_4.bean.StreetCommunity;
import com.vellato.whhm_app_android_4.bean.UserInfo;
import com.vellato.whhm_app_android_4.liteorm.LiteOrmManager;
import com.vellato.whhm_app_android_4.ration.CaptchaErrorCode;
import com.vellato.whhm_app_android_4.ration.NetWorkUrl;
import com.vellato.whhm_app_android_4.view.CityPicker;
import com.vellato.whhm_app_android_4.view.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.main_user)
public class UserActivity extends BaseAppCompatActivity {
    /**
     * Shared Volley queue taken from the application object; every request built in initValue is
     * added to it.
     */
    private RequestQueue mQueue;
    private EditText oldPwdEdit, newPwdEdit, newAgainPwdEdit, newNickname;
    private Button okButton, cancelButton, okCheckButton, cancelCheckButton, okNickButton, cancelNickButton, okOtherButton, cancelOtherButton;
    private Dialog mPasswordDialog, mStreetCommunityDialog, mNicknameDialog, mOtherDialog;
    /**
     * The launching intent, kept and reused: it is later retargeted with setClass for
     * LoginActivity and EditUserActivity, so its existing extras travel along.
     */
    private Intent intent;
    public static final String USERINFO = "USERINFO";
    private int integral = -1;
    private WheelView wheelView;
    private CityPicker cityPicker;
    /**
     * Indexes into listValue and into the chosen street's community list, found by initCheckValue;
     * they stay 0 when nothing matches and are handed to the CityPicker only when its dialog is
     * first built.
     */
    private int streetCheck = 0, conCheck = 0;
    /**
     * Written by the CityPicker callback whenever the picked street or community changes.
     */
    private String pickedStreet = "", pickedCommunity = "";
    private List<String> streetList, conList;
    private List<StreetCommunity> listValue;
    /**
     * These three display lists stay null until initCheckValue runs after a successful profile
     * fetch; createOtherDialog refuses to open while the list it needs is null.
     */
    private ArrayList<String> mWheelViewListJob;
    private ArrayList<String> mWheelViewListDegree;
    private ArrayList<String> mWheelViewListSalary;
    /**
     * Working copy of the profile. It is replaced by the fetched data, then changed field by field
     * after each successful edit and saved again through LiteOrmManager.update.
     */
    private UserInfo userInfoLocation;
    /**
     * Filled once in loadLocationValue and merged by getParams into the body of every request that
     * carries a map.
     */
    private Map<String, String> authParams = new HashMap<>();
    private String phone, token;//手机号和token,随请求上传
    private LiteOrm liteOrm;
    /**
     * choices is the wheel index the user stopped on, with -1 meaning the wheel was not moved
     * since the dialog opened. jobItem, degreeItem and salaryItem hold the stored value's position
     * in its list, with -1 meaning no match.
     */
    private int choices = -1, jobItem = -1, degreeItem = -1, salaryItem = -1;
    @ViewInject(R.id.text_degree)
    private TextView tvDegree;
    @ViewInject(R.id.text_idcard)
    private TextView tvIDCard;
    @ViewInject(R.id.text_integral)
    private TextView tvIntegral;
    @ViewInject(R.id.text_job)
    private TextView tvJob;
    @ViewInject(R.id.text_nickname)
    private TextView tvNickname;
    @ViewInject(R.id.text_phone)
    private TextView tvPhonenum;
    @ViewInject(R.id.text_salary)
    private TextView tvSalary;
    @ViewInject(R.id.text_street)
    private TextView tvStreet;
    @ViewInject(R.id.text_username)
    private TextView tvUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue and the ORM are taken before loadLocationValue, because the fetch it starts
        // and its reply handler use both.
        mQueue = ContentApplication.getInstance().mQueue;
        liteOrm = ContentApplication.liteOrm;
        /**加載位置值*/
        loadLocationValue();
    }

    /**
     * Needs a UserInfo parcelable under USERINFO in the launching intent. Its phone and token are
     * stored for later POST bodies and also sent as the query of a GET; for example, phone 123 and
     * token abc give GET_FIND_USER_INFO + "?phone=123&token=abc".
     */
    private void loadLocationValue() {
        intent = getIntent();
        userInfoLocation = intent.getParcelableExtra(USERINFO);
        phone = userInfoLocation.getUserPhone();
        token = userInfoLocation.getUserToken();
        /**initValue 加載網絡數據*/
        authParams.put("phone", phone);
        authParams.put("token", token);
        String url = NetWorkUrl.GET_FIND_USER_INFO + "?phone=" + phone + "&token=" + token;
        // Type 1 with a null map, so getParams returns null and the GET carries its credentials
        // only in the query string.
        initValue(1, Request.Method.GET, url, null);
    }

    /**
     * type:1-获取用户信息 ；2-修改用户信息；3-签到
     */
    private void initValue(final int type, int method, String url, final Map<String, String> mapAll) {
        // Volley calls both listeners on the main thread once the reply arrives. The type code
        // picks the parsing and UI branch, and any exception thrown while handling the reply is
        // caught below and shown as the retry toast.
        StringRequest stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("LOGIN", s);
                try {
                    if (type == 1) {
                        // A code of 1 means success; any other code is mapped to a message by
                        // CaptchaErrorCode.
                        FindUserInfo findUserInfo = new Gson().fromJson(s, new TypeToken<FindUserInfo>() {
                        }.getType());
                        // On failure the stored login rows are deleted and the shared intent is
                        // reused to open LoginActivity before this screen finishes.
                        if (findUserInfo.getCode() != 1) {
                            Toast.makeText(getApplicationContext(), CaptchaErrorCode.getStrCodeInfo(getApplicationContext(), findUserInfo.getCode()), Toast.LENGTH_SHORT).show();
                            /**删除登陆信息表*/
                            liteOrm.deleteAll(UserInfo.class);
                            intent.setClass(getApplicationContext(), LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            /**获取字符串返回信息，保存到SQlite数据库*/
                            userInfoLocation = userInfoLocation.ConversionUserInfoData(UserActivity.this, findUserInfo.getData());
                            // The refreshed profile is saved before the views are filled.
                            // initCheckValue reads its street, community, job, degree and salary
                            // to choose the default positions of the pickers.
                            LiteOrmManager.update(liteOrm, userInfoLocation);
                            /**加载设置界面数据*/
                            settingValue();
                            /**对街道与配置值加载*/
                            initCheckValue();
                        }
                    } else if (type == 2) {
                        Log.e("Login", s);
                        /**设置获取值，存储数据库*/
                        CaptchaInfo captchaInfo = new Gson().fromJson(s, new TypeToken<CaptchaInfo>() {
                        }.getType());
                        if (captchaInfo.getCode() != 1) {
                            Toast.makeText(getApplicationContext(), CaptchaErrorCode.getStrCodeInfo(getApplicationContext(), captchaInfo.getCode()), Toast.LENGTH_SHORT).show();
                        } else {
                            /**sql已经修改*/
                            if (mapAll.get("newpassword") != null) {
                                Toast.makeText(getApplicationContext(), R.string.edit_password_success, Toast.LENGTH_SHORT).show();
                                mPasswordDialog.dismiss();
                                // The new password is kept locally because isPasswordInvalid
                                // checks the next "old password" entry against this stored value.
                                userInfoLocation.setUserPassword(mapAll.get("newpassword"));
                                LiteOrmManager.update(liteOrm, userInfoLocation);
                            }
                            if (mapAll.get("nickname") != null) {
                                tvNickname.setText(mapAll.get("nickname"));
                                Toast.makeText(getApplicationContext(), R.string.edit_nickname_success, Toast.LENGTH_SHORT).show();
                                mNicknameDialog.dismiss();
                                userInfoLocation.setUserNickname(mapAll.get("nickname"));
                                LiteOrmManager.update(liteOrm, userInfoLocation);
                            }
                            if (mapAll.get("street") != null) {
                                // Street and community are shown on one line joined by a space,
                                // matching settingValue.
                                tvStreet.setText(mapAll.get("street") + " " + mapAll.get("community"));
                                Toast.makeText(getApplicationContext(), R.string.edit_street_community_success, Toast.LENGTH_SHORT).show();
                                mStreetCommunityDialog.dismiss();
                                userInfoLocation.setUserStreet(mapAll.get("street"));
                                userInfoLocation.setUserCommunity(mapAll.get("community"));
                                LiteOrmManager.update(liteOrm, userInfoLocation);
                            }
                            if (mapAll.get("job") != null) {
                                // The shown and stored text comes from the display list at index
                                // choices, while the request sent the entry at the same index of
                                // the resource array passed to createOtherDialog. The two arrays
                                // therefore have to stay index-aligned.
                                tvJob.setText(mWheelViewListJob.get(choices));
                                Toast.makeText(getApplicationContext(), R.string.edit_job_success, Toast.LENGTH_SHORT).show();
                                mOtherDialog.dismiss();
                                userInfoLocation.setUserJob(mWheelViewListJob.get(choices));
                                LiteOrmManager.update(liteOrm, userInfoLocation);
                            }
                            if (mapAll.get("degree") != null) {
                                // Same index-aligned lookup as the job branch, using the degree
                                // display list.
                                tvDegree.setText(mWheelViewListDegree.get(choices));
                                Toast.makeText(getApplicationContext(), R.string.edit_degree_success, Toast.LENGTH_SHORT).show();
                                mOtherDialog.dismiss();
                                userInfoLocation.setUserDegree(mWheelViewListDegree.get(choices));
                                LiteOrmManager.update(liteOrm, userInfoLocation);
                            }
                            if (mapAll.get("salary") != null) {
                                // Same index-aligned lookup as the job branch, using the salary
                                // display list.
                                tvSalary.setText(mWheelViewListSalary.get(choices));
                                Toast.makeText(getApplicationContext(), R.string.edit_salary_success, Toast.LENGTH_SHORT).show();
                                mOtherDialog.dismiss();
                                userInfoLocation.setUserSalary(mWheelViewListSalary.get(choices));
                                LiteOrmManager.update(liteOrm, userInfoLocation);
                            }
                        }
                    } else if (type == 3) {
                        CaptchaInfo captchaInfo = new Gson().fromJson(s, new TypeToken<CaptchaInfo>() {
                        }.getType());
                        if (captchaInfo.getCode() == 1) {
                            /**获取登录时信息*/
                            List<OtherSettings> list = LiteOrmManager.getAll(liteOrm, OtherSettings.class);
                            if (list.size() > 0) {
                                /**获取签到+积分配置值*/
                                Toast.makeText(getApplicationContext(), "\u7b7e\u5230\u6210\u529f,\u7cfb\u7edf\u5c06\u4e3a\u60a8\u589e\u52a0" + list.get(0).getLogin_add_credits() + "\u79ef\u5206", Toast.LENGTH_SHORT).show();
                                // The credit total is updated by adding to the number currently
                                // displayed; for example, "10" shown with 5 configured credits
                                // becomes "15". Text that is not an integer throws, and the outer
                                // catch then shows the retry toast.
                                tvIntegral.setText((list.get(0).getLogin_add_credits() + Integer.parseInt(tvIntegral.getText().toString())) + "");
                            } else {
                                /**系统设置默认签到,积分+1*/
                                Toast.makeText(getApplicationContext(), "\u7b7e\u5230\u6210\u529f", Toast.LENGTH_SHORT).show();
                                // With no settings row stored, one credit is added to the
                                // displayed total.
                                tvIntegral.setText((1 + Integer.parseInt(tvIntegral.getText().toString())) + "");
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), CaptchaErrorCode.getStrCodeInfo(getApplicationContext(), captchaInfo.getCode()), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    // Covers JSON that does not fit the expected bean as well as any failure in
                    // the update code above; the user only sees the generic retry message.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.network_error_to_again, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Shown for every transport or HTTP failure. When the server did reply, its status
                // code and raw body are also logged.
                Toast.makeText(getApplicationContext(), R.string.network_error_to_again, Toast.LENGTH_SHORT).show();
                if (volleyError.networkResponse != null) {
                    Log.e("Login", "\u72b6\u6001\u7801\uff1a" + volleyError.networkResponse.statusCode + ";\u9519\u8bef\u6d88\u606f\uff1a" + volleyError.getMessage());
                    // The body bytes are decoded with the platform default charset.
                    Log.e("Login", new String(volleyError.networkResponse.data));
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley asks for these parameters when building a POST body. The caller's map is
                // changed in place, and authParams is applied last, so its phone and token replace
                // any keys of the same name.
                if (mapAll != null) {
                    /**混合运算*/
                    mapAll.putAll(authParams);
                    Log.e("Login", mapAll.keySet().toString());
                    return mapAll;
                }
                // Returning null means no form parameters, as for the type 1 GET.
                return null;
            }
        };
        // Sending is asynchronous, so initValue returns before any reply; all effects happen in
        // the listeners above.
        mQueue.add(stringRequest);
    }

    /**
     * Copies the working profile into the views. Job, degree and salary show empty text when their
     * value is null, and credits are turned into text by string concatenation.
     */
    private void settingValue() {
        tvNickname.setText(userInfoLocation.getUserNickname());
        tvIntegral.setText(userInfoLocation.getUserCredits() + "");
        tvPhonenum.setText(userInfoLocation.getUserPhone());
        tvJob.setText(userInfoLocation.getUserJob() != null ? userInfoLocation.getUserJob() : "");
        tvDegree.setText(userInfoLocation.getUserDegree() != null ? userInfoLocation.getUserDegree() : "");
        tvSalary.setText(userInfoLocation.getUserSalary() != null ? userInfoLocation.getUserSalary() : "");
        tvUsername.setText(userInfoLocation.getUserName());
        tvStreet.setText(userInfoLocation.getUserStreet() + " " + userInfoLocation.getUserCommunity());
        tvIDCard.setText(userInfoLocation.getUser_card());

    }

    @Event(value = {R.id.table_row_nickname, R.id.table_row_job,
            R.id.table_row_degree, R.id.table_row_salary, R.id.table_street,
            R.id.table_password}, parentId = R.id.table_editinfo)
    private void jumpEditInfo(View view) {
        intent.setClass(this, EditUserActivity.class);
        intent.putExtra(USERINFO, userInfoLocation);
        switch (view.getId()) {
            case R.id.table_row_nickname://点击变更昵称
                createNicknameDialog();
                break;
            case R.id.table_row_job://工作
                createOtherDialog(R.string.edit_job, mWheelViewListJob, R.array.job_str, "job", jobItem);
                break;
            case R.id.table_row_degree://学业
                createOtherDialog(R.string.edit_degree, mWheelViewListDegree, R.array.degree_str, "degree", degreeItem);
                break;
            case R.id.table_row_salary://工资
                createOtherDialog(R.string.edit_salary, mWheelViewListSalary, R.array.salary_str, "salary", salaryItem);
                break;
            case R.id.table_street://点击变更街道社区
                createStreetCommunityDialog();
                break;
            case R.id.table_password://点击更换密码
                createPasswordDialog();
                break;
        }
    }

    @Event(R.id.btn_cancel)
    private void cancelInfo(View view) {
        /**liteOrm删除用户登录信息*/
        liteOrm.deleteAll(UserInfo.class);
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Event(R.id.linear_brak)
    private void checkBrak(View view) {
        // Goes back by finishing, with nothing saved or cleared.
        finish();
    }

    /**
     * 创建变更昵称dialog
     */
    private void createNicknameDialog() {
        // The dialog and its listeners are built once and cached; afterwards only the input is
        // cleared on each open.
        if (mNicknameDialog == null) {
            mNicknameDialog = new Dialog(this);
            mNicknameDialog.setContentView(R.layout.nickname_dialog);
            mNicknameDialog.setTitle(getResources().getString(R.string.edit_nickname));
            newNickname = (EditText) mNicknameDialog
                    .findViewById(R.id.EditText_Nickname);
            okNickButton = (Button) mNicknameDialog
                    .findViewById(R.id.btn_yes);
            cancelNickButton = (Button) mNicknameDialog
                    .findViewById(R.id.btn_cancle);
            cancelNickButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mNicknameDialog.dismiss();
                }
            });
            okNickButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The trimmed text is validated first. When it is rejected, isNicknameInvalid
                    // has already shown the reason and no request is sent. The dialog stays open
                    // until the type 2 reply succeeds and dismisses it.
                    String nickname = newNickname.getText().toString().trim();
                    boolean invalid = isNicknameInvalid(nickname);
                    if (!invalid) {
                        Map<String, String> mapNick = new HashMap<>();
                        mapNick.put("nickname", nickname);
                        initValue(2, Request.Method.POST, NetWorkUrl.EDIT_USER_INFO, mapNick);
                    }
                }
            });
        }
        if (mNicknameDialog != null) {
            newNickname.setText("");
            mNicknameDialog.show();
        }
    }

    /**
     * 创建变更街道社区dialog
     */
    private void createStreetCommunityDialog() {
        // Built once, so the picker starts at the streetCheck and conCheck values current at the
        // first opening; later changes to those indexes are not applied to it.
        if (mStreetCommunityDialog == null) {
            mStreetCommunityDialog = new Dialog(this);
            mStreetCommunityDialog.setContentView(R.layout.street_comm_dialog);
            mStreetCommunityDialog.setTitle(R.string.edit_street_community);
            cityPicker = (CityPicker) mStreetCommunityDialog.findViewById(R.id.main_wv1);
            cityPicker.onLayoutInflate(mStreetCommunityDialog.getContext(), streetCheck, conCheck);
            okCheckButton = (Button) mStreetCommunityDialog.findViewById(R.id.btn_yes);
            cancelCheckButton = (Button) mStreetCommunityDialog.findViewById(R.id.btn_cancle);
            // Only records the picks in fields; the OK button below reads the picker directly
            // instead.
            cityPicker.setStreetCommunityCallback(new StreetConCallBackInterface() {
                @Override
                public void CallBack(String street, String community) {
                    pickedStreet = street;
                    pickedCommunity = community;
                }
            });
            cancelCheckButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStreetCommunityDialog.dismiss();
                }
            });
            okCheckButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // An empty picked street falls back to the stored street. If the community
                    // text is still empty, the dialog just closes without any request.
                    String streetText = cityPicker.getStreet();
                    if (streetText.length() == 0) {
                        streetText = userInfoLocation.getUserStreet();
                    }
                    String communityText = cityPicker.getCommunity();
                    if (streetText.length() > 0 && communityText.length() > 0 && streetText.length() > 0) {
                        Map<String, String> mapStreetComm = new HashMap<>();
                        mapStreetComm.put("street", streetText);
                        mapStreetComm.put("community", communityText);
                        initValue(2, Request.Method.POST, NetWorkUrl.EDIT_USER_INFO, mapStreetComm);
                    } else {
                        mStreetCommunityDialog.dismiss();
                    }
                }
            });
        }
        if (mStreetCommunityDialog != null) {
            mStreetCommunityDialog.show();
        }
    }

    /**
     * 创建变更密码dialog
     */
    private void createPasswordDialog() {
        // Built and wired once; all three fields are cleared every time it is shown.
        if (mPasswordDialog == null) {
            mPasswordDialog = new Dialog(this);
            mPasswordDialog.setContentView(R.layout.password_dialog);
            mPasswordDialog.setTitle(getResources().getString(
                    R.string.edit_password));
            oldPwdEdit = (EditText) mPasswordDialog
                    .findViewById(R.id.EditText_Pwd1);
            newPwdEdit = (EditText) mPasswordDialog
                    .findViewById(R.id.EditText_Pwd2);
            newAgainPwdEdit = (EditText) mPasswordDialog
                    .findViewById(R.id.EditText_Pwd3);
            okButton = (Button) mPasswordDialog.findViewById(R.id.btn_yes);
            cancelButton = (Button) mPasswordDialog
                    .findViewById(R.id.btn_cancle);
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPasswordDialog.dismiss();
                }
            });
            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String password = oldPwdEdit.getText().toString().trim();
                    // The new password is read from the confirmation field; this is equivalent
                    // because validation requires both new entries to be equal.
                    String newpassword = newAgainPwdEdit.getText().toString().trim();
                    // On rejection the validator has already shown a toast, and the dialog stays
                    // open for another try.
                    boolean invalid = isPasswordInvalid(
                            oldPwdEdit.getText().toString().trim(),
                            newPwdEdit.getText().toString().trim(),
                            newAgainPwdEdit.getText().toString().trim());
                    if (!invalid) {
                        Map<String, String> mapPwd = new HashMap<>();
                        mapPwd.put("password", password);
                        mapPwd.put("newpassword", newpassword);
                        initValue(2, Request.Method.POST, NetWorkUrl.EDIT_USER_INFO, mapPwd);
                    }
                }
            });
        }
        if (mPasswordDialog != null) {
            oldPwdEdit.setText("");
            newPwdEdit.setText("");
            newAgainPwdEdit.setText("");
            mPasswordDialog.show();
        }
    }

    /**
     * 创建工作/学历/工资选择dialog
     */
    private void createOtherDialog(final int title, ArrayList<String> mWheelViewList, final int arrayStr, final String type, int item) {
        // The lists are null when the profile fetch has not yet succeeded, so the tap ends with
        // the retry toast.
        if (mWheelViewList == null) {//用户信息尚未加载成功
            Toast.makeText(this, R.string.network_error_to_again, Toast.LENGTH_SHORT).show();
            return;
        }
        // One dialog serves job, degree and salary. Its title, wheel data, default position and OK
        // listener are reset on every open below, so the OK listener captures the current field
        // key and resource array.
        if (mOtherDialog == null) {
            mOtherDialog = new Dialog(this);
            mOtherDialog.setContentView(R.layout.other_dialog);
            mOtherDialog.setTitle(getResources().getString(title));
            wheelView = (WheelView) mOtherDialog
                    .findViewById(R.id.job_province);
            okOtherButton = (Button) mOtherDialog
                    .findViewById(R.id.btn_other_yes);
            cancelOtherButton = (Button) mOtherDialog
                    .findViewById(R.id.btn_other_cancle);
            // Only the final stop position is used; intermediate positions while scrolling are
            // ignored.
            wheelView.setOnSelectListener(new WheelView.OnSelectListener() {

                @Override
                public void selecting(int id, String text) {

                }

                @Override
                public void endSelect(int id, String text) {
                    choices = id;
                }
            });
            cancelOtherButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOtherDialog.dismiss();
                }
            });
        }
        if (mOtherDialog != null) {
            // Resetting to -1 makes OK without scrolling just close the dialog, so no request is
            // sent for an unchanged value.
            choices = -1;
            wheelView.setData(mWheelViewList);
            // A stored value with no match in the list, which leaves the index at -1, starts the
            // wheel at position 0.
            wheelView.setDefault(item == -1 ? 0 : item);
            mOtherDialog.setTitle(getResources().getString(title));
            okOtherButton
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (choices != -1) {
                                Map<String, String> mapOther = new HashMap<>();
                                // The value sent is the entry at index choices of the resource
                                // array, not the display text; the reply handler then reads the
                                // display list at the same index.
                                mapOther.put(type, getResources().getStringArray(arrayStr)[choices]);
                                initValue(2, Request.Method.POST, NetWorkUrl.EDIT_USER_INFO, mapOther);
                            } else {
                                mOtherDialog.dismiss();
                            }
                        }
                    });
            mOtherDialog.show();
        }
    }

    /**
     * 更改密码信息
     */
    private boolean isPasswordInvalid(String oldPwd, String newPwd, String againNewPwd) {
        boolean flag = false;
        String str = "";
        if (!oldPwd.equals(userInfoLocation.getUserPassword())) {
            str = getString(R.string.old_password_error);
            flag = true;
        }
        if (!flag && !newPwd.equals(againNewPwd)) {
            str = getString(R.string.twice_password_not_eques);
            flag = true;
        }
        if (!flag && (newPwd.length() < 4 || newPwd.length() > 16)) {
            str = getString(R.string.must_new_password_4_16);
            flag = true;
        }
        if (!flag && (againNewPwd.length() < 4 || againNewPwd.length() > 16)) {
            str = getString(R.string.must_new_password_4_16);
            flag = true;
        }

        if (flag) {
            Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    /**
     * 更新昵称
     */
    private boolean isNicknameInvalid(String newNickName) {
        boolean flag = false;
        String str = "";
        if (!flag && (newNickName.length() < 1 || newNickName.length() > 16)) {
            str = getString(R.string.must_nickname_1_16);
            flag = true;
        }
        // Allows only characters in the CJK unified ideograph range, digits and ASCII letters,
        // from 1 to 16 of them.
        if (!flag && (!newNickName.matches("^[\\u4e00-\\u9fa50-9a-zA-Z]{1,16}$"))) {
            str = getString(R.string.must_special_char);
            flag = true;
        }

        if (flag) {
            Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    @Event(value = R.id.btn_one, parentId = R.id.ll_sign_in)
    private void signIn(View view) {
        // An empty map rather than null, so getParams still returns a body holding phone and
        // token.
        Map<String, String> addMap = new HashMap<>();
        initValue(3, Request.Method.POST, NetWorkUrl.GET_ADD_USER_CREDITS, addMap);
    }

    /**
     * Builds the picker defaults from the stored StreetCommunity rows and the display lists for
     * the other dialogs. It reads listValue.get(streetCheck), so it expects at least one stored
     * row; when no street matches, streetCheck stays 0 and the first street's communities are
     * used.
     */
    private void initCheckValue() {
        streetList = new ArrayList<>();
        conList = new ArrayList<>();
        listValue = LiteOrmManager.getAll(liteOrm, StreetCommunity.class);
        /**对街道进行匹配*/
        for (int k = 0; k < listValue.size(); k++) {
            StreetCommunity streetCommunity = listValue.get(k);
            // The loop does not stop at a match, so if a street name appears twice the later index
            // wins.
            if (userInfoLocation.getUserStreet().equals(streetCommunity.getStreet())) {//相同则为默认值
                streetCheck = k;
            }
            streetList.add(streetCommunity.getStreet());
        }
        /**对社区进行匹配*/
        conList.clear();
        // Walks the communities of the chosen street; conCheck keeps its earlier value when none
        // of them equals the stored community.
        for (int i = 0; i < listValue.get(streetCheck).getCommunity().size(); i++) {
            String strCon = listValue.get(streetCheck).getCommunity().get(i);
            if (strCon.equals(userInfoLocation.getUserCommunity())) {//相同则为默认值
                conCheck = i;
            }
            conList.add(listValue.get(streetCheck).getCommunity().get(i));
        }
        // The display lists come from the job, degree and salary arrays, while requests send
        // entries from the matching _str arrays at the same index.
        mWheelViewListJob = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.job)));
        mWheelViewListDegree = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.degree)));
        mWheelViewListSalary = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.salary)));
        // The first equal entry gives the preselected position; a null or unmatched value leaves
        // the index at -1, so the wheel opens at 0.
        if (userInfoLocation.getUserJob() != null) {
            for (int i = 0; i < mWheelViewListJob.size(); i++) {
                if (mWheelViewListJob.get(i).equals(userInfoLocation.getUserJob())) {
                    jobItem = i;
                    break;
                }
            }
        }
        if (userInfoLocation.getUserDegree() != null) {
            for (int i = 0; i < mWheelViewListDegree.size(); i++) {
                if (mWheelViewListDegree.get(i).equals(userInfoLocation.getUserDegree())) {
                    degreeItem = i;
                    break;
                }
            }
        }
        if (userInfoLocation.getUserSalary() != null) {
            for (int i = 0; i < mWheelViewListSalary.size(); i++) {
                if (mWheelViewListSalary.get(i).equals(userInfoLocation.getUserSalary())) {
                    salaryItem = i;
                    break;
                }
            }
        }
    }
}
