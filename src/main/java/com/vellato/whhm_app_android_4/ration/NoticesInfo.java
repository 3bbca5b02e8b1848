/*
 * Fetches notices published since a start time and posts each one as a system notification;
 * tapping it opens a screen chosen from the notice type. The constructor works out the start time
 * from the saved "NOTICE_TIME" preference, going back at most seven days, and records the current
 * time in nowDate. It then sends a GET through the shared Volley queue. When the response parses,
 * the listener stores nowDate as the new "NOTICE_TIME", so the next run asks only for later
 * notices. Each notification gets its tap target from getDefalutIntent, which maps the notice type
 * to an activity class through checkClass.
 */
package com.vellato.whhm_app_android_4.ration;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.bean.NoticeBean;
import com.vellato.whhm_app_android_4.bean.slide.SlideInfo;
import com.vellato.whhm_app_android_4.util.SharedPreferencesUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NoticesInfo {
    private ContentApplication application;
    private Context context;
    /**
     * Intent extra key under which the tapped notice's SlideInfo is passed to the target activity.
     */
    private static final  String MSG = "MSG";

    public  NoticesInfo(Context context) {
        this.context = context;
        application = ContentApplication.getInstance();
        // Besides returning the start time, this call sets nowDate, which the response listener
        // saves later. It returns null only when a saved time fails to parse, and in that case no
        // request is sent.
        String startTime = getNoticeStartTime();
        if(startTime != null){
            requestNotices(NetWorkUrl.GET_NOTICE+"?start_time="+startTime);
        }
    }

    public void requestNotices(String url) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("Login", s);
                        try {
                            Gson gson =  new Gson();
                            // Parses the body as a JSON array of NoticeBean. A parse error, or a
                            // null result from an empty body, lands in the catch, and the time is
                            // then not saved.
                            List<NoticeBean> noticeBeanList = gson.fromJson(s,new TypeToken<List<NoticeBean>>(){}.getType());
                            if(noticeBeanList.size()>0){
                                showNotifications(noticeBeanList);
                            }
                            // Saved even when the list is empty, so the next start time still
                            // moves forward to the time this request was prepared.
                            SharedPreferencesUtils.setParam(context,"NOTICE_TIME", nowDate);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }, null);
        ContentApplication.mQueue.add(stringRequest);
    }
    /**
     * 通知栏消息
     */
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    private void showNotifications(List<NoticeBean> noticeBeanList) {
        // The manager and builder are created on the first batch and reused. The single builder is
        // refilled for every notice, and every setter is called each time, so values from one
        // notice do not carry over to the next.
        if (mNotificationManager == null || mBuilder == null) {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(context);
        }
        for(NoticeBean noticeBean : noticeBeanList) {
            // pid serves as the notification id, so a notice with an already used pid replaces the
            // earlier notification instead of adding a new one.
            int notifiid = noticeBean.getPid();
            //在实例化的NotificationCompat.Builder对象上调用需要的方法设置 Notification 的各种属性
            mBuilder.setContentTitle(noticeBean.getTitle()).setContentText(noticeBean.getContent()).setContentIntent(getDefalutIntent(noticeBean)).setTicker(noticeBean.getTitle()).//通知首次出现在通知栏，带上升动画效果的
                    setWhen(System.currentTimeMillis()).//通知产生的时间，会在通知信息里显示
                    setPriority(Notification.PRIORITY_DEFAULT).//设置该通知优先级
                    setAutoCancel(true)         //设置这个标志当用户单击面板就可以让通知将自动取消
                    .setOngoing(false).//ture，设置他为一个正在进行的通知。他们通常是用来表示一个后台任务,用户积极参与(如播放音乐)或以某种方式正在等待,因此占用设备(如一个文件下载,同步操作,主动网络连接)
                    setDefaults(Notification.DEFAULT_VIBRATE).//向通知添加声音、闪灯和振动效果的最简单、最一致的方式是使用当前的用户默认设置，使用defaults属性，可以组合
                    setSmallIcon(R.drawable.ic_launcher);//设置通知小ICON
            Notification notification = mBuilder.build();
            // Replaces all of the flags set by build() with FLAG_AUTO_CANCEL alone.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            mNotificationManager.notify(notifiid, notification);
        }
    }

    /**
     * 得到默认的通知意图，点击消息进入的第一个页面
     */
    public PendingIntent getDefalutIntent(NoticeBean noticeBean) {
        // pid is also the PendingIntent request code. With FLAG_UPDATE_CURRENT, notices that share
        // a pid share one PendingIntent whose extras are overwritten by the latest notice.
        int notifiid = noticeBean.getPid();
        Intent intent = new Intent(context, checkClass(noticeBean.getType()));
        // The notice fields are copied into a SlideInfo, so every target activity reads the same
        // extra type under MSG.
        SlideInfo slideInfo = new SlideInfo(noticeBean.getPid(),noticeBean.getTitle(),noticeBean.getId(),noticeBean.getType(),noticeBean.getDetail(),"");
        intent.putExtra(MSG,slideInfo);
        // With SINGLE_TOP, an instance of the target that is already on top receives the intent
        // instead of a new instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the target's manifest-declared parent activities beneath it, so Back leads up that
        // hierarchy rather than out of the app.
        stackBuilder.addParentStack(checkClass(noticeBean.getType()));
        stackBuilder.addNextIntent(intent);
        return stackBuilder.getPendingIntent(notifiid, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    /**
     * Both formats and parses the saved "NOTICE_TIME". Changing the pattern makes stored values
     * fail to parse, which gives a null start time and skips the request once. The '+' between
     * date and time goes into the query string unescaped.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd+HH:mm:ss");
    private String nowDate;

    /**
     * Returns the later of the saved time and the time seven days ago. A save from two days ago is
     * used as it is; a save from ten days ago, or no save at all, gives the week-ago time.
     */
    private String getNoticeStartTime(){
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -7);
        String noticeTime = null;
        String weekAgoStr= sdf.format(c.getTime());
        String savedTimeStr = (String)SharedPreferencesUtils.getParam(context,"NOTICE_TIME","");
        if(savedTimeStr.length()>0){
            try {
                // Formatting and then parsing the week-ago time drops its milliseconds, so both
                // dates are compared at whole-second precision.
                Date weekAgo = sdf.parse(weekAgoStr);
                Date savedTime = sdf.parse(savedTimeStr);
                if(weekAgo.before(savedTime)){
                    noticeTime = savedTimeStr;
                }else {
                    noticeTime = weekAgoStr;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else{
            noticeTime = weekAgoStr;
        }
        nowDate = sdf.format(new Date());
        return noticeTime;
    }
    /**
     * Maps a type to an activity. "notice" and "wenti" have fixed targets. Otherwise the type is
     * split on ':'. With three parts, "a:b:qa" gives QuestionInfoActivity and any other third part
     * gives EventsInfoActivity. With two parts, "shequfengcai:x" gives CulturalInfoActivity, and
     * "read:book", "read:video" or any other "read:" value picks the book, video or listen screen.
     * Everything else falls back to MainActivity.
     */
    private Class checkClass(String type){
        Class clazz = null;
        String classname = "com.vellato.whhm_app_android_4.main.MainActivity";
        if(type.equals("notice")){
            classname = "com.vellato.whhm_app_android_4.act.notice.NoticeActivity";
        }else if(type.equals("wenti")){
            classname = "com.vellato.whhm_app_android_4.act.facilities.FacilitiesListInfoActivity";
        }else{
            String[] str = type.split(":");
            if(str.length == 3){
                if(str[2].equals("qa")){
                    classname = "com.vellato.whhm_app_android_4.act.evaluation.QuestionInfoActivity";
                }else{
                    classname = "com.vellato.whhm_app_android_4.act.cultural.EventsInfoActivity";
                }
            }else if(str.length == 2){
                if(str[0].equals("shequfengcai")){
                    classname = "com.vellato.whhm_app_android_4.act.cultural.CulturalInfoActivity";
                }else if(str[0].equals("read")){
                    if(str[1].equals("book")){
                        classname = "com.vellato.whhm_app_android_4.act.reading.read.ShowBookInfoActivity";
                    }else if(str[1].equals("video")){
                        classname = "com.vellato.whhm_app_android_4.act.reading.video.VideoInfoActivity";
                    }else{
                        classname = "com.vellato.whhm_app_android_4.act.reading.listen.ListenInfoActivity";
                    }
                }
            }
        }
        try {
            // The class is looked up by name at runtime. If it is not found, the exception is
            // printed and null is returned.
            clazz = Class.forName(classname);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return clazz;
    }
}
