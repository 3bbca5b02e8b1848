/*
 * Splash screen. It sets a full-window picture as the content, then at once starts MainActivity
 * and finishes. There is no delay, and the splash is not left on the back stack.
 */
package com.vellato.whhm_app_android_4.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.widget.ImageView;

import com.vellato.whhm_app_android_4.R;

public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        ImageView imageView = new ImageView(this);
        // 因为 imageView 不是通过 xml 文件来控制的；所以此处添加一些属性
        imageView.setImageResource(R.drawable.first_pic);
        // FIT_XY stretches the picture to the whole window, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // 设置 ContentView
        this.setContentView(imageView);
        // 直接跳转到主界面
        Intent startIntent = new Intent(WelcomeActivity.this, MainActivity.class);
        startActivity(startIntent);
        // 关闭 第一进入屏
        finish();
    }
}
