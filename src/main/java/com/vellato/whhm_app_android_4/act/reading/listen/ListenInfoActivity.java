/*
 * Shows one listen book's chapter list and plays chapter audio with a single MediaPlayer. onCreate
 * calls initValue, which creates the player and takes the book from the BOOKINFO extra or, when
 * that is absent, fetches it over Volley from a slide's detail path; initView then fills the list
 * and sets the completion listener. Tapping a chapter resets the player and, if a user is stored,
 * plays it; a finished chapter moves on to the next. checkLogin gates playback and the play/pause
 * button, showing a login prompt when no user is stored. The player is released in onDestroy.
 */
package com.vellato.whhm_app_android_4.act.reading.listen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.joooonho.SelectableRoundedImageView;
import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.act.login.LoginActivity;
import com.vellato.whhm_app_android_4.act.reading.imp.MyItemClickListener;
import com.vellato.whhm_app_android_4.adapter.ListenBookCapterAdapter;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.base.BaseAppCompatActivity;
import com.vellato.whhm_app_android_4.bean.UserInfo;
import com.vellato.whhm_app_android_4.bean.listen.ListenMsg;
import com.vellato.whhm_app_android_4.bean.slide.SlideInfo;
import com.vellato.whhm_app_android_4.liteorm.LiteOrmManager;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.show_listen_info)
public class ListenInfoActivity extends BaseAppCompatActivity {
    private SlideInfo slideInfo;
    @ViewInject(R.id.recycler_chapter)
    private RecyclerView recyclerView;
    @ViewInject(R.id.tv_top_left_title)
    private TextView txtTitle;
    @ViewInject(R.id.img_cover)
    private SelectableRoundedImageView mCover;
    @ViewInject(R.id.book_title)
    private TextView bookTitle;
    @ViewInject(R.id.book_author)
    private TextView bookAuthor;
    @ViewInject(R.id.img_music_status)
    private ImageView mMusicStatus;
    @ViewInject(R.id.txt_chapter_info)
    private TextView txtCapterInfo;
    @ViewInject(R.id.linear_check)
    private LinearLayout linearCheck;

    /**
     * Set in initValue, from the intent or from the network reply, and read by initView and
     * playChapter.
     */
    public ListenMsg mListenMsg;
    /**
     * Index into mListenMsg.getContent() of the chapter last chosen; the completion listener
     * raises it by one.
     */
    private int chapterIndex;
    private MediaPlayer mediaPlayer;

