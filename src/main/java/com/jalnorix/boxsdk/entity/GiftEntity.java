/*
 * Plain holder of one gift's public, unchecked fields, with no logic.
 */
package com.jalnorix.boxsdk.entity;

public class GiftEntity {
	public int id;

	public String img;
	public String time;
	public int state;
	public String title;
	public int availableCount;
	public int allCount;
	public boolean isEnd;
	public boolean HasJoined;
}
