/*
 * Receives the ping reply that the fragment's send button requests when the alarm bus is not
 * bound. A successful reply (result true, error 0) continues the chain to requestMeasurementInfo.
 * A failed reply or error resets the send state, so the button can be pressed again, and shows the
 * network warning with dialogState 1.
 */
package app.measurement;

import com.zenrenor.api.mc200m.response.ResCheckingPing;
import com.zenrenor.hcardio.esus.R;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/** [함수] 네트워크 상태 체크 (OnNext, OnError) */
public final class NetworkCheckCallback implements Observer {

    public final SymptomDataSendFragment fragment;

    public NetworkCheckCallback(SymptomDataSendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // unused
    }

    @Override
    public void onNext(Object object) {
        ResCheckingPing result = (ResCheckingPing) object;
        // A null reply is ignored, so neither the next request nor a reset happens.
        if (result != null) {
            fragment.logMessage(4, "[D] API. Network check. result[" + result.isResult() + "] error[" + result.getError() + "]");
            if (result.isResult() && result.getError() == 0) {
                SymptomDataSendFragment.requestMeasurementInfo(fragment);
            } else {
                // The reset comes before the dialog, so sending is already false while the warning
                // is on screen.
                SymptomDataSendFragment.resetSendState(fragment);
                fragment.dialogState = 1;
                fragment.showDialog(fragment.context.getResources().getString(R.string.check_network_warning_without_finish));
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        fragment.logMessage(4, "[E] API. Network check. error[" + e.getLocalizedMessage() + "]");
        SymptomDataSendFragment.resetSendState(fragment);
        fragment.dialogState = 1;
        fragment.showDialog(fragment.context.getResources().getString(R.string.check_network_warning_without_finish));
    }

    @Override
    public void onComplete() {
        // unused
    }
}
