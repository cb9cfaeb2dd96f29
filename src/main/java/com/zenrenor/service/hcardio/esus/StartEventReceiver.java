/*
 * Restarts SxCardioService when the repeating restart broadcast arrives, as a foreground service
 * on Android O and later and as a plain service before that. Any other action is only logged.
 */
package com.zenrenor.service.hcardio.esus;

import androidx.core.content.ContextCompat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import logging.Logger;
import app.storage.StoragePaths;

import app.util.CommonUtils;

public class StartEventReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = (intent != null ? intent.getAction() : null);

		Logger.verbose("StartEventReceiver", "StartEventReceiver - onReceive(), [action:" + action + "]");
		if (CommonUtils.equalsText(action, SxCardioService.RESTART_SERVICE_ACTION)) {
			// RESTART_SERVICE 수신 시 Service를 다시 시작한다.
			if (context != null) {
				int state = StoragePaths.getProcessStatus(context);
				// The restart happens only while the stored process status is 3, although the
				// service sets the alarm for status 3 or 4; any other status lets the broadcast
				// pass without effect.
				if (state == 3) {
					Intent serviceIntent = SxCardioService.createRestartIntent(context);
					if (serviceIntent != null) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							ContextCompat.startForegroundService(context, serviceIntent);
						} else {
							context.startService(serviceIntent);
						}
					}
				}
			}
			return;
		}
	}
}
