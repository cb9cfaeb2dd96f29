/*
 * Builds an API adapter from a context, asks it to make its service, and keeps the adapter, the
 * service and the context together until release() tears them down.
 */
package app.cardio;

import android.content.Context;

import com.zenrenor.api.retrofit2.MobicareCardioAdapter;
import com.zenrenor.api.retrofit2.MobicareCardioApiService;

public final class ApiServiceHolder {
    public static final int NONE = 0; public MobicareCardioAdapter adapter; public MobicareCardioApiService apiService; public Context context;

    public ApiServiceHolder(final Context context) {
        adapter = null; apiService = null; this.context = null;

        this.context = context;
        adapter = new MobicareCardioAdapter(context);
        // Runs before the service is fetched on the next line; the other holders in this package
        // fetch the service without this call.
        adapter.makeService();
        apiService = adapter.getMobicareCardioApiService();
    }

    /**
     * release() nulls the adapter, so a second call does not call adapter.deInit() again.
     */
    public void release() {
        if ( adapter != null ) {
            adapter.deInit();
            adapter = null;
        }
        apiService = null;
        context = null;
    }
}
