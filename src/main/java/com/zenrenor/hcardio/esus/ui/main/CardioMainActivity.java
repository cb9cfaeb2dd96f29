/*
 * Runs a cardiac measurement flow and picks which step screen to show. onCreate looks on attached
 * USB mass storage devices for an INFO.DAT whose measurement code matches the current one. It then
 * calls displayView with the position from getProcessStatus; displayView either swaps a step
 * fragment into fragment_container or builds the three-page ViewPager. onStart posts message 1 to
 * mainHandler, and handleMessage then starts and binds SxCardioService; 100 ms later it registers
 * serviceMessageReceiver on AlarmEventBus. That receiver stores battery state, feeds ECG samples
 * into the shared EcgDataManager and shows protocol error dialogs. onDestroy removes the
 * ListenerManager listeners that onCreate added, then releases the handler, cradle manager and
 * service binding before clearing appContext.
 */
package com.zenrenor.hcardio.esus.ui.main;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.util.LogNames;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import logging.Logger;

import com.github.bradaza.circularprogressview.CircularProgressView;
import com.google.android.material.tabs.TabLayout;
import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.hcardio.esus.R;
import com.zenrenor.hcardio.esus.ui.intro.AcceptanceOfTermsActivity;
import com.zenrenor.hcardio.esus.ui.intro.PolicyAcceptanceActivity;
import com.zenrenor.hcardio.esus.ui.main.connect.DeviceStatusCheckFragment;
import com.zenrenor.hcardio.esus.ui.tutorial.TutorialActivity;
import com.zenrenor.service.hcardio.esus.SxCardioService;

import app.util.CommonUtils;
import app.util.MessageHandler;
import app.util.WeakHandler;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import adapter.MainPagerAdapter;
import app.listener.ListenerManager;
import app.listener.EcgGraphFragment;
import control.MultiFuncListener;
import control.NoticeDialogListener;
import control.ProtocolErrorDialogListener;
import com.github.mjdev.libaums.UsbMassStorageDevice;
import app.cardio.DeviceStatusInfoManager;
import app.popup.OneButtonDialog;
import ecg.EcgDataManager;
import ecg.EcgNavigationListener;
import com.github.mjdev.libaums.fs.UsbFile;
import com.github.mjdev.libaums.fs.FileSystem;
import event.AlarmEventBus;
import event.MessageListener;
import packet.NotiBioSignalStreamPacket;
import app.measurement.MeasurementFinishFragment3;
import app.measurement.MeasurementDataSendFragment;
import app.measurement.MeasurementFinishFragment;
import app.measurement.SymptomDataSendFragment;
import app.measurement.MeasurementSendFragment;
import app.measurement.MeasurementFinishFragment2;
import app.packet.Frame;
import sensor.BioSignalData;
import app.measure.scan.AlarmSettingFragment;
import app.measure.scan.MeasurementScanFragment;
import app.storage.StoragePaths;
import app.device.sync.UsbCradleManager;
import app.device.sync.CardioMeasInfo;

import com.zenrenor.hcardio.esus.ui.main.AppFinishListener;
import callback.CardioMainCallback;
import listener.DeviceCheckListener;
import com.zenrenor.hcardio.esus.ui.main.DisplayStepListener;
import listener.VolumeKeyListener;
import listener.SymptomAddListener;

import app.tutorial.ConnectHelpListener;

/**
 * Messages posted through mainHandler with WeakHandler.sendDelayed arrive in handleMessage. What
 * 1, 3 and 4 do is set in handleMessage's switch; onStart, handleMessage itself, onKeyDown and
 * onKeyUp post them.
 */
public class CardioMainActivity extends AppCompatActivity implements MessageHandler {

	/** Debuging tag */
	private static final String TAG = "CardioMainActivity";

	/** 화면 이동 Callback: the step fragments' CardioMainCallback, cast to this name by its callers */
	public interface FragmentChangeListener extends CardioMainCallback {}

	/**
	 * Set to null at the end of onDestroy. ListenerManager and file lookups that use it must not run
	 * after that.
	 */
	public Context appContext = null;

	// Handler
	public WeakHandler mainHandler = null;

	/** 심전도 Data Manager */
	public EcgDataManager ecgDataManager = null;

	////////////////////////////////////////////////////////////////////////////////
	// 화면 관련
	////////////////////////////////////////////////////////////////////////////////
	public FrameLayout fragmentContainer = null; // 과정별 Fragment 표시 View

	/**
	 * These stay null until displayView(3) builds the pager; tabLayout is first set in
	 * setTabIcons. Once currentPosition reaches 13 or more, displayView sets mainViewPager and
	 * mainPagerAdapter back to null, so code that reads them null-checks first.
	 */
	public FrameLayout viewPagerLayout = null; // Main Fragment
	public TabLayout tabLayout = null; // Tab
	public ViewPager mainViewPager = null; // Pager
	public MainPagerAdapter mainPagerAdapter = null; // Pager Adapter

	/** USB Cradle 관리 객체 */
	public UsbCradleManager usbDeviceManager = null;
	/** 장비 상태 정보 관리 객체 */
	public DeviceStatusInfoManager deviceStatusHelper = null;

	/** Protocol 오류 Popup Dialog */
	public OneButtonDialog errorDialog = null;
	/** 측정 안내 Dialog */
	public OneButtonDialog noticeDialog = null;
	
	/** 현재 화면 Position 정보 */
	public int currentPosition = -1;
	
	/** 심장맥박 Device 장비 Battery level */
	public String batteryLevel = null;
	/** 심장맥박 Device Charge status (1:Charging, 0:None Charge) */
	public int batteryCharging = -1;

	
	/** Device Protocol 오류 코드 */
	public int protocolErrorCode = -1;
	
	/** 장비 사용법 (Tutorial) 화면 표시 여부 */
	public boolean showTutorial = false;
	
	// 현재 장비 상태
	/** (USB Cradle) INFO.DAT 의 측정 코드가 현재 측정 코드와 같은 경우 */
	public boolean usbMeasurementFound = false;
	/** 장비 연결 여부 */
	public boolean deviceConnected = false;

	/** Protocol 오류 코드 : Measurement info 없음 */
	private final int PROTOCOL_ERR_CODE_MEASUREMENT_INFO_IS_NULL = 253;
	/** Protocol 오류 코드 : Reserved */
	private final int PROTOCOL_ERR_CODE_RESERVED = 254;
	
	///////////////////////////////////////////////////////////////////////////////////
	//                           Context 메소드 재정 의 (Override)         
	///////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Backpress 버튼
	 */
	@Override
	public final void onBackPressed() {

		// The pager adapter's multiFuncListener gets the first chance at the back key. When
		// handleBack returns true the press is consumed here and the activity stays. The system
		// default runs only when there is no adapter or listener, or when handleBack returns
		// false.
		Logger.info(TAG, new StringBuilder("onBackPressed() getBackStackEntryCount[")
				.append(getSupportFragmentManager().getBackStackEntryCount())
				.append("]").toString());
		
		//Fragment Change
		if (mainPagerAdapter != null && mainPagerAdapter.multiFuncListener != null
				&& mainPagerAdapter.multiFuncListener.handleBack()) {
			// Pager 에서 처리됨
		}
		else{
			// System Back Key 적용
			super.onBackPressed();
		}
	}
	
