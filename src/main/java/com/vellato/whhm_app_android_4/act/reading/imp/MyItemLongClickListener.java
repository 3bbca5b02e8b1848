/*
 * Callback for a long press on a RecyclerView row, giving the row view and its position.
 */
package com.vellato.whhm_app_android_4.act.reading.imp;

import android.view.View;

/**
 * Recycle 长按
 */
public interface MyItemLongClickListener {
    void onItemLongClick(View view,int postion);
}
