package com.zenrenor.hcardio.esus.ui.main;

import logging.Logger;

import service.IServiceBinder;

/** Activity의 OS Service Binding event Callback listener */
public final class ServiceBindingCallback implements IServiceBinder {
	
	/**
	 * Activity & System Service IPC binding 이벤트를 처리한다.
	 */
	@Override
	public final void onBindStatus() {

		// Logs only, using the activity's tag so these lines appear with its output.
		Logger.info("CardioMainActivity", "IServiceBinder - onBindStatus(), Activity & Service IPC binding [enable:true]");
	}
	
}
