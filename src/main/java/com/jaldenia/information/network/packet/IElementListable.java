/*
 * Contract for an indexed, countable, appendable list of elements.
 */
package com.jaldenia.information.network.packet;

public interface IElementListable
{
	public void addElement(IElementable value);

	public IElementable getElement(int index);

	public int getCount();

	public String toString();
}
