package com.jalnorix.boxsdk.entity;

/**
 * Full gift detail. Each time exists as text and as a timestamp; LiBaoListInfo carries a subset
 * for list rows.
 */
public class LiBaoInfo {
	/// 礼包Id。
	public int Id;
	/// 礼包标题。
	public String Title;
	/// 开始时间。
	public String StartTime;
	/// 开始时间时间戳。
	public long StartTimeStamp;
	/// 结束时间。
	public String EndTime;
	/// 结束时间时间戳。
	public long EndTimeStamp;
	/// 总数。
	public int AllCount;
	/// 已领取数。
	public int JoinedCount;
	/// 尚可领取数。
	public int AvailableCount;
	/// 状态(用户相关状态)。
	public int StatusCode;
	/// 状态文本。
	public String StatusText;
	/// 倒计时文本。
	public String CountdownTime;
	/// 倒计时时间戳。
	public long CountdownTimeStamp;
	/// 提示文本。
	public String Prompt;
	/// 是否需要绑定手机。
	public boolean NeedBindPhone;
	/// 游戏信息。
	public GameInfo Game;
	/// 礼包码。
	public String[] Codes;
	/// 是否允许领取。
	public boolean CanJoin;
	/// 是否可以再次领取。
	public boolean CanJoineAgain;
	/// 游戏平台。
	public int Platform;
	/**
	 * 相关讨论id
	 */
	public int RelatedTopicId;
	/// 详情。
	public String Details;
	/// 已领的。
	public boolean HasJoined;
	
	/// 是否可预约。
	public boolean CanReserve;
	
	/// 预约所需积分。
	public int ReservePoint;
	
	/// 所需积分。
	public int PointNeeded;
	
}
