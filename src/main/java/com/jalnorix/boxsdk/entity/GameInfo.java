/*
 * Plain holder of a game's id, name and icon string.
 */
package com.jalnorix.boxsdk.entity;

public class GameInfo {
	public int Id;
	public String Name;
	public String Icon;
}
