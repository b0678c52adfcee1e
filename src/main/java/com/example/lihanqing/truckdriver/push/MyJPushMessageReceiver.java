/*
 * Receives JPush callbacks for alias, tag, tag-check and mobile-number operations. Each one is
 * passed to the shared JPushResultHandler instance and then to the superclass.
 */
package com.example.lihanqing.truckdriver.push;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class MyJPushMessageReceiver extends JPushMessageReceiver {

	@Override
	public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
		// The handler runs before super, and this order is the same in all four callbacks.
		JPushResultHandler.getInstance().handleAliasResult(context, jPushMessage);
		super.onAliasOperatorResult(context, jPushMessage);
	}

	@Override
	public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
		JPushResultHandler.getInstance().handleCheckTagResult(context, jPushMessage);
		super.onCheckTagOperatorResult(context, jPushMessage);
	}

	@Override
	public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
		JPushResultHandler.getInstance().handleMobileNumberResult(context, jPushMessage);
		super.onMobileNumberOperatorResult(context, jPushMessage);
	}

	@Override
	public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
		JPushResultHandler.getInstance().handleTagResult(context, jPushMessage);
		super.onTagOperatorResult(context, jPushMessage);
	}

}
