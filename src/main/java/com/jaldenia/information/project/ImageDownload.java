/*
 * Loads an image for a URL path through three tiers: a process-wide in-memory map of soft
 * references, then a file under the external-storage cache folder, then a network download. A hit
 * in either cache calls back synchronously. A download calls back from the network listener, then
 * fills the map and writes the file so later calls hit a cache. The cache file path is the cache
 * folder followed by the URL path.
 */
package com.jaldenia.information.project;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.jaldenia.information.network.NetWork;
import com.jaldenia.information.network.PCSNetWork;
import com.jaldenia.information.network.http.IErrorListener;
import com.jaldenia.information.util.BitmapUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 图片下载类
 */
public class ImageDownload {
    private static final String IMG_PATH = Environment
            .getExternalStorageDirectory() + "/.news/img_cach";
    /**
     * Static, so every instance shares the cached bitmaps; soft references let the garbage
     * collector reclaim them under memory pressure.
     */
    private static HashMap<String, SoftReference<Bitmap>> map = new HashMap<String, SoftReference<Bitmap>>();
    private CallBackImage callBack;
    private NetWork netWork;
    private String imgUrl;

    public ImageDownload(Context context) {
        netWork = new NetWork(context);
    }

    public void downloadImage(final String subUrl, final CallBackImage callBack) {
        this.callBack = callBack;
        this.imgUrl = subUrl;
        Bitmap bitmap = null;
        // 内存中是否已存在，若有，直接返回该bitmap
        if (map.containsKey(subUrl)) {
            // The reference may already be cleared, and in that case the null falls through to the
            // disk check.
            bitmap = map.get(subUrl).get();
            if (bitmap != null) {
                callBack.callBackImage(bitmap, IMG_PATH + subUrl, imgUrl);
                return;
            }
        }
        // 本地文件是否已存在，若有
        bitmap = BitmapUtil.getBitmap(IMG_PATH + subUrl);
        if (bitmap != null) {
            SoftReference<Bitmap> sBitmap = new SoftReference<Bitmap>(bitmap);
            map.put(subUrl, sBitmap);
            callBack.callBackImage(sBitmap.get(), IMG_PATH + subUrl, imgUrl);
            return;
        }

        // Replaces any earlier listener on this instance's NetWork before the request starts.
        netWork.setCompleteListener(new PCSNetWork.AfterCompleteListener() {

            @Override
            public void requestString(String content) {

            }

            @Override
            public void requestBytes(byte[] content) {
                Bitmap bitmap1 = BitmapFactory.decodeByteArray(content, 0, content.length);
                SoftReference<Bitmap> sBitmap = new SoftReference<Bitmap>(bitmap1);
                // 缓存进map
                map.put(subUrl, sBitmap);
                ImageDownload.this.callBack.callBackImage(sBitmap.get(), IMG_PATH + subUrl, subUrl);
                // 保存到本地
                try {
                    String path = IMG_PATH + subUrl;
                    File file = new File(path);
                    // Splits the cache path into folder and file name; for example, subUrl
                    // "/a/b.jpg" saves b.jpg in the cache folder plus "/a".
                    BitmapUtil.saveBitmap(bitmap1, file.getParent(), file.getName());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        netWork.download(subUrl);
    }

    /**
     * 设置错误监听
     *
     * @param errorListener
     */
    public void setErrorListener(IErrorListener errorListener) {
        netWork.setErrorListener(errorListener);
    }

    public interface CallBackImage {
        public void callBackImage(Bitmap bitmap, String filePath, String key);
    }
}
