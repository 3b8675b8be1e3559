/*
 * Converts byte arrays; when one is bound, PCSNetWork decodes received data with it.
 */
package com.jaldenia.information.network;

public interface ICodingable {
	public byte[] decode(byte[] src);
	public byte[] encode(byte[] src);
}
