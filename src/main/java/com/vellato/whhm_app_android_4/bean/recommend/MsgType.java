/*
 * Holder for three lists returned together: books, listened books and videos, each typed with its
 * own bean and each null until set.
 */
package com.vellato.whhm_app_android_4.bean.recommend;

import com.vellato.whhm_app_android_4.bean.listen.ListenMsg;
import com.vellato.whhm_app_android_4.bean.read.MsgBookInfo;
import com.vellato.whhm_app_android_4.bean.video.VideoInfo;

import java.util.List;

public class MsgType {
    /**
     * The setters keep the caller's list reference, so later changes to that list show through the
     * getters.
     */
    private List<MsgBookInfo> booklist;
    private List<ListenMsg> listenbooklist;
    private List<VideoInfo> videolist;

    public List<MsgBookInfo> getBooklist() {
        return booklist;
    }

    public void setBooklist(List<MsgBookInfo> booklist) {
        this.booklist = booklist;
    }

    public List<ListenMsg> getListenbooklist() {
        return listenbooklist;
    }

    public void setListenbooklist(List<ListenMsg> listenbooklist) {
        this.listenbooklist = listenbooklist;
    }

    public List<VideoInfo> getVideolist() {
        return videolist;
    }

    public void setVideolist(List<VideoInfo> videolist) {
        this.videolist = videolist;
    }
}
