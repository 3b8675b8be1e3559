/*
 * Base for activities that make requests through NetWork. onCreate builds one NetWork per activity
 * and attaches the shared error listener, so subclasses must call super.onCreate before download
 * or postRequest. Each request first closes the previous one, so an activity has at most one
 * request in flight.
 */
package com.jaldenia.information;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.jaldenia.information.network.NetWork;
import com.jaldenia.information.network.PCSNetWork;
import com.jaldenia.information.network.http.IErrorListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Activity基类，统一进行网络及错误处理
 */
public class BaseActivity extends Activity {
    /**
     * Fetches the shared ImageLoader singleton once per activity for subclasses to use.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private NetWork net;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNetWork();
    }

    private void initNetWork() {
        net = new NetWork(this);
        net.setErrorListener(this.errorListener);
    }

    /**
     * 发起一个请求
     */
    public void download(String url, PCSNetWork.AfterCompleteListener listener) {
        // Closing first means a newer request replaces any pending one, and its listener replaces
        // the old listener.
        this.closeNetWork();
        net.setCompleteListener(listener);
        net.download(url);
    }

    /**
     * 发起一个请求，带上参数
     */
    protected void postRequest(String url, List<NameValuePair> list,PCSNetWork.AfterCompleteListener listener) {
        this.closeNetWork();
        net.setCompleteListener(listener);
        net.download(url, list);
    }

    protected void closeNetWork() {
        if (net != null) {
            net.close();
        }
    }

    /**
     * 错误处理方法
     */
    private IErrorListener errorListener = new IErrorListener() {

        @Override
        public void doUnknownHostError() {

        }

        @Override
        public void doNotHasNetWorkError() {

        }

        public void doNotHasData() {

        }

        @Override
        public void doHostConnectError() {

        }

        // Of the error callbacks, only this one gives the user feedback, a short connection-error
        // toast; the others do nothing.
        public void doError(int errorCode) {
            Toast.makeText(getApplicationContext(), "连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
        }



        @Override
        public void doDataError() {

        }


        @Override
        public void doConnectTimeout() {

        }


    };


}
