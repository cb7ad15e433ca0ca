/*
 * Data holder pairing a title with TagEntity items; MagicBoxManager keeps it in
 * AppConstants.sdkResponse.
 */
package com.jalnorix.boxsdk.http.response;

import com.jalnorix.boxsdk.entity.TagEntity;

import java.util.List;

public class SDKResponse {
    public String title;
    public List<TagEntity> tag;
}
