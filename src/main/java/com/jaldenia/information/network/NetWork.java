/*
 * A thin layer over PCSNetWork. Its constructor builds a DisposeHandler that maps server status
 * codes to handler objects, with a toast for unmapped codes, and hands it to PCSNetWork. Downloads
 * go out as a form POST or a plain GET, and the listener and close calls pass straight through.
 */
package com.jaldenia.information.network;

import android.content.Context;
import android.widget.Toast;

import com.jaldenia.information.network.http.HttpSyn;
import com.jaldenia.information.network.http.IErrorListener;
import com.jaldenia.information.project.AuthDispose;
import com.jaldenia.information.project.ClientErrorManager;
import com.jaldenia.information.project.DataErrorManager;
import com.jaldenia.information.project.ExecuteErrorManager;
import com.jaldenia.information.project.ForceUpdateDispose;
import com.jaldenia.information.project.NoFoundActionManager;
import com.jaldenia.information.project.UnKownErrorManager;
import com.jaldenia.information.project.UnLoginDispose;
import com.jaldenia.information.project.UpdateDispose;

import java.util.List;

import org.apache.http.NameValuePair;

public class NetWork {
	private PCSNetWork network;
	private String _url = "http://apps.healthnews.example";
	private Context mContext;

	public NetWork(Context context) {
		// PCSNetWork receives the application context, while the context given here is kept for
		// the toast and for the update handlers built in setCheck.
		network = new PCSNetWork(context.getApplicationContext());
		mContext = context;
		setCheck();
	}

	public void setUrl(String url) {
		this._url = url;
	}

	/**
	 * 设置回调
	 */
	private void setCheck() {
		DisposeHandler disposeHandler = new DisposeHandler();
		disposeHandler.setErrorListener(new DisposeHandler.ErrorListener() {
			@Override
			public void error() {
				Toast.makeText(mContext, "请求错误！", Toast.LENGTH_SHORT).show();
			}
		});
		// The keys are the integer statuses that DisposeHandler parses; binding the same code a
		// second time would replace the first handler, since the map is a HashMap.
		disposeHandler.addBindDispose(-201, new UnLoginDispose());
		disposeHandler.addBindDispose(-202, new AuthDispose());

		// 200 is the only positive code bound, so it is the only mapped code for which dispatch
		// returns true after its handler runs.
		disposeHandler.addBindDispose(200, new UpdateDispose(mContext));
		disposeHandler.addBindDispose(-200, new ForceUpdateDispose(mContext));

		disposeHandler.addBindDispose(-1, new UnKownErrorManager());
		disposeHandler.addBindDispose(-100, new DataErrorManager());
		disposeHandler.addBindDispose(-101, new ExecuteErrorManager());
		disposeHandler.addBindDispose(-103, new ClientErrorManager());
		disposeHandler.addBindDispose(-102, new NoFoundActionManager());

		network.setDisposeHandler(disposeHandler);
	}

	public void download(String url, List<NameValuePair> list) {
		network.doPostMethod(url, list);
	}

	public void download(String aUrl) {
		network.doGetMethod(aUrl);
	}

	public void setCompleteListener(PCSNetWork.AfterCompleteListener afterCompleteListener) {
		network.setCompleteListener(afterCompleteListener);
	}

	public void setErrorListener(IErrorListener errorListener) {
		network.setErrorListener(errorListener);
	}

	public void close() {
		network.close();
	}

	public void setOnProgressListener(
			HttpSyn.onProgressListener listener) {
		network.setOnProgressListener(listener);
	}

	public void setOnCloseListener(
			HttpSyn.OnCloseListener listener) {
		network.setOnCloseListener(listener);
	}

}
