/*
 * Handles a response by printing a processing-error message to standard output and returning
 * false, without reading the bundle.
 */
package com.jaldenia.information.project;

import com.jaldenia.information.network.IDisposeable;
import com.jaldenia.information.network.packet.IElementable;

/**
 * 数据处理错误
 */
public class ExecuteErrorManager implements IDisposeable {

	@Override
	public boolean dispose(IElementable bundle) {
		System.out.println("数据拦截——————————>处理错误");
		return false;
	}

}
