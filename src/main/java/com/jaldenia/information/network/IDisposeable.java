/*
 * Packet handler type that DisposeHandler both implements and dispatches to by status.
 */
package com.jaldenia.information.network;

import com.jaldenia.information.network.packet.IElementable;

public interface IDisposeable{
	public boolean dispose(IElementable bundle);
}
