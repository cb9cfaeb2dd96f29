package rx.plugins;

import y3.d_2;

public final class RxErrorHandler {
	public static volatile z3.a_2<? super Throwable> onErrorHandler = null;

	/**
	 * A null error is replaced by a new exception. Errors not of the listed kinds are wrapped in
	 * d_2 before anyone sees them.
	 */
	public static void onError(Throwable e) {
		z3.a_2<? super Throwable> handler = onErrorHandler;
		if (e == null) {
			e = i4.b_2.a("onError called with a null Throwable.");
		} else
		if (!(e instanceof y3.b_2)
				&& !(e instanceof IllegalStateException)
				&& !(e instanceof NullPointerException)
				&& !(e instanceof IllegalArgumentException)
				&& !(e instanceof y3.a_2)) {
			e = new d_2(e);
		}
		// If the handler throws, its exception goes to the thread's uncaught handler, and the
		// original error then follows the same path.
		if (handler != null) {
			try {
				handler.a(e);
				return;
			} catch (Throwable ex) {
				ex.printStackTrace();
				Thread thread = Thread.currentThread();
				thread.getUncaughtExceptionHandler().uncaughtException(thread, ex);
			}
		}

		e.printStackTrace();
		Thread t = Thread.currentThread();
		t.getUncaughtExceptionHandler().uncaughtException(t, e);
	}

}
