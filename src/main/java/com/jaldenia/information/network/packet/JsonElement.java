/*
 * Backs the keyed-element contract with an org.json object. Writes go straight into the JSON
 * object. Nested reads build a fresh wrapper by re-parsing the stored text, and library exceptions
 * are printed and become null or the default.
 */
package com.jaldenia.information.network.packet;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonElement extends JSONObject implements IElementable
{
	public JsonElement(String content) throws JSONException
	{
		super(content);
	}

	public JsonElement()
	{

	}

	@Override
	public void addElement(String key, IElementable value)
	{
		try
		{
			this.put(key, value);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void addString(String key, String value)
	{
		try
		{
			this.put(key, value);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void addString(String key, String value, String defaultValue)
	{
		// A null value is replaced by the default before it is stored.
		addString(key, value != null ? value : defaultValue);
	}

	@Override
	public String getString(String key, String defaultValue)
	{
		try
		{
			// A missing key makes getString throw, so the catch prints it and the default is
			// returned.
			String temp = this.getString(key);
			if (temp != null)
			{
				defaultValue = temp;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return defaultValue;
	}

	@Override
	public IElementable getElement(String key)
	{
		try
		{
			// An absent key, or text that is not a JSON object, throws here; the catch prints it
			// and null is returned.
			return new JsonElement(this.get(key).toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public IElementListable getElementList(String key)
	{
		try
		{
			return new JsonElementList(this.getJSONArray(key).toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return null;
	}

}
