/*
 * Holds a text value given at construction and a mutable integer tag.
 */
package com.cyvitra.aiyue.entity;

public class AddService {

	public AddService(String text) {
		this.text = text;
	}

	public String text;
	public int tag;
}
