/*
 * Wraps one DefaultHttpClient for blocking requests. The caller calls setUrl, optionally setProxy
 * and setTimeout, then doGetMethod or doPostMethod, which reads a 200 response body into a byte
 * array and reports running byte counts to the progress listener. A non-200 status throws
 * ConnectTimeoutException. close() shuts the connection manager and drops the client, so the
 * object cannot send again. getHttpHeader reads a header from the last GET response, or issues a
 * GET when there is none.
 */
package com.jaldenia.information.network.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpSyn {
	/**
	 * Null after close(), so any later request or proxy/timeout call throws NullPointerException.
	 */
	private DefaultHttpClient httpclient = new DefaultHttpClient();
	private HttpGet httpGet;
	private String urlStr;
	private IErrorListener errorListener;
	private onProgressListener progressListener;
	private OnCloseListener onCloseListener;
	/**
	 * The response of the last doGetMethod or getHttpHeader GET; POST and getInputStream responses
	 * are not kept here.
	 */
	private HttpResponse rsp;

	public void setUrl(String _urlStr) {
		urlStr = _urlStr;
	}

	/**
	 * A null or empty host is ignored; the proxy is always reached over plain http.
	 */
	public void setProxy(String proxy, int port) {
		if (proxy != null && !"".equals(proxy)) {
			System.out.println("proxy:" + proxy + "--------port:" + port);
			HttpHost proxyHost = new HttpHost(proxy, port, "http");
			httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					proxyHost);
		}
	}

	/**
	 * 设置请求超时时间
	 * 
	 * @param outTime
	 */
	public void setTimeout(int outTime) {
		// The same value is used for both the connect timeout and the read timeout, and redirects
		// are followed. A proxy set before is carried over to the new parameters.
		HttpParams httpParameters = new BasicHttpParams();
		httpParameters.setParameter(ConnRoutePNames.DEFAULT_PROXY,
				httpclient.getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY));
		HttpConnectionParams.setConnectionTimeout(httpParameters, outTime);
		HttpConnectionParams.setSoTimeout(httpParameters, outTime);
		HttpConnectionParams.setSocketBufferSize(httpParameters, outTime);
		HttpClientParams.setRedirecting(httpParameters, true);
		httpclient.setParams(httpParameters);
	}

	/**
	 * 返回字节数组
	 * 
	 * @param inputStream
	 * @return
	 * @throws Exception
	 */
	private byte[] getByteArrayFromInputStream(InputStream inputStream)
			throws Exception {
		// Reads in 128-byte chunks and passes the running total to the listener; if each read
		// fills the buffer, a 300-byte body reports 128, 256, 300.
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] buf = new byte[128];
		int size = 0;
		int ch = -1;
		while ((ch = inputStream.read(buf)) != -1) {
			byteArrayOutputStream.write(buf, 0, ch);
			size += ch;
			if (progressListener != null)
				progressListener.progress(size);
		}
		return byteArrayOutputStream.toByteArray();
	}

	/**
	 * 获得输入流
	 * 
	 * @throws Exception
	 */
	public InputStream getInputStream() throws Exception {
		// No status check is made here; the caller reads and closes the returned stream.
		httpGet = new HttpGet(urlStr);
		HttpResponse rsp = httpclient.execute(httpGet);
		HttpEntity entity = rsp.getEntity();
		return entity.getContent();
	}

	/**
	 * doPostMethod方法用于上传数据
	 * 
	 * @throws Exception
	 * @throws IllegalStateException
	 */
	public byte[] doPostMethod(List<NameValuePair> nameValuePairs)
			throws IllegalStateException, Exception {
		HttpPost httpPost = new HttpPost(urlStr);
		/* 添加请求参数到请求对象 */
		httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
		HttpResponse rsp = httpclient.execute(httpPost);
		// A 200 response with no entity returns null; any other status throws, so callers cannot
		// tell a bad status from a timeout.
		if (rsp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity entity = rsp.getEntity();
			if (entity != null) {
				return getByteArrayFromInputStream(entity.getContent());
			}
		} else {
			throw new ConnectTimeoutException();
		}
		return null;
	}

	/**
	 * 使用get方法链接URL
	 */
	public byte[] doGetMethod() throws UnknownHostException,
			ConnectTimeoutException, HttpHostConnectException, Exception {
		httpGet = new HttpGet(urlStr);
		// Kept so that a later getHttpHeader reuses this response instead of sending again.
		rsp = httpclient.execute(httpGet);
		if (rsp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity entity = rsp.getEntity();
			if (entity != null) {
				return getByteArrayFromInputStream(entity.getContent());
			}
		} else {
			throw new ConnectTimeoutException();
		}
		return null;
	}

	/**
	 * The close listener is cleared after firing, so a second close() does not call it again.
	 */
	public void close() {
		if (httpclient != null) {
			httpclient.getConnectionManager().shutdown();
			httpclient = null;
		}
		if (onCloseListener != null) {
			onCloseListener.onClose();
			onCloseListener = null;
		}
	}

	/**
	 * 获取采集数据的Header头内容
	 */
	public String getHttpHeader(String key) throws UnknownHostException,
			ConnectTimeoutException, HttpHostConnectException, Exception {

		String permission = null;
		// Only the first header with that name is used. Its value is re-read as UTF-8 from
		// default-charset bytes and then URL-decoded, and null is returned when the header is
		// absent.
		if (rsp == null) {
			httpGet = new HttpGet(urlStr);
			rsp = httpclient.execute(httpGet);
		}
		Header[] headers = rsp.getHeaders(key);
		if (headers.length != 0) {
			String value = new String(headers[0].getValue().getBytes(), "UTF-8");
			System.out.println("permiss---->" + URLDecoder.decode(value, "UTF-8"));
			permission = URLDecoder.decode(value, "UTF-8");
		}
		return permission;
	}

	/**
	 * Delegates to NetManager; true only when an active network exists and is available.
	 */
	protected boolean checkNet(Context context) {
		return NetManager.getInstance(context).isNetWorkStatus(context);
	}

	public void setErrorListener(IErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	/**
	 * 下载进程监听接口
	 */
	public interface onProgressListener {
		void progress(int progress);
	}

	public void setOnProgressListener(onProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	/**
	 * 关闭之前要处理的事件监听
	 */
	public interface OnCloseListener {
		void onClose();
	}

	public void setOnCloseListener(OnCloseListener onCloseListener) {
		this.onCloseListener = onCloseListener;
	}
}
