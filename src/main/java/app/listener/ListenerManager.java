/*
 * Keeps one shared registry of listener sets for app events: the end of an ECG measurement,
 * elapsed-time updates, symptom additions, cradle progress, internal-storage copy results,
 * hand-off of an EcgDataManager and application log inserts. Each event has a raw HashSet of
 * listeners, and a Vector next to it serves only as the monitor for that set. Add, remove and
 * notify for one event therefore run one at a time, while different events never wait on each
 * other. Callers get the shared object through getInstance and register through an add method, and
 * producers call the matching notify method, which calls one callback on each listener it reaches.
 * Order within a set follows HashSet iteration and is not fixed.
 */
package app.listener;

import android.content.Context;

import app.device.sync.CopyCallback;
import app.device.sync.FileTransferInfo;
import app.device.sync.ProgressListener;
import ecg.EcgDataManager;
import listener.ChildFragmentFinishListener;
import com.zenrenor.hcardio.esus.ui.main.AppFinishListener;
import com.zenrenor.hcardio.esus.ui.main.DisplayStepListener;
import listener.EcgDataManagerListener;
import listener.EcgMeasurementFinishedListener;
import listener.EcgSessionObserver;
import insertlog.InsertLogListener;
import listener.SymptomAddListener;

import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * Every field is public, so code that touches a set directly, outside its lock, does not get the
 * serialization the add, remove and notify methods provide.
 */
public final class ListenerManager {
	/***********************************
	 * 変数
	 ***********************************/
	// シングルトンインスタンス
	public static ListenerManager instance = null;
	
	// 各Vectorは対になるリスナ集合の同期用ロックとして使用する
	
	// ecg測定終了のイベントリスナ
	public Vector<Object> ecgMeasurementLock = null;
	/**
	 * Raw set whose entries are cast to EcgMeasurementFinishedListener when notified, so an object
	 * of any other type put here makes that cast throw ClassCastException.
	 */
	public HashSet ecgMeasurementFinishedListeners = null;
	
	public Vector<Object> keyEventLock = null;
	public HashSet keyEventListeners = null;
	
	// 経過時間取得のイベントリスナ
	public Vector<Object> elapsedTimeUpdateLock = null;
	public HashSet elapsedTimeUpdateListeners = null;
	
	// クリックされた場合のイベントリスナ
	public Vector<Object> clickedAppFinishedLock = null;
	public HashSet clickedAppFinishedListeners = null;
	
	// 症状追加のイベントリスナ
	public Vector<Object> symptomAddLock = null;
	public HashSet symptomAddListeners = null;
	
	public Vector<Object> closeListenersLock = null;
	public HashSet closeListeners = null;
	
	// ChildFragment終了のイベントリスナ
	public Vector<Object> childFragmentFinishLock = null;
	public HashSet childFragmentFinishListeners = null;
	
	// クレードルイベントのイベントリスナ
	public Vector<Object> cradleEventLock = null;
	public HashSet cradleEventListeners = null;
	
	// 内部ストレージコピー結果のイベントリスナ
	public Vector<Object> copyInternalStorageResultLock = null;
	public HashSet copyInternalStorageResultListeners = null;
	
	/**
	 * These listeners have no notify method of their own; notifyEcgMeasurementFinishedListeners
	 * calls them, so each ECG measurement result also reaches them.
	 */
	public Vector<Object> displayStepLock = null;
	public HashSet displayStepListeners = null;
	
	// ecgDataManager設定のイベントリスナ
	public Vector<Object> ecgDataManagerLock = null;
	public HashSet ecgDataManagerListeners = null;
	
	// アプリケーションログ挿入のイベントリスナ
	public Vector<Object> insertApplicationLogLock = null;
	public HashSet insertApplicationLogListeners = null;
	
	public Vector<Object> extraListenersLock4 = null;
	public HashSet extraListeners4 = null;
	
	public Vector<Object> extraListenersLock5 = null;
	public HashSet extraListeners5 = null;
	
	/**
	 * Context passed to the constructor; getInstance never replaces it, so contexts passed on
	 * later calls are not stored.
	 */
	public Context context;
	
