package com.jaldenia.information.network.packet;

import java.util.HashMap;

public abstract class Element extends HashMap<String, Object>
{
	private static final long serialVersionUID = 7538363452617569236L;

	/**
	 * Returned by getInt(String) when the value is missing or not an integer. Callers must compare
	 * against it, because it is also an ordinary int value.
	 */
	public static final int INVALID_INT = -269484048;

	public abstract Element parse(String content);

	public abstract String toString();

	public void addElement(String key, Element value)
	{
		put(key, value);
	}

	/**
	 * 插入String
	 *
	 * @param key
	 * @param value
	 */
	public void addString(String key, String value)
	{
		put(key, value);
	}

	/**
	 * 插入String，若key对应的value为空，则默认为default string
	 *
	 * @param key
	 * @param value
	 * @param defaultValue
	 */
	public void addString(String key, String value, String defaultValue)
	{
		if (value == null)
		{
			put(key, defaultValue);
		}
		else
		{
			put(key, value);
		}
	}

	/**
	 * 获取key对应的value值
	 *
	 * @param key
	 * @return
	 */
	public String getString(String key)
	{
		// A value that is not a String comes back as its String.valueOf text. A missing key and a
		// key mapped to null both give null.
		return get(key) != null ? String.valueOf(get(key)) : null;
	}

	/**
	 * 获取key对应的value值
	 *
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public String getString(String key, String defaultValue)
	{
		return get(key) != null ? String.valueOf(get(key)) : defaultValue;
	}

	/**
	 * 获取key对应的value值
	 *
	 * @param key
	 * @return
	 */
	public int getInt(String key)
	{
		try
		{
			// A missing key becomes the text "null", which fails to parse. So does "12.5". Both
			// give INVALID_INT.
			return Integer.valueOf(String.valueOf(get(key)));
		}
		catch (Exception e)
		{
			return INVALID_INT;
		}
	}

	/**
	 * 获取key对应的value值
	 *
	 * @param key
	 * @param defaultVal
	 * @return
	 */
	public int getInt(String key, int defaultVal)
	{
		try
		{

			// Only a present value that parses as an integer overrides defaultVal. Parse failures
			// fall through to it.
			if (get(key) != null)
			{
				return Integer.valueOf(String.valueOf(get(key)));
			}

		}
		catch (Exception e)
		{

		}

		return defaultVal;
	}

}