	/**
	 * The order matters. The layout must be set before the containers are looked up, the handler
	 * and managers must exist before the USB check, and the USB check must finish before the first
	 * displayView. That check decides showTutorial, which displayView(3) reads.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Application Context
		appContext = getApplicationContext();
		
		// Has to come before the findViewById calls below; they would return null without it.
		setContentView(R.layout.activity_cardio_main);

		
		// Handler
		if (mainHandler == null) {
			// mainHandler is null on a fresh instance, so a new WeakHandler bound to this activity
			// is always created here. onDestroy releases it and sets it back to null.
			mainHandler = new WeakHandler(this);
		}

		// USB Cradle 관리 객체
		usbDeviceManager = UsbCradleManager.getInstance(this);

		// DeviceStatusInfoManager is built on the application context, not the activity. onDestroy
		// releases it and sets the field to null.
		if (deviceStatusHelper == null) {
			deviceStatusHelper = new DeviceStatusInfoManager(appContext);
		}
		
		// ECG Data Manager를 생성한다.
		if(appContext != null){
			// Guarded on appContext; getEcgDataManager fetches the instance lazily later if this
			// is skipped.
			ecgDataManager = EcgDataManager.getInstance();
		}

		
		// fragment_container holds the single-step fragments, and main_viewpager_layout holds the
		// tabbed pager. displayView shows only one of the two at a time.
		fragmentContainer = (FrameLayout)findViewById(R.id.fragment_container);
		viewPagerLayout = (FrameLayout)findViewById(R.id.main_viewpager_layout);
		
		// 화면 단계 표시
		ListenerManager.getInstance(appContext).addDisplayStepListener(displayStepListener);

		// 앱 종료 이벤트
		ListenerManager deviceManager = ListenerManager.getInstance(appContext);
		// appFinishListener is a field initialiser, so it is already set by the time onCreate
		// runs. The listener goes straight into ListenerManager's HashSet while holding that
		// manager's clickedAppFinishedLock, the same lock onDestroy takes to remove it.
		AppFinishListener finishListener = this.appFinishListener;
		if (finishListener == null) {
			Logger.warn("n", "addOnClickedAppFinishedListener(), listener is null...");
		} else {
			synchronized (deviceManager.clickedAppFinishedLock) {
				HashSet listeners = deviceManager.clickedAppFinishedListeners;
				if (listeners != null) {
					try {
						// Adding a listener that is already in the HashSet does nothing, so a
						// repeated registration cannot cause duplicate notifications.
						listeners.add(finishListener);
					} catch (ConcurrentModificationException e) {
						Logger.warn("n",
								"addOnClickedAppFinishedListener(), ConcurrentModificationException e:"
								+ e.getMessage());
					}
				}
			}
		}
		
		// 측정 이벤트처리(증상 입력)
		ListenerManager.getInstance(appContext).addOnSymptomAddListener(symptomAddListener);
		
		// bindingListener is registered for elapsed-time updates and removed again in onDestroy.
		ListenerManager.getInstance(appContext).addElapsedTimeUpdateListener(bindingListener);
		
		// Cleared before the scan because checkUsbDeviceInfo only ever sets it to true.
		usbMeasurementFound = false;

		Logger.debug(TAG, "Check Request USB Device Detected check");
		// Uses the activity monitor, which is also the lock protocolErrorCode is written and read
		// under.
		synchronized (CardioMainActivity.this) {
			try {
				if (usbDeviceManager != null) {
					Context managerContext = usbDeviceManager.context;
					// A null manager context counts as zero devices, so the USB scan is skipped
					// entirely and usbMeasurementFound stays false.
					if ((managerContext == null ? 0 : UsbMassStorageDevice.getMassStorageDevices(managerContext).length) > 0) {
						Context cradleContext = usbDeviceManager.context;
						UsbMassStorageDevice[] usbCradles;
						if (cradleContext == null) {
							usbCradles = null;
						} else {
							usbCradles = UsbMassStorageDevice.getMassStorageDevices(cradleContext);
						}
						if (usbCradles != null) {
							// A device without permission only gets a permission request and is
							// not inspected on this pass. A device with permission is read only if
							// it is a cradle and has an info file. Every device is visited, so any
							// matching one sets the flag.
							for (int i = 0; i < usbCradles.length; i++) {
								// Permission 획득 확인
								if (!usbDeviceManager.hasPermission(usbCradles[i])) {
									usbDeviceManager.requestPermission(usbCradles[i]);
								} else if (UsbCradleManager.isCradleDevice(usbCradles[i].getUsbDevice())
										&& usbDeviceManager.hasInfoFile(usbCradles[i])) {
									// 장비에 저장된 측정 정보 확인
									checkUsbDeviceInfo(usbCradles[i]);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// An exception stops the loop at that device. Whatever usbMeasurementFound held by
				// then is kept, and startup goes on to show the screen.
				e.printStackTrace();
			}
		}
		
		// USB Cradle 장비에서 측정결과가 확인되지 않은 경우
		if (usbMeasurementFound == false) {
			// 기기 사용법 표시
			showTutorial = true;
			// Both branches show the same position. The only difference is that showTutorial is
			// set when no matching cradle data was found. For example, with no match and
			// getProcessStatus returning 3, displayView(3) starts TutorialActivity and clears the
			// flag. If checkMeasurementNotice shows its dialog inside that same call, it clears
			// the flag first and the tutorial is skipped.
			displayView(getProcessStatus());

		} else {
			// 단계 별 화면 표시
			displayView(getProcessStatus());
		}


		// The adapter exists here only if the first displayView went to position 3.
		if (mainPagerAdapter != null) {
			mainPagerAdapter.setEcgDataManager(getEcgDataManager());
		}
	}
	
	/**
	 * Tears down in roughly the reverse order of onCreate and onStart. ListenerManager calls come
	 * first, while appContext is still set, because the context is cleared near the end.
	 */
	@Override
	public final void onDestroy() {

		Logger.info(TAG, "onDestroy()");
		
		// 앱 종료 이벤트
		ListenerManager deviceManager = ListenerManager.getInstance(appContext);
		AppFinishListener finishListener = this.appFinishListener;
		if (finishListener == null) {
			Logger.warn("n", "removeOnClickedAppFinishedListener(), listener is null...");
		} else {
			synchronized (deviceManager.clickedAppFinishedLock) {
				HashSet listeners = deviceManager.clickedAppFinishedListeners;
				if (listeners != null) {
					try {
						listeners.remove(finishListener);
					} catch (ConcurrentModificationException e) {
						Logger.warn("n",
								"removeOnClickedAppFinishedListener(), ConcurrentModificationException e:"
								+ e.getMessage());
					}
				}
			}
		}
		// 화면 단계 표시
		ListenerManager.getInstance(appContext).removeDisplayStepListener(displayStepListener);
		// 측정 이벤트처리(증상 입력)
		ListenerManager.getInstance(appContext).removeOnSymptomAddListener(symptomAddListener);
		// Each listener added in onCreate is removed here with the same object reference, so
		// HashSet removal finds it.
		ListenerManager.getInstance(appContext).removeElapsedTimeUpdateListener(bindingListener);

		// Activty 메시지 핸들러 제거
		AlarmEventBus.unregister(serviceMessageReceiver);

		// Reset so a later frame is again treated as the first one after a link.
		deviceConnected = false;

		// Dailog
		if (errorDialog != null) {
			// Dialogs are cancelled before the reference is dropped, so none stays attached to a
			// destroyed window. Both fields go to null even when they were never created.
			errorDialog.cancel();
		}
		errorDialog = null;

		if (noticeDialog != null) {
			noticeDialog.cancel();
		}
		noticeDialog = null;

		// Handler
		if (mainHandler != null) {
			// After release the field is nulled. Anything that later posts through mainHandler
			// gets null.
			mainHandler.release();
			mainHandler = null;
		}

		// USB Cradle 관리 객체 해제
		if (usbDeviceManager != null) {
			// This unregisters the manager that onCreate got from getInstance. The block further
			// down also unregisters whatever object the static instance field holds.
			usbDeviceManager.unregister();
		}
		usbDeviceManager = null;

		if (deviceStatusHelper != null) {
			deviceStatusHelper.release();
		}
		deviceStatusHelper = null;
		
		// Dropping the pager and view references lets the destroyed activity's views be collected.
		mainPagerAdapter = null;
		
		fragmentContainer = null;
		viewPagerLayout = null;
		mainViewPager = null;

		
		// USB Cradle 관리 객체 제거
		Logger.debug("f", "release()");
		// Reads the static instance directly and sets it to null after unregistering.
		UsbCradleManager cradleManager = UsbCradleManager.instance;
		if (cradleManager != null) {
			cradleManager.unregister();
			UsbCradleManager.instance = null;
		}
		
		// 서비스 Bind Disable
        if (AlarmEventBus.getInstance().bound) {
			// Unbinds only while the bus reports a binding, then releases the bus whatever the
			// bound state was.
			unbindService(AlarmEventBus.getServiceConnection());
        }
        AlarmEventBus.release();
		
		// Uses the same createRestartIntent that message 1 starts the service with.
		stopService(SxCardioService.createRestartIntent(this));
		 
		
		// From here on, ListenerManager.getInstance(appContext), file lookups and the appContext
		// checks in the launchers and the receiver see null.
		appContext = null;
		
		// 가비지 컬렉션 수행
		System.gc();
		
		// The framework's onDestroy runs last, after all of this class's own cleanup.
		super.onDestroy();
	}
	