	/***********************************
	 * Init (インスタンス取得)
	 ***********************************/
	public static ListenerManager getInstance(Context context) {
		// Only the first call builds the object with its Context; on later calls the argument is
		// ignored and the same object is returned.
		if (instance==null) {
			instance = new ListenerManager(context);
		}
		return instance;
	}
	
	/***********************************
	 * その他メソッド
	 ***********************************/
	public ListenerManager(Context context) {
		super();
		this.context = context;
		logging.Logger.info("n", "init()");
		
		//---------- イベントリスナ ----------
		// ecg測定終了のイベントリスナ
		if (ecgMeasurementLock == null) {
			// Field initializers have already set every field to null before this body runs, so
			// each of these checks passes and a fresh lock and set are built; a separately
			// constructed instance shares no sets with the one from getInstance.
			ecgMeasurementLock = new Vector<Object>();
		}
		if (ecgMeasurementFinishedListeners == null) {
			ecgMeasurementFinishedListeners = new HashSet();
		}
		
		if (keyEventLock == null) {
			keyEventLock = new Vector<Object>();
		}
		if (keyEventListeners == null) {
			keyEventListeners = new HashSet();
		}
		
		// 経過時間取得のイベントリスナ
		if (elapsedTimeUpdateLock == null) {
			elapsedTimeUpdateLock = new Vector<Object>();
		}
		if (elapsedTimeUpdateListeners == null) {
			elapsedTimeUpdateListeners = new HashSet();
		}
		
		// クリックされた場合のイベントリスナ
		if (clickedAppFinishedLock == null) {
			clickedAppFinishedLock = new Vector<Object>();
		}
		if (clickedAppFinishedListeners == null) {
			clickedAppFinishedListeners = new HashSet();
		}
		
		// 症状追加のイベントリスナ
		if (symptomAddLock == null) {
			symptomAddLock = new Vector<Object>();
		}
		if (symptomAddListeners == null) {
			symptomAddListeners = new HashSet();
		}
		
		if (closeListenersLock == null) {
			closeListenersLock = new Vector<Object>();
		}
		if (closeListeners == null) {
			closeListeners = new HashSet();
		}
		
		// ChildFragment終了のイベントリスナ
		if (childFragmentFinishLock == null) {
			childFragmentFinishLock = new Vector<Object>();
		}
		if (childFragmentFinishListeners == null) {
			childFragmentFinishListeners = new HashSet();
		}
		
		// クレードルイベントのイベントリスナ
		if (cradleEventLock == null) {
			cradleEventLock = new Vector<Object>();
		}
		if (cradleEventListeners == null) {
			cradleEventListeners = new HashSet();
		}
		
		// 内部ストレージコピー結果のイベントリスナ
		if (copyInternalStorageResultLock == null) {
			copyInternalStorageResultLock = new Vector<Object>();
		}
		if (copyInternalStorageResultListeners == null) {
			copyInternalStorageResultListeners = new HashSet();
		}
		
		if (displayStepLock == null) {
			displayStepLock = new Vector<Object>();
		}
		if (displayStepListeners == null) {
			displayStepListeners = new HashSet();
		}
		
		// ecgDataManager設定のイベントリスナ
		if (ecgDataManagerLock == null) {
			ecgDataManagerLock = new Vector<Object>();
		}
		if (ecgDataManagerListeners == null) {
			ecgDataManagerListeners = new HashSet();
		}
		
		// アプリケーションログ挿入のイベントリスナ
		if (insertApplicationLogLock == null) {
			insertApplicationLogLock = new Vector<Object>();
		}
		if (insertApplicationLogListeners == null) {
			insertApplicationLogListeners = new HashSet();
		}
		
		if (extraListenersLock4 == null) {
			extraListenersLock4 = new Vector<Object>();
		}
		if (extraListeners4 == null) {
			extraListeners4 = new HashSet();
		}
		
		if (extraListenersLock5 == null) {
			extraListenersLock5 = new Vector<Object>();
		}
		if (extraListeners5 == null) {
			extraListeners5 = new HashSet();
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	// ecg測定終了のイベントリスナ
	
	public final void addECGMeasurementFinishedListener(EcgMeasurementFinishedListener listener) {
		final String SEC = "addECGMeasurementFinishedListener";
		// A null listener is logged and never stored, so the notify loops' own null checks matter
		// only for entries placed into the public set by other code.
		if (listener == null) {
			logging.Logger.warn("n", SEC+"(), listener is null...");
			return;
		}
		
		// Uses the same monitor as notifyEcgMeasurementFinishedListeners, so a registration from
		// another thread waits until a notification in progress has finished.
		synchronized(ecgMeasurementLock) {
			if (ecgMeasurementFinishedListeners != null) {
				try {
					// HashSet keeps a single entry for a duplicate, so registering the same
					// listener twice still gives one callback per notification, and one remove
					// takes it out.
					ecgMeasurementFinishedListeners.add(listener);
				} catch (ConcurrentModificationException e){
					logging.Logger.warn("n", SEC+"(), ConcurrentModificationException e:" + e.getMessage());
				}
			}
		}
	}
	
	public final void removeECGMeasurementFinishedListener(EcgMeasurementFinishedListener listener) {
		final String SEC = "removeECGMeasurementFinishedListener";
		if (listener == null) {
			logging.Logger.warn("n", SEC+"(), listener is null...");
			return;
		}
		
		synchronized(ecgMeasurementLock) {
			if (ecgMeasurementFinishedListeners != null) {
				try {
					// Removing a listener that was never added leaves the set unchanged and raises
					// no error.
					ecgMeasurementFinishedListeners.remove(listener);
				} catch (ConcurrentModificationException e){
					logging.Logger.warn("n", SEC+"(), ConcurrentModificationException e:" + e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Calls onEcgMeasurementFinished(resultCode) on every listener registered through
	 * addECGMeasurementFinishedListener, then onDisplayStep(resultCode) on every display-step
	 * listener. With an empty set the loop simply ends.
	 */
	public final void notifyEcgMeasurementFinishedListeners(int resultCode) {
		final String SEC = "notifyEcgMeasurementFinishedListeners";
		
		synchronized(ecgMeasurementLock) {
			Iterator iterator = null;
			if (ecgMeasurementFinishedListeners != null) {
				// The copy is built while the lock is held, so no other thread can change the set
				// while it is copied.
				iterator = new HashSet(ecgMeasurementFinishedListeners).iterator();
			}
			if (iterator != null) {
				try {
					while(iterator.hasNext()){
						// Callbacks run while ecgMeasurementLock is held. A callback that adds or
						// removes a listener for this event on the same thread re-enters the lock
						// and changes the set. The loop walks a copy taken before the first
						// callback, so such a change takes effect from the next notification.
						EcgMeasurementFinishedListener listener = (EcgMeasurementFinishedListener)iterator.next();
						if (listener != null) {
							// resultCode is passed on unchanged, and the same value goes to the
							// display-step listeners below.
							listener.onEcgMeasurementFinished(resultCode);
						}
					}
				} catch (ConcurrentModificationException e){
					logging.Logger.warn("n", SEC+"(), ConcurrentModificationException e:" + e.getMessage());
				}
			}
		}
		// Taken only after ecgMeasurementLock is released, so this method never holds both locks
		// at once. Example: for resultCode 3, every ECG listener receives
		// onEcgMeasurementFinished(3) before any display-step listener receives onDisplayStep(3).
		synchronized(displayStepLock) {
			// toArray takes a snapshot under displayStepLock, so a listener that removes itself
			// inside onDisplayStep does not disturb the rest of the loop.
			for (Object listener : displayStepListeners.toArray()) {
				((DisplayStepListener) listener).onDisplayStep(resultCode);
			}
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	// 経過時間取得イベントのイベントリスナ
	
	public final void addElapsedTimeUpdateListener(EcgSessionObserver listener) {
		final String SEC = "addElapsedTimeUpdateListener";
		if (listener == null) {
			logging.Logger.warn("n", SEC+"(), listener is null...");
			return;
		}
		
		// Same pattern as the ECG registration but under elapsedTimeUpdateLock, so it never waits
		// on an ECG notification.
		synchronized(elapsedTimeUpdateLock) {
			if (elapsedTimeUpdateListeners != null) {
				try {
					elapsedTimeUpdateListeners.add(listener);
				} catch (ConcurrentModificationException e){
					logging.Logger.warn("n", SEC+"(), ConcurrentModificationException e:" + e.getMessage());
				}
			}
		}
	}
	
	public final void removeElapsedTimeUpdateListener(EcgSessionObserver listener) {
		final String SEC = "removeElapsedTimeUpdateListener";
		if (listener == null) {
			logging.Logger.warn("n", SEC+"(), listener is null...");
			return;
		}
		
		synchronized(elapsedTimeUpdateLock) {
			if (elapsedTimeUpdateListeners != null) {
				try {
					elapsedTimeUpdateListeners.remove(listener);
				} catch (ConcurrentModificationException e){
					logging.Logger.warn("n", SEC+"(), ConcurrentModificationException e:" + e.getMessage());
				}
			}
		}
	}

	/**
	 * The constructor always creates displayStepListeners, so this method neither checks the set
	 * for null nor catches around add.
	 */
	public final void addDisplayStepListener(DisplayStepListener listener) {
		if (listener == null) {
			logging.Logger.warn("n", "addDisplayStepListener(), listener is null...");
			return;
		}
		synchronized(displayStepLock) {
			displayStepListeners.add(listener);
		}
	}

	public final void removeDisplayStepListener(DisplayStepListener listener) {
		// No null check on the listener; HashSet.remove(null) just returns false when no null
		// entry is present.
		synchronized(displayStepLock) {
			displayStepListeners.remove(listener);
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// クリックされたアプリ終了イベントのイベントリスナ
	
	
	public final void notifyOnClickedAppFinishedListeners() {
		final String SEC = "notifyOnClickedAppFinishedListener";
		
		synchronized(clickedAppFinishedLock) {
			Iterator iterator = null;
			if (clickedAppFinishedListeners != null) {
				// Iterates the live set, not a copy. If a callback on this thread adds or removes
				// a listener here, the fail-fast iterator can throw
				// ConcurrentModificationException on its next step. The catch below logs it, and
				// listeners not yet reached are skipped for this round.
				iterator = clickedAppFinishedListeners.iterator();
			}
			if (iterator != null) {
				try {
					while(iterator.hasNext()){
						// The cast expects only AppFinishListener entries; any other type throws
						// ClassCastException, which the catch does not handle and which reaches
						// the caller.
						AppFinishListener listener = (AppFinishListener)iterator.next();
						if (listener != null) {
							listener.onAppFinish();
						}
					}
				} catch (ConcurrentModificationException e){
					logging.Logger.warn("n", SEC+"(), ConcurrentModificationException e:" + e.getMessage());
				}
			}
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	// 症状追加イベントのイベントリスナ
	
	
	public final void addOnSymptomAddListener(SymptomAddListener listener) {
		final String SEC = "addOnSymptomAddListener";
		if (listener == null) {
			logging.Logger.warn("n", SEC+"(), listener is null...");
			return;
		}
		
		// Guarded by symptomAddLock alone, so symptom registrations never wait on any other
		// event's notification.
		synchronized(symptomAddLock) {
			if (symptomAddListeners != null) {
				try {
					symptomAddListeners.add(listener);
				} catch (ConcurrentModificationException e){
					logging.Logger.warn("n", SEC+"(), ConcurrentModificationException e:" + e.getMessage());
				}
			}
		}
	}
	
	public final void removeOnSymptomAddListener(SymptomAddListener listener) {
		final String SEC = "removeOnSymptomAddListener";
		if (listener == null) {
			logging.Logger.warn("n", SEC+"(), listener is null...");
			return;
		}
		
		synchronized(symptomAddLock) {
			if (symptomAddListeners != null) {
				try {
					symptomAddListeners.remove(listener);
				} catch (ConcurrentModificationException e){
					logging.Logger.warn("n", SEC+"(), ConcurrentModificationException e:" + e.getMessage());
				}
			}
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	// ChildFragmentFinishイベントのイベントリスナ
	
	
	
	public final void notifyOnChildFragmentFinishListeners() {
		final String SEC = "notifyOnChildFragmentFinishListener";
		
		synchronized(childFragmentFinishLock) {
			Iterator iterator = null;
			if (childFragmentFinishListeners != null) {
				// Same live-set iteration as notifyOnClickedAppFinishedListeners. A listener that
				// unregisters itself during onChildFragmentFinish can end the round early through
				// the caught exception.
				iterator = childFragmentFinishListeners.iterator();
			}
			if (iterator != null) {
				try {
					while(iterator.hasNext()){
						ChildFragmentFinishListener listener = (ChildFragmentFinishListener)iterator.next();
						if (listener != null) {
							listener.onChildFragmentFinish();
						}
					}
				} catch (ConcurrentModificationException e){
					logging.Logger.warn("n", SEC+"(), ConcurrentModificationException e:" + e.getMessage());
				}
			}
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	// クレードルイベントのイベントリスナ
	
	public final void addOnCradleEventListener(ProgressListener listener) {
		final String SEC = "addOnCradleEventListener";
		if (listener == null) {
			logging.Logger.warn("n", SEC+"(), listener is null...");
			return;
		}
		
		// The ProgressListener stored here is reached only through notifyOnCradleEventListeners,
		// under the same cradleEventLock.
		synchronized(cradleEventLock) {
			if (cradleEventListeners != null) {
				try {
					cradleEventListeners.add(listener);
				} catch (ConcurrentModificationException e){
					logging.Logger.warn("n", SEC+"(), ConcurrentModificationException e:" + e.getMessage());
				}
			}
		}
	}
	
	public final void removeOnCradleEventListener(ProgressListener listener) {
		final String SEC = "removeOnCradleEventListener";
		if (listener == null) {
			logging.Logger.warn("n", SEC+"(), listener is null...");
			return;
		}
		
		synchronized(cradleEventLock) {
			if (cradleEventListeners != null) {
				try {
					cradleEventListeners.remove(listener);
				} catch (ConcurrentModificationException e){
					logging.Logger.warn("n", SEC+"(), ConcurrentModificationException e:" + e.getMessage());
				}
			}
		}
	}
	
	public final void notifyOnCradleEventListeners(int progressPercent, int eventId) {
		final String SEC = "notifyOnChildFragmentFinishListener";
		
		synchronized(cradleEventLock) {
			Iterator iterator = null;
			if (cradleEventListeners != null) {
				// Iterates the live set under cradleEventLock, so a registration from another
				// thread waits until every reached listener has been called.
				iterator = cradleEventListeners.iterator();
			}
			if (iterator != null) {
				try {
					while(iterator.hasNext()){
						ProgressListener listener = (ProgressListener)iterator.next();
						// progressPercent chooses the callback, and eventId is used only for value
						// 2. Example: (1, 40) calls onStart2() and drops 40, (2, 40) calls
						// onProgress(40), and (0, 40) or (3, 40) calls nothing while still taking
						// the lock and walking the set.
						if (listener != null) {
							// 1: 開始通知, 2: 値付きの通知, それ以外は無視
							if (progressPercent == 1) {
								listener.onStart2();
							} else if (progressPercent == 2) {
								listener.onProgress(eventId);
							}
						}
					}
				} catch (ConcurrentModificationException e){
					logging.Logger.warn("n", SEC+"(), ConcurrentModificationException e:" + e.getMessage());
				}
			}
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	// 内部ストレージコピー結果イベントのイベントリスナ
	
	
	
	public final void notifyOnCopyInternalStorageResultListeners(FileTransferInfo info, boolean resultBool) {
		final String SEC = "notifyOnCopyInternalStorageResultListener";
		
		synchronized(copyInternalStorageResultLock) {
			Iterator iterator = null;
			if (copyInternalStorageResultListeners != null) {
				// Walks the live set like the other notify methods. A listener that changes this
				// set on the same thread during its callback can cut the round short through the
				// caught exception.
				iterator = copyInternalStorageResultListeners.iterator();
			}
			if (iterator != null) {
				try {
					while(iterator.hasNext()){
						CopyCallback listener = (CopyCallback)iterator.next();
						if (listener != null) {
							// resultBool chooses the callback. true passes info to onFileCopied;
							// false calls onStart3(), and info is not delivered at all.
							if (resultBool) {
								listener.onFileCopied(info);
							} else {
								listener.onStart3();
							}
						}
					}
				} catch (ConcurrentModificationException e){
					logging.Logger.warn("n", SEC+"(), ConcurrentModificationException e:" + e.getMessage());
				}
			}
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	// ecgDataManager設定のイベントリスナ
	
	
	public final void addSetECGDataManagerListener(EcgDataManagerListener listener) {
		final String SEC = "addSetECGDataManagerListener";
		if (listener == null) {
			logging.Logger.warn("n", SEC+"(), listener is null...");
			return;
		}
		
		// A null listener has already been rejected above, so only non-null EcgDataManagerListener
		// objects enter the set through this path.
		synchronized(ecgDataManagerLock) {
			if (ecgDataManagerListeners != null) {
				try {
					ecgDataManagerListeners.add(listener);
				} catch (ConcurrentModificationException e){
					logging.Logger.warn("n", SEC+"(), ConcurrentModificationException e:" + e.getMessage());
				}
			}
		}
	}
	
	public final void removeSetECGDataManagerListeners(EcgDataManagerListener listener) {
		final String SEC = "removeSetECGDataManagerListeners";
		if (listener == null) {
			logging.Logger.warn("n", SEC+"(), listener is null...");
			return;
		}
		
		synchronized(ecgDataManagerLock) {
			if (ecgDataManagerListeners != null) {
				try {
					// Matches by HashSet equality, so the same object given to
					// addSetECGDataManagerListener must be passed here to remove it.
					ecgDataManagerListeners.remove(listener);
				} catch (ConcurrentModificationException e){
					logging.Logger.warn("n", SEC+"(), ConcurrentModificationException e:" + e.getMessage());
				}
			}
		}
	}
	
	
	
	public final void notifySetECGDataManagerListeners(EcgDataManager edm) {
		final String SEC = "notifySetECGDataManagerListeners";
		
		synchronized(ecgDataManagerLock) {
			Iterator iterator = null;
			if (ecgDataManagerListeners != null) {
				// Live iteration again. A listener that calls removeSetECGDataManagerListeners
				// from inside onSetEcgDataManager on this thread can trigger the caught exception
				// and skip the listeners not yet reached.
				iterator = ecgDataManagerListeners.iterator();
			}
			if (iterator != null) {
				try {
					while(iterator.hasNext()){
						EcgDataManagerListener listener = (EcgDataManagerListener)iterator.next();
						if (listener != null) {
							// The same edm object is handed to each listener in turn, under
							// ecgDataManagerLock, so a listener that blocks here delays the
							// remaining ones and any add or remove for this event.
							listener.onSetEcgDataManager(edm);
						}
					}
				} catch (ConcurrentModificationException e){
					logging.Logger.warn("n", SEC+"(), ConcurrentModificationException e:" + e.getMessage());
				}
			}
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	// アプリケーションログ挿入イベントのイベントリスナ
	
	
	public final void notifyInsertApplicationLogListeners(int resultCode, String errorMessage) {
		final String SEC = "notifyInsertApplicationLogListeners";
		
		synchronized(insertApplicationLogLock) {
			Iterator iterator = null;
			if (insertApplicationLogListeners != null) {
				// Live iteration under insertApplicationLogLock, with the same early end through
				// the caught exception if a callback changes this set on this thread.
				iterator = insertApplicationLogListeners.iterator();
			}
			if (iterator != null) {
				try {
					while(iterator.hasNext()){
						InsertLogListener listener = (InsertLogListener)iterator.next();
						if (listener != null) {
							// resultCode and errorMessage are forwarded together unchanged to each
							// listener. This method does not read or check either value.
							listener.onInsertLog(resultCode, errorMessage);
						}
					}
				} catch (ConcurrentModificationException e){
					logging.Logger.warn("n", SEC+"(), ConcurrentModificationException e:" + e.getMessage());
				}
			}
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
}
