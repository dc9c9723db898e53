/*
 * Wraps a string array so a holder can carry it as one object; the array is stored and returned
 * without copying.
 */
package com.galvarex;

public class ArrayHolder
{	
	private String[] strings;
	
	public ArrayHolder(String[] value)
	{
		strings = value;
	}
	
	public String[] GetStrings()
	{
		return strings;
	}
}
