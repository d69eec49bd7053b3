/*
 * Stand-in for xUtils3's org.xutils.common.Callback, which no registry serves: the callback types
 * that x.http() reports to.
 */
package org.xutils.common;

public interface Callback {

	interface CommonCallback<ResultType> extends Callback {
		void onSuccess(ResultType result);

		/** isOnCallback is true when the error was thrown by onSuccess itself. */
		void onError(Throwable ex, boolean isOnCallback);

		void onCancelled(CancelledException cex);

		void onFinished();
	}

	class CancelledException extends RuntimeException {
		public CancelledException(String detailMessage) {
			super(detailMessage);
		}
	}
}
