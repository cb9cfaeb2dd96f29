/*
 * Observes the response to one device status insert request and only writes log lines. It holds
 * the request's type, status, message and date-time so each line can repeat what was sent. On a
 * response it may write one line for that type and then always one general line carrying the
 * response's result flag. Subscription and completion do nothing.
 */
package app.cardio;

import com.zenrenor.api.mc200m.response.ResInsertDeviceStatusInfo;

import logging.Logger;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public final class DeviceStatusInfoLogger implements Observer {
    /**
     * Copied from the request; message is read only by the battery line and the general line.
     */
    public final DeviceStatusInfoManager manager; public final int type; public final int status; public final String message; public final String dateTime;

    public DeviceStatusInfoLogger( final DeviceStatusInfoManager manager,
            final int type, final int status, final String message,
            final String dateTime) {
        this.manager = manager;
        this.type = type;
        this.status = status;
        this.message = message;
        this.dateTime = dateTime;
    }

    @Override
    public void onNext(final Object object) {
        // The cast fails if another type arrives, and a null response throws on isResult() before
        // anything is logged.
        final ResInsertDeviceStatusInfo t = (ResInsertDeviceStatusInfo)object;
        final boolean result = t.isResult();

        // For type 1 an extra line is logged for statuses 1 to 4, for type 2 the battery line; any
        // other status adds nothing beyond the general line below.
        if ( this.type == 1 || this.type == 2 ) {
            if ( this.type == 1 ) {
                if ( this.status == 1 ) {
                    Logger.info("d", " \n======================================================================================================================================\n[DeviceStatusInfoManager Request API \n[dateTime:"
                            + this.dateTime
                            + " | message: MC200M is connected.]\n======================================================================================================================================\n");
                } else if ( this.status == 2 ) {
                    Logger.info("d", " \n======================================================================================================================================\n[DeviceStatusInfoManager Request API \n[dateTime:"
                            + this.dateTime
                            + " | message: MC200M is attached normally.]\n======================================================================================================================================\n");
                } else if ( this.status == 3 ) {
                    Logger.info("d", " \n======================================================================================================================================\n[DeviceStatusInfoManager Request API \n[dateTime:"
                            + this.dateTime
                            + " | message: Please check the attachment status of MC200M.]\n======================================================================================================================================\n");
                } else if ( this.status == 4 ) {
                    Logger.info("d", " \n======================================================================================================================================\n[DeviceStatusInfoManager Request API \n[dateTime:"
                            + this.dateTime
                            + " | message: Connection to MC200M has been disconnected.]\n======================================================================================================================================\n");
                }
            } else {
                // For type 2 the status is not checked; message supplies the battery text.
                Logger.info("d", " \n======================================================================================================================================\n[DeviceStatusInfoManager Request API \n[dateTime:"
                        + this.dateTime + " | message: Battery status - " + this.message
                        + "\n======================================================================================================================================\n");
            }
        }

        // The severity of the general line depends only on type: 20 logs a warning, 30 an error,
        // and any other type logs info. Example: type 1 with status 3 writes the attachment-check
        // info line followed by an info general line; type 30 writes only the error line.
        if ( this.type == 20 ) {
            Logger.warn("d", " \n======================================================================================================================================\n[DeviceStatusInfoManager Request API => Result : "
                    + result + "\n[dateTime:" + this.dateTime + " | message: " + this.message
                    + "]\n======================================================================================================================================\n");
        } else if ( this.type == 30 ) {
            Logger.error("d", " \n======================================================================================================================================\n[DeviceStatusInfoManager Request API => Result : "
                    + result + "\n[dateTime:" + this.dateTime + " | message: " + this.message
                    + "]\n======================================================================================================================================\n");
        } else {
            Logger.info("d", " \n======================================================================================================================================\n[DeviceStatusInfoManager Request API => Result : "
                    + result + "\n[dateTime:" + this.dateTime + " | message: " + this.message
                    + "]\n======================================================================================================================================\n");
        }
    }

    @Override
    public void onError(final Throwable throwable) {
        // Stays null when throwable is null, and string concatenation then prints "null" as the
        // message.
        String errorMsg = null;

        if ( throwable != null ) {
            errorMsg = throwable.getLocalizedMessage();
        }

        // The error is logged twice, first as a boxed block and then as a one-line form tagged
        // with onError().
        Logger.error("d", "\n" +
                "===================================================================" + "\n" +
                "InsertDeviceStatusInfo Response ERROR Message: " + errorMsg + "\n" +
                "===================================================================" + "\n");

        Logger.error( "d", "InsertDeviceStatusInfo - "
                +"onError(), [msg:"+errorMsg+"]" );

    }

    /**
     * The Disposable is discarded here, so the request is not tied to the manager's
     * CompositeDisposable.
     */
    @Override
    public void onSubscribe(final Disposable disposable) {
    }

    /**
     * Nothing to do on completion; all logging happens in onNext or onError.
     */
    @Override
    public void onComplete() {
    }
}