	/**
	 * 원도우 상의 키 이벤트를 전달하기 위해 사용
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {

		Logger.warn(TAG, "button down event");
		// Posts message 4 with keyCode as arg1 and the KeyEvent as obj, after 1 ms. handleMessage
		// relays only ACTION_DOWN events, so the matching onKeyUp post is dropped. super keeps the
		// default key handling, whatever the listeners do.
		WeakHandler.sendDelayed(mainHandler, 4, keyCode, 0, event, 1L);
        
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 원도우 상의 키 이벤트를 전달하기 위해 사용
	 */
	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {

		Logger.warn(TAG, "button up event");
		// Posts the same message 4 as onKeyDown. handleMessage discards it because the action is
		// ACTION_UP.
		WeakHandler.sendDelayed(mainHandler, 4, keyCode, 0, event, 1L);
        
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public final void onLowMemory() {
		
		// Only logs and requests a garbage collection before the framework callback.
		Logger.info(TAG, "onLowMemory()");
		
		// 가비지 컬렉션 수행
		System.gc();
		
		super.onLowMemory();
	}
	
	@Override
	public final void onPause() {
		
		Logger.info(TAG, "onPause()");
		super.onPause();
	}
	
	@Override
	public final void onPostCreate(Bundle savedInstanceState) {
		
		Logger.info(TAG, "onPostCreate()");
		super.onPostCreate(savedInstanceState);
	}
	
	@Override
	public final void onResume() {

		Logger.info(TAG, "onResume()");

		// Runs after super on every resume, so the patch reminder dialog can appear each time the
		// activity returns to the foreground.
		super.onResume();

		// 심장맥박 장비 측정 대기 확인 경고 팝업
		checkMeasurementNotice();
	}
	
	@Override
	public final void onStart() {
		
		Logger.info(TAG, "onStart()");
		// Posts message 1 on every start. handleMessage then starts and binds the service each
		// time, but creates the AlarmEventBus only when none exists.
		super.onStart();
		
		// Service 시작 및 Bind 요청
		WeakHandler.sendDelayed(mainHandler, 1, 0, 0, null, 1L);
	}
	
	@Override
	public final void onStop() {
		
		Logger.info(TAG, "onStop()");
		super.onStop();
	}
	
	@Override
	public final void onTrimMemory(int level) {
		
		Logger.info(TAG, "onTrimMemory()");
		// A collection is requested for every trim level except TRIM_MEMORY_UI_HIDDEN.
		if (level != TRIM_MEMORY_UI_HIDDEN) {
			
			// 가비지 컬렉션 수행
			System.gc();
		}
		super.onTrimMemory(level);
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	//                           Activity 화면 호출 이벤트         
	///////////////////////////////////////////////////////////////////////////////////
	/** 측정 종료 확인 Activity 결과 처리 */
	public ActivityResultLauncher<Intent> stopMeasurementLauncher =
			registerForActivityResult(
					new ActivityResultContracts.StartActivityForResult(),
					new ActivityResultCallback<ActivityResult>() {
						// Registered as a field initialiser, which is before the activity is
						// started, as registerForActivityResult requires. On any result other than
						// RESULT_OK it resets the ECG page: it stops a running scan, removes the
						// fragment handler's pending message 2 and hides the scan button. It also
						// sends the same 4097/6 message that onDisplayStep sends for step 0, and
						// resets the time text and progress ring to zero. RESULT_OK leaves the
						// page untouched.
						@Override
						public void onActivityResult(ActivityResult result) {

							int resultCode = result.getResultCode();
							EcgGraphFragment ecgMainFragment = mainPagerAdapter.ecgMainFragment;
							if (ecgMainFragment != null && resultCode != RESULT_OK) {
								if (ecgMainFragment.scanning) {
									if (ecgMainFragment.scanTimer != null) ecgMainFragment.scanTimer.cancel();
									Handler handler = ecgMainFragment.messageHandler;
									if (handler != null) {
										handler.removeMessages(2);
									}
									ecgMainFragment.setBtScanVisible(false);
								}
								ecgMainFragment.scanning = false;
								AlarmEventBus.send(null, 4097, 6, 0);
								ecgMainFragment.measurementTimeText.setText(ecgMainFragment.getResources().getString(R.string.ecg_main_view_time));
								CircularProgressView progressView = ecgMainFragment.progressView;
								if (progressView != null) {
									progressView.setProgress(0.0F, true);
								}
							}
						}
					});

	/** 심전도 화면 Listener */
	public EcgNavigationListener ecgListener = new EcgNavigationListener() {

		// Opens EcgGraphDetailActivity. The battery level and lead status arguments are not
		// forwarded; the result arrives in dataSyncLauncher.
		@Override
		public final void onStartEcgDetailActivity(String batteryLevel, int leadStatus) {
			dataSyncLauncher.launch(new Intent(CardioMainActivity.this, EcgGraphDetailActivity.class));
		}
	};
	
	/** 장비 연결 Activity 결과 처리 */
	public ActivityResultLauncher<Intent> dataSyncLauncher =
			registerForActivityResult(
					new ActivityResultContracts.StartActivityForResult(),
					new ActivityResultCallback<ActivityResult>() {
						// On RESULT_OK, every ListenerManager listener is handed the current
						// EcgDataManager again, so they all point at the same buffer. The
						// appContext check skips this if the result arrives after onDestroy.
						@Override
						public void onActivityResult(ActivityResult result) {
							if (result.getResultCode() == RESULT_OK) {

								if (appContext != null) {
									if (ListenerManager.getInstance(appContext) != null) {
										ListenerManager.getInstance(appContext).notifySetECGDataManagerListeners(getEcgDataManager());
									}
								}
							}
						}
					});

	/** 장비 연결 관련 이벤트 처리 */
	public DeviceCheckListener measurementListener = new DeviceCheckListener() {

		// batteryLevel is whatever the last frame with battery info set, or null if none has
		// arrived yet. The activity's result comes back through stopMeasurementLauncher.
		@Override
		public final void onShowDeviceCheckActivity() {
			Intent intent = new Intent(CardioMainActivity.this, DeviceCheckActivity.class);
			intent.putExtra("batteryIntentStr", batteryLevel);
			stopMeasurementLauncher.launch(intent);
		}
	};

	/** BLT 연결방법 안내 */
	public ConnectHelpListener statusListener = new ConnectHelpListener() {

		@Override
		public final void onStartTutorialActivity() {
			// The tutorial opens on its first page, the MC200M connection steps ("MC200M 연결방법").
			startActivity(new Intent(CardioMainActivity.this, TutorialActivity.class));
		}
	};

	////////////////////////////////////////////////////////////////////////////////
	// 화면 이동 Callback Listener
	////////////////////////////////////////////////////////////////////////////////
	/** 화면 이동 Callback */
	public CardioMainCallback fragmentChangeListener = new FragmentChangeListener() {

		// Step fragments report the next position here. displayView ignores a request for the
		// position already shown.
		@Override
		public final void onFragmentChange(int step) {

			Logger.debug(TAG, "change fragment [" + step + "]");

			// Main view 전환
			displayView(step);
		}
	};

	/** 증상 추가 Callback 처리 */
	public SymptomAddListener symptomAddListener = new SymptomAddListener() {

		// Switches the pager to page 0 (the diary tab) and redraws the tab icons. Nothing happens
		// if the pager has not been built.
		@Override
		public final void onSymptomAdd(String strMessage) {

			Logger.debug(TAG, "onSymptomAddListener:: onSymptomAdd()");

			ViewPager pager = mainViewPager;
			if(pager != null){
				pager.setCurrentItem(0);
				setTabIcons(0);
			}
		}
	};
	
	/**
	 * An EcgSessionObserver with no behaviour of its own. onCreate registers it for elapsed-time
	 * updates and onDestroy removes it.
	 */
	public EmptyFragmentChangeListener bindingListener = new EmptyFragmentChangeListener();
	
	/** ViewPager 페이지 변경 Listener */
	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		// handleBack is called on the adapter's multiFuncListener for every page change, before
		// the switch. Then the selected tab's icon is highlighted. Only page 0 also gets
		// onSelected. For example, swiping from page 1 to page 0 calls handleBack, then
		// setTabIcons(0), then onSelected.
		@Override
		public final void onPageSelected(int position) {

			if(mainPagerAdapter != null){
				MultiFuncListener multiFuncListener = mainPagerAdapter.multiFuncListener;

				if (multiFuncListener != null) {
					multiFuncListener.handleBack();
				}
			}


			switch (position){

				case 0 : {

					setTabIcons(0);

					if(mainPagerAdapter!=null){
						MultiFuncListener multiFuncListener = mainPagerAdapter.multiFuncListener;

						if (multiFuncListener != null) {
							multiFuncListener.onSelected();
						}
					}
				}
					break;

				case 1 : {

					setTabIcons(1);

				}
					break;

				case 2 : {

					setTabIcons(2);

				}
					break;

                default:
                    break;
			}

		}

		@Override
		public final void onPageScrollStateChanged(int state) {

		}

		@Override
		public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}
	};

