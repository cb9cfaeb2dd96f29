/*
 * Click listener that drops rapid repeat clicks. Each click is pushed into clickSubject, throttled
 * on the main thread, and handed by a ClickForwardObserver to the subclass's onThrottledClick.
 */
package esus.observers;

import android.view.View;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public abstract class ThrottledClickListener implements View.OnClickListener {
	public PublishSubject<View> clickSubject;

	/**
	 * A null listener does nothing, and null entries among the views are skipped.
	 */
	public static final void setClickListeners(ThrottledClickListener listener, View... views) {
		if (listener != null) {
			if (views.length >= 1) {
				for (int i = 0; i < views.length; i++) {
					if (views[i] == null) {
						continue;
					}
					views[i].setOnClickListener(listener);
				}
			}
		}
	}

	public ThrottledClickListener(long dalay) {
		clickSubject = PublishSubject.create();

		// The delay is in milliseconds. throttleFirst passes a click and ignores the rest for that
		// long, so with 500, clicks at 0, 100 and 600 give two calls, for 0 and 600.
		TimeUnit unit = TimeUnit.MILLISECONDS;
		Scheduler scheduler = AndroidSchedulers.mainThread();
		Objects.requireNonNull(unit, "unit is null");

		// Clicks pass through the throttle before reaching onThrottledClick.
		clickSubject.throttleFirst(dalay, unit, scheduler)
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new ClickForwardObserver(this));
	}

	@Override public final void onClick(View v) {
		if (clickSubject != null) {
			clickSubject.onNext(v);
		}
	}

	public abstract void onThrottledClick(View v);
}
