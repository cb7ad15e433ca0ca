/*
 * Data holder whose single List field carries Replay entries.
 */
package com.jalnorix.boxsdk.http.response;

import com.jalnorix.boxsdk.entity.Replay;

import java.util.List;

public class CommentListResponse {
    public List<Replay> List;
}
