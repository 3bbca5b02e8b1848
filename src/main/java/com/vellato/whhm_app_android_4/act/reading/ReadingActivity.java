/*
 * Shows the reading page at NetWorkUrl.READING_URL in a WebView. onCreate binds the views in
 * initIsNetWork and loads the page only if the application's IsNetWorkAvailable flag is set;
 * otherwise it shows the no-network bar. That bar's refresh sends message 0 to the handler, which
 * checks again and calls initView. While a page loads a progress dialog is shown, and
 * FinishWebChrome sends message 1 to close it when progress reaches 100. Links stay inside the
 * WebView, and the back key walks its history.
 */
package com.vellato.whhm_app_android_4.act.reading;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.ration.NetWorkUrl;

/**
 * 阅读获取的页面
 */
public class ReadingActivity extends Activity implements View.OnClickListener{
    private WebView mWebView;
    private TextView TitleTxt;//标题
    private ProgressDialog progressDialog;//加载progressDialog

    private ImageView BackImg;//返回箭头
    private LinearLayout linReadingIsNetWork; //网络异常布局
    private TextView networkSettingTxt;/**无网络是设置*/
    private TextView networkRefreshTxt;/**无网络时刷新*/

    /**
     * what 1 closes the loading dialog once the page reaches 100%; what 0 checks the network again
     * and, if there is one now, hides the no-network bar and loads the page.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            //  1  表示Webview加载完毕
            if(msg.what == 1){
                progressDialog.dismiss();
            }else if(msg.what == 0){
                // The return value is ignored. The decision on the next line reads the
                // application's IsNetWorkAvailable flag instead.
                ContentApplication.isNetworkAvailable(getApplicationContext());
                if (ContentApplication.getInstance().IsNetWorkAvailable) {
                    linReadingIsNetWork.setVisibility(View.GONE);
                    initView();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, or the platform throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.block_reading);
        initIsNetWork(); //初始化
    }

    /**
     * 初始化网络布局
     */
    private void initIsNetWork() {
        //获取网络异常布局
        linReadingIsNetWork = (LinearLayout)findViewById(R.id.lin_reading_IsNetWork);
        TitleTxt = (TextView)findViewById(R.id.tv_top_left_title);
        TitleTxt.setText(R.string.block_value_reading);
        BackImg = (ImageView)findViewById(R.id.iv_top_left_back);
        BackImg.setOnClickListener(this);//返回按钮监听
        networkSettingTxt = (TextView)findViewById(R.id.tv_reading_setting);
        networkSettingTxt.setOnClickListener(this);//无网络设置按钮监听
        networkRefreshTxt = (TextView)findViewById(R.id.tv_reading_refersh);
        networkRefreshTxt.setOnClickListener(this);//无网络刷新按钮监听
        // Shown by initView when a load starts, and dismissed once the page reaches 100% (message 1).
        if (progressDialog == null)
            progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载...");
        mWebView = (WebView)findViewById(R.id.reading_webview);
        // A cached copy is used whenever one exists, even if stale, and the network is used only
        // when there is none.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        boolean isNetWork = ContentApplication.getInstance().IsNetWorkAvailable;  //获取网络
        // Without a network nothing is loaded; the no-network bar shows, and its refresh tries again.
        if (isNetWork){
            initView();
        } else {
            linReadingIsNetWork.setVisibility(View.VISIBLE);
        }
    }

    private void initView(){
        // Shown before each load. Message 1 from FinishWebChrome dismisses it.
        progressDialog.show();
        //  支持JS
        mWebView.getSettings().setJavaScriptEnabled(true);
        //  通过webview打开传入的地址
        mWebView.loadUrl(NetWorkUrl.READING_URL);
        //  系统默认会通过浏览器加载网页
        mWebView.setWebViewClient(new InPageWebViewClient());
        // Each call to initView, including each successful refresh, installs new instances of both
        // clients in place of the previous ones.
        mWebView.setWebChromeClient(new FinishWebChrome());
    }

    /**
     * 在点击返回时专门处理，如果webview能够返回静回退
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Steps back only when the WebView has history. The method returns false for every key and
        // never calls the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK&&mWebView.canGoBack()){
            mWebView.goBack();
        }
        return false;
    }



    /**
     * 继承于WebViewClient的内部类
     */
    private class  InPageWebViewClient extends WebViewClient{
        /**
         * 在当前WebView中打开链接
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            // Returning true after loading the URL here keeps the link in this WebView instead of
            // handing it to a browser.
            return true;
        }
        //  加载完成
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);


        }
    }

    /**
     * 页面控件点击监听
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The setting and refresh views are in the no-network bar, which shows when there is no network.
            case R.id.tv_reading_setting:   //无网络设置按钮监听
                // Opens the system settings screen so the user can turn a network on, then return
                // and press refresh.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
                break;
            case R.id.tv_reading_refersh:   //无网络刷新按钮监听
                // The refresh goes through message 0, so the network check and the reload happen
                // in the handler.
                handler.sendEmptyMessage(0);
                break;
            case R.id.iv_top_left_back:
                finish();
                break;
        }
    }

    // 页面加载进度监听
    private class FinishWebChrome extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // This fires for every page that completes, including links followed inside the view,
            // so message 1 can be sent more than once.
            if(newProgress==100){
                handler.sendEmptyMessage(1);
            }
            super.onProgressChanged(view, newProgress);
        }
    }


}