    /**
     * Extra key under which ListenFragment passes the chosen book.
     */
    public static String BOOKINFO = "BOOKINFO";
    /**
     * Extra key for a SlideInfo, read only when no BOOKINFO extra is present.
     */
    private final String MSG = "MSG";
    private AlertDialog.Builder builder;
    /**
     * The dialog last shown by showDialog, closed again in onResume.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (dialog != null) {
            // Closes the login prompt left open, for example after coming back from LoginActivity.
            dialog.dismiss();
        }
    }

    private void initView() {
        // mListenMsg must already be set; both callers run this only after it is.
        txtTitle.setText(mListenMsg.getTitle());

        RecyclerView.LayoutManager mgr = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mgr);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        // Rows follow the order of getContent(), so a row position is also a chapter index.
        ListenBookCapterAdapter mAdapter = new ListenBookCapterAdapter(this, mListenMsg.getContent());
        mAdapter.setmListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // The chapter info area is shown from the first tap on.
                linearCheck.setVisibility(View.VISIBLE);
                if (mediaPlayer != null) {
                    // stop then reset returns the player to its idle state, where playChapter may
                    // call setDataSource again.
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                // The index is kept even when the user is not logged in, so nothing plays but the
                // choice is recorded.
                chapterIndex = postion;
                if (checkLogin()) {
                    playChapter(chapterIndex);
                }
            }
        });
        recyclerView.setAdapter(mAdapter);

        // initView is only reached from initValue, which creates mediaPlayer first, so it is not null here.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                chapterIndex++;
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }

                // Stops after the last chapter. For example with 5 chapters, finishing index 4
                // makes chapterIndex 5, and 5 <= 4 is false.
                if (chapterIndex <= mListenMsg.getContent().size() - 1) {
                    if (checkLogin()) {
                        playChapter(chapterIndex);
                    }
                }
            }
        });
    }

    private void playChapter(int index) {
        // The button shows the pause icon while audio is meant to be playing.
        mMusicStatus.setBackgroundResource(R.drawable.ic_pause_circle);
        txtCapterInfo.setVisibility(View.VISIBLE);
        txtCapterInfo.setText(mListenMsg.getContent().get(index).getSection_txt());
        try {
            // The audio URL is the fixed host prefix joined with the chapter's mp3 path.
            String url = "http://audio-host.example" + mListenMsg.getContent().get(index).getSection_mp3();
            mediaPlayer.setDataSource(url);
            // prepare() blocks until the source is ready; any failure is only printed, and the
            // pause icon stays.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initValue() {
        Intent intent = getIntent();
        // Created before either branch below, so initView always finds a player to set the
        // completion listener on.
        mediaPlayer = new MediaPlayer();
        // Null when the activity was started without a BOOKINFO extra.
        mListenMsg = intent.getParcelableExtra(BOOKINFO);

        if (mListenMsg == null) {
            slideInfo = intent.getParcelableExtra(MSG);
            ContentApplication.getInstance();
            ContentApplication.mQueue.add(new StringRequest(Request.Method.GET, "http://audio-host.example" + slideInfo.getDetail(), new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        // The view is built only once the reply parses as a ListenMsg; a parse
                        // failure shows the network error toast.
                        mListenMsg = new Gson().fromJson(s, new TypeToken<ListenMsg>() {
                        }.getType());
                        initView();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), R.string.network_error_to_again, Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Toast.makeText(getApplicationContext(), R.string.network_error_to_again, Toast.LENGTH_SHORT).show();
                }
            }));

        } else {
            initView();

        }
    }


    @Event(value = R.id.img_left_back, parentId = R.id.linear_back)
    private void finishAct(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // Frees the player's resources once the activity is gone.
            mediaPlayer.release();
        }
    }

    @Event(value = R.id.img_music_status)
    private void checkMusicStatus(View view) {
        if (checkLogin()) {
            if (mediaPlayer != null) {
                // The icon shows the state the tap moves to: play when pausing, pause when
                // resuming.
                if (mediaPlayer.isPlaying()) {
                    mMusicStatus.setBackgroundResource(R.drawable.ic_play_circle);
                    mediaPlayer.pause();
                } else {
                    mMusicStatus.setBackgroundResource(R.drawable.ic_pause_circle);
                    mediaPlayer.start();
                }
            }
        }
    }

    /**
     * Reports whether any UserInfo row is stored, and shows the login prompt when none is.
     */
    private boolean checkLogin() {
        boolean flag = false;
        ContentApplication.getInstance();
        // Any stored UserInfo row counts as a logged-in user; the rows' contents are not checked.
        List<UserInfo> userInfos = LiteOrmManager.getAll(ContentApplication.liteOrm, UserInfo.class);
        if (userInfos.size() > 0) {
            flag = true;
        } else {
            showDialog();
        }
        return flag;
    }

    private void showDialog() {
        // The builder is created once and reused, so its buttons and message are set a single
        // time; the dialog it shows is kept for onResume.
        if (builder == null) {
            builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.prompt);
            builder.setCancelable(true);
            builder.setMessage(R.string.must_be_login);
            builder.setPositiveButton(R.string.cache, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    builder.create().dismiss();
                }
            });
            builder.setNegativeButton(R.string.submit_login, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the login screen; when the user comes back, onResume closes this
                    // dialog.
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
            });
        }
        // Each call shows a new dialog from the same builder, and only the latest one is kept in
        // dialog.
        dialog = builder.show();
        builder.setCancelable(false);
    }

}
