/*
 * Stand-in for ShareSDK's Renren platform: only its name, for ShareSDK.getPlatform.
 */
package cn.sharesdk.renren;

public class Renren {
	public static final String NAME = "Renren";
}
