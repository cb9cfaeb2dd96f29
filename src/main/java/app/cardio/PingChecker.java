/*
 * Sends a ping request carrying the current time and a country name and code, and reports the
 * outcome as a network status through the listener field. The constructor resolves the country
 * once by passing the last known location of a location provider through the Geocoder, falling
 * back to fixed default values. sendCheckingPing() builds the request and subscribes a
 * CheckingPingObserver, which reads the same listener. The listener must be set before a response
 * arrives for the status to be delivered.
 */
package app.cardio;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.zenrenor.api.mc200m.request.ReqCheckingPing;
import com.zenrenor.api.retrofit2.MobicareCardioAdapter;
import com.zenrenor.api.retrofit2.MobicareCardioApiService;

import logging.Logger;
import app.util.CommonUtils;

import java.io.IOException;
import java.util.List;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class PingChecker
{
    public static final int NONE = 0;

    /**
     * Read at report time by this class and by CheckingPingObserver; while it is null, statuses
     * are dropped.
     */
    public NetworkStatusCallback listener = null;
    public MobicareCardioAdapter adapter = null;
    public MobicareCardioApiService apiService = null;
	public Context context = null;

    /**
     * Both stay null when the context is null, since the lookup and the fallbacks are then
     * skipped.
     */
    public String countryName = null;
    public String countryCode = null;
    public Object checkResult = null;
    public Object requestCall = null;
    public Object timeoutHandler = null;

	public PingChecker(final Context context)
	{
        this.adapter = null;
        this.apiService = null;
        this.context = null;

        this.countryName = null;
        this.countryCode = null;

        this.context = context;
		this.adapter = new MobicareCardioAdapter(this.context);
        this.apiService = this.adapter.getMobicareCardioApiService();

        if ( this.context != null ) {
            final LocationManager lm = (LocationManager)this.context.getSystemService(Context.LOCATION_SERVICE);
            final Geocoder geocoder = new Geocoder(this.context);
            // getAllProviders() can include providers the app may not read, so SecurityException
            // is caught for each provider and the loop moves on.
            final List<String> providerList = lm.getAllProviders();
            Location loc;
            // use the first provider whose last known location resolves to an address
            for (final String provider : providerList) {
                try {
                    loc = lm.getLastKnownLocation(provider);
                } catch (SecurityException ex) {
                    continue;
                }
                if (loc == null)
                    continue;
                try {
                    // Asks for one address; an IOException from the Geocoder is printed and the
                    // next provider is tried.
                    final List<Address> localList = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
                    if (localList != null && localList.size() > 0) {
                        this.countryName = (localList.get(0)).getCountryName();
                        this.countryCode = (localList.get(0)).getCountryCode();
                        Logger.error("b", "getCountryCodeAndName " + "countryCode[" + countryCode + "] " + "countryName[" + countryName + "]");
                        break;
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            // Each value falls back on its own, so a found name with a null code keeps the name
            // and gets the default code.
            if ( this.countryName == null ) {
                this.countryName = "대한민국";
            }
            if ( this.countryCode == null )
            {
                this.countryCode = "KR";
            }
        }
	}
	
	public void sendCheckingPing()
	{
        // Any exception while building or subscribing is reported as network down; errors after
        // subscription go to the observer's onError instead.
        try {
            final ReqCheckingPing req = new ReqCheckingPing(this.context);
            req.setSystemTime( CommonUtils.nowMillis() );
            req.setCountryName( this.countryName );
            req.setCountryCode( this.countryCode );
            // The request runs on the io scheduler, while the observer's callbacks, and so the
            // listener, run on the Android main thread.
            this.apiService.reqCheckingPing(req)
                    .subscribeOn( Schedulers.io() )
                    .observeOn( AndroidSchedulers.mainThread() )
                    .subscribe( new CheckingPingObserver(this)
                    );
        } catch ( Exception e ) {
            final NetworkStatusCallback listener = this.listener;
            if ( listener != null ) {
                listener.onNetworkStatus(false);
            }
            e.printStackTrace();
        }
	}
}
