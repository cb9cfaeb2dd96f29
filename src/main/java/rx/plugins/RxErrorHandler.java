/*
 * Central sink for RxJava errors. onError normalizes the throwable and offers it to the installed
 * onErrorHandler. When no handler is set, it prints the error and passes it to the current
 * thread's uncaught exception handler.
 */
package rx.plugins;

import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException;
import io.reactivex.rxjava3.exceptions.UndeliverableException;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;

public final class RxErrorHandler {
	public static volatile Consumer<? super Throwable> onErrorHandler = null;

	/**
	 * A null error is replaced by a new exception. Errors not of the listed kinds are wrapped in
	 * UndeliverableException before anyone sees them.
	 */
	public static void onError(Throwable e) {
		// The volatile field is read once, so the same handler is used for the whole call even if
		// another thread replaces it meanwhile.
		Consumer<? super Throwable> handler = onErrorHandler;
		if (e == null) {
			e = ExceptionHelper.createNullPointerException("onError called with a null Throwable.");
		} else
		if (!(e instanceof OnErrorNotImplementedException)
				&& !(e instanceof IllegalStateException)
				&& !(e instanceof NullPointerException)
				&& !(e instanceof IllegalArgumentException)
				&& !(e instanceof CompositeException)) {
			e = new UndeliverableException(e);
		}
		if (handler != null) {
			try {
				handler.accept(e);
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
