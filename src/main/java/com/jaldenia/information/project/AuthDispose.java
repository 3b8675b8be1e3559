/*
 * Handles a response by printing a no-access-permission message to standard output and returning
 * false, without reading the bundle.
 */
package com.jaldenia.information.project;

import com.jaldenia.information.network.IDisposeable;
import com.jaldenia.information.network.packet.IElementable;

/**
 * 权限处理
 */
public class AuthDispose implements IDisposeable {

	@Override
	public boolean dispose(IElementable bundle) {
		System.out.println("数据处理——————————>没有权限访问");
		return false;
	}
}
