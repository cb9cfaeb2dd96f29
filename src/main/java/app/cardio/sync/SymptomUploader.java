/*
 * Holds the context and API service that SymptomCallback uses to reach the listener registry. It
 * sends nothing itself.
 */
package app.cardio.sync;

import android.content.Context;

import com.zenrenor.api.retrofit2.MobicareCardioApiService;

public final class SymptomUploader {
    public Context context;
    public MobicareCardioApiService service;

    public SymptomUploader(Context context, MobicareCardioApiService services){
        this.context = context;
        this.service = services;
    }
}
