/*
 * Plain holder of a tag's name, type and url strings.
 */
package com.jalnorix.boxsdk.entity;

public class TagEntity {
	public String name;
	public String type;
	public String url;
	
}
