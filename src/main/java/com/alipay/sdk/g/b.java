/*
 * Runnable that lazily builds the owner's LoadingDialog from the owner's activity and cancelable
 * flag, then shows it unless it is already showing.
 */
package com.alipay.sdk.g;

final class b implements Runnable {
	final a owner;

	b(a owner) {
		super();
		this.owner = owner;
	}

	public final void run() {
		if (owner.dialog == null) {
			owner.dialog = owner.new LoadingDialog(owner.activity);
			owner.dialog.setCancelable(owner.cancelable);
		}
		// Any exception thrown by show is swallowed.
		try {
			if (!owner.dialog.isShowing()) {
				owner.dialog.show();
			}
		} catch (Exception exception) {
		}
	}
}
