/*
 * Handles a response by printing a no-response message to standard output and returning false,
 * without reading the bundle.
 */
package com.jaldenia.information.project;

import com.jaldenia.information.network.IDisposeable;
import com.jaldenia.information.network.packet.IElementable;

/**
 * 无响应处理
 */
public class NoFoundActionManager implements IDisposeable {

	@Override
	public boolean dispose(IElementable bundle) {
		System.out.println("数据拦截——————————>无响应");
		return false;
	}

}
