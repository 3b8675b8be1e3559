/*
 * Contract for a keyed element that holds strings, nested elements and element lists, where string
 * reads fall back to a default the caller supplies.
 */
package com.jaldenia.information.network.packet;

public interface IElementable
{

	public void addElement(String key, IElementable value);

	public void addString(String key, String value);

	public void addString(String key, String value, String defaultValue);

	public String getString(String key, String defaultValue);

	public IElementable getElement(String key);

	public IElementListable getElementList(String key);
}
