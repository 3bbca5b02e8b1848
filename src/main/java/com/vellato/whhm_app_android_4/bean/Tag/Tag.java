/*
 * Serializable tag with an id, a title, a checked flag and three drawable resource ids for its
 * left icon, right icon and background.
 */
package com.vellato.whhm_app_android_4.bean.Tag;

import java.io.Serializable;

public class Tag implements Serializable {
    /**
     * Kept fixed so serialized tags stay readable after the class is recompiled; changing it makes
     * older serialized data fail to load.
     */
    private static final long serialVersionUID = 2684657309332033242L;
    private int id;//id
    private String title;//该类名称
    /**
     * Starts false and changes only through setChecked.
     */
    private boolean isChecked;//选中状态
    private int leftDrawableResId;//左侧Drawable的Id
    private int rightDrawableResId;//右侧Drawable的Id
    private int backgroundResId;//背景Id
    
    public Tag(){
    }
    
    /**
     * Sets only the id and title; the checked flag starts false and the three resource ids stay 0
     * until their setters run.
     */
    public Tag(int id, String title){
        this.id = id;
        this.title = title;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public int getId() {
        return id;
    }

    public int getLeftDrawableResId() {
        return leftDrawableResId;
    }

    public int getRightDrawableResId() {
        return rightDrawableResId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLeftDrawableResId(int leftDrawableResId) {
        this.leftDrawableResId = leftDrawableResId;
    }

    public void setRightDrawableResId(int rightDrawableResId) {
        this.rightDrawableResId = rightDrawableResId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
