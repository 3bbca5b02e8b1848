/*
 * Shows the detail page of one community event. The event comes either from the launching intent
 * or, when that is absent, from a slide entry whose detail is fetched over HTTP and parsed into
 * the same event object. Once event data is present, initView builds the article header, an
 * optional video, the images and the text paragraphs, and checkInfoType fills the schedule, the
 * like count and the comment list and switches panels by section. Sign-up, like and comment taps
 * go through sendInfoToNetWork, which merges the shared map of login phone, token and event id
 * into POST parameters. checkBackValue then handles each response by its request tag, and login
 * state is reloaded from the first stored UserInfo on every resume.
 */
package com.vellato.whhm_app_android_4.act.cultural;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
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
import com.vellato.whhm_app_android_4.act.login.LoginActivity;
import com.vellato.whhm_app_android_4.act.reading.imp.MyItemClickListener;
import com.vellato.whhm_app_android_4.act.showpic.ImagePagerActivity;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.base.BaseActivity;
import com.vellato.whhm_app_android_4.bean.CaptchaInfo;
import com.vellato.whhm_app_android_4.bean.EventsStyle.MsgInfo;
import com.vellato.whhm_app_android_4.bean.EventsStyle.TalkInfo;
import com.vellato.whhm_app_android_4.bean.QA.QaBean;
import com.vellato.whhm_app_android_4.bean.QA.QaMsgBean;
import com.vellato.whhm_app_android_4.bean.UserInfo;
import com.vellato.whhm_app_android_4.bean.communitystyle.BodyBean;
import com.vellato.whhm_app_android_4.bean.slide.SlideInfo;
import com.vellato.whhm_app_android_4.liteorm.LiteOrmManager;
import com.vellato.whhm_app_android_4.main.MainActivity;
import com.vellato.whhm_app_android_4.ration.CaptchaErrorCode;
import com.vellato.whhm_app_android_4.ration.NetWorkQa;
import com.vellato.whhm_app_android_4.ration.NetWorkUrl;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wx.goodview.GoodView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout, the ViewInject view fields and the Event click handlers are bound through xUtils
 * annotations rather than findViewById calls.
 */
@ContentView(R.layout.block_events_info)
public class EventsInfoActivity extends BaseActivity {
    /**
     * These are the intent extra keys. MSGBEAN carries a parcelable MsgInfo, and MSG carries a
     * SlideInfo that is read only when MSGBEAN is absent. TITLE is a string resource id, STATUES
     * is the status appended as a query string, and SECTION picks the panel layout in
     * checkInfoType, such as "exchange" or "past".
     */
    static public String MSGBEAN = "MSGBEAN";
    static public String MSG = "MSG";
    static public String TITLE = "TITLE";
    static public String STATUES = "STATUES";
    static public String SECTION = "SECTION";

    @ViewInject(R.id.tv_apply_stop)
    private TextView tvApplyStop; //报名截止
    @ViewInject(R.id.tv_events_start)
    private TextView tvEventStart; //活动开始
    @ViewInject(R.id.tv_events_stop)
    private TextView tvEventStop; //活动结束
    @ViewInject(R.id.tv_huodong_street_community)
    private TextView tvHuodongStreet; //参加用户 街道  社区
    @ViewInject(R.id.tv_top_left_title)
    private TextView txtTitle;
    @ViewInject(R.id.txt_zan)
    private TextView txtZan;
    @ViewInject(R.id.ls_view)
    private ListView talkListView; //评论列表
    @ViewInject(R.id.et_saying)
    private EditText editSaying; //评论信息
    @ViewInject(R.id.lin_main)
    private LinearLayout linearLayout;
    @ViewInject(R.id.btn_zan)
    private ImageView imgZan;
    @ViewInject(R.id.sign_up_info)
    private LinearLayout linSignUp; //报名注册
    @ViewInject(R.id.lin_zan)
    private LinearLayout linZan; //点赞
    @ViewInject(R.id.sign_up)
    private TextView tvApply; //报名
    @ViewInject(R.id.sign_talk)
    private LinearLayout linSignTalk; //评论上传
    @ViewInject(R.id.lin_talk_info)
    private  LinearLayout linTalkInfo;
    @ViewInject(R.id.table_events_nothing)
    private TableLayout tableLayout; //报名信息布局
    @ViewInject(R.id.tr_events_start_time)
    private TableRow trEventStart;
    @ViewInject(R.id.tr_events_stop_time)
    private TableRow trEventStop;
    @ViewInject(R.id.tr_apply_stop)
    private TableRow trApplyStop;
    @ViewInject(R.id.lin_ping)
    private LinearLayout linPing; //评论信息

