/*
 * Serializable holder of an image id with its full and thumbnail URL strings.
 */
package com.jalnorix.boxsdk.entity;

import java.io.Serializable;

public class ImageInfo implements Serializable {
	public int Id;
	public String Url;
	public String ThumbnailUrl;
}
