/*
 * Central holder of static constants and process-wide mutable values used across the app: key
 * strings, server base addresses, screen-source tags and request/result codes. Non-final statics
 * such as IS_FIRST_OPEN and Hide live only in memory, so they return to their declared defaults
 * whenever the process restarts.
 */
package com.jaldenia.information.util;

import java.util.ArrayList;
import java.util.List;

public class Config {
	
	/**是否是首次打开应用*/
	public static boolean IS_FIRST_OPEN = true;

	/**
	 * Left null until some other code assigns them, so readers must handle null.
	 */
	public static String MY_REVIEW;
	public static String AppAddress;

	/**版本检查、意见反馈服务器地址*/
	public static String VERSION_SERVER = "http://203.0.113.36:8065";
	/**安装统计服务器地址*/
	public static String COUNT_SERVER = "http://203.0.113.10:8065";

	public static final int REQUEST_CODE = 0;
	public static final int RESULT_CODE = 1;

	public static final boolean THIRD_FIRST_LOGIN = false;

	/**
	 * final fixes only the reference: the list contents stay mutable, are shared by every caller,
	 * and ArrayList gives no synchronization.
	 */
	public static final List<String> delList = new ArrayList<String>(); // 删除缓存

	public static final String FROM_MY_REVIEW = "from_my_review";
	public static final String FROM_ARTICLE_REVIEW = "from_article_review";

	/**
	 * SharedPreference使用
	 */
	// 存储用户的表名
	public static final String TABLE_USER = "table_user0";

	// 存储用户登录标记
	public static final String IS_LOGIN = "is_login";

	// 存储用户注册标记,参数
	public static final String BOOLEAN_REGISTER = "is_register";

	// 存储用户登录标记,参数
	public static final String LOGIN_FLAG = "login_flag";

	// 存储收藏页面来源，参数
	public static final String FROM_ARTICLE_STORE = "from_article_store";
	public static final String FROM_MY_STORE = "from_my_store";

	// 存储用户登录的id，key
	public static final String USER_ID = "user_id";
	public static final String USER_NAME = "user_name";
	public static final String USER_PASSWORD = "user_psd";

	public static final String ARTICLE_ID = "articleId";

	public static boolean Hide = true;

}