    /**
     * This is the application-wide Volley queue, shared with the rest of the app rather than
     * created per activity.
     */
    private RequestQueue mQueue;
    private LiteOrm liteOrm;
    /**
     * Holds parameters shared by every POST: phone and token while a user is stored, plus
     * huodong_id, which is added once in initValue. sendInfoToNetWork copies them into each
     * request's own map at send time.
     */
    private Map<String, String> map;
    private InputMethodManager imm;
    private MsgInfo msgInfo;
    private ImageLoader imageLoader;
    /**
     * Counts the image views created so far and gives each new image its index into imageUrls for
     * the pager.
     */
    private int imageCount = 0;
    private UserInfo userInfo;
    /**
     * Holds the absolute URLs of every img body entry, in body order, and is handed whole to
     * ImagePagerActivity.
     */
    private ArrayList<String> imageUrls;
    private int screenWidth;
    private GoodView goodView;
    /**
     * Set by the first like tap, so at most one like request is sent per activity instance; later
     * taps only replay the animation.
     */
    private boolean zanSent = false;
    private String section;
    private String type;
    private SlideInfo slideInfo;
    /**
     * Date-only pattern used by initView. Parsing reads from the start of the string and ignores
     * trailing text, so a timestamp with a time part is reformatted to its date alone.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Query string built from type; for example, type "common" gives "?status=common".
     */
    private String statues;
    private NetWorkQa netWorkQa;
    /**
     * Stays 0 when the TITLE extra is missing, and in the slide path it is computed from the slide
     * type instead.
     */
    private int title; //标题字符串资源
    private boolean commentCheckDone = false; //是否已完成评论权限校验
    /**
     * Seeded from the event's zan_count in checkInfoType and incremented once for each successful
     * like response.
     */
    private int countZan = 0; //点赞次数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup happens here, including the first network request when the page is opened from
        // a slide.
        initValue();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Closes the login prompt left open before the user went to LoginActivity.
        if (dialog != null) {
            dialog.dismiss();
        }

