/*
 * Serializable holder of a user's id, nickname and avatar string.
 */
package com.jalnorix.boxsdk.entity;

import java.io.Serializable;

public class User implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Nickname;
	public String Avatar;
	public int Id;
}
