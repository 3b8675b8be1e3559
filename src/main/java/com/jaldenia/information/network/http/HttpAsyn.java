/*
 * Runs one HttpSyn GET or POST on an AsyncTask and reports the outcome through callbacks: the body
 * bytes go to AfterCompleteListener, and error codes go through mHandler to IErrorListener. Each
 * request call stores its style and form fields in fields. download then builds a fresh HttpSyn,
 * checks connectivity and starts a NetTask, which takes its own copy of that client, those fields
 * and the style. close() sets beClose, shuts the current client and cancels the current task.
 * While beClose is set, background errors and results are not delivered. The error and close
 * listeners are copied into the client when it is built, so they must be set before the request
 * call.
 */
package com.jaldenia.information.network.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jaldenia.information.network.apn.APNManager;
import com.jaldenia.information.network.apn.ApnObject;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.message.BasicNameValuePair;

/**
 * 通过AsyncTask执行HttpSyn请求，并把结果和错误通知给监听器
 */
public class HttpAsyn {
	/**
	 * get连接模式
	 */
	private static final int DOWNLOAD_STYLE_DOGET = 0;
	/**
	 * post请求模式
	 */
	private static final int DOWNLOAD_STYLE_DOPOST = 2;
	/**
	 * 连接超时
	 */
	public static final int ERROR_CONNECT_TIMEOUT = 1001;
	/**
	 * 主机连接错误
	 */
	public static final int ERROR_HOST_CONNECT_EXCEPTION = 1002;
	/**
	 * 未知的主机异常错误
	 */
	public static final int ERROR_UNKNOWN_HOST_EXCEPTION = 1003;
	/**
	 * 没有可用的网络
	 */
	public static final int ERROR_NOT_HAS_NETWORK = 1004;
	/**
	 * 服务器错误
	 */
	public static final int ERROR_DATA_ERROR = 1006;
	/**
	 * 服务器没有返回数据
	 */
	public static final int ERROR_DATA_NULL = 30001;
	/**
	 * Used for the connectivity check, the network type check and the APN lookup.
	 */
	protected Context context;
	/**
	 * 下载类型 0,1为get,2为post
	 */
	public int downloadStyle = DOWNLOAD_STYLE_DOGET;
	/**
	 * Shared by every task of this object: close() sets it and each started download clears it.
	 */
	private boolean beClose;
	private HttpSyn http;
	private NetTask task;
	/**
	 * Only read in onPostExecute; when non-null, a null result with no reported error is passed to
	 * the listener instead of raising ERROR_DATA_ERROR.
	 */
	private String filePath;
	/**
	 * Form fields for the next POST; doGetMethod leaves the old value, which a GET ignores.
	 */
	private List<NameValuePair> nameValuePairs;
	private IErrorListener errorListener;
	private AfterCompleteListener listener;
	private HttpSyn.onProgressListener progressListener;
	private HttpSyn.OnCloseListener onCloseListener;

	public HttpAsyn(Context context) {
		this.context = context;
	}

	public void setCompleteListener(AfterCompleteListener listener) {
		this.listener = listener;
	}

	public void doGetMethod(String url) {
		System.out.println("get-url-->" + url);
		downloadStyle = DOWNLOAD_STYLE_DOGET;
		this.download(url);
	}

