/*
 * Serializable comment under a reply, naming who wrote it and whom it answers. Each getter and
 * setter only reads or writes the public field of the same name, so both routes see the same
 * value.
 */
package com.jalnorix.boxsdk.entity;

import java.io.Serializable;

public class ReplyComment implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Id;
	public String Time;
	public User CommentBy;
	public User ReplyTo;
	public String Body;
	/**
	 * A String here, unlike the boolean CanDelete on Replay.
	 */
	public String CanDelete;
	
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		this.Id = id;
	}
	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		this.Time = time;
	}
	public User getCommentBy() {
		return CommentBy;
	}
	public void setCommentBy(User commentBy) {
		this.CommentBy = commentBy;
	}
	public User getReplyTo() {
		return ReplyTo;
	}
	public void setReplyTo(User replyTo) {
		this.ReplyTo = replyTo;
	}
	public String getBody() {
		return Body;
	}
	public void setBody(String body) {
		this.Body = body;
	}
	public String getCanDelete() {
		return CanDelete;
	}
	public void setCanDelete(String canDelete) {
		this.CanDelete = canDelete;
	}
	
}
