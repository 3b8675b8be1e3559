/*
 * List contract with no storage: adds are ignored, every lookup returns null and the count is
 * always zero.
 */
package com.jaldenia.information.network.packet;

public class XmlElementList implements IElementListable
{

	@Override
	public void addElement(IElementable value)
	{

	}

	@Override
	public IElementable getElement(int index)
	{
		return null;
	}

	@Override
	public int getCount()
	{
		return 0;
	}

}
