package esus.observers;

import android.view.View;

import app.reactive.f_2;
import x3.b_2;

/**
 * Forwards each item from the throttled stream. The item must be a View, or the cast throws.
 */
public final class ClickForwardObserver implements f_2 {
  public final ThrottledClickListener clickListener;

  public ClickForwardObserver(ThrottledClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override public final void d(b_2 disposable) {

  }

  @Override public final void h(Object v) {
    clickListener.onThrottledClick((View) v);
  }

  @Override public final void onError(Throwable e) {

  }

  @Override public final void onComplete() {

  }
}
