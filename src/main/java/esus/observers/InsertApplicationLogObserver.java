/*
 * Observes the response to an application log insert request and then moves the log queue along.
 * onNext logs the request's result at a level chosen by the request code. onComplete, also reached
 * from onError, pops the next entry from the application's logBuffer and schedules it on the
 * application's messageHandler with the same request code. The application's logInitialized flag
 * is set true whenever an entry is popped and false once the queue is empty or missing.
 */
package esus.observers;

import com.zenrenor.api.ResJson;
import com.zenrenor.api.mc200m.response.ResInsertApplicationLog;
import com.zenrenor.hcardio.esus.BaseApplication;

import app.util.CircularQueue;
import app.util.WeakHandler;

import logging.Logger;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public final class InsertApplicationLogObserver implements Observer {
  public final BaseApplication application;
  /**
   * message and dateTime are only echoed in the log lines. requestCode also picks the log level
   * and is passed on with the next scheduled entry.
   */
  public final int requestCode;
  public final String message;
  public final String dateTime;

  public InsertApplicationLogObserver(BaseApplication application, int requestCode,
      String message, String dateTime) {
    this.application = application;
    this.requestCode = requestCode;
    this.message = message;
    this.dateTime = dateTime;
  }

  @Override public final void onSubscribe(Disposable disposable) {

  }

  @Override public final void onNext(Object obj) {
    ResJson response = (ResInsertApplicationLog) obj;
    if (response == null) {
      Logger.error("BaseApplication",
          "\n===================================================================\nInsertApplicationLogManager Response API Result : response result is null\n===================================================================\n");
    } else {
      // The result is only reported; a false result does not change what happens next.
      boolean result = response.isResult();
      // The log level depends on the request code.
      if (requestCode != 20) {
        // Code 20 logs as a warning, 30 as an error, and any other code as info.
        if (requestCode != 30) {
          Logger.info("BaseApplication",
              " \n======================================================================================================================================\n[InsertApplicationLogManager Request API Result : "
              + result + "\n[dateTime:" + dateTime + "][ message: " + message
              + "]\n======================================================================================================================================\n");
        } else {
          Logger.error("BaseApplication",
              " \n======================================================================================================================================\n[InsertApplicationLogManager Request API => Result : "
              + result + "\n[dateTime:" + dateTime + "][ message: " + message
              + "]\n======================================================================================================================================\n");
        }
      } else {
        Logger.warn("BaseApplication",
            " \n======================================================================================================================================\n[InsertApplicationLogManager Request API Result : "
            + result + "\n[dateTime:" + dateTime + "][ message: " + message
            + "]\n======================================================================================================================================\n");
      }
    }
  }

  /**
   * Errors are logged, and the log queue is then polled as in onComplete.
   */
  @Override public final void onError(Throwable e) {
    String error = null;
    if (e != null) {
      error = e.getLocalizedMessage();
    }
    Logger.error("BaseApplication",
        "\n===================================================================\nInsertApplicationLogManager Response ERROR Message: "
        + error + "\n===================================================================\n");
    Logger.error("BaseApplication", "insertApplicationLog - onError(), [msg:" + error + "]");
    // Going on to onComplete means a failed request still moves on to the next queued entry
    // instead of stopping the queue.
    onComplete();
  }

  @Override public final void onComplete() {
    try {
      CircularQueue logQueue = application.logBuffer;
      // A missing buffer is treated the same as an empty one.
      String log = logQueue != null ? (String) logQueue.pop() : null;
      if (log != null) {
        application.logInitialized = true;
        // The popped entry goes to messageHandler with the same request code and a delay of 200.
        WeakHandler.sendDelayed(application.messageHandler, 1, requestCode, 4, log, 200L);
      } else {
        application.logInitialized = false;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
