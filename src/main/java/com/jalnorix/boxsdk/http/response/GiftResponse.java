/*
 * Data holder whose list field carries GiftEntity items.
 */
package com.jalnorix.boxsdk.http.response;

import com.jalnorix.boxsdk.entity.GiftEntity;

import java.util.List;

public class GiftResponse {
    public List<GiftEntity> list;
}
