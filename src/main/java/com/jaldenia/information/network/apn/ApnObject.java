/*
 * Holds one access point; the fields are package-private so other classes in the package can set
 * them.
 */
package com.jaldenia.information.network.apn;

/**
 * 一条APN接入点记录，由QueryApnList填充
 */
public class ApnObject {
	String apn;
	int id;
	String proxy;
	int port;

	public String getProxy() {
		return proxy;
	}

	public int getPort() {
		return port;
	}
}
