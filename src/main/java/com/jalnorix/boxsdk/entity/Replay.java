/*
 * Serializable holder of one reply: its author, body, attachments, vote counts, permission flags
 * and list of ReplyComment entries.
 */
package com.jalnorix.boxsdk.entity;

import java.io.Serializable;
import java.util.List;

public class Replay implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String Id;
	public int Floor;
	public String FloorName;
	public String LastUpdateTimeStamp;
	public String LastUpdateTime;
	public User Author;
	public String Body;
	public ImageInfo[] Attachments;
	public String[] Images;
	public float[] VoteInfo;
	public boolean CanComment;
	public boolean CanDelete;
	public boolean CanEdit;
	public int CommentCount;
	public boolean IsTopicPublisher;
	public int VoteGoodCount;
	public int VoteBadCount;
	public boolean UserVoteGood;
	public boolean UserVoteBad;
	public boolean Ok;
	public String Reason;
	/**
	 * Has no initializer, so it is null until assigned.
	 */
	public List<ReplyComment> Comments;
	public boolean IsSelf;

}
