/*
 * Forwards each item from an RxJava stream to a ThrottledClickListener's onThrottledClick as a
 * View. Subscription, errors and completion are ignored.
 */
package esus.observers;

import android.view.View;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public final class ClickForwardObserver implements Observer {
  public final ThrottledClickListener clickListener;

  public ClickForwardObserver(ThrottledClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override public final void onSubscribe(Disposable disposable) {

  }

  @Override public final void onNext(Object v) {
    // Items must be Views; any other type fails the cast.
    clickListener.onThrottledClick((View) v);
  }

  @Override public final void onError(Throwable e) {

  }

  @Override public final void onComplete() {

  }
}
