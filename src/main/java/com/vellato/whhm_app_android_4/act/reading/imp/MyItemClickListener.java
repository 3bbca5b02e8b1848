/*
 * Callback for a tap on a RecyclerView row, giving the row view and its position.
 */
package com.vellato.whhm_app_android_4.act.reading.imp;

import android.view.View;

/**
 * Recycle 点击
 */
public interface MyItemClickListener {
    void onItemClick(View view, int postion);
}
