/*
 * Stand-in for the Alipay payment service (the code names its server callback "alipaycallback"),
 * which can't be had here. It answers "unpaid" to every payment; only a test's own call to
 * setPaidForTest(true) makes it answer "paid".
 */
package com.alipay;

public final class PayStandIn {
	private static boolean paid = false;

	private PayStandIn() {
	}

	/** Called by tests only. */
	public static void setPaidForTest(boolean isPaid) {
		paid = isPaid;
	}

	/** Pays the order described by orderInfo; returns true only if it was paid. */
	public static boolean pay(String orderInfo) {
		return paid;
	}
}
