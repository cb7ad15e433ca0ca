/*
 * Holds a LiBaoListInfo list that starts empty rather than null.
 */
package com.jalnorix.boxsdk.entity;

import java.util.ArrayList;
import java.util.List;

/** 列表显示 */
public class LiBaoListJson {
	public List<LiBaoListInfo> List = new ArrayList<LiBaoListInfo>();
}
