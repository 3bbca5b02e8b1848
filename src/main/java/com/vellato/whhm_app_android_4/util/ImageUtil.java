/*
 * Holds the relative directory name for the image cache.
 */
package com.vellato.whhm_app_android_4.util;

/**
 * 图片缓存路径工具包
 */
public class ImageUtil {
    public static String IMAGE_CACHE_PATH = "imageloader/Cache";//图片缓存的路径
}
