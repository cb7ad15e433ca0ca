package com.jalnorix.boxsdk.entity;

/**
 * Gift list row, repeating many LiBaoInfo fields and adding Tags as one string.
 */
public class LiBaoListInfo {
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
    
    /**
     * Same meaning as LiBaoInfo.HasJoined.
     */
    public boolean HasJoined;
    /// 倒计时文本。
    public String CountdownTime ;
    /// 倒计时时间戳。
    public long CountdownTimeStamp;
    /// 游戏信息。
    public GameInfo Game;
    /// 礼包码。
    public String [] Codes;
    /// tags
    public String Tags;
}
