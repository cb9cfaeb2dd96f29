/*
 * Handles the server's reply to the recording-end status update started by the finish fragment,
 * writing its results back into that fragment's shared fields. It stores the subscription in the
 * fragment's patientInfoDisposable so onDestroy can cancel it, and it clears requestInProgress on
 * completion or error. A reply whose status is 2 is saved as the current measurement file before
 * fragment change 5 is requested. Every other reply ends in a dialog on the fragment.
 */
package app.measurement;

import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.api.mc200m.response.ResUpdateMeasurementInfoStatusForPatient;
import com.zenrenor.hcardio.esus.R;
import com.zenrenor.hcardio.esus.ui.main.CardioMainActivity.FragmentChangeListener;

import logging.Logger;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public final class MeasurementUpdateObserver implements Observer {
    public final MeasurementFinishFragment2 fragment;
    /**
     * The measurement file read before the update was sent; it is used only for the logged status.
     */
    public final MeasurementInfo measurementInfo;

    public MeasurementUpdateObserver(MeasurementFinishFragment2 fragment, MeasurementInfo info) {
        this.fragment = fragment;
        this.measurementInfo = info;
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        StringBuilder sb = new StringBuilder("updateMeasurementInfo - onSubscribe() ");
        // Logs whether the subscription is already disposed before storing it.
        sb.append(disposable.isDisposed());
        Logger.debug(MeasurementFinishFragment2.TAG, sb.toString());
        // Replaces the query's disposable, so onDestroy cancels this update.
        this.fragment.patientInfoDisposable = disposable;
    }

    @Override
    public final void onComplete() {
        this.fragment.requestInProgress = false;
    }

    @Override
    public final void onError(Throwable th) {
        this.fragment.requestInProgress = false;
        String msg = null;
        if (th != null) {
            msg = th.getLocalizedMessage();
        }
        StringBuilder sb = new StringBuilder("[E] API. measurement update. error[");
        sb.append(msg);
        sb.append("]");
        this.fragment.logMessage(30, sb.toString());
        this.fragment.showDialog(this.fragment.getResources().getString(R.string.check_network_warning_without_finish));
    }

    @Override
    public final void onNext(Object obj) {
        ResUpdateMeasurementInfoStatusForPatient response = (ResUpdateMeasurementInfoStatusForPatient) obj;
        if (response == null) {
            Logger.warn(MeasurementFinishFragment2.TAG, "updateMeasurementInfo - onNext(), obj is null...");
        } else {
            try {
                if (response.isResult()) {
                    if (response.getMeasurementInfo() != null) {
                        StringBuilder sb = new StringBuilder("[D] API. measurement update. status[");
                        // The logged status comes from the snapshot, not from the reply.
                        sb.append(this.measurementInfo.getMeasurementStatus());
                        sb.append("]");
                        this.fragment.logMessage(4, sb.toString());
                        // Only a returned status of 2 counts as success, and the returned info is
                        // saved as the current measurement file before the screen changes.
                        if (response.getMeasurementInfo().getMeasurementStatus() == 2) {
                            MeasurementInfo.setCurrentMeasurementInfoFile(this.fragment.context, response.getMeasurementInfo());
                            this.fragment.logMessage(4, "[D] Fragment change [Data send view]");
                            if (this.fragment.fragmentChangeListener != null) {
                                ((FragmentChangeListener) this.fragment.fragmentChangeListener).onFragmentChange(5);
                            }
                        } else {
                            // Any other returned status shows the update failure message, and the
                            // guard is left for onComplete to clear.
                            this.fragment.showDialog("측정코드 상태를 업데이트하지 못했습니다.");
                        }
                    } else {
                        // Missing info in a successful reply clears the guard at once and shows
                        // the server-null message.
                        this.fragment.requestInProgress = false;
                        this.fragment.showDialog(this.fragment.context.getResources().getString(R.string.server_measurement_info_is_null));
                    }
                } else {
                    String msg = response.getMessage();
                    // A missing server message is replaced by fixed text, so both the log and the
                    // dialog carry a reason.
                    if (msg == null) {
                        msg = "No Error Message";
                    }
                    StringBuilder sb2 = new StringBuilder("[E] API. measurement update. error[");
                    sb2.append(msg);
                    sb2.append("]");
                    this.fragment.logMessage(30, sb2.toString());
                    StringBuilder sb3 = new StringBuilder("측정코드 상태를 업데이트하지 못했습니다. [");
                    sb3.append(msg);
                    sb3.append("]");
                    this.fragment.showDialog(sb3.toString());
                }
            } catch (Exception e) {
                // Exceptions raised while handling the reply are printed and swallowed.
                e.printStackTrace();
            }
        }
    }
}
