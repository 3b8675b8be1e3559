/*
 * Callbacks HttpAsyn invokes for error codes: the matching specific method, then doError with the
 * code.
 */
package com.jaldenia.information.network.http;

/**
 * 网络错误监听接口
 *
 */
public interface IErrorListener {
	void doNotHasData();

	void doDataError();

	void doConnectTimeout();

	void doHostConnectError();

	void doUnknownHostError();

	void doNotHasNetWorkError();

	void doError(int i);
}
