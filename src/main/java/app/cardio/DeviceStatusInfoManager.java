/*
 * Holds an API adapter, its service and a CompositeDisposable built from one context. release()
 * disposes the subscriptions, deinitializes the adapter and nulls every field. A second call finds
 * nulls and does nothing more.
 */
package app.cardio;

import android.content.Context;

import com.zenrenor.api.retrofit2.MobicareCardioAdapter;
import com.zenrenor.api.retrofit2.MobicareCardioApiService;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public final class DeviceStatusInfoManager {
    public static final int NONE = 0;
    public MobicareCardioAdapter adapter; public MobicareCardioApiService apiService; public CompositeDisposable subscription; public Context context;

    public DeviceStatusInfoManager(final Context context) {
        adapter = null;
        apiService = null;
        subscription = null;
        this.context = null;

        this.context = context;
        adapter = new MobicareCardioAdapter(context);
        // The field was nulled just above, so this check always passes and a new
        // CompositeDisposable is created each time.
        if ( this.subscription == null ) {
            this.subscription = new CompositeDisposable();
        }
        this.apiService = this.adapter.getMobicareCardioApiService();
    }

    public void release() {
        if ( this.subscription != null ) {
            this.subscription.dispose();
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
