/*
 * Handles the server's reply to the symptom-record query made by
 * MeasurementSendFragment.requestSymptomRecords and decides what gets uploaded. On success it logs
 * each returned record with its activities and symptoms. It then either syncs the returned list
 * into the fragment's SyncManager or, when the list is null or empty, loads the records from
 * files. After that it sets the per-record progress step and starts the insert chain; with nothing
 * to send it fills the progress bar instead, and in sendMode 1 it also shows a notice and switches
 * to screen 3. Server errors and transport errors both appear in the fragment's dialog.
 */
package app.measurement;

import io.reactivex.rxjava3.core.Observer;
import logging.Logger;
import com.zenrenor.api.mc200m.response.ResSelectSymptomRecordList;
import com.zenrenor.hcardio.esus.R;
import com.zenrenor.hcardio.esus.ui.main.CardioMainActivity.FragmentChangeListener;
import io.reactivex.rxjava3.disposables.Disposable;

public final class SymptomSelectObserver implements Observer {
    /**
     * Read and written directly through the fragment's public fields: subscriptions,
     * symptomRecordManager, progressBar, handler, sendMode and listener.
     */
    public final MeasurementSendFragment fragment;

    public SymptomSelectObserver(MeasurementSendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSubscribe(Disposable d) {
        if (d == null) return;

        Logger.debug(MeasurementSendFragment.TAG, "onSubscribe() onSelectSymptomRecord() " + d.isDisposed());

        // Registering the Disposable lets the fragment's deInit cancel this query.
        if (fragment.subscriptions != null)
        	fragment.subscriptions.add(d);
    }

    @Override
    public final void onNext(Object response) {
        ResSelectSymptomRecordList receivedJson = (ResSelectSymptomRecordList) response;
        
        Logger.debug(MeasurementSendFragment.TAG, "onNext() onSelectSymptomRecord()");

        // Success needs both a true result and error code 0; anything else shows the server's
        // message.
        if (receivedJson.isResult() && receivedJson.getError() == 0) {
            if (receivedJson.getSymptomRecordList() != null && receivedJson.getSymptomRecordList().size() > 0) {
                String textActivity = null;
                String textSymptom = null;

                Logger.info(MeasurementSendFragment.TAG, "============================================================================");

                for (int i = 0; i < receivedJson.getSymptomRecordList().size(); i++) {
                    Logger.info(MeasurementSendFragment.TAG, "[startTime:" + receivedJson.getSymptomRecordList().get(i).getStartDateTime() + "]" + "[endTime:" + receivedJson.getSymptomRecordList().get(i).getEndDateTime() + "]");

                    if (receivedJson.getSymptomRecordList().get(i).getActivityList() != null && receivedJson.getSymptomRecordList().get(i).getActivityList().size() > 0) {
                        for (int j = 0; j < receivedJson.getSymptomRecordList().get(i).getActivityList().size(); j++) {
                            Logger.info(MeasurementSendFragment.TAG, "   => [activity:" + receivedJson.getSymptomRecordList().get(i).getActivityList().get(j).getActivity() + "]");
                            textActivity += "[activity:" + receivedJson.getSymptomRecordList().get(i).getActivityList().get(j).getActivity() + "] ";
                        }
                    }

                    if (receivedJson.getSymptomRecordList().get(i).getSymptomList() != null && receivedJson.getSymptomRecordList().get(i).getSymptomList().size() > 0) {
                        for (int j = 0; j < receivedJson.getSymptomRecordList().get(i).getSymptomList().size(); j++) {
                            Logger.info(MeasurementSendFragment.TAG, "   => [symptom:" + receivedJson.getSymptomRecordList().get(i).getSymptomList().get(j).getSymptom() + "]");
                            textSymptom += "[symptom:" + receivedJson.getSymptomRecordList().get(i).getSymptomList().get(j).getSymptom() + "]";
                        }
                    }
                }

                Logger.info(MeasurementSendFragment.TAG, "============================================================================");

                // The returned records go to syncPatientItems; a null or empty list falls back to
                // records stored in files.
                fragment.symptomRecordManager.syncPatientItems(receivedJson.getSymptomRecordList());
            } else {
                fragment.symptomRecordManager.loadRecordsFromFiles();
            }

            int recordCount = fragment.symptomRecordManager.getRecordCount();

            if (recordCount > 0) {
                // Integer division: 3 records give 33 and 7 give 14, so the steps fall short of
                // 100 and the insert chain sets 100 after the last record.
                fragment.progressStep = 100 / recordCount;
                fragment.insertNextSymptomRecord();

            } else {
                // With nothing to send, mode 1 fills the bar, stops message 1, shows the
                // no-symptom-data notice and goes to screen 3. Other modes only fill the bar and
                // leave the screen switch to onProgressEnd.
                if (fragment.sendMode == 1) {
                    if (fragment.progressBar != null)
                        fragment.progressBar.setProgress((float) 100, true);

                    if (fragment.handler != null)
                        fragment.handler.removeMessages(1);

                    fragment.showMessageDialog(fragment.getResources().getString(R.string.symptom_data_send_is_none));

                    if (fragment.listener != null)
                        ((FragmentChangeListener) fragment.listener).onFragmentChange(3);
                } else {
                    if (fragment.progressBar != null)
                        fragment.progressBar.setProgress((float) 100, true);
                }
            }
        } else {
            fragment.showMessageDialog(receivedJson.getMessage());
        }
    }

    @Override
    public final void onComplete() {
        Logger.debug(MeasurementSendFragment.TAG, "onComplete() onSelectSymptomRecord()");
    }

    @Override
    public final void onError(Throwable reason) {
        Logger.debug(MeasurementSendFragment.TAG, "onError() onSelectSymptomRecord()");
        // A transport failure shows the network warning; the query is not retried.
        fragment.showMessageDialog(fragment.getResources().getString(R.string.check_network_warning));
    }
}
