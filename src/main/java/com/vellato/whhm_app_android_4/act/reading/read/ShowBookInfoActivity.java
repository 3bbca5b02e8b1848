/*
 * Shows the details of one book and downloads its text file before opening the reader. The book
 * arrives either as a parcel under BOOKINFO from the list, or is fetched from the server using the
 * detail of a SlideInfo passed under MSG. initView fills the views and marks the book as
 * downloaded if its file already exists. Pressing read first needs a stored user, otherwise a
 * login prompt appears. If the file is missing, it is downloaded with the xUtils HTTP client while
 * the button shows progress, and then ReadingActivity starts with the file path and title. A
 * download still running is cancelled in onDestroy.
 */
package com.vellato.whhm_app_android_4.act.reading.read;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dd.processbutton.iml.ActionProcessButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.joooonho.SelectableRoundedImageView;
import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.act.login.LoginActivity;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.base.BaseAppCompatActivity;
import com.vellato.whhm_app_android_4.bean.UserInfo;
import com.vellato.whhm_app_android_4.bean.read.MsgBookInfo;
import com.vellato.whhm_app_android_4.bean.slide.SlideInfo;
import com.vellato.whhm_app_android_4.liteorm.LiteOrmManager;
import com.vellato.whhm_app_android_4.ration.NetWorkUrl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.show_book_info)
public class ShowBookInfoActivity extends BaseAppCompatActivity {

    /**
     * 读书界面的对象
     */
    public static final String BOOKINFO = "BOOKINFO";
    /**
     * This is the extra key for the SlideInfo used when no book parcel is given.
     */
    public static final String MSG = "MSG";
    /**
     * 图片
     */
    @ViewInject(R.id.img_cover)
    private SelectableRoundedImageView mCover;
    /**
     * 标题
     */
    @ViewInject(R.id.tv_top_left_title)
    private TextView txtTitle;


    /**
     * 书的标题
     */
    @ViewInject(R.id.book_title)
    private TextView bookTitle;
    /**
     * 作者
     */
    @ViewInject(R.id.book_author)
    private TextView bookAuthor;
    /**
     * 类型
     */
    @ViewInject(R.id.book_type)
    private TextView bookType;
    /**
     * 大小
     */
    @ViewInject(R.id.book_pdf_size)
    private TextView bookPdfSize;
    /**
     * 出版社
     */
    @ViewInject(R.id.book_press)
    private TextView bookPress;
    /**
     * 摘要
     */
    @ViewInject(R.id.book_summary)
    private TextView bookSummary;
    /**
     * 标签
     */
    @ViewInject(R.id.book_tag)
    private TextView bookTag;
    /**
     * 阅读按钮
     */
    @ViewInject(R.id.book_info_read)
    private ActionProcessButton readButton;

    /**
     * 读书信息
     */
    private MsgBookInfo msgBookInfo;
    /**
     * slideInfo is read only when the intent carries no book, and then only its detail is used to
     * build the fetch URL.
     */
    private SlideInfo slideInfo;

    /**
     * txt文件地址
     */
    private String filepath = "";
    /**
     * 判断文件是否已经缓存
     */
    private Boolean isDownloaded = false;
    /**
     * x.Http
     */
    private Callback.Cancelable cancelable;
    /**
     * 弹出框
     */
    private AlertDialog.Builder builder;
    /**
     * 正在显示的登录提示框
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
        // A login prompt left open, e.g. on coming back from LoginActivity, is closed.
        if (dialog != null) dialog.dismiss();
    }

    private void initView() {
        // The saved-file check runs here, once filepath is set, for a book from the list and one from a slide alike.
        File file = new File(filepath);
        // Progress 0 leaves the button ready to download. Progress 100 shows the file is already
        // saved.
        if (!file.exists()) {
            readButton.setProgress(0);
        } else {
            readButton.setProgress(100);
            isDownloaded = true;
        }
        txtTitle.setText(R.string.book_info);
        ImageLoader.getInstance().displayImage("http://books.example" + msgBookInfo.getImg(), mCover);
        bookTitle.setText(msgBookInfo.getTitle());
        bookAuthor.setText(msgBookInfo.getAuthor());
        bookType.setText(msgBookInfo.getType());
        bookPress.setText(msgBookInfo.getPublish_house());
        bookSummary.setText("简介：" + msgBookInfo.getSummary());

        String label = "";
        // The tags are joined with a trailing space: ["a","b"] becomes "a b ", and an empty list
        // gives "".
        for (String one : msgBookInfo.getTags()) label += one + " ";
        bookTag.setText(label);

        bookPdfSize.setText(msgBookInfo.getTxt_size());
    }

    private void initValue() {
        Intent intent = getIntent();
        msgBookInfo = intent.getParcelableExtra(BOOKINFO);
        // Both extras are read, and msgBookInfo decides which path is taken.
        slideInfo = intent.getParcelableExtra(MSG);

        if (msgBookInfo != null) {
            // The file is named after the book title: "Foo" gives /sdcard/JAYWH/TXT/Foo.txt.
            // downloadprogressfile and startBook build the same path again, so all three must
            // match.
            filepath = "/sdcard/JAYWH/TXT/" + msgBookInfo.getTitle() + ".txt";
            initView();
        } else {
            ContentApplication.getInstance();
            // The detail is appended to the base URL and the answer is parsed as a book. If
            // parsing throws, msgBookInfo stays null and readBook does nothing.
            ContentApplication.mQueue.add(new StringRequest(Request.Method.GET, NetWorkUrl.GET_ALL_CULTUR + slideInfo.getDetail(), new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        msgBookInfo = new Gson().fromJson(s, new TypeToken<MsgBookInfo>() {
                        }.getType());
                        filepath = "/sdcard/JAYWH/TXT/" + msgBookInfo.getTitle() + ".txt";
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
        }


    }


    /**
     * xUtils binds this to the back image inside the top_left view.
     */
    @Event(parentId = R.id.top_left, value = R.id.img_backup)
    private void finishAct(View view) {
        finish();
    }

