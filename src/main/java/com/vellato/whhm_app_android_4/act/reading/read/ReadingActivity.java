/*
 * Shows a downloaded text book: the title comes from the bookname extra, and the whole file at the
 * bookpath extra is read into one TextView. readText decodes the file as UTF-8 line by line. If
 * reading throws an IOException, a toast reports it and the content stays empty.
 */
package com.vellato.whhm_app_android_4.act.reading.read;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.base.BaseAppCompatActivity;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 图书阅读：显示下载好的 txt 文件
 */
@ContentView(R.layout.act_read_book)
public class ReadingActivity extends BaseAppCompatActivity {

    /** String, the path of the downloaded text file. */
    private static final String BOOKPATH = "bookpath";
    /** String, the book's name, shown as the title. */
    private static final String BOOKNAME = "bookname";

    @ViewInject(R.id.tv_top_left_title)
    private TextView txtTitle;
    @ViewInject(R.id.tv_book_content)
    private TextView txtContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        txtTitle.setText(intent.getStringExtra(BOOKNAME));
        try {
            txtContent.setText(readText(intent.getStringExtra(BOOKPATH)));
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.book_open_fail, Toast.LENGTH_SHORT).show();
        }
    }

    private String readText(String path) throws IOException {
        StringBuilder sb = new StringBuilder();
        // readLine strips each line ending, and one newline is put back, so CRLF endings become LF
        // and a non-empty file's text always ends with a newline.
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } finally {
            // Closed in finally so the file is released even when a read throws; closing the
            // reader also closes the stream beneath it.
            reader.close();
        }
        return sb.toString();
    }

    @Event(value = R.id.btn_top_left_back, parentId = R.id.title_bar)
    private void finishAct(View view) {
        finish();
    }
}
