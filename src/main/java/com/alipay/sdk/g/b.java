package com.alipay.sdk.g;

final class b implements Runnable {
	final a a_4;

	b(a owner) {
		super();
		this.a_4 = owner;
	}

	public final void run() {
		if (a_4.c == null) {
			a_4.c = a_4.new a_2(a_4.d);
			a_4.c.setCancelable(a_4.b);
		}
		try {
			if (!a_4.c.isShowing()) {
				a_4.c.show();
			}
		} catch (Exception exception) {
		}
	}
}
