/*
 * Handles a response by printing the same software-version-expired message as ClientErrorManager
 * and returning false, without reading the bundle.
 */
package com.jaldenia.information.project;

import com.jaldenia.information.network.IDisposeable;
import com.jaldenia.information.network.packet.IElementable;

/**
 * 未知错误
 */
public class UnKownErrorManager implements IDisposeable {

	@Override
	public boolean dispose(IElementable bundle) {
		System.out.println("数据处理——————————>软件版本不已经过期");
		return false;
	}

}
