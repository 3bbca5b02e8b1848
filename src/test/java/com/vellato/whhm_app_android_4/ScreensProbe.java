package com.vellato.whhm_app_android_4;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vellato.whhm_app_android_4.act.evaluation.EvaluationActivity;
import com.vellato.whhm_app_android_4.act.evaluation.QuestionInfoActivity;
import com.vellato.whhm_app_android_4.act.reading.ScholarlyInfoActivity;
import com.vellato.whhm_app_android_4.act.reading.read.ReadingActivity;
import com.vellato.whhm_app_android_4.act.reading.video.VideoInfoActivity;
import com.vellato.whhm_app_android_4.act.showpic.ImagePagerActivity;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.bean.QA.QuestionBean;
import com.vellato.whhm_app_android_4.bean.slide.SlideInfo;
import com.vellato.whhm_app_android_4.bean.video.VideoInfo;
import com.vellato.whhm_app_android_4.liteorm.LiteOrmManager;
import com.vellato.whhm_app_android_4.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.io.*;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ScreensProbe {

    @Test
    public void screens() throws Exception {
        StandIn.start();
        // evaluation
        EvaluationActivity ev = Robolectric.buildActivity(EvaluationActivity.class).setup().get();
        TabLayout tabs = (TabLayout) ev.findViewById(R.id.tab_FindFragment_title);
        System.out.println("EVAL title=" + ((TextView) ev.findViewById(R.id.tv_top_left_title)).getText() + " tabs=" + tabs.getTabCount()
                + " " + tabs.getTabAt(0).getText() + "," + tabs.getTabAt(1).getText() + "," + tabs.getTabAt(2).getText());
        Intent ti = new Intent(); ti.putExtra("TITLE", R.string.block_value_talking);
        EvaluationActivity ev2 = Robolectric.buildActivity(EvaluationActivity.class, ti).setup().get();
        TabLayout tabs2 = (TabLayout) ev2.findViewById(R.id.tab_FindFragment_title);
        System.out.println("TALK title=" + ((TextView) ev2.findViewById(R.id.tv_top_left_title)).getText() + " " + tabs2.getTabAt(1).getText());
        // qa page: go to tab 3, wait for list, click first
        ((ViewPager) ev.findViewById(R.id.evaluation_main_vp)).setCurrentItem(2);
        StandIn.idleUntil(() -> qaList(ev) != null && qaList(ev).getAdapter() != null && qaList(ev).getChildCount() > 0);
        qaList(ev).getChildAt(0).performClick();
        Intent qi = shadowOf(ev).getNextStartedActivity();
        System.out.println("QA click -> " + qi.getComponent().getClassName() + " title extra=" + qi.getIntExtra("TITLE", -1) + " statues=" + qi.getStringExtra("STATUES"));
        QuestionInfoActivity q = Robolectric.buildActivity(QuestionInfoActivity.class, qi).setup().get();
        System.out.println("QUESTION title=" + ((TextView) q.findViewById(R.id.tv_top_left_title)).getText() + " q=" + ((TextView) q.findViewById(R.id.tv_question)).getText()
                + " date=" + ((TextView) q.findViewById(R.id.tv_question_date)).getText());
        ((EditText) q.findViewById(R.id.et_answer)).setText("多办读书会");
        q.findViewById(R.id.btn_submit_answer).performClick();
        System.out.println("not logged in dialog: " + (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().dismiss();
        // log in
        String token = login("13800000002", "abc123");
        LiteOrmManager.savePhonePassToken(ContentApplication.liteOrm, "13800000002", "abc123", token);
        q = Robolectric.buildActivity(QuestionInfoActivity.class, qi).setup().get();
        ((EditText) q.findViewById(R.id.et_answer)).setText("多办读书会");
        ShadowToast.reset();
        q.findViewById(R.id.btn_submit_answer).performClick();
        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        System.out.println("submit toast: " + ShadowToast.getTextOfLatestToast());
        // slide qa
        Intent si = new Intent(); si.putExtra("MSG", new SlideInfo(11, "问卷", "1", "huodong:common:qa", "/api/huodong/questionnaires/1", ""));
        si.putExtra("TITLE", "问卷");
        QuestionInfoActivity q2 = Robolectric.buildActivity(QuestionInfoActivity.class, si).setup().get();
        StandIn.idleUntil(() -> ((TextView) q2.findViewById(R.id.tv_question)).getText().length() > 0);
        System.out.println("SLIDE QUESTION title=" + ((TextView) q2.findViewById(R.id.tv_top_left_title)).getText() + " q=" + ((TextView) q2.findViewById(R.id.tv_question)).getText());

        // video list
        Intent vi = new Intent(); vi.putExtra(ScholarlyInfoActivity.TITLE, ScholarlyInfoActivity.VIDEO);
        ScholarlyInfoActivity sv = Robolectric.buildActivity(ScholarlyInfoActivity.class, vi).setup().get();
        StandIn.idleUntil(() -> { RecyclerView r = (RecyclerView) sv.findViewById(R.id.recyclerView); return r != null && r.getChildCount() > 0; });
        RecyclerView rv = (RecyclerView) sv.findViewById(R.id.recyclerView);
        System.out.println("VIDEO rows=" + rv.getAdapter().getItemCount());
        rv.getChildAt(1).performClick();
        Intent vinfo = shadowOf(sv).getNextStartedActivity();
        VideoInfo v = vinfo.getParcelableExtra(VideoInfoActivity.VIDEOINFO);
        System.out.println("VIDEO click -> " + vinfo.getComponent().getClassName() + " " + v.getTitle());
        VideoInfoActivity va = Robolectric.buildActivity(VideoInfoActivity.class, vinfo).setup().get();
        ViewGroup fl = (ViewGroup) va.findViewById(R.id.fl_video_player);
        TabLayout vt = (TabLayout) va.findViewById(R.id.tab_video_info);
        System.out.println("VIDEOINFO title=" + ((TextView) va.findViewById(R.id.tv_top_left_title)).getText() + " player=" + fl.getChildAt(0).getClass().getSimpleName()
                + " tabs=" + vt.getTabAt(0).getText() + "," + vt.getTabAt(1).getText());
        ((ViewPager) va.findViewById(R.id.vp_video_info)).setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView lv = (ListView) va.findViewById(R.id.video_info_listview);
        System.out.println("episodes=" + lv.getAdapter().getCount());
        lv.performItemClick(lv.getChildAt(2), 2, 2);
        java.lang.reflect.Field f = fm.jiecao.jcvideoplayer_lib.JCVideoPlayer.class.getDeclaredField("title");
        f.setAccessible(true);
        System.out.println("player title after episode 3: " + f.get(fl.getChildAt(0)));
        Intent vs = new Intent(); vs.putExtra("MSG", new SlideInfo(6, "x", "1", "read:video", "/api/read/video/1", ""));
        VideoInfoActivity va2 = Robolectric.buildActivity(VideoInfoActivity.class, vs).setup().get();
        StandIn.idleUntil(() -> ((TextView) va2.findViewById(R.id.tv_top_left_title)).getText().length() > 0);
        System.out.println("VIDEO SLIDE title=" + ((TextView) va2.findViewById(R.id.tv_top_left_title)).getText());

        // books
        Intent bi = new Intent(); bi.putExtra(ScholarlyInfoActivity.TITLE, ScholarlyInfoActivity.BOOK);
        ScholarlyInfoActivity sb = Robolectric.buildActivity(ScholarlyInfoActivity.class, bi).setup().get();
        StandIn.idleUntil(() -> { TabLayout t = (TabLayout) sb.findViewById(R.id.tab_book_type); return t.getTabCount() > 0; });
        TabLayout bt = (TabLayout) sb.findViewById(R.id.tab_book_type);
        StringBuilder sbs = new StringBuilder();
        for (int i = 0; i < bt.getTabCount(); i++) sbs.append(bt.getTabAt(i).getText()).append(',');
        StandIn.idleUntil(() -> { RecyclerView r = (RecyclerView) sb.findViewById(R.id.recyclerView); return r != null && r.getChildCount() > 0; });
        System.out.println("BOOK tabs=" + sbs + " rows=" + ((RecyclerView) sb.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // reader
        File tf = File.createTempFile("book", ".txt");
        try (Writer w = new OutputStreamWriter(new FileOutputStream(tf), "UTF-8")) { w.write("第一章\n江边的早晨。"); }
        Intent ri = new Intent(); ri.putExtra("bookpath", tf.getPath()); ri.putExtra("bookname", "江边的早晨");
        ReadingActivity ra = Robolectric.buildActivity(ReadingActivity.class, ri).setup().get();
        System.out.println("READER title=" + ((TextView) ra.findViewById(R.id.tv_top_left_title)).getText() + " text=" + ((TextView) ra.findViewById(R.id.tv_book_content)).getText());

        // pictures
        ArrayList<String> urls = new ArrayList<>();
        urls.add("http://media.example/media/pic.png"); urls.add("http://media.example/media/pic.png"); urls.add("http://media.example/media/pic.png");
        Intent pi = new Intent(); pi.putExtra("image_urls", urls); pi.putExtra("image_index", 1);
        ImagePagerActivity ia = Robolectric.buildActivity(ImagePagerActivity.class, pi).setup().get();
        ViewPager ip = (ViewPager) ia.findViewById(R.id.image_pager);
        System.out.println("PICS title=" + ((TextView) ia.findViewById(R.id.tv_top_left_title)).getText() + " current=" + ip.getCurrentItem());
        ip.setCurrentItem(2);
        System.out.println("PICS after swipe title=" + ((TextView) ia.findViewById(R.id.tv_top_left_title)).getText());
        ia.findViewById(R.id.btn_top_left_back).performClick();
        System.out.println("PICS back finishing=" + ia.isFinishing());
    }

    private static RecyclerView qaList(EvaluationActivity ev) {
        ViewPager vp = (ViewPager) ev.findViewById(R.id.evaluation_main_vp);
        for (int i = 0; i < vp.getChildCount(); i++) {
            View c = vp.getChildAt(i);
            RecyclerView r = (RecyclerView) c.findViewById(R.id.recyclerView);
            if (r != null && r.getAdapter() != null && r.getAdapter().getClass().getSimpleName().equals("QuestionListAdapter")) return r;
        }
        return null;
    }

    private static String login(String phone, String pwd) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/api/user/login/").openConnection();
        c.setDoOutput(true); c.setRequestMethod("POST");
        c.getOutputStream().write(("phone=" + phone + "&password=" + pwd).getBytes("UTF-8"));
        String s = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8")).readLine();
        System.out.println("login: " + s);
        return new com.google.gson.Gson().fromJson(s, com.google.gson.JsonObject.class).get("msg").getAsString();
    }
}