	/**
	 * AlarmEventBus is given this object in handleMessage case 1, but only when the bus instance
	 * is created there.
	 */
	public ServiceBindingCallback serviceBindingCallback = new ServiceBindingCallback();

	////////////////////////////////////////////////////////////////////////////////
	// OS Service & Activity thread message 관련 Listener
	////////////////////////////////////////////////////////////////////////////////
	/**
	 * OS Service와 Activity 간의 메시지 수신 client
	 */
	public MessageListener serviceMessageReceiver = new MessageListener() {
		
		// Returns true only when a process-stop message switched the screen to position 7; every
		// other message returns false.
		@Override
		public final boolean onReceiveMsg(Object data, int messageType, int arg1, int arg2) {
			
			Logger.info(TAG, new StringBuilder("onReceiveMsg(), [messageType:").append(LogNames.messageName(messageType)).append("]").toString());
			
			switch (messageType) {
			
				// Process 상태
				case 40961: {

					// For arg1 9 the screen changes only when the user is not on the terms/scan
					// step (0) or the device-check step (2), and only when this app's process is
					// in the foreground.
					if (arg1 == 9) {
						Logger.warn(TAG, "DANA Debug process status :: Process Stop");

						if (currentPosition != 0 && currentPosition != 2) {

							// 현재 Application이 Foreground 에 있는지 확인한다.
							List<ActivityManager.RunningAppProcessInfo> runningAppProcesses =
									((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE))
									.getRunningAppProcesses();
							// Scans the running processes for one with foreground importance and a
							// name equal to this package; the first match ends the loop. A null
							// process list counts as background, so the screen is left unchanged.
							boolean isForeground = false;
							if (runningAppProcesses != null) {
								String packageName = appContext.getPackageName();
								for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
									if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
											&& processInfo.processName.equals(packageName)) {
										isForeground = true;
										break;
									}
								}
							}

							if (isForeground) {
								Logger.warn(TAG, "DANA Debug isAppIsInBackground true => change fragment");
								// The measurement has ended: show the upload wait screen, as getProcessStatus does.
								displayView(7);
								return true;
							}
						}
					}
					else if (arg1 == 15) {
						Logger.info(TAG, "process status :: Process Clear");
					}
				}
	                break;
                
				// 장비 Protocol 오류
				case 40972: {
					
					synchronized (CardioMainActivity.this) {
						// The code is written under the activity monitor and read back under it a
						// few lines down. The dialog therefore shows the last value stored even if
						// another message raced in between.
						protocolErrorCode = arg1;
					}

					// A single dialog is created on the first error and reused for later ones,
					// with its texts replaced each time. onDestroy cancels it and nulls it.
					if (errorDialog == null) {
						errorDialog = new OneButtonDialog(CardioMainActivity.this,
								new ProtocolErrorDialogListener(CardioMainActivity.this));
					}

					if (errorDialog != null) {

						int errorCode;
						synchronized (CardioMainActivity.this) {
							errorCode = protocolErrorCode;
						}

						String message;
						// Codes 0 to 11, plus the named constants 253 and 254, each pick their own
						// string; any other value uses the unknown-error text. For example, arg1
						// 12 shows protocol_err_code_unknown_error.
						switch (errorCode) {
							case PROTOCOL_ERR_CODE_MEASUREMENT_INFO_IS_NULL:
								message = getResources().getString(R.string.protocol_err_code_measurement_info_is_null);
								break;
							case PROTOCOL_ERR_CODE_RESERVED:
								message = getResources().getString(R.string.protocol_err_code_reserved);
								break;
							case 0:
								message = getResources().getString(R.string.protocol_err_code_ok);
								break;
							case 1:
								message = getResources().getString(R.string.protocol_err_code_invalid_address);
								break;
							case 2:
								message = getResources().getString(R.string.protocol_err_code_invalid_value);
								break;
							case 3:
								message = getResources().getString(R.string.protocol_err_code_invalid_operation);
								break;
							case 4:
								message = getResources().getString(R.string.protocol_err_code_invalid_source_id);
								break;
							case 5:
								message = getResources().getString(R.string.protocol_err_code_invalid_measurement_code);
								break;
							case 6:
								message = getResources().getString(R.string.protocol_err_code_no_storage);
								break;
							case 7:
								message = getResources().getString(R.string.protocol_err_code_invalid_filesystem);
								break;
							case 8:
								message = getResources().getString(R.string.protocol_err_code_no_recording);
								break;
							case 9:
								message = getResources().getString(R.string.protocol_err_code_invalid_start_time);
								break;
							case 10:
								message = getResources().getString(R.string.protocol_err_code_recording_in_progress);
								break;
							case 11:
								message = getResources().getString(R.string.protocol_err_code_encryption_failed);
								break;
							default:
								message = getResources().getString(R.string.protocol_err_code_unknown_error);
								break;
						}

						errorDialog.messageText = message;
						errorDialog.buttonText = getResources().getString(R.string.button_ok);
						errorDialog.show();
					}
				}
					break;

				// 장비 연결 상태
				case 41475: {

					// Only arg2 0 is acted on. Within that, arg1 26 is a BLE connect and 27 a
					// disconnect, and other arg1 values are ignored.
					if (arg2 == 0) {

						if (arg1 == 26) {

							Logger.verbose(TAG, "Request Activity : IPC_MESSENGER_RESPONSE_DEVICE_CONNECT_STATUS [Result:BLE_Connected]");

							// A new link: its first frame starts the clock of the (re-fetched) ECG buffer.
							deviceConnected = false;

							// After a disconnect has set EcgDataManager.instance to null, this
							// fetch is what replaces the cleared buffer that the ecgDataManager
							// field still points to.
							if (appContext != null) {
								// The shared manager is re-fetched and the same instance is handed
								// to the pager and to ListenerManager, so all three read one buffer.
								ecgDataManager = EcgDataManager.getInstance();
							}

							if (mainPagerAdapter != null) {
								mainPagerAdapter.setEcgDataManager(getEcgDataManager());
							}

							if (appContext != null && ListenerManager.getInstance(appContext) != null) {
								ListenerManager.getInstance(appContext).notifySetECGDataManagerListeners(getEcgDataManager());
							}

							// Sent only after the pager and all ListenerManager listeners have
							// been given the re-fetched manager.
							AlarmEventBus.send(null, 4609, 0, 0);
							break;
						}

						if (arg1 == 27) {

							Logger.verbose(TAG, "Request Activity : IPC_MESSENGER_RESPONSE_DEVICE_CONNECT_STATUS [Result:BLE_Disconnected]");

							// 심전도 데이터 초기화
							Logger.debug(TAG, "clearECGData()");
							// Clears both the activity's reference and the shared static instance
							// (which may be the same object), then nulls the static one. The
							// activity field keeps pointing at the cleared manager until the next
							// connect re-fetches it. getEcgDataManager does not replace it,
							// because the field is not null.
							try {
								if (ecgDataManager != null) {
									ecgDataManager.clear();
								}
								Logger.warn("a", "ECGDataManager dataClear()");
								EcgDataManager sharedManager = EcgDataManager.instance;
								if (sharedManager != null) {
									sharedManager.clear();
								}
								EcgDataManager.instance = null;
							} catch (Exception e) {
								e.printStackTrace();
							}

							deviceConnected = false;
						}
					}

					break;

				}
				// 측정 장비 상태
				case 41476: {

					// Battery and charge fields change only when the frame carries that info.
					// batteryCharging stays -1 until the first frame with charge info, then holds
					// 1 or 0.
					Frame frame = (Frame) data;

					if (frame != null) {

						if (frame.hasBatteryInfo()) {

							Logger.warn(TAG, new StringBuilder("isExistBatteryInfo [BatteryLevel:").append(frame.hasBatteryInfo()).append("] ")
									.append(String.valueOf(frame.getBatteryLevel())).toString());

							batteryLevel = String.valueOf(frame.getBatteryLevel());
						}

						if (frame.hasChargeInfo()) {

							if (frame.isCharging()) {
								batteryCharging = 1;
							}
							else {
								batteryCharging = 0;
							}
						}

						// 심전도 데이터 Buffer 추가.
						try{
							NotiBioSignalStreamPacket bioSignalStreamPacket = frame.measurement;

							if(bioSignalStreamPacket != null
									&& bioSignalStreamPacket.data != null){

								// The first frame with samples after a connect, disconnect or
								// startup sets the flag. It records the frame's time as
								// startTimestamp only if the buffer has none yet (0). For example,
								// a first frame at timeMillis 5000 sets 5000, and later frames
								// leave it alone.
								if(deviceConnected == false){

									deviceConnected = true;

									if (ecgDataManager != null) {

										long receiveTime = frame.timeMillis;

										if (ecgDataManager.startTimestamp == 0L) {
											ecgDataManager.startTimestamp = receiveTime;
										}
									}
								}

								// 심전도 데이터를 Buffer 에 적재 한다.
								if (ecgDataManager != null) {
									// Samples are appended on every frame that carries them,
									// including the first, after the start time has been set.
									int[] ecgDataArr = null;
									BioSignalData bioSignalData = bioSignalStreamPacket.data;
									if (bioSignalData != null) {
										ecgDataArr = bioSignalData.values;
									}
									ecgDataManager.appendSamples(ecgDataArr);
								}
							}

						}catch(Exception e){
							// An exception here only drops this frame's samples; battery and
							// charge values were already stored above.
							e.printStackTrace();
						}

					}

					break;
				}
				// Only logged; disconnect cleanup happens on the 41475/27 message.
				case 41477:
				
					Logger.debug(TAG, "MC200M Disconnecting");
				
					break;
					
				default:
					break;
			}
			
