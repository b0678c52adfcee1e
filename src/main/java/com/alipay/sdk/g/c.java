package com.alipay.sdk.g;

final class c implements Runnable {
	final a a_4;

	c(a owner) {
		super();
		this.a_4 = owner;
	}

	public final void run() {
		if (a_4.c != null) {
			try {
				a_4.c.dismiss();
				return;
			} catch (Exception e) {
				return;
			}
		}
	}
}