	/**
	 * Wraps the single key/value pair in a new one-element list.
	 */
	public void doPostMethod(String url, String key, String value) {
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair(key, value));
		downloadStyle = DOWNLOAD_STYLE_DOPOST;
		this.download(url);
	}

	/**
	 * The list is kept by reference and captured by the task, so changing it after this call can
	 * change what is posted; the URL is logged after the task has started.
	 */
	public void doPostMethod(String url, List<NameValuePair> nameValuePairs) {
		this.nameValuePairs = nameValuePairs;
		downloadStyle = DOWNLOAD_STYLE_DOPOST;
		this.download(url);
		System.out.println("post-url-->" + url);
		System.out.println("post-content-->" + nameValuePairs.toString());
	}

	/**
	 * On no network, ERROR_NOT_HAS_NETWORK is sent and close() runs without starting a task; that
	 * close() also cancels any earlier task still held in task.
	 */
	private void download(String url) {
		
		http = createHttp();
		if (!http.checkNet(context)) {
			sendMsg(ERROR_NOT_HAS_NETWORK);
			close();
		} else {
			http.setUrl(url);
			// Cleared before the task starts so that this request's errors and result are
			// delivered.
			beClose = false;
			task = new NetTask();
			task.execute();
		}
	}

	/**
	 * 发送错误提示
	 */
	protected void sendMsg(int errorCode) {
		// The code is posted to mHandler, so IErrorListener runs on the handler's thread rather
		// than the background thread.
		if (mHandler != null) {
			// 错误编号方便定位错误原因
			System.out.println("[ERROR]:" + errorCode);
			mHandler.sendEmptyMessage(errorCode);
		}
	}

	/**
	 * 下载完成后进行处理
	 */
	protected void completeDownload(byte[] _result) {
		if (listener != null)
			listener.afterCompleteDoSameThing(_result);
	}

	/**
	 * 手动关闭连接
	 */
	public void close() {
		// beClose is set first so that a task already past its request reports nothing; a
		// cancelled AsyncTask does not reach onPostExecute.
		beClose = true;
		if (http != null) {
			http.close();
			http = null;
		}
		if (task != null) {
			task.cancel(true);
		}
	}

	/**
	 * One task runs one request; a new request on this object starts a new task.
	 */
	private class NetTask extends AsyncTask<String, Integer, byte[]> {
		// The task keeps the client and request it was started with, so that a later request on
		// this object neither replaces nor closes them.
		private final HttpSyn http = HttpAsyn.this.http;
		private final List<NameValuePair> nameValuePairs = HttpAsyn.this.nameValuePairs;
		private final int downloadStyle = HttpAsyn.this.downloadStyle;
		// Set when an error has already been reported for this task.
		private boolean reported;

		@Override
		protected byte[] doInBackground(String... params) {
			try {
				// progressListener is read when the task runs, so a listener set after the request
				// call can still be used.
				if (progressListener != null) {
					// publishProgress hands each count to onProgressUpdate on the UI thread.
					http.setOnProgressListener(new HttpSyn.onProgressListener() {
						@Override
						public void progress(int progress) {
							publishProgress(progress);
						}
					});
				}
				// Only DOWNLOAD_STYLE_DOPOST posts; any other value of downloadStyle sends a GET.
				switch (downloadStyle) {
				case DOWNLOAD_STYLE_DOPOST:
					return http.doPostMethod(nameValuePairs);

				default:
					return http.doGetMethod();
				}
			} catch (ConnectTimeoutException ce) {
				// HttpSyn also throws ConnectTimeoutException for any non-200 status, so such
				// responses arrive here as ERROR_CONNECT_TIMEOUT; reported is set even when closed
				// so onPostExecute stays silent.
				reported = true;
				if (!beClose)
					sendMsg(ERROR_CONNECT_TIMEOUT);
				return null;

			} catch (HttpHostConnectException he) {
				reported = true;
					if (!beClose)
						sendMsg(ERROR_HOST_CONNECT_EXCEPTION);
				return null;

			} catch (UnknownHostException ue) {
				reported = true;
				if (!beClose) {
					sendMsg(ERROR_UNKNOWN_HOST_EXCEPTION);
					ue.printStackTrace();
				}
				return null;
			}catch(Exception e){
				// Every other exception, including a failed form encoding, is reported as
				// ERROR_UNKNOWN_HOST_EXCEPTION.
				reported = true;
				if (!beClose) {
					sendMsg(ERROR_UNKNOWN_HOST_EXCEPTION);
					e.printStackTrace();
				}
				return null;
			}finally {
				// The task's client is shut after each request, which also fires its
				// OnCloseListener, so each request needs a fresh HttpSyn.
				if (http != null) {
					http.close();
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// The value is the running byte total from HttpSyn, not a percentage.
			super.onProgressUpdate(progress);
			if (progressListener != null)
				progressListener.progress(progress[0]);
		}

		@Override
		protected void onPostExecute(byte[] _result) {
			super.onPostExecute(_result);

			// A result that arrives after close() is dropped, and so is a null result whose error
			// was already reported. Any other null result reports ERROR_DATA_ERROR unless filePath
			// is set, in which case the listener receives null.
			if (_result != null) {
				if (!beClose)
					completeDownload(_result);
			} else if (!reported) {
				if (filePath == null) {
					sendMsg(ERROR_DATA_ERROR);
				} else {
					completeDownload(_result);
				}
			}
		}
	}

	public void setOnProgressListener(HttpSyn.onProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	/**
	 * 异步执行监听调用
	 */
	public interface AfterCompleteListener {
		void afterCompleteDoSameThing(byte[] _result);
	}

	public void setErrorListener(IErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	public void setOnCloseListener(HttpSyn.OnCloseListener onCloseListener) {
		this.onCloseListener = onCloseListener;
	}

	/**
	 * A proxy is set only when the active network is mobile and the current APN has a non-empty
	 * proxy. The timeout is 150000 ms (150 s), applied after the proxy, which setTimeout carries
	 * over.
	 */
	private HttpSyn createHttp() {
		HttpSyn http = new HttpSyn();
		if (NetManager.getInstance(context).isMobileNetwork(context)) {
			ApnObject apn = APNManager.getCurrentAPN(context);
			if (apn != null) {
				if (apn.getProxy() != null && !apn.getProxy().equals("")) {
					http.setProxy(apn.getProxy(), apn.getPort());
				}
			}
		}
		http.setTimeout(150000);

		if (errorListener != null)
			http.setErrorListener(errorListener);

		if (onCloseListener != null)
			http.setOnCloseListener(onCloseListener);
		return http;
	}

	/**
	 * Handler() binds to the looper of the thread that builds this object, so that thread needs a
	 * looper.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
				// errorListener is read at dispatch time, so with no listener set the code is only
				// logged.
				if (errorListener != null) {
					switch (msg.what) {
						case ERROR_CONNECT_TIMEOUT:
							errorListener.doConnectTimeout();
							break;
						case ERROR_HOST_CONNECT_EXCEPTION:
							errorListener.doHostConnectError();
							break;
						case ERROR_UNKNOWN_HOST_EXCEPTION:
							errorListener.doUnknownHostError();
							break;
						case ERROR_DATA_ERROR:
							errorListener.doDataError();
							break;
						case ERROR_NOT_HAS_NETWORK:
							errorListener.doNotHasNetWorkError();
							break;
					}
					// doError runs for every code after its specific callback, including codes
					// that have no case above.
					errorListener.doError(msg.what);
				}
		}
	};
}