        // Reloads the stored user after a possible login or removed login, so userInfo and the
        // phone/token entries in map become current. huodong_id is added only in initValue and is
        // not added again here.
        checkUserInfo();

    }
    /**
     * The builder is created lazily by showDialog and reused. dialog holds the most recently shown
     * prompt so that onResume can close it.
     */
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    @Override
    protected void onPause() {
        super.onPause();
        // Stops any JCVideoPlayer playback when the activity leaves the foreground, so the inline
        // video added by initView does not keep playing.
        JCVideoPlayer.releaseAllVideos();
    }

    /**
     * 初始化数据
     */
    private void initValue() {

        goodView = new GoodView(this);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imageLoader = ImageLoader.getInstance();
        liteOrm = ContentApplication.getInstance().liteOrm;
        mQueue = ContentApplication.mQueue;
        // map must exist before checkUserInfo runs, because that method writes phone and token
        // into it.
        map = new HashMap<>();
        imageUrls = new ArrayList<>();
        // The screen width in pixels is stored for createImageView, which sizes every image from
        // it.
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;


        Intent intent = getIntent();
        // A null result means the activity was opened from a slide, which is handled in the else
        // branch.
        msgInfo = intent.getParcelableExtra(MSGBEAN);

        // Runs before both branches so that userInfo decides whether huodong_id is put into the
        // shared map.
        checkUserInfo();

        if (msgInfo != null) {

            // huodong_id goes into the shared map only when a user is stored. clickApply,
            // updateTalk and clickZan still put the event id into their own parameter maps.
            if(userInfo != null){
                map.put("huodong_id", msgInfo.getId());
            }

            title = intent.getIntExtra(TITLE, 0);
            section = intent.getStringExtra(SECTION);
            type = intent.getStringExtra(STATUES);
            // For example, type "past" gives "?status=past".
            statues = "?status=" + type;

            // Image URLs are collected before initView creates the image views, so the pager list
            // is already complete when any image is tapped.
            for (int j = 0; j < msgInfo.getBody().size(); j++) {
                if (msgInfo.getBody().get(j).getType().equals("img")) {
                    imageUrls.add("http://content.example" + msgInfo.getBody().get(j).getContent());
                }
            }

            // Builds the article content first, then fills the event-specific fields and the
            // comment list.
            initView();
            checkInfoType();

        } else {
            // In the slide path only the id, the type and the detail path are known at this point.
            // The full event data arrives later through the SLIDE request.
            slideInfo = intent.getParcelableExtra(MSG);

            if(userInfo != null){
                map.put("huodong_id", slideInfo.getId());
            }

            // The slide type is split on colons, and only indexes 1 and 2 are read. For example,
            // "x:common:exchange" gives type "common", section "exchange" and the
            // experience-exchange title. "x:train:past" gives the training-activities title, and
            // "x:common:past" gives the evaluation-activities title.
            String[] str = slideInfo.getType().split(":");
            title = str[1].equals("common") ?
                    (str[2].equals("exchange") ? R.string.block_value_experience_exchange :
                            R.string.block_value_evaluation_activities) :
                    (str[2].equals("exchange") ? R.string.block_value_experience_exchange :
                            R.string.block_value_train_activities);
            section = str[2];
            type = str[1];
            statues = "?status=" + type;

            String url = "http://content.example" + slideInfo.getDetail();
            // This is a GET request, so it passes no extra parameters. The response goes to the
            // SLIDE branch of checkBackValue, which repeats the image collection and view building
            // done in the MSGBEAN branch.
            sendInfoToNetWork(Request.Method.GET, url, "SLIDE", null);
        }

    }

    private void initView() {

        // Because a non-null root is given, the header is attached to linearLayout and the
        // returned view is linearLayout itself. Everything added afterwards appears below the
        // header.
        View view = LayoutInflater.from(this).inflate(R.layout.newinfo_authoer_date, linearLayout);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.lin_img_content);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_newinfo_title);
        TextView tvDate = (TextView) view.findViewById(R.id.tv_date);
        TextView tvPeople = (TextView) view.findViewById(R.id.tv_author);

        // A ParseException on the creation date skips the setters after it, so the source text is
        // left unset in that case.
        try {
            txtTitle.setText(getResources().getText(title));
            tvTitle.setText(msgInfo.getTitle());
            tvDate.setText(" " + sdf.format(sdf.parse(msgInfo.getCreate_at())));
            tvPeople.setText(msgInfo.getSource());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The video player is placed above the body content: full width, 600 px tall, with 20 px
        // side margins.
        if (msgInfo.getVideo() != null) {
            JCVideoPlayerStandard jcVideoPlayerStandard = new JCVideoPlayerStandard(this);
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600);
            mParams.setMargins(20, 5, 20, 5);
            jcVideoPlayerStandard.setLayoutParams(mParams);
            jcVideoPlayerStandard.setUp("http://content.example" + msgInfo.getVideo().getUrl(), "");
            linearLayout.addView(jcVideoPlayerStandard);
        }

        List<BodyBean> bodyBeanList = msgInfo.getBody();
        // Body entries are added in their order. img entries become image views through
        // createImageView, whose running index matches the order in which imageUrls was filled.
        // text entries become 16sp paragraphs, and any other type is skipped.
        for (int i = 0; i < bodyBeanList.size(); i++) {

            if (bodyBeanList.get(i).getType().equals("img")) {
                createImageView("http://content.example" + bodyBeanList.get(i).getContent(), null);
            }

            if (bodyBeanList.get(i).getType().equals("text")) {
                linearLayout.addView(createTextView(R.color.transparent_black_90, 16, bodyBeanList.get(i).getContent()));
            }

        }

    }

    /**
     * 不同活动内容不同
     */
    private void checkInfoType() {

        countZan = msgInfo.getZan_count();
        final String signStatus = msgInfo.getStatus();
        String strStreet = msgInfo.getJoin_user_street();
        String strCommunity = msgInfo.getJoin_user_community();
        // An empty street falls back to a fixed district name, and the community text is appended
        // as it is. With both empty, only the district name shows.
        if (strStreet.length() == 0) {
            strStreet = "江岸区";
            if (strCommunity.length() == 0) {
                strCommunity = "";
            }
        }
        tvHuodongStreet.setText(strStreet + strCommunity);
        txtZan.setText("当前有" + countZan + "人点赞");

        // This local format includes hours and minutes and shadows the date-only field. Each value
        // is parsed and reformatted, which drops any seconds. If one parse fails, the fields after
        // it stay unset.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            tvApplyStop.setText(sdf.format(sdf.parse(msgInfo.getJoin_deadline())));
            tvEventStart.setText(sdf.format(sdf.parse(msgInfo.getStart_time())));
            tvEventStop.setText(sdf.format(sdf.parse(msgInfo.getEnd_time())));
        } catch (ParseException e) {
           e.printStackTrace();
        }

        // "exchange" shows the sign-up button and, for a stored user, the comment box according to
        // canComment and a filled heart if the event is already liked. "past" hides sign-up, like,
        // comment input and the schedule rows, and shows the comment area. Any other section keeps
        // the layout defaults.
        if (section.equals("exchange")) {

            if (userInfo != null) {
                linTalkInfo.setVisibility(userInfo.getCanComment()? View.VISIBLE:View.GONE);

                if(msgInfo.getZan() != null && msgInfo.getZan().equals("yes")){
                    goodView.setImage(R.drawable.heart);
                    imgZan.setBackgroundResource(R.drawable.heart);
                }
            }

            tvApply.setVisibility(View.VISIBLE);

            // "joined" and "checked" relabel and disable the button. Any other status leaves it
            // clickable for clickApply.
            if(signStatus != null ){
                if(signStatus.equals("joined")){
                    tvApply.setText("已报名");
                    tvApply.setClickable(false);
                } else if(signStatus.equals("checked")){
                    tvApply.setText("已审核");
                    tvApply.setClickable(false);
                }
            }

        } else if (section.equals("past")) {
            linPing.setVisibility(View.VISIBLE);
            linSignTalk.setVisibility(View.GONE);
            linZan.setVisibility(View.GONE);
            linTalkInfo.setVisibility(View.GONE);
            trEventStart.setVisibility(View.GONE);
            trEventStop.setVisibility(View.GONE);
            trApplyStop.setVisibility(View.GONE);
            linSignUp.setVisibility(View.GONE);
            tableLayout.setVisibility(View.GONE);
        }

        // The comment list is loaded for every section, including sections that match neither
        // branch.
        showSaying();

    }

    /**
     * 对用户信息进行判断，是否登陆过
     */

    private void checkUserInfo() {

        // Only the first stored UserInfo is used. An empty table clears userInfo and the
        // credentials; the table is emptied, for example, when checkBackValue deletes the user
        // after a failed permission check.
        List<UserInfo> userinfoList = LiteOrmManager.getAll(liteOrm, UserInfo.class);
        if (userinfoList.size() > 0) {
            userInfo = userinfoList.get(0);
            map.put("phone", userInfo.getUserPhone());
            map.put("token", userInfo.getUserToken());
        } else {
            // 登录已删除（如权限校验失败）：不再当作已登录
            userInfo = null;
            map.remove("phone");
            map.remove("token");
        }

    }


    /**
     * 加载评论信息
     */
    private void showSaying() {
        List<TalkInfo> list = msgInfo.getComment();
        List<Map<String, Object>> listMap = new ArrayList<>();
        // Each comment becomes a row map whose keys are bound to the three text views of
        // evaluate_item_info.
        for (TalkInfo talk : list) {
            Map<String, Object> row = new HashMap<>();
            row.put("nickname", talk.getNickname());
            row.put("create", talk.getCreate_at());
            row.put("content", talk.getContent());
            listMap.add(row);
        }

        SimpleAdapter adapter = new SimpleAdapter(
                this,
                listMap,
                R.layout.evaluate_item_info,
                new String[]{"nickname", "create", "content"},
                new int[]{R.id.talk_info_person, R.id.talk_info_date, R.id.talk_info_saying});
        talkListView.setAdapter(adapter);

        // Turning off focus and setting the measured height lets the list take its full height
        // instead of scrolling internally.
        talkListView.setFocusable(false);
        setListViewHeightBasedOnChildren(talkListView, adapter);
    }


    /**
     * 报名
     *
     * @param view
     */
    @Event(parentId = R.id.sign_up_info, value = R.id.sign_up)
    private void clickApply(View view) {

        // A logged-out user gets the login prompt. A logged-in user posts action "join" with the
        // event id, merged with phone and token from map, and the response is handled under tag
        // "a".
        if (userInfo != null) {
            Map<String, String> addMap = new HashMap<String, String>();
            addMap.put("huodong_id", msgInfo.getId());
            addMap.put("action", "join");

            sendInfoToNetWork(Request.Method.POST, NetWorkUrl.GET_ALL_JOIN, "a", addMap);

        } else {

            showDialog(view,R.string.please_sign_in);
        }

    }

    private void showDialog(View v,int message){

        // The builder is created once with the first view context; each call sets its own message.
        if (builder == null) {
            builder = new AlertDialog.Builder(v.getContext());
            builder.setCancelable(true);
            builder.setTitle(R.string.prompt);
            // The login button opens LoginActivity. On return, onResume dismisses this prompt and
            // reloads the user.
            builder.setNegativeButton(R.string.login, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    Intent intent = new Intent(EventsInfoActivity.this, LoginActivity.class);
                    startActivity(intent);

                }
            });
            builder.setPositiveButton(R.string.cache, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    builder.create().dismiss();
                }
            });
        }
        builder.setMessage(message);

        // show() creates a new dialog on each call. It is kept so that onResume can dismiss it
        // after the user returns.
        dialog = builder.show();

    }

    /**
     * 对服务器进行评论
     *
     * @param view
     */
    @Event(parentId = R.id.sign_talk, value = R.id.sign_talk_info)
    private void clickSendTalk(View view) {

        if (userInfo != null) {


            // The first comment attempt runs the questionnaire and permission check ("b"). Once
            // commentCheckDone is set, comments are posted directly.
            if (!commentCheckDone) {
                sendInfoToNetWork(Request.Method.GET, MainActivity.urlSpliceStr(userInfo), "b", null);
            } else {

                updateTalk();
            }

        } else {

            showDialog(view,R.string.please_sign_in_talk);
        }

    }

    /**
     * 发送评论
     */
    public void updateTalk(){
        // The text is trimmed, so whitespace-only input counts as empty and shows the toast
        // without sending a request. This method is reached from a tap after the check, from the
        // check branch when no questionnaire matches, or from the questionnaire callback.
        String saying = editSaying.getText().toString().trim();
        if (saying.length() > 0) {
            Map<String, String> addMap = new HashMap<String, String>();
            addMap.put("huodong_id", msgInfo.getId());
            addMap.put("content", saying);

            sendInfoToNetWork(Request.Method.POST, NetWorkUrl.GET_ALL_COMMENT, "c", addMap);


        } else {
            Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 通过volley发送信息到服务器，并且加入参数，便于区分请求
     *
     * @param method
     * @param url
     * @param requestTag
     * @param addMap
     */
    private void sendInfoToNetWork(int method, String url, final String requestTag, final Map<String, String> addMap) {
        // Builds one StringRequest per call. Success responses go to checkBackValue together with
        // the tag, while failures are only logged, so the page does not change on a network error.
        StringRequest mStringRequest = new StringRequest(method, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Login", response);
                        checkBackValue(response, requestTag);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("Login", "" + volleyError.getMessage());
                if (volleyError.networkResponse != null) {
                    Log.e("Login", "" + volleyError.networkResponse.statusCode);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Volley reads getParams only to build a request body, so the GET calls that pass
                // a null addMap do not reach this line. For POST requests, map's entries are added
                // and overwrite any same-named keys, such as huodong_id.
                addMap.putAll(map);

                return addMap;
            }
        };
        mQueue.add(mStringRequest);
    }

    /**
     * 对服务器返回信息进行验证判断
     * @param json
     * @param requestTag
     */
    private void checkBackValue(String json, final String requestTag) {

            // Every response is first parsed as CaptchaInfo, and checkFlag records whether that
            // parse succeeded. On failure the empty CaptchaInfo remains, and the branches below
            // read its fields.
            CaptchaInfo captchaInfo = new CaptchaInfo();
            boolean checkFlag = false;
        try {
            captchaInfo = new Gson().fromJson(json, new TypeToken<CaptchaInfo>() {
            }.getType());
            checkFlag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
            // Code 1 means the sign-up was accepted, so the button is relabeled and locked. Code
            // 4003 shows its message and also locks the button. Any other code only shows the
            // message from CaptchaErrorCode.
            if (requestTag.equals("a")){ //活动报名申请

                    if (captchaInfo.getCode() == 1){
                        Toast.makeText(getApplicationContext(), "报名申请已提交，审核后将会以短信形式通知", Toast.LENGTH_SHORT).show();
                        tvApply.setText("已报名");
                        tvApply.setClickable(false);
                    }else if(captchaInfo.getCode() == 4003){
                        Toast.makeText(getApplicationContext(), CaptchaErrorCode.getApplyEventsInfo(this, captchaInfo.getCode()), Toast.LENGTH_SHORT).show();
                        tvApply.setClickable(false);
                    }else{
                        Toast.makeText(getApplicationContext(), CaptchaErrorCode.getApplyEventsInfo(this, captchaInfo.getCode()), Toast.LENGTH_SHORT).show();

                    }

            }else if(requestTag.equals("b")){ //发言列表 验证权限
                try {
                    // A parsed response with a msg field is a plain status. Any code other than 1
                    // deletes the stored user, so the next checkUserInfo treats the user as logged
                    // out. Without a msg field, the body is read as a questionnaire list instead.
                    if (checkFlag && captchaInfo.getMsg() != null) {
                        if (captchaInfo.getCode() != 1) {
                            LiteOrmManager.deleteAll(liteOrm, UserInfo.class);
                        }
                    } else {
                        QaBean qaBean = new Gson().fromJson(json, new TypeToken<QaBean>() {
                        }.getType());

                        boolean qaFound = false;
                        // Only the first questionnaire whose huodong_id matches this event is
                        // used. The comment is then sent from the NetWorkQa item callback, not
                        // here, so commentCheckDone is set before the questionnaire is finished.
                        for (QaMsgBean qaMsgBean : qaBean.getMsg()) {

                            if (qaMsgBean.getHuodong_id().equals(msgInfo.getId())) {
                                qaFound = true;

                                // Hides the keyboard before the questionnaire is handed to
                                // NetWorkQa.
                                imm.hideSoftInputFromWindow(editSaying.getWindowToken(), 0);
                                commentCheckDone = true;
                                netWorkQa = new NetWorkQa(qaMsgBean, userInfo, this,
                                        new MyItemClickListener() {
                                            @Override
                                            public void onItemClick(View v, int postion) {

                                                updateTalk();
                                            }
                                        });
                                break;
                            }
                        }

                        // With no matching questionnaire, the permission check counts as passed
                        // and the comment is sent straight away. Later taps skip the check because
                        // commentCheckDone stays true.
                        if (!qaFound) {
                            commentCheckDone = true;

                            updateTalk();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if(requestTag.equals("c")){ //上传讨论信息
                // Results are acted on only while commentCheckDone is true. Success shows a toast,
                // hides the keyboard and clears the input, while other codes show nothing.
                if (commentCheckDone) {
                    try {
                        if (captchaInfo.getCode() == 1) {
                            Toast.makeText(getApplicationContext(), R.string.talking_yes, Toast.LENGTH_SHORT).show();
                            imm.hideSoftInputFromWindow(editSaying.getWindowToken(), 0);
                            editSaying.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }else if(requestTag.equals("ZAN")){
                try{
                    // A code other than 1 shows the error message. Success increments the local
                    // count and updates its text. zanSent stays true either way, so a failed like
                    // is not resent by this instance.
                    if(captchaInfo.getCode() != 1){
                        Toast.makeText(getApplicationContext(), CaptchaErrorCode.getApplyEventsInfo(this, captchaInfo.getCode()), Toast.LENGTH_SHORT).show();
                    }else{
                        countZan++;
                        txtZan.setText("当前有" + countZan + "人点赞");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else if (requestTag.equals("SLIDE")){
                try{

                    // Replaces msgInfo with the parsed detail and repeats the MSGBEAN path:
                    // collect image URLs, build the views and fill the fields. Any exception,
                    // including a body that is not event JSON, leaves the page without content.
                    msgInfo = new Gson().fromJson(json, new TypeToken<MsgInfo>() {
                    }.getType());
                    for (int j = 0; j < msgInfo.getBody().size(); j++) {
                        if (msgInfo.getBody().get(j).getType().equals("img")) {
                            imageUrls.add("http://content.example" + msgInfo.getBody().get(j).getContent());
                        }
                    }

                    initView();
                    checkInfoType();

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

    }

    /**
     * 按返回键
     *
     * @param view
     */
    @Event(parentId = R.id.tl_tablayout, value = R.id.btn_top_left_back)
    private void btnBrak(View view) {
        finish();
    }

    /**
     * 对文本内容进行加载
     */
    public TextView createTextView(int color, float txtSize, String str) {
        TextView txView = new TextView(this);
        txView.setTextColor(getResources().getColor(color));
        txView.setLineSpacing(5, 1.1f);
        txView.setPadding(20, 0, 20, 0);
        txView.setTextSize(txtSize);
        txView.setText(str);
        return txView;
    }

    /**
     * 对图片内容进行加载，如用户没有说明，图片默认放在主体内容区域
     *
     * @param url
     */
    public void createImageView(String url, LinearLayout mLinearLayout) {
        // The position is captured before imageCount is incremented, so the n-th image added opens at
        // index n in imageUrls. This holds only while images are created in the same order
        // imageUrls was filled.
        final int position = imageCount;
        ImageView imgView = new ImageView(this);
        // Width is the screen width minus 40 px of margins, and height is the screen width divided
        // by 1.8. For example, a 1080 px screen gives a 1040 by 600 image.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth - 40, (int) (screenWidth / 1.8));
        params.setMargins(20, 10, 20, 10);
        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgView.setLayoutParams(params);
        imageLoader.displayImage(url, imgView);
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageBrower(position, imageUrls);
            }
        });

        imageCount++;
        // A null container means the image goes into the main content layout.
        if (mLinearLayout != null) {
            mLinearLayout.addView(imgView);
        } else {
            linearLayout.addView(imgView);
        }


    }

    /**
     * 对图片操作点击后放大效果
     *
     * @param position
     * @param urls
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        // Passes the whole URL list and the tapped index as the extras image_urls and image_index.
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any returning result, whatever its request or result code, marks the comment check as
        // done, so the next send posts the comment directly.
        commentCheckDone = true;
    }

    /**
     * 评价列表高度适配
     * @param listView
     * @param mAdapter
     */
    public void setListViewHeightBasedOnChildren(ListView listView, SimpleAdapter mAdapter) {
        if (mAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each row is built and measured without constraints, and its height plus one divider is
        // added to the total. For example, three 120 px rows with 2 px dividers give 366 px.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View listItem = mAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度，加上子项间分隔符占用的高度
            totalHeight += (listItem.getMeasuredHeight() + listView.getDividerHeight());
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Setting the list's height to this total shows every row at once.
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    public int Dp2Px(float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5, truncated to 28.
        return (int) ((dp * this.getResources().getDisplayMetrics().density) + 0.5f);

    }

    /**
     * 点赞
     * @param v
     */
    @Event(R.id.btn_zan)
    private void clickZan(View v){

        // For a logged-in user, the first tap sends the like and switches to the heart image at
        // once, before any response arrives, and every tap plays the GoodView animation. A
        // logged-out user gets the login prompt instead.
        if(userInfo != null){
            userInfo.getUserNickname();

            if(!zanSent){
                zanSent = true;

                Map<String,String> mapStr = new HashMap<>();
                mapStr.put("huodong_id",msgInfo.getId());

                sendInfoToNetWork(Request.Method.POST, NetWorkUrl.POST_ZAN, "ZAN", mapStr);
                goodView.setImage(R.drawable.heart);
                imgZan.setBackgroundResource(R.drawable.heart);
            }

            goodView.show(v);
        }else{
            showDialog(v,R.string.please_sign_in_zan);
        }

    }
}
