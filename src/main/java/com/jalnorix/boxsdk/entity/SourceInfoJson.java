/*
 * Holds a List of SourceInfo with no initializer, so it stays null until assigned.
 */
package com.jalnorix.boxsdk.entity;

import java.io.Serializable;
import java.util.List;

public class SourceInfoJson implements Serializable {
	public List<SourceInfo> List;
}
