package app.cardio;

import android.content.Context;

import com.zenrenor.api.retrofit2.MobicareCardioAdapter;
import com.zenrenor.api.retrofit2.MobicareCardioApiService;

/**
 * Holds the API service used for device status inserts, together with a subscription object that
 * release() tears down.
 */
public final class DeviceStatusInfoManager {
    public static final int NONE = 0;
    public MobicareCardioAdapter adapter; public MobicareCardioApiService apiService; public x3.a_2 subscription; public Context context;

    public DeviceStatusInfoManager(final Context context) {
        adapter = null;
        apiService = null;
        subscription = null;
        this.context = null;

        this.context = context;
        adapter = new MobicareCardioAdapter(context);
        if ( this.subscription == null ) {
            this.subscription = new x3.a_2(0);
        }
        this.apiService = this.adapter.getMobicareCardioApiService();
    }

    /**
     * Every field is nulled, so calling release() twice skips the teardown calls the second time
     * and the instance cannot send afterwards.
     */
    public void release() {
        if ( this.subscription != null ) {
            this.subscription.a();
        }
        subscription = null;
        if ( this.adapter != null ) {
            this.adapter.deInit();
            this.adapter = null;
        }
        this.apiService = null;
        this.context = null;
    }
}
