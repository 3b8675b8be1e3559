/*
 * Handles a response by printing a user-not-logged-in message to standard output and returning
 * false, without reading the bundle.
 */
package com.jaldenia.information.project;

import com.jaldenia.information.network.IDisposeable;
import com.jaldenia.information.network.packet.IElementable;

/**
 * 用户未登录拦截
 */
public class UnLoginDispose implements IDisposeable {

	@Override
	public boolean dispose(IElementable bundle) {
		System.out.println("数据处理——————————>用户未登录");
		return false;
	}
}
