/*
 * Shows a question-and-answer web page in a dialog that covers 90% of the screen width and 70% of
 * its height. The constructor builds the page URL once from MUST_QA plus the user's phone, token
 * and the bean's huodong_id. onCreate inflates the layout, sizes the window, sets the title from
 * the bean and loads the URL. When a loaded page's URL contains "success", the listener's doRight
 * is called, so setClicklistener must be called before the page can finish loading.
 */
package com.vellato.whhm_app_android_4.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.bean.QA.QaMsgBean;
import com.vellato.whhm_app_android_4.bean.UserInfo;
import com.vellato.whhm_app_android_4.ration.NetWorkUrl;

public class DialogQa extends Dialog {
    private Context context;
    private View view;
    private TextView tvPrompt;
    private WebView webView;
    private QaMsgBean qaMsgBean;
    private int ScreenH;
    private int ScreenW;
    private ClickListenerInterface clickListenerInterface;
    private String urlSplice;

    private boolean flag = false;


    public DialogQa( Context context, UserInfo userInfo, QaMsgBean qaMsgBean) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.qaMsgBean = qaMsgBean;
        // Built once here, so later changes to userInfo are not reflected in the loaded page.
        urlSplice = urlSpliceStr(userInfo);
    }

    private String urlSpliceStr(UserInfo userInfo) {
        return NetWorkUrl.MUST_QA + "?phone=" + userInfo.getUserPhone() + "&token=" +
                userInfo.getUserToken() + "&huodong_id=" + qaMsgBean.getHuodong_id();
    }

    @Override
    protected  void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        initDialog();
    }

    private void initDialog() {
        //Dialog inflate

        view = LayoutInflater.from(context).inflate(R.layout.qa_dialog, null);
        //不显示标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title feature is requested just above because Android requires requestWindowFeature
        // before content is set.
        setContentView(view);

        //获取屏幕宽高
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // 获取屏幕的宽
        ScreenW = d.widthPixels;
        // 获取屏幕的高
        ScreenH = d.heightPixels;
        //获取dialog窗口
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // On a 1080 by 1920 screen this gives a 972 by 1344 pixel window; the casts truncate any
        // fraction.
        lp.width = (int) (ScreenW * 0.9);
        lp.height = (int) (ScreenH * 0.7);
        // The changed attributes must be written back to the window for the new size to apply.
        dialogWindow.setAttributes(lp);

        // initView must run first, because initWebView uses the webView field that it assigns.
        initView();
        initWebView();
    }


    private void initView() {
        webView = (WebView) view.findViewById(R.id.wv_qa);
        tvPrompt = (TextView) view.findViewById(R.id.qa_dialog_prompt);
        tvPrompt.setText(qaMsgBean.getTitle());
    }

    private void initWebView() {

        webView.loadUrl(urlSplice);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        String cacheDirPath = context.getCacheDir().getPath();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves a cached copy when one exists, even a stale one, and uses
        // the network only otherwise.
        settings.setCacheMode(settings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAppCachePath(cacheDirPath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setCacheMode(settings.LOAD_CACHE_ELSE_NETWORK);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // Renders the WebView in a software layer on API 11 and above.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Matches "success" anywhere in the URL, query included, and runs after every
                // finished load, so a reload or redirect to such a URL calls doRight again.
                if (url.indexOf("success") >= 0) {
                    clickListenerInterface.doRight();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only defers to the default handling; load errors are not reported to the
                // listener.
                super.onReceivedError(view, request, error);
            }
        });
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * Receives the completion signal from the page-finished check.
     */
    public interface ClickListenerInterface {
         void doRight();
    }
}
