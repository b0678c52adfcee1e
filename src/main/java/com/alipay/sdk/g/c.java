/*
 * Runnable that dismisses the owner's dialog if one exists, discarding any exception dismiss
 * throws.
 */
package com.alipay.sdk.g;

final class c implements Runnable {
	final a owner;

	c(a owner) {
		super();
		this.owner = owner;
	}

	public final void run() {
		if (owner.dialog != null) {
			try {
				owner.dialog.dismiss();
				return;
			} catch (Exception e) {
				return;
			}
		}
	}
}