    /**
     * 判断是否登录（下载由 readBook 进行）
     */
    private boolean checkLogin() {
        boolean loggedIn = false;
        ContentApplication.getInstance();
        // Logged in means at least one UserInfo row is stored locally.
        List<UserInfo> users = LiteOrmManager.getAll(ContentApplication.liteOrm, UserInfo.class);
        if (users.size() > 0) {
            loggedIn = true;
        } else {
            showDialog();
        }
        return loggedIn;
    }

    /**
     * 下载txt文件
     */
    private void downloadprogressfile() {
        String url = "http://books.example" + msgBookInfo.getTxt();
        String filepath = "/sdcard/JAYWH/TXT/" + msgBookInfo.getTitle() + ".txt";
        // A title holding "../" would resolve outside the folder. For example, "../x" gives
        // /sdcard/JAYWH/x.txt, so nothing is downloaded. The button is freed again and set to -1,
        // the same failure value that onError uses.
        if (!isInsideDir("/sdcard/JAYWH/TXT/", filepath)) {
            Log.i("S", "onError>>>" + filepath);
            readButton.setClickable(true);
            readButton.setProgress(-1);
            return;
        }
        RequestParams params = new RequestParams(url);
        // The downloaded body is written to this path, and onSuccess receives that File.
        params.setSaveFilePath(filepath);
        cancelable = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                Log.i("S", "onSuccess>>>" + result);
                isDownloaded = true;
                readButton.setProgress(100);
                // A successful download opens the reader straight away, without a second press.
                startBook();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("S", "onError>>>" + isOnCallback);
                readButton.setProgress(-1);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.i("S", "onCancelled>>>" + cex.getMessage());
                readButton.setProgress(0);
            }

            @Override
            public void onFinished() {
                Log.i("S", "onFinished");
                // onFinished also runs after an error or a cancel, so only the button is freed here;
                // the book counts as cached once onSuccess has run.
                readButton.setClickable(true);

            }

            @Override
            public void onWaiting() {
                Log.i("S", "onWaiting");
                // The button shows a fixed 50 while the download runs. Total and current bytes are
                // only logged.
                readButton.setProgress(50);
            }

            @Override
            public void onStarted() {
                Log.i("S", "onStarted");
                readButton.setProgress(50);
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                Log.i("S", "onLoading>>>l=" + total + ";l1=" + current + ";b=" + isDownloading);
                readButton.setProgress(50);
            }
        });

    }

    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The separator is added so a sibling such as /sdcard/JAYWH/TXT2/... does not match
            // the prefix. A path equal to the folder itself is also rejected.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            // If the paths can't be resolved, the file is treated as outside the folder, so no
            // download starts.
            return false;
        }
    }

    /**
     * 阅读事件
     */
    @Event(R.id.book_info_read)
    private void readBook(View view) {
        // Opened from a slide, the book is known only once its fetch has answered.
        if (msgBookInfo != null && checkLogin()) {
            // isDownloaded was set either by initView finding the file or by an earlier successful
            // download.
            if (!isDownloaded) {
                // The button stays disabled until onFinished runs, so a second press can't start a
                // second download of the same file.
                readButton.setClickable(false);
                downloadprogressfile();
            } else {
                readButton.setProgress(100);
                startBook();
            }
        }

    }

    /**
     * 启动阅读界面
     */
    private void startBook() {
        Intent intent = new Intent(this, ReadingActivity.class);
        // The path is rebuilt from the title exactly as initView and downloadprogressfile build
        // it.
        intent.putExtra("bookpath", "/sdcard/JAYWH/TXT/" + msgBookInfo.getTitle() + ".txt");
        intent.putExtra("bookname", msgBookInfo.getTitle());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cancelable != null && !cancelable.isCancelled()) cancelable.cancel();

    }


    /**
     * 弹出Dialog
     */
    private void showDialog() {
        // The builder is created once and reused; the dialog it shows is kept for onResume.
        if (builder == null) {
            builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.prompt);
            builder.setCancelable(true);
            builder.setMessage(R.string.must_be_login);
            builder.setPositiveButton(R.string.cache, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    builder.create().dismiss();
                }
            });
            builder.setNegativeButton(R.string.submit_login, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
            });
        }
        dialog = builder.show();
        builder.setCancelable(false);
    }
}
