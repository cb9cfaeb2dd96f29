/*
 * Builds one API service holder for a screen and creates every request and upload helper from its
 * single apiService, so all of them share one service instance. release() later nulls each helper
 * and releases the holder. Because release is synchronized on the manager, code that takes the
 * same lock before using a helper sees either the full set or all nulls.
 */
package app.upload;

import android.content.Context;

import app.cardio.ApiServiceHolder;
import app.cardio.sync.BioImpedanceRequester;
import app.cardio.sync.BioImpedanceUploader;
import app.cardio.sync.DeviceLogRequester;
import app.cardio.sync.DeviceLogUploader;
import app.cardio.sync.EcgDataRequester;
import app.cardio.sync.EcgUploadChecker;
import app.cardio.sync.EcgUploader;
import app.cardio.sync.EventRequester;
import app.cardio.sync.EventUploader;
import app.cardio.sync.ImuDataRequester;
import app.cardio.sync.ImuUploader;
import app.cardio.sync.MeasurementStatusUpdater;
import app.cardio.sync.SymptomRecordRequester;
import app.cardio.sync.SymptomUploader;

import com.zenrenor.api.retrofit2.MobicareCardioApiService;

/**
 * Holds one API service for a screen and the request and upload helpers built on it. Callers use
 * each helper under synchronized(manager), since release() clears them.
 */
public final class UploaderManager {

    /**
     * release() sets this to null, which makes a second release() call harmless.
     */
    public ApiServiceHolder serviceHolder = null;

    public DeviceLogRequester deviceLogRequester = null;
    public DeviceLogUploader deviceLogUploader = null;
    public SymptomRecordRequester symptomRecordRequester = null;
    public SymptomUploader symptomUploader = null;
    public EventRequester eventRequester = null;
    public EventUploader eventUploader = null;
    public ImuDataRequester imuDataRequester = null;
    public ImuUploader imuUploader = null;
    public BioImpedanceRequester bioImpedanceRequester = null;
    public BioImpedanceUploader bioImpedanceUploader = null;
    public EcgDataRequester ecgDataRequester = null;
    public EcgUploader ecgUploader = null;
    public EcgUploadChecker ecgUploadChecker = null;
    public MeasurementStatusUpdater measurementStatusUpdater = null;

    /**
     * The holder has to be created first, since every helper is given its apiService. All fourteen
     * helpers get the same context and service.
     */
    public UploaderManager(Context context) {
        serviceHolder = new ApiServiceHolder(context);
        MobicareCardioApiService apiService = serviceHolder.apiService;
        deviceLogRequester = new DeviceLogRequester(context, apiService);
        deviceLogUploader = new DeviceLogUploader(context, apiService);
        symptomRecordRequester = new SymptomRecordRequester(context, apiService);
        symptomUploader = new SymptomUploader(context, apiService);
        eventRequester = new EventRequester(context, apiService);
        eventUploader = new EventUploader(context, apiService);
        imuDataRequester = new ImuDataRequester(context, apiService);
        imuUploader = new ImuUploader(context, apiService);
        bioImpedanceRequester = new BioImpedanceRequester(context, apiService);
        bioImpedanceUploader = new BioImpedanceUploader(context, apiService);
        ecgDataRequester = new EcgDataRequester(context, apiService);
        ecgUploader = new EcgUploader(context, apiService);
        ecgUploadChecker = new EcgUploadChecker(context, apiService);
        measurementStatusUpdater = new MeasurementStatusUpdater(context, apiService);
    }

    /**
     * The fields are public, so after this any caller that reads a helper must check it for null.
     */
    public synchronized void release() {
        deviceLogRequester = null;
        deviceLogUploader = null;
        symptomRecordRequester = null;
        symptomUploader = null;
        eventRequester = null;
        eventUploader = null;
        imuDataRequester = null;
        imuUploader = null;
        bioImpedanceRequester = null;
        bioImpedanceUploader = null;
        ecgDataRequester = null;
        ecgUploader = null;
        ecgUploadChecker = null;
        measurementStatusUpdater = null;
        // The null check lets release() be called again without failing, and clearing the field
        // right after means the holder's own release runs at most once.
        if (serviceHolder != null) {
            serviceHolder.release();
        }
        serviceHolder = null;
    }
}
