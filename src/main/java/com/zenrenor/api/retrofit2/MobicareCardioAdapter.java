/*
 * Builds and holds one Retrofit client for the cardio API and exposes the service it generates
 * from MobicareCardioApiService. The constructor calls makeService, which picks the base URL from
 * the static DEBUG flag or the hcardio.api.url system property, then wires in an OkHttp client
 * whose header interceptor reads the current access token on every request. setAccessToken
 * therefore affects later calls without a rebuild, while DEBUG and the URL property are read only
 * when makeService actually builds. deInit drops the client and the service, so makeService must
 * run again before getMobicareCardioApiService returns non-null.
 */
package com.zenrenor.api.retrofit2;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class MobicareCardioAdapter
{
    private static String TAG = MobicareCardioAdapter.class.getSimpleName();

    /**
     * Static, so setDEBUG on any instance changes it for all instances, but it affects only
     * clients built after the change.
     */
    private static boolean DEBUG = false;

    /**
     * Java system property that points every adapter at another base URL (ending in "/"), e.g. a
     * local stand-in server. Unset or empty keeps the URL chosen below.
     */
    public static final String API_URL_PROPERTY = "hcardio.api.url";

    private Context mContext = null;

    private Retrofit retrofit = null;

    private MobicareCardioApiService mobicareCardioApiService = null;

    private String accessToken = "";

    public MobicareCardioAdapter(Context context)
    {
        mContext = context;

        makeService();
    }

    /**
     * Returns null if either argument is null; otherwise the whole file becomes one part whose
     * filename is file.getName(). For example, key "file" and a file named ecg.bin give a part
     * named "file" with filename "ecg.bin". Retrofit skips a null part, so a null result uploads
     * the other fields without a file.
     */
    public static final MultipartBody.Part makeMultipartBody(String key, File file) {

        if(key == null || file == null) {
            return null;
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        return MultipartBody.Part.createFormData(key, file.getName(), requestBody);
    }

    private OkHttpClient setHttpClient() {

        OkHttpClient httpClient;
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BODY logs full requests and responses, headers included, and is chosen only when DEBUG
        // was true at build time.
        loggingInterceptor.setLevel(DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        // The same interceptors and one-minute connect, read and write limits apply to every
        // endpoint, uploads included.
        httpClient = new OkHttpClient.Builder()
            .addInterceptor(headerInterceptor)
            .addInterceptor(loggingInterceptor)
            .connectTimeout(1, TimeUnit.MINUTES)
            .readTimeout(1, TimeUnit.MINUTES)
            .writeTimeout(1, TimeUnit.MINUTES).build();
        return httpClient;
    }

    /**
     * As a field initialiser this exists before the constructor body calls makeService. header()
     * replaces any same-named header already on the request. SX-Auth-Token is added only when the
     * token is non-null and non-empty, and the token starts as the empty string.
     */
    private Interceptor headerInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {

            // request Token과 User 정보 설정
            Request request;
            if (getAccessToken() == null || getAccessToken().isEmpty()) {

                request = chain.request().newBuilder()
                        .header("Content-Type", "application/json; charset=UTF-8")
                        .header("SX-MOBICARE", "CARDIO")
                        .header("SX-Platform-Type", "ANDROID_HOSPITAL")
                        .build();
            } else {
                request = chain.request().newBuilder()
                        .header("SX-Auth-Token", getAccessToken())
                        .header("Content-Type", "application/json; charset=UTF-8")
                        .header("SX-MOBICARE", "CARDIO")
                        .header("SX-Platform-Type", "ANDROID_HOSPITAL")
                        .build();
            }
            return chain.proceed(request);
        }
    };

    public void deInit() {
        mContext = null;
        mobicareCardioApiService = null;
        retrofit = null;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public MobicareCardioApiService getMobicareCardioApiService() {
        return mobicareCardioApiService;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public boolean isDEBUG() {
        return DEBUG;
    }

    public void makeService() {

        // Does nothing once a client exists, so a second call, or a call after setDEBUG, keeps the
        // old URL and logging level; call deInit first to force a rebuild.
        if (getRetrofit() == null) {

            String apiDomain = DEBUG
                ? "https://testapi.cardio-host.example/mobiCARE/cardio/"
                : "https://apirelease.cardio-host.example/mobiCARE/cardio/";
            // Retrofit rejects a base URL whose path does not end in "/", so an override must keep
            // the trailing slash.
            String apiUrl = System.getProperty(API_URL_PROPERTY);
            if (apiUrl != null && !apiUrl.isEmpty()) {
                apiDomain = apiUrl;
            }

            OkHttpClient okHttpClient = setHttpClient();

            Retrofit rfit = new Retrofit.Builder()
                .baseUrl(apiDomain)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .client(okHttpClient)
                .build();

            if (rfit != null) {
                setRetrofit(rfit);
                setMobicareCardioApiService(rfit.create(MobicareCardioApiService.class));
            }
        }
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setDEBUG(boolean DEBUG) {
        this.DEBUG = DEBUG;
    }

    public void setMobicareCardioApiService(MobicareCardioApiService mobicareCardioApiService) {
        this.mobicareCardioApiService = mobicareCardioApiService;
    }

    public void setRetrofit(Retrofit retrofit) {
        this.retrofit = retrofit;
    }
}
