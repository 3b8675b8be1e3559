/*
 * Backs the list contract with an org.json array, and reads each entry back by re-parsing its text
 * into a new JsonElement.
 */
package com.jaldenia.information.network.packet;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonElementList extends JSONArray implements IElementListable
{
	public JsonElementList(String content) throws JSONException
	{
		super(content);
	}

	@Override
	public void addElement(IElementable value)
	{
		this.put(value);
	}

	@Override
	public IElementable getElement(int index)
	{
		try
		{
			// An index out of range or an entry that is not an object prints the error and yields
			// null.
			return new JsonElement(this.get(index).toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public int getCount()
	{
		return this.length();
	}
}
