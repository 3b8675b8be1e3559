/*
 * Adds an optional response cache, an optional byte decoder and a completion listener on top of
 * HttpAsyn. Finished downloads reach completeDownload, which gives the listener the raw bytes,
 * then the UTF-8 text, and saves the text in CacheManager after a keyed POST made with caching on.
 * With a duration set, the keyed doPostMethod checks that cache first and answers from a fresh
 * entry without sending a request. key and json outlive the call that set them, so completion uses
 * whatever the latest request call left there.
 */
package com.jaldenia.information.network;

import android.content.Context;

import com.jaldenia.information.cache.CacheManager;
import com.jaldenia.information.network.http.HttpAsyn;
import com.jaldenia.information.network.http.HttpSyn;
import com.jaldenia.information.network.http.IErrorListener;
import com.jaldenia.information.network.packet.IElementable;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;

public final class PCSNetWork {
	private HttpAsyn http;
	private ICodingable coding;
	private DisposeHandler disposeHandler;
	private String key;
	private String json;
	private AfterCompleteListener listener;
	private Context mContext;
	/**
	 * Zero, the default, turns caching off for both lookup and storage; any other value is the
	 * lifetime in milliseconds passed to CacheManager.setAging.
	 */
	private long cacheDuration;

	public PCSNetWork(Context context) {
		http = new HttpAsyn(context);
		mContext = context;
	}

	public PCSNetWork(Context context, String url) {
		this(context);
	}

	public void setCacheDuration(long duration) {
		this.cacheDuration = duration;
	}

	public interface AfterCompleteListener {
		void requestString(String result);

		void requestBytes(byte[] result);
	}

	public void setCompleteListener(AfterCompleteListener listener) {
		this.listener = listener;
		// completeDownload runs only through this bridge, so setCompleteListener must be called
		// for it to run at all; checked exceptions it throws are printed and dropped.
		HttpAsyn.AfterCompleteListener afterCompleteListener = new HttpAsyn.AfterCompleteListener() {
			@Override
			public void afterCompleteDoSameThing(byte[] b) {
				try {
					completeDownload(b);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		http.setCompleteListener(afterCompleteListener);
	}

	public void setOnProgressListener(
			HttpSyn.onProgressListener listener) {
		http.setOnProgressListener(listener);
	}

	public void setDisposeHandler(DisposeHandler check) {
		this.disposeHandler = check;
	}

	protected void completeDownload(byte[] result)
			throws UnsupportedEncodingException, JSONException {
		// The raw bytes go to the listener before decoding, so requestBytes sees exactly what
		// arrived even if decoding then fails.
		if (listener != null)
			listener.requestBytes(result);

		try {
			byte[] decoding = decoding(result);
			String data = new String(decoding, "utf-8");
			returnData(data);
			// The cache key joins key and json from the last cached doPostMethod. Key "list" with
			// json "{}" is stored as "list{}". A form POST or GET clears key, so its reply is not
			// cached.
			if (0 != cacheDuration && key != null) {
				CacheManager c = CacheManager.getInstance(mContext);
				c.setValue(key + json, data);
				c.setAging(key + json, cacheDuration);
			}
		} catch (Exception e) {
			System.out.println("Exception e ----->" + e.toString());
			e.printStackTrace();
		}
	}

	private void returnData(String data) throws JSONException {
		if (data != null) {
			if (listener != null)
				listener.requestString(data);
		}
	}

	public void doPostMethod(String aUrl, List<NameValuePair> aParams) {
		this.key = null;
		http.doPostMethod(aUrl, aParams);
	}

	public void doPostMethod(String aUrl, String key, String json) {
		// With caching off, key and json are left as they were and the request goes out directly.
		if (cacheDuration == 0) {
			http.doPostMethod(aUrl, key, json);
		} else {
			this.key = key;
			this.json = json;
			CacheManager c = CacheManager.getInstance(mContext);
			String data = c.getValue(key + json);
			// A fresh cache hit answers only through requestString; requestBytes is not called and
			// no request is sent.
			if (data != null) {
				try {
					returnData(data);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				http.doPostMethod(aUrl, key, json);
			}
		}
	}

	public void doGetMethod(String url) {
		this.key = null;
		http.doGetMethod(url);
	}

	private boolean disposeData(IElementable bundle) {
		// Without a handler, every packet counts as accepted.
		return disposeHandler == null ? true : disposeHandler.dispose(bundle);
	}

	private byte[] decoding(byte[] result) {
		return coding == null ? result : coding.decode(result);
	}

	private byte[] encoding(byte[] src) {
		return coding == null ? src : coding.encode(src);
	}

	public void bindCoding(ICodingable coding) {
		this.coding = coding;
	}

	public void setErrorListener(IErrorListener errorListener) {
		http.setErrorListener(errorListener);
	}

	public void close() {
		http.close();
	}

	public void setOnCloseListener(
			HttpSyn.OnCloseListener listener) {
		http.setOnCloseListener(listener);
	}

}
