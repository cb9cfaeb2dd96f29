package esus.observers;

import com.zenrenor.api.mc200m.response.ResInsertErrorInfo;
import com.zenrenor.hcardio.esus.BaseApplication;

import app.reactive.f_2;
import x3.b_2;

/**
 * Subscription, errors and completion are all ignored, so nothing about this request is ever
 * logged.
 */
public final class InsertErrorObserver implements f_2 {
  public final BaseApplication application;

  public InsertErrorObserver(BaseApplication application) {
    this.application = application;
  }

  @Override public final void d(b_2 disposable) {

  }

  @Override public final void h(Object obj) {
    // The response is not inspected; the cast only checks its type.
    ResInsertErrorInfo resErrInfo = (ResInsertErrorInfo) obj;
  }

  @Override public final void onError(Throwable e) {

  }

  @Override public final void onComplete() {

  }
}