			return false;
		}

		@Override
		public final int hashCode() {
			// Delegates to Object's identity hash, so equality and hashing stay those of the
			// listener instance that register and unregister use.
			return super.hashCode();
		}
	};
	
	/** 심장맥박 Process Display Callback */
	public DisplayStepListener displayStepListener = new DisplayStepListener() {

		// Step 0 sends the 4097/6 message and shows position 9, which is MeasurementSendFragment
		// in mode 1. Step 1 shows position 7, which is MeasurementFinishFragment2. Any other step
		// value is ignored.
		@Override
		public final void onDisplayStep(int displayStep) {
			
			if (displayStep != 0) {
				if (displayStep == 1) {
					displayView(7);
				}
			} else {
				AlarmEventBus.send(null, 4097, 6, 0);
				displayView(9);
			}
		}
	};


	/** 앱 종료 Listener */
	public AppFinishListener appFinishListener = new AppFinishListener() {

		@Override
		public final void onAppFinish() {

			Logger.info(TAG, "onClicked :: app finish");
			// finish leads to onDestroy, which removes this listener from ListenerManager's set.
			finish();
		}
	};

	/** 이용약관 동의 Activity 결과 처리 */
	public ActivityResultLauncher<Intent> termsLauncher =
			registerForActivityResult(
					new ActivityResultContracts.StartActivityForResult(),
					new ActivityResultCallback<ActivityResult>() {
						@Override
						public void onActivityResult(ActivityResult result) {
							// The policy screen is launched only after the terms screen returns
							// RESULT_OK. Any other result closes this activity.
							if (result.getResultCode() == RESULT_OK) {
								Logger.debug(TAG, "startActivity:: acceptance policy");
								Intent intent = new Intent(CardioMainActivity.this, PolicyAcceptanceActivity.class);
								policyLauncher.launch(intent);
							} else {
								finish();
							}
						}
					});

	/** 개인정보 정책 동의 Activity 결과 처리 */
	public ActivityResultLauncher<Intent> policyLauncher =
			registerForActivityResult(
					new ActivityResultContracts.StartActivityForResult(),
					new ActivityResultCallback<ActivityResult>() {
						@Override
						public void onActivityResult(ActivityResult result) {
							// Only a refusal matters here; RESULT_OK leaves the user on the step
							// that displayView already placed behind these screens.
							if (result.getResultCode() != RESULT_OK) {
								finish();
							}
						}
					});


	/*************************************************************************************************************************
	 *
	 * Fragment Process View 관리 부분
	 *
	 *************************************************************************************************************************/

	public final void displayView(final int position){
		
		// currentPosition starts at -1, so the first call always passes. After that, requesting
		// the step already shown does nothing, not even recreating its fragment.
		if(position == currentPosition){
			
			Logger.warn(TAG, "displayView error :: position == currentPosition");
			return ;
		}

		// Fragment 화면을 숨긴다.
		if (viewPagerLayout != null) {
			// Both containers are hidden first, and each case shows only the one it uses. The
			// pager is shown only in case 3, and positions that fall to default leave both hidden.
			viewPagerLayout.setVisibility(View.GONE);
		}
		if (fragmentContainer != null) {
			fragmentContainer.setVisibility(View.GONE);
		}
		
		// Set before the switch so the cleanup check for 13 and above sees the new position.
		currentPosition = position;

		Logger.info(TAG, new StringBuilder("displayView :: setCurrentPosition[").append(currentPosition).append("]").toString());

		Fragment show_fragment;
		String mTag;
		
		switch(position){
		
			// Starts the terms activity and also puts the scan fragment underneath it, so that
			// screen is waiting when the terms and policy screens close with RESULT_OK.
			case 0: {
				Logger.debug(TAG, "startActivity:: acceptance of terms");
				Intent intent = new Intent(this, AcceptanceOfTermsActivity.class);
				termsLauncher.launch(intent);
				showTutorial = true;
				if (fragmentContainer != null) {
					fragmentContainer.setVisibility(View.VISIBLE);
				}
				MeasurementScanFragment fragment = new MeasurementScanFragment();
				show_fragment = fragment;
				Logger.debug(MeasurementScanFragment.TAG, "set Fragment Change Listener");
				fragment.scanListener = fragmentChangeListener;
				mTag = MeasurementScanFragment.class.getSimpleName();
				break;
			}
			case 1: {
				showTutorial = true;
				if (fragmentContainer != null) {
					fragmentContainer.setVisibility(View.VISIBLE);
				}
				AlarmSettingFragment fragment = new AlarmSettingFragment();
				show_fragment = fragment;
				fragment.callback = fragmentChangeListener;
				mTag = AlarmSettingFragment.class.getSimpleName();
				break;
			}
			case 2: {
				Logger.debug(TAG, "fragment check device view");
				showTutorial = true;
				if (fragmentContainer != null) {
					fragmentContainer.setVisibility(View.VISIBLE);
				}
				DeviceStatusCheckFragment fragment = new DeviceStatusCheckFragment();
				show_fragment = fragment;
				fragment.navigationListener = fragmentChangeListener;
				mTag = DeviceStatusCheckFragment.class.getSimpleName();
				break;
			}
			// Main ViewPager 화면
			case 3: {
				// Each pass builds a new adapter, wires the three page listeners into it and sets
				// it on the pager.
				mainViewPager = (ViewPager) findViewById(R.id.viewpager);
				MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager(), appContext);
				mainPagerAdapter = adapter;
				adapter.ecgNavigationListener = ecgListener;
				adapter.connectHelpListener = statusListener;
				adapter.deviceCheckListener = measurementListener;
				if (mainViewPager != null) {
					Logger.debug(TAG, "viewpager.setCurrentItem(MainViewpagerAdapter.ECG_MAIN_FRAGMENT_PAGE_NO)");
					mainViewPager.setAdapter(mainPagerAdapter);
					// With three pages, a limit of 2 keeps every page alive whichever one is
					// showing.
					mainViewPager.setOffscreenPageLimit(2);
					// Opens on page 1, the home tab, which is why setTabIcons is called with 1
					// just below.
					mainViewPager.setCurrentItem(1);
					mainViewPager.addOnPageChangeListener(pageChangeListener);
				}
				setTabIcons(1);
				if (viewPagerLayout != null) {
					viewPagerLayout.setVisibility(View.VISIBLE);
				}
				// Sends the same 4611 message that handleMessage case 3 sends as its device-status
				// request.
				AlarmEventBus.send(null, 4611, 0, 0);
				// The notice check runs before the tutorial check because it can clear
				// showTutorial. When the patch dialog appears, the tutorial is not started on top
				// of it.
				checkMeasurementNotice();
				if (showTutorial) {
					startActivity(new Intent(this, TutorialActivity.class));
					showTutorial = false;
				}
			}
			// ViewPager 화면은 별도 Fragment 없음
			default:
				// Case 3 has no break and falls through to here, so the pager path places no
				// fragment. Position 11 and any other unlisted value also land here; they only
				// hide both containers and remove the step fragments.
				show_fragment = null;
				mTag = null;
				break;
			// Positions 4 and 7 show the same MeasurementFinishFragment2.
			case 4:
			case 7: {
				showTutorial = false;
				if (fragmentContainer != null) {
					fragmentContainer.setVisibility(View.VISIBLE);
				}
				MeasurementFinishFragment2 fragment = new MeasurementFinishFragment2();
				show_fragment = fragment;
				fragment.fragmentChangeListener = fragmentChangeListener;
				mTag = MeasurementFinishFragment2.class.getSimpleName();
				break;
			}
			case 5: {
				showTutorial = false;
				if (fragmentContainer != null) {
					fragmentContainer.setVisibility(View.VISIBLE);
				}
				MeasurementDataSendFragment fragment = new MeasurementDataSendFragment();
				show_fragment = fragment;
				fragment.mainCallback = fragmentChangeListener;
				mTag = MeasurementDataSendFragment.class.getSimpleName();
				break;
			}
			case 6: {
				showTutorial = false;
				if (fragmentContainer != null) {
					fragmentContainer.setVisibility(View.VISIBLE);
				}
				MeasurementFinishFragment fragment = new MeasurementFinishFragment();
				show_fragment = fragment;
				fragment.listener = fragmentChangeListener;
				mTag = MeasurementFinishFragment.class.getSimpleName();
				break;
			}
			case 8: {
				showTutorial = false;
				if (fragmentContainer != null) {
					fragmentContainer.setVisibility(View.VISIBLE);
				}
				SymptomDataSendFragment fragment = new SymptomDataSendFragment();
				show_fragment = fragment;
				fragment.listener = fragmentChangeListener;
				mTag = SymptomDataSendFragment.class.getSimpleName();
				break;
			}
			case 9: {
				showTutorial = false;
				if (fragmentContainer != null) {
					fragmentContainer.setVisibility(View.VISIBLE);
				}
				MeasurementSendFragment fragment = new MeasurementSendFragment();
				show_fragment = fragment;
				fragment.listener = fragmentChangeListener;
				// MeasurementSendFragment is used for positions 9, 10 and 12, and only the mode (1, 3 or
				// 2) tells them apart.
				fragment.sendMode = 1;
				mTag = MeasurementSendFragment.class.getSimpleName();
				break;
			}
			case 10: {
				showTutorial = false;
				if (fragmentContainer != null) {
					fragmentContainer.setVisibility(View.VISIBLE);
				}
				MeasurementSendFragment fragment = new MeasurementSendFragment();
				show_fragment = fragment;
				fragment.listener = fragmentChangeListener;
				fragment.sendMode = 3;
				mTag = MeasurementSendFragment.class.getSimpleName();
				break;
			}
			case 12: {
				showTutorial = false;
				if (fragmentContainer != null) {
					fragmentContainer.setVisibility(View.VISIBLE);
				}
				MeasurementSendFragment fragment = new MeasurementSendFragment();
				show_fragment = fragment;
				fragment.listener = fragmentChangeListener;
				fragment.sendMode = 2;
				mTag = MeasurementSendFragment.class.getSimpleName();
				break;
			}
			case 13: {
				showTutorial = false;
				if (fragmentContainer != null) {
					fragmentContainer.setVisibility(View.VISIBLE);
				}
				MeasurementFinishFragment3 fragment = new MeasurementFinishFragment3();
				show_fragment = fragment;
				fragment.listener = fragmentChangeListener;
				mTag = MeasurementFinishFragment3.class.getSimpleName();
				break;
			}
		}

		// 이전 단계 Fragment 제거
		try {
			// Removes any fragment whose tag is one of the step classes' simple names, which are
			// the tags this method adds them under. Pager page fragments have other tags and
			// survive. Each removal is its own commit.
			if (getSupportFragmentManager().getFragments() != null) {
				for (Fragment fragment : getSupportFragmentManager().getFragments()) {
					if (fragment.getTag() != null && (fragment.getTag().equals(MeasurementScanFragment.class.getSimpleName())
							|| fragment.getTag().equals(AlarmSettingFragment.class.getSimpleName())
							|| fragment.getTag().equals(DeviceStatusCheckFragment.class.getSimpleName())
							|| fragment.getTag().equals(SymptomDataSendFragment.class.getSimpleName())
							|| fragment.getTag().equals(MeasurementFinishFragment2.class.getSimpleName())
							|| fragment.getTag().equals(MeasurementDataSendFragment.class.getSimpleName())
							|| fragment.getTag().equals(MeasurementFinishFragment.class.getSimpleName())
							|| fragment.getTag().equals(MeasurementSendFragment.class.getSimpleName())
							|| fragment.getTag().equals(MeasurementFinishFragment3.class.getSimpleName()))) {
						Logger.info(TAG, "Fragment remove tag[" + fragment.getTag() + "]");
						getSupportFragmentManager().beginTransaction().remove(fragment).commit();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 마지막 단계에서는 모든 Fragment 와 ViewPager 를 정리한다.
		if (currentPosition >= 13) {
			try {
				if (getSupportFragmentManager().getFragments() != null) {
					for (Fragment fragment : getSupportFragmentManager().getFragments()) {
						Logger.info(TAG, "Fragment remove tag[" + fragment.getTag() + "]");
						getSupportFragmentManager().beginTransaction().remove(fragment).commit();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mainViewPager != null) {
				mainViewPager.removeOnPageChangeListener(pageChangeListener);
			}
			mainPagerAdapter = null;
			mainViewPager = null;
		}
		
		// Added under its class's simple name so the removal loop above can find it on the next
		// call.
		if (show_fragment != null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, show_fragment, mTag)
					.commit();
		}
	}

	/**
	 * 심전도 Data Manager 를 반환한다. (없으면 생성)
	 */
	public final EcgDataManager getEcgDataManager() {
		// Refetches the shared manager only when the field is null and the activity is not yet
		// destroyed; otherwise it returns whatever is held, which may be null.
		if (ecgDataManager == null && appContext != null) {
			ecgDataManager = EcgDataManager.getInstance();
		}
		return ecgDataManager;
	}

	///////////////////////////////////////////////////////////////////////////////////
	//                        Override Implementation from MessageHandler         
	///////////////////////////////////////////////////////////////////////////////////
	/**
	 * 심장맥박 Service message Handler
	 */
	@Override
	public final void handleMessage(final Message msg) {
		// The message code is read from what; arg1 and obj are used only by the key relay.
		if (msg == null) {
			return;
		}

		final int messageType = msg.what;

		Logger.debug(TAG, "handleMessage(), [messageType:" + messageType + "]");

		switch (messageType) {

			// Service 시작 및 Bind
			case 1: {

				// The bus is created once with the binding callback. The service is then started:
				// with startForegroundService on Android 8.0 and later, where background service
				// starts are restricted, and startService below that. It is bound with
				// BIND_AUTO_CREATE, and message 3 is queued for 100 ms later.
				Context applicationContext = getApplicationContext();
				ServiceBindingCallback bindingCallback = this.serviceBindingCallback;
				if (AlarmEventBus.instance == null) {
					AlarmEventBus.instance = new AlarmEventBus(applicationContext, bindingCallback);
				}

				Intent intent = SxCardioService.createRestartIntent(getApplicationContext());
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					startForegroundService(intent);
				}
				else {
					startService(intent);
				}
				bindService(intent, AlarmEventBus.getServiceConnection(), Context.BIND_AUTO_CREATE);

				WeakHandler.sendDelayed(mainHandler, 3, 0, 0, null, 100L);
			}
			break;

			// Service Unbind
			case 2:

				// Does the same unbind and release as onDestroy.
				if (AlarmEventBus.getInstance().bound) {
					unbindService(AlarmEventBus.getServiceConnection());
				}

				AlarmEventBus.release();

				break;
				
			// Service 메시지 수신 등록 및 장비 상태 요청
			case 3:
				// The receiver is registered before the device-status request is sent, so the
				// reply can reach onReceiveMsg.
				AlarmEventBus.getInstance();
				AlarmEventBus.register(serviceMessageReceiver);
				Logger.verbose(TAG, "Request Activity => Service :: Get device status");
				AlarmEventBus.send(null, 4611, 0, 0);
				break;
				
			// Key 이벤트 전달
			case 4: {
				// arg1 carries the key code that onKeyDown or onKeyUp posted. A null event is not
				// filtered and is relayed.
				ListenerManager deviceManager = ListenerManager.getInstance(appContext);
				int keyCode = msg.arg1;
				KeyEvent event = (KeyEvent) msg.obj;
				// onKeyUp posts the same message: only the key-down is relayed, once per press.
				if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) break;
				Iterator iterator = null;
				// Listeners are notified under ListenerManager's lock. A
				// ConcurrentModificationException stops the loop, and the remaining listeners miss
				// this event.
				synchronized (deviceManager.keyEventLock) {
					HashSet keyListeners = deviceManager.keyEventListeners;
					if (keyListeners != null) {
						iterator = keyListeners.iterator();
					}
					if (iterator != null) {
						try {
							while (iterator.hasNext()) {
								VolumeKeyListener keyListener = (VolumeKeyListener) iterator.next();
								if (keyListener != null) {
									keyListener.onKeyEvent(keyCode);
								}
							}
						} catch (ConcurrentModificationException e) {
							Logger.warn("n",
									"notifyKeyEventListeners(), ConcurrentModificationException e:"
									+ e.getMessage());
						}
					}
				}
			}
			break;

			default:
				break;
		}
	}


	/**
	 * Check the measurement notice
	 */
    public final void checkMeasurementNotice() {
		// Without a current measurement info file, no dialog is shown.
		MeasurementInfo currentMeasurementInfoFile = MeasurementInfo.getCurrentMeasurementInfoFile(appContext);
		
		if (currentMeasurementInfoFile == null) {
			return;
		}

		// Both file reads use the current measurement code. The start time is parsed into
		// milliseconds for the comparison below.
		String text = Logger.readText(StoragePaths.getMeasurementAlarmTypePath(appContext, currentMeasurementInfoFile.getMeasurementCode()));
        long timeInMillis = CommonUtils.parseDateMillis(currentMeasurementInfoFile.getStartDateTime());

		String confirmString = Logger.readText(StoragePaths.getConfirmPath(appContext, currentMeasurementInfoFile.getMeasurementCode()));
		
		// A missing or empty alarm-type text means no reminder at all.
		if (text != null && !text.isEmpty()) {

			// The alarm-type text must parse as an integer, or NumberFormatException leaves this
			// method. A value of 2 turns the reminder off.
			if (Integer.parseInt(text) == 2) {
				return;
			}

			// The dialog appears only when measurement status is below 1, the start time has
			// already passed, and a confirm text was read (even an empty one). For example, status
			// 0, a start one hour ago and a confirm file present show the dialog.
			if (currentMeasurementInfoFile.getMeasurementStatus() < 1
					&& timeInMillis < CommonUtils.nowMillis() && confirmString != null) {
				if (noticeDialog == null) {
					noticeDialog = new OneButtonDialog(this, new NoticeDialogListener(this));
				}
				if (noticeDialog != null) {
					noticeDialog.messageText = "심전도 패치를 부착할 시간입니다.";
					noticeDialog.buttonText = getResources().getString(R.string.button_ok);
					noticeDialog.show();
				}
				
				// Cleared here so that a displayView(3) running this check does not start the
				// tutorial over the reminder.
				this.showTutorial = false;
			}
		}
	}

	/**
	 * 현재 측정 상태에 따라 표시할 화면 Position 을 반환한다.
	 */
	public final int getProcessStatus() {
		MeasurementInfo currentMeasurementInfoFile = MeasurementInfo.getCurrentMeasurementInfoFile(appContext);
		// Positions map to displayView. No info file gives 0; status -1 sends the 4097/15 message
		// and gives 0. Status 0 or 1 gives 3 while the planned end is still ahead and 7 once it
		// has passed. Status 2 gives 7, and any other status gives 8.
		int position = 0;
		if (currentMeasurementInfoFile == null) {
			return 0;
		}
		Logger.info(TAG, new StringBuilder("get ProcessStatus [").append(Logger.processStatusName(0)).append("]").toString());
		Logger.debug(TAG, "main activity check process status [" + currentMeasurementInfoFile.getMeasurementStatus() + "]");
		int measurementStatus = currentMeasurementInfoFile.getMeasurementStatus();
		if (measurementStatus != -1) {
			if (measurementStatus != 0 && measurementStatus != 1) {
				if (measurementStatus != 2) {
					Logger.info(TAG, "start fragment[measurement finish => send symptom wait view (pc loader use)]");
					return 8;
				}
				Logger.info(TAG, "start fragment[measurement finish => send bio data wait view (app upload)]");
			} else {
				// 측정 예상 종료 시각 = 시작 시각 + 측정 시간(시간 단위)
				long startTime = CommonUtils.parseDateMillis(currentMeasurementInfoFile.getStartDateTime());
				int duration = currentMeasurementInfoFile.getDuration();
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(startTime);
				// Duration is in hours. For example, a start of 09:00 with duration 24 ends at
				// 09:00 the next day, so a check at 10:00 on the start day returns 3.
				calendar.add(Calendar.HOUR, duration);
				long endTime = calendar.getTimeInMillis();
				Logger.debug(TAG, new StringBuilder("Estimated measurement end time [").append(CommonUtils.formatDateTime(endTime))
						.append("] start time[").append(CommonUtils.formatDateTime(startTime)).append("]").toString());
				if (CommonUtils.nowMillis() < endTime) {
					Logger.info(TAG, "start fragment[main::recording view]");
					return 3;
				}
				Logger.info(TAG, "start fragment[measurement finish => send bio data wait view (app upload)]");
			}
			position = 7;
		} else {
			Logger.info(TAG, "start fragment[clear & measurement input view start]");
			AlarmEventBus.send(null, 4097, 15, 0);
		}
		return position;
	}

	/**
	 * USB Cradle 의 INFO.DAT 측정 코드가 현재 측정 코드와 같은지 확인한다.
	 */
	public final void checkUsbDeviceInfo(UsbMassStorageDevice usbCradle) {
		// The only side effect is setting usbMeasurementFound to true. Every failure path returns
		// with the flag unchanged.
		if (usbCradle == null) {
			return;
		}
		try {
			// Only the root directory is listed, and the search stops at the first entry named
			// exactly INFO.DAT.
			FileSystem fileSystem = usbDeviceManager.readPartitionInfo(usbCradle);
			if (fileSystem != null) {
				UsbFile[] files = fileSystem.getRootDirectory().listFiles();
				if (files.length > 0) {
					for (int i = 0; i < files.length; i++) {
						if (files[i].getName().equals("INFO.DAT")) {
							// The buffer is sized to the file's full length, cast to int.
							ByteBuffer buffer = ByteBuffer.allocate((int) files[i].getLength());
							UsbFile infoFile = files[i];
							try {
								// A failed read is only logged, and parsing still runs on whatever
								// the buffer holds.
								infoFile.read(0L, buffer);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (buffer != null) {
								// With no current info file, the call on the null result throws;
								// the outer catch logs it and the flag stays false.
								MeasurementInfo currentMeasurementInfoFile = MeasurementInfo.getCurrentMeasurementInfoFile(appContext);
								byte[] bytes = buffer.array();
								// The current code's length is passed to the parser. The flag is
								// set only when the parsed code equals the current code exactly.
								CardioMeasInfo infoData = CardioMeasInfo.parse(currentMeasurementInfoFile.getMeasurementCode().length(), bytes);
								if (infoData != null) {
									String measurementCode = infoData.measurementCode;
									if (measurementCode != null && measurementCode.equals(currentMeasurementInfoFile.getMeasurementCode())) {
										usbMeasurementFound = true;
									}
									return;
								}
							}
							return;
						}
					}
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Material tab view icon change<br>
	 *<br>
	 * @param setTabIconsPosition (0:diary_list, 1:home, 2:setting)
	 */
	public final void setTabIcons(final int setTabIconsPosition){
		
		// Three fresh tab views are inflated on every call and replace the previous custom views.
		// Position 0 highlights the diary icon, 1 the home icon and 2 the setting icon. Any other
		// value leaves the backgrounds untouched.
		View homeTabView = getLayoutInflater().inflate(R.layout.layout_tab_icon, null);
		View diaryTabView = getLayoutInflater().inflate(R.layout.layout_tab_icon, null);
		View settingTabView = getLayoutInflater().inflate(R.layout.layout_tab_icon, null);

	    switch(setTabIconsPosition){
	    	
	    	case 0 :
	    	{
				homeTabView.findViewById(R.id.icon).setBackgroundResource(R.mipmap.icon_home_normal);
				diaryTabView.findViewById(R.id.icon).setBackgroundResource(R.mipmap.icon_diary_select);
				settingTabView.findViewById(R.id.icon).setBackgroundResource(R.mipmap.icon_setting_normal);
	    	}
			break;
	    	
	    	case 1 :
	    	{
				homeTabView.findViewById(R.id.icon).setBackgroundResource(R.mipmap.icon_home_select);
				diaryTabView.findViewById(R.id.icon).setBackgroundResource(R.mipmap.icon_diary_normal);
				settingTabView.findViewById(R.id.icon).setBackgroundResource(R.mipmap.icon_setting_normal);
	    	}
			break;
			
	    	case 2 :
	    	{
				homeTabView.findViewById(R.id.icon).setBackgroundResource(R.mipmap.icon_home_normal);
				diaryTabView.findViewById(R.id.icon).setBackgroundResource(R.mipmap.icon_diary_normal);
				settingTabView.findViewById(R.id.icon).setBackgroundResource(R.mipmap.icon_setting_select);
	    	}
			break;
            default:
                break;
	    }
	    
		// Set the customView
		tabLayout = (TabLayout) findViewById(R.id.tabs);

		if (tabLayout != null) {

			// setupWithViewPager rebuilds the tabs from the pager adapter. The custom views are
			// therefore set after it, and tab indexes 0, 1 and 2 hold the diary, home and setting
			// views.
			tabLayout.setupWithViewPager(mainViewPager);

			if (tabLayout.getTabAt(0) != null) {
				tabLayout.getTabAt(0).setCustomView(diaryTabView);
			}

			if (tabLayout.getTabAt(1) != null) {
				tabLayout.getTabAt(1).setCustomView(homeTabView);
			}

			if (tabLayout.getTabAt(2) != null) {
				tabLayout.getTabAt(2).setCustomView(settingTabView);
			}


			// Tab 간격 설정
			for (int i = 0; i < tabLayout.getTabCount(); i++) {

				// Child 0 of the TabLayout is taken as the strip holding the tab views. Both
				// branches give every tab the same 10dp left and right margin.
				View exitButtonTab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
				if (i == 0) {
					((ViewGroup.MarginLayoutParams) exitButtonTab.getLayoutParams()).setMargins(getResources().getDimensionPixelSize(R.dimen.main_menu_space_10dp), 0, getResources().getDimensionPixelSize(R.dimen.main_menu_space_10dp), 0);
					exitButtonTab.requestLayout();
				} else {
					((ViewGroup.MarginLayoutParams) exitButtonTab.getLayoutParams()).setMargins(getResources().getDimensionPixelSize(R.dimen.main_menu_space_10dp), 0, getResources().getDimensionPixelSize(R.dimen.main_menu_space_10dp), 0);
					exitButtonTab.requestLayout();
					
				}
			}
		}
	}
	
}
