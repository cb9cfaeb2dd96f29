/*
 * Receives the response to an error-info insert request and discards it. onNext only casts the
 * item to ResInsertErrorInfo, and errors and completion do nothing, so the caller never sees the
 * outcome.
 */
package esus.observers;

import com.zenrenor.api.mc200m.response.ResInsertErrorInfo;
import com.zenrenor.hcardio.esus.BaseApplication;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public final class InsertErrorObserver implements Observer {
  public final BaseApplication application;

  public InsertErrorObserver(BaseApplication application) {
    this.application = application;
  }

  @Override public final void onSubscribe(Disposable disposable) {

  }

  @Override public final void onNext(Object obj) {
    // The response is not inspected; the cast only checks its type.
    ResInsertErrorInfo resErrInfo = (ResInsertErrorInfo) obj;
  }

  @Override public final void onError(Throwable e) {

  }

  @Override public final void onComplete() {

  }
}
