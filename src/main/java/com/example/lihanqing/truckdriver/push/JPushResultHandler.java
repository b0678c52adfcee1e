/*
 * Logs the outcomes of push alias, tag, tag-check and mobile-number operations through one lazily
 * created, synchronized singleton. Each public handler builds a detail string and passes it to
 * logResult.
 */
package com.example.lihanqing.truckdriver.push;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;

/**
 * 处理极光推送别名、标签、手机号操作的结果
 */
public class JPushResultHandler {
	private static final String TAG = "JIGUANG-TagAlias";
	private static JPushResultHandler instance;

	public static synchronized JPushResultHandler getInstance() {
		if (instance == null) {
			instance = new JPushResultHandler();
		}
		return instance;
	}

	public void handleAliasResult(Context context, JPushMessage message) {
		logResult("alias", message, "alias=" + message.getAlias());
	}

	public void handleTagResult(Context context, JPushMessage message) {
		logResult("tags", message, "tags=" + message.getTags());
	}

	public void handleCheckTagResult(Context context, JPushMessage message) {
		logResult("check tag", message, "tag=" + message.getCheckTag() + ", bound=" + message.getTagCheckStateResult());
	}

	public void handleMobileNumberResult(Context context, JPushMessage message) {
		logResult("mobile number", message, "mobile=" + message.getMobileNumber());
	}

	/**
	 * Error code 0 counts as success and is logged at info level with its detail. Any other code
	 * is logged as an error with the sequence and code, and the detail is left out.
	 */
	private void logResult(String action, JPushMessage message, String detail) {
		if (message.getErrorCode() == 0) {
			PushLogger.info(TAG, action + " success, sequence=" + message.getSequence() + ", " + detail);
		} else {
			PushLogger.error(TAG, action + " failed, sequence=" + message.getSequence() + ", errorCode=" + message.getErrorCode());
		}
	}
}
