/*
 * Handles a response by printing a data-error message to standard output and returning false,
 * without reading the bundle.
 */
package com.jaldenia.information.project;

import com.jaldenia.information.network.IDisposeable;
import com.jaldenia.information.network.packet.IElementable;

/**
 * 数据错误处理类
 *
 */
public class DataErrorManager implements IDisposeable
{

	@Override
	public boolean dispose(IElementable bundle)
	{
		System.out.println("数据处理——————————>数据错误处理");
		return false;
	}

}
