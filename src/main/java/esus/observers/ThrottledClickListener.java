package esus.observers;

import android.view.View;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.reactive.g_2;

public abstract class ThrottledClickListener implements View.OnClickListener {
	public m4.a_2<View> clickSubject;

	/**
	 * A null listener does nothing, and null entries in views are skipped.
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

	/**
	 * dalay is read as milliseconds.
	 */
	public ThrottledClickListener(long dalay) {
		clickSubject = new m4.a_2<>();

		TimeUnit unit = TimeUnit.MILLISECONDS;
		g_2 scheduler = v3.b_2.a();
		Objects.requireNonNull(unit, "unit is null");

		// Clicks pass through the throttle before reaching onThrottledClick.
		new f4.g_2<>(clickSubject, dalay, unit, scheduler)
				.a(v3.b_2.a()).b(new ClickForwardObserver(this));
	}

	/**
	 * Raw clicks go only into clickSubject. A null subject drops the click.
	 */
	@Override public final void onClick(View v) {
		if (clickSubject != null) {
			clickSubject.h(v);
		}
	}

	public abstract void onThrottledClick(View v);
}
