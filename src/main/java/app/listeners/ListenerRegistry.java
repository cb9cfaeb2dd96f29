/*
 * Routes the results of measurement-related requests (symptom records, events, IMU, bio-impedance,
 * ECG, device logs, measurement status and ECG upload-size checks) to the callback objects
 * registered for each kind. One shared registry, reached through getInstance, holds a Vector and
 * HashSet pair for each kind. The add and remove methods change a set while holding its Vector's
 * monitor. The matching notify method walks the same set under the same monitor and calls each
 * non-null listener with the arguments it was given. Callbacks therefore run synchronously on the
 * thread that calls notify, and registration for that kind waits until they all return.
 */
package app.listeners;

import android.content.Context;

import logging.Logger;

import callbacks.SelectPatientMeasurementInfoListener;

import com.zenrenor.api.mc200m.response.ResInsertBioImpedance;
import com.zenrenor.api.mc200m.response.ResInsertDeviceLogData;
import com.zenrenor.api.mc200m.response.ResInsertECGData;
import com.zenrenor.api.mc200m.response.ResInsertEvent;
import com.zenrenor.api.mc200m.response.ResInsertIMUData;
import com.zenrenor.api.mc200m.response.ResInsertSymptomRecord;
import com.zenrenor.api.mc200m.response.ResSelectBioImpedance;
import com.zenrenor.api.mc200m.response.ResSelectDeviceLogData;
import com.zenrenor.api.mc200m.response.ResSelectECGData;
import com.zenrenor.api.mc200m.response.ResSelectEvent;
import com.zenrenor.api.mc200m.response.ResSelectIMUData;
import com.zenrenor.api.mc200m.response.ResSelectSymptomRecordList;
import com.zenrenor.api.mc200m.response.ResUpdateMeasurementInfoStatusForPatient;

import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import callbacks.InsertBioImpedanceListener;
import callbacks.InsertDeviceLogListener;
import callbacks.InsertEcgListener;
import callbacks.InsertEventListener;
import callbacks.InsertImuListener;
import callbacks.InsertSymptomListener;
import callbacks.SelectBioImpedanceListener;
import callbacks.SelectDeviceLogListener;
import callbacks.SelectEcgCountListener;
import callbacks.SelectEcgListener;
import callbacks.SelectEventListener;
import callbacks.SelectImuListener;
import callbacks.SelectSymptomRecordListener;
import callbacks.UpdatePatientMeasurementStatusListener;

/**
 * The add, remove and notify methods all return nothing, so a caller learns neither whether a
 * listener was present nor how many listeners were called. Failures they catch are only passed to
 * Logger.warn.
 */
public final class ListenerRegistry {
    /**
     * Set by the constructor. The shared instance therefore keeps the Context given on the first
     * getInstance call, and later calls that pass another Context do not replace it.
     */
    public Context context;

    /**
     * While this is null, the next getInstance call builds a fresh registry whose sets all start
     * empty. Code that still holds a reference to an earlier registry keeps using that registry's
     * sets, so listeners added there are not reached through the new one.
     */
    public static ListenerRegistry instance = null;

    // Each Vector only serves as the lock guarding the listener set declared after it.
    public Vector<Object> selectSymptomRecordLock = null;
    /**
     * Raw set, so the compiler does not check element types. The notify method reads elements
     * through a SelectSymptomRecordListener iterator, and an element of any other type would fail
     * with ClassCastException at next(), which its catch does not handle.
     */
    public HashSet selectSymptomRecordListeners = null;

    public Vector<Object> insertSymptomRecordLock = null;
    public HashSet insertSymptomRecordListeners = null;

    public Vector<Object> selectEventLock = null;
    public HashSet selectEventListeners = null;

    public Vector<Object> insertEventLock = null;
    /**
     * Filled by addInsertEventListener and emptied by removeInsertEventListener. Because it is a
     * HashSet, registering the same listener twice leaves one entry, and that listener gets one
     * onInsertEvent call per notification.
     */
    public HashSet insertEventListeners = null;

    public Vector<Object> selectImuLock = null;
    public HashSet selectImuListeners = null;

    public Vector<Object> insertImuLock = null;
    public HashSet insertImuListeners = null;

    public Vector<Object> insertBioImpedanceLock = null;
    public HashSet insertBioImpedanceListeners = null;

    public Vector<Object> selectBioImpedanceLock = null;
    public HashSet selectBioImpedanceListeners = null;

    public Vector<Object> selectEcgLock = null;
    public HashSet selectEcgListeners = null;

    public Vector<Object> insertEcgLock = null;
    public HashSet insertEcgListeners = null;

    public Vector<Object> selectDeviceLogLock = null;
    public HashSet selectDeviceLogListeners = null;

    public Vector<Object> insertDeviceLogLock = null;
    public HashSet insertDeviceLogListeners = null;

    public Vector<Object> updatePatientMeasurementLock = null;
    /**
     * Listeners here receive the result of notifyMeasurementStatus, and the add, remove and notify
     * methods for them all lock updatePatientMeasurementLock.
     */
    public HashSet updatePatientMeasurementListeners = null;

    /**
     * The three ECG upload-size methods lock this Vector and change
     * selectEcgUploadedSizeListeners. Code elsewhere that touches that set must take this same
     * monitor to stay in step with a running notifyEcgUploadCheck.
     */
    public Vector<Object> selectEcgUploadedSizeLock = null;
    public HashSet selectEcgUploadedSizeListeners = null;

    public Vector<Object> selectPatientMeasurementLock = null;
    public HashSet selectPatientMeasurementListeners = null;

    public Vector<Object> selectEcgUploadedSizeVectorLock = null;
    public HashSet selectEcgUploadedSizeSet = null;

    /**
     * addSelectPatientMeasurementListener and removeSelectPatientMeasurementListener use this
     * pair, not selectPatientMeasurementLock and selectPatientMeasurementListeners. A listener
     * registered through them therefore lives in selectPatientMeasurementSet, and any code that
     * iterates those listeners has to do so under this lock.
     */
    public Vector<Object> selectPatientMeasurementVectorLock = null;
    public HashSet selectPatientMeasurementSet = null;

    /** Login and insert-measurement listeners, added and removed by MeasurementFinishFragment2. */
    public Vector<Object> loginListenersLock = null;
    public HashSet loginListeners = null;

    public Vector<Object> insertListenersLock = null;
    public HashSet insertListeners = null;

    /**
     * Returns the shared registry and builds it on the first call with the given Context. Every
     * later call ignores its argument: after getInstance(a), a call to getInstance(b) still
     * returns the registry holding a. A null Context is stored as is, and nothing in this class
     * dereferences it.
     */
    public static ListenerRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new ListenerRegistry(context);
        }
        return instance;
    }

    /**
     * Because this is public, a caller can also build a separate registry. Its sets are
     * independent of the shared instance, so listeners added to it are never reached through
     * getInstance, and notifications sent to the shared instance never reach them.
     */
    public ListenerRegistry(Context context) {
        this.context = context;
        Logger.debug("a", "init()");

        // Field initializers have already set every lock and set to null when this body runs. Each
        // guard below therefore passes, and every kind starts with a new Vector and an empty
        // HashSet.
        if (this.selectSymptomRecordLock == null) {
            this.selectSymptomRecordLock = new Vector<Object>();
        }

        if (this.selectSymptomRecordListeners == null) {
            this.selectSymptomRecordListeners = new HashSet();
        }

        if (this.insertSymptomRecordLock == null) {
            this.insertSymptomRecordLock = new Vector<Object>();
        }

        if (this.insertSymptomRecordListeners == null) {
            this.insertSymptomRecordListeners = new HashSet();
        }

        if (this.selectEventLock == null) {
            this.selectEventLock = new Vector<Object>();
        }

        if (this.selectEventListeners == null) {
            this.selectEventListeners = new HashSet();
        }

        if (this.insertEventLock == null) {
            this.insertEventLock = new Vector<Object>();
        }

        if (this.insertEventListeners == null) {
            this.insertEventListeners = new HashSet();
        }

        if (this.selectImuLock == null) {
            this.selectImuLock = new Vector<Object>();
        }

        if (this.selectImuListeners == null) {
            this.selectImuListeners = new HashSet();
        }

        if (this.insertImuLock == null) {
            this.insertImuLock = new Vector<Object>();
        }

        if (this.insertImuListeners == null) {
            this.insertImuListeners = new HashSet();
        }

        if (this.insertBioImpedanceLock == null) {
            this.insertBioImpedanceLock = new Vector<Object>();
        }

        if (this.insertBioImpedanceListeners == null) {
            this.insertBioImpedanceListeners = new HashSet();
        }

        if (this.selectBioImpedanceLock == null) {
            this.selectBioImpedanceLock = new Vector<Object>();
        }

        if (this.selectBioImpedanceListeners == null) {
            this.selectBioImpedanceListeners = new HashSet();
        }

        if (this.selectEcgLock == null) {
            this.selectEcgLock = new Vector<Object>();
        }

        if (this.selectEcgListeners == null) {
            this.selectEcgListeners = new HashSet();
        }

        if (this.insertEcgLock == null) {
            this.insertEcgLock = new Vector<Object>();
        }

        if (this.insertEcgListeners == null) {
            this.insertEcgListeners = new HashSet();
        }

        if (this.selectDeviceLogLock == null) {
            this.selectDeviceLogLock = new Vector<Object>();
        }

        if (this.selectDeviceLogListeners == null) {
            this.selectDeviceLogListeners = new HashSet();
        }

        if (this.insertDeviceLogLock == null) {
            this.insertDeviceLogLock = new Vector<Object>();
        }

        if (this.insertDeviceLogListeners == null) {
            this.insertDeviceLogListeners = new HashSet();
        }

        if (this.updatePatientMeasurementLock == null) {
            this.updatePatientMeasurementLock = new Vector<Object>();
        }

        if (this.updatePatientMeasurementListeners == null) {
            this.updatePatientMeasurementListeners = new HashSet();
        }

        if (this.selectEcgUploadedSizeLock == null) {
            this.selectEcgUploadedSizeLock = new Vector<Object>();
        }

        if (this.selectEcgUploadedSizeListeners == null) {
            this.selectEcgUploadedSizeListeners = new HashSet();
        }

        if (this.selectPatientMeasurementLock == null) {
            this.selectPatientMeasurementLock = new Vector<Object>();
        }

        if (this.selectPatientMeasurementListeners == null) {
            this.selectPatientMeasurementListeners = new HashSet();
        }

        // These two pairs are built in the same way. Of them, selectPatientMeasurementVectorLock
        // and selectPatientMeasurementSet are the pair that the patient-measurement add and remove
        // methods lock and change.
        if (selectEcgUploadedSizeVectorLock == null) {
            selectEcgUploadedSizeVectorLock = new Vector<Object>();
        }

        if (selectEcgUploadedSizeSet == null) {
            selectEcgUploadedSizeSet = new HashSet();
        }

        if (selectPatientMeasurementVectorLock == null) {
            selectPatientMeasurementVectorLock = new Vector<Object>();
        }

        if (selectPatientMeasurementSet == null) {
            selectPatientMeasurementSet = new HashSet();
        }

        // The login and insert pairs are assigned without a null guard. On a new object the
        // outcome matches the guarded fields above: a fresh lock and an empty set for each.
        loginListenersLock = new Vector<Object>();
        loginListeners = new HashSet();
        insertListenersLock = new Vector<Object>();
        insertListeners = new HashSet();
    }

    /**
     * Calls onSelectSymptomRecord on each non-null listener in the set, passing the three
     * arguments unchanged. Calls follow HashSet iteration order, which is unrelated to the order
     * of registration. An empty set means no calls, and a null set field makes the method return
     * without calling anyone.
     */
    public final void notifySymptomRecord(int measurementId, ResSelectSymptomRecordList symptomRecord, Throwable throwable) {
        // The monitor is held for the whole loop. A thread that adds or removes a listener of this
        // kind blocks until every callback has returned, so one slow callback delays both the
        // remaining listeners and any registration.
        synchronized (this.selectSymptomRecordLock) {
            // Copying the field into a local gives the loop a single set reference to work on. The
            // null check turns a missing set into a silent no-op rather than a
            // NullPointerException.
            HashSet listeners = null;
            if (this.selectSymptomRecordListeners != null) {
                listeners = this.selectSymptomRecordListeners;
            }

            // The raw set's iterator is taken as a typed iterator without a runtime check. The
            // cast happens at each next() call, so a stray element of another type surfaces there
            // as ClassCastException and leaves the method uncaught.
            Iterator<SelectSymptomRecordListener> iterator = null;
            if (listeners != null) {
                iterator = listeners.iterator();
            }

            if (iterator != null) {
                try {
                    while (iterator.hasNext()) {
                        SelectSymptomRecordListener listener = iterator.next();
                        // Skips a null element. A HashSet can hold one null, and although the add
                        // methods refuse null, code with access to the public field could still
                        // insert one.
                        if (listener != null) {
                            // The callback runs on this thread while the monitor is held, and Java
                            // monitors are reentrant. If the callback changes this same set on
                            // this thread, that change does not block, and the following next()
                            // call throws ConcurrentModificationException unless the loop had
                            // already reached the end.
                            listener.onSelectSymptomRecord(measurementId, symptomRecord, throwable);
                        }
                    }
                } catch (ConcurrentModificationException e) {
                    // Catching here ends the loop, so listeners not yet reached are skipped for
                    // this notification, and only a warning is logged. A RuntimeException of any
                    // other kind thrown by a callback is not caught, propagates to the caller and
                    // releases the monitor on the way out.
                    Logger.warn("a", "notifySelectSymptomRecordUploadListeners(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Broadcasts an insert result in the same way as notifySymptomRecord, but over the insert set
     * and its own lock. A null response paired with a non-null throwable is passed through exactly
     * as given, because this method inspects neither argument.
     */
    public final void notifyInsertSymptomRecordListeners(int measurementId, ResInsertSymptomRecord symptomRecord, Throwable throwable) {
        synchronized (this.insertSymptomRecordLock) {
            HashSet listeners = null;
            if (this.insertSymptomRecordListeners != null) {
                listeners = this.insertSymptomRecordListeners;
            }

            Iterator<InsertSymptomListener> iterator = null;
            if (listeners != null) {
                iterator = listeners.iterator();
            }

            if (iterator != null) {
                try {
                    while (iterator.hasNext()) {
                        InsertSymptomListener listener = iterator.next();
                        if (listener != null) {
                            listener.onInsertSymptomRecord(measurementId, symptomRecord, throwable);
                        }
                    }
                } catch (ConcurrentModificationException e) {
                    Logger.warn("a", "notifyInsertSymptomRecordUploadListeners(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Broadcasts a select-event result to every non-null listener under selectEventLock. For
     * example, notifyEvent(7, null, err) delivers exactly (7, null, err) to each listener.
     * Deciding whether a call means success or failure is left entirely to the listeners.
     */
    public final void notifyEvent(int measurementId, ResSelectEvent event, Throwable throwable) {
        synchronized (this.selectEventLock) {
            HashSet listeners = null;
            if (this.selectEventListeners != null) {
                listeners = this.selectEventListeners;
            }

            Iterator<SelectEventListener> iterator = null;
            if (listeners != null) {
                iterator = listeners.iterator();
            }

            if (iterator != null) {
                try {
                    while (iterator.hasNext()) {
                        SelectEventListener listener = iterator.next();
                        if (listener != null) {
                            listener.onSelectEvent(measurementId, event, throwable);
                        }
                    }
                } catch (ConcurrentModificationException e) {
                    Logger.warn("a", "notifySelectEventListeners(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Registers a listener for notifyInsertEventListeners. A null argument is rejected with a
     * warning before the lock is taken, so it never enters the set. Adding an object already
     * present, judged by its equals and hashCode, leaves the set unchanged.
     */
    public final void addInsertEventListener(InsertEventListener insertEventListener) {
        if (insertEventListener == null) {
            Logger.warn("a", "addInsertEventListener(), listener is null...");
            return;
        }

        synchronized (this.insertEventLock) {
            if (this.insertEventListeners != null) {
                try {
                    // This runs under the same monitor that notifyInsertEventListeners holds, so
                    // an add from another thread waits until a running broadcast finishes. An add
                    // made on the same thread from inside a callback instead re-enters the monitor
                    // and changes the set mid-iteration.
                    this.insertEventListeners.add(insertEventListener);
                } catch (ConcurrentModificationException e) {
                    Logger.warn("a", "addInsertEventListener(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Removes by equals and hashCode, so removing a listener that was never added does nothing.
     * The set keeps a reference to each listener until it is removed, so each add should be paired
     * with a remove for the listener to stop being called.
     */
    public final void removeInsertEventListener(InsertEventListener insertEventListener) {
        if (insertEventListener == null) {
            Logger.warn("a", "removeInsertEventListeners(), listener is null...");
            return;
        }

        synchronized (this.insertEventLock) {
            if (this.insertEventListeners != null) {
                try {
                    this.insertEventListeners.remove(insertEventListener);
                } catch (ConcurrentModificationException e) {
                    Logger.warn("a", "removeInsertEventListeners(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * With listeners A and B registered, one call produces exactly two onInsertEvent calls, one
     * each, in set order. Adding A a second time beforehand still yields two calls, not three.
     */
    public final void notifyInsertEventListeners(int measurementId, ResInsertEvent resInsertEvent, Throwable throwable) {
        synchronized (this.insertEventLock) {
            HashSet listeners = null;
            if (this.insertEventListeners != null) {
                listeners = this.insertEventListeners;
            }

            Iterator<InsertEventListener> iterator = null;
            if (listeners != null) {
                iterator = listeners.iterator();
            }

            if (iterator != null) {
                try {
                    while (iterator.hasNext()) {
                        InsertEventListener listener = iterator.next();
                        if (listener != null) {
                            listener.onInsertEvent(measurementId, resInsertEvent, throwable);
                        }
                    }
                } catch (ConcurrentModificationException e) {
                    Logger.warn("a", "notifyInsertEventListeners(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Registers a receiver for notifyImuData. Null is refused with a warning, and a listener
     * already in the set is not added a second time.
     */
    public final void addSelectImuListener(SelectImuListener selectImuListener) {
        if (selectImuListener == null) {
            Logger.warn("a", "addSelectIMUDataListener(), listener is null...");
            return;
        }

        synchronized (this.selectImuLock) {
            if (this.selectImuListeners != null) {
                try {
                    this.selectImuListeners.add(selectImuListener);
                } catch (ConcurrentModificationException e) {
                    Logger.warn("a", "addSelectIMUDataListener(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Unregisters an IMU select listener under selectImuLock. If a notifyImuData broadcast is
     * running on another thread, this call waits for it, so the removed listener may still receive
     * that one last call.
     */
    public final void removeSelectImuListener(SelectImuListener selectImuListener) {
        if (selectImuListener == null) {
            Logger.warn("a", "removeSelectIMUDataListeners(), listener is null...");
            return;
        }

        synchronized (this.selectImuLock) {
            if (this.selectImuListeners != null) {
                try {
                    this.selectImuListeners.remove(selectImuListener);
                } catch (ConcurrentModificationException e) {
                    Logger.warn("a", "removeSelectIMUDataListeners(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Calls onSelectImuData(measurementId, imuData, throwable) on each non-null select-IMU
     * listener while selectImuLock is held. An exception thrown by one listener stops the
     * broadcast, and later listeners are not called.
     */
    public final void notifyImuData(int measurementId, ResSelectIMUData imuData, Throwable throwable) {
        synchronized (this.selectImuLock) {
            HashSet listeners = null;
            if (this.selectImuListeners != null) {
                listeners = this.selectImuListeners;
            }

            Iterator<SelectImuListener> iterator = null;
            if (listeners != null) {
                iterator = listeners.iterator();
            }

            if (iterator != null) {
                try {
                    while (iterator.hasNext()) {
                        SelectImuListener listener = iterator.next();
                        if (listener != null) {
                            listener.onSelectImuData(measurementId, imuData, throwable);
                        }
                    }
                } catch (ConcurrentModificationException e) {
                    Logger.warn("a", "notifySelectIMUDataListeners(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Registers a receiver for notifyInsertImuListeners, refusing null with a warning and ignoring
     * a listener that is already present.
     */
    public final void addInsertImuListener(InsertImuListener insertImuListener) {
        if (insertImuListener == null) {
            Logger.warn("a", "addInsertIMUDataListener(), listener is null...");
            return;
        }

        synchronized (this.insertImuLock) {
            if (this.insertImuListeners != null) {
                try {
                    this.insertImuListeners.add(insertImuListener);
                } catch (ConcurrentModificationException e) {
                    Logger.warn("a", "addInsertIMUDataListener(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Unregisters an IMU insert listener, waiting on insertImuLock if a broadcast is in progress.
     * A listener that is not present leaves the set unchanged.
     */
    public final void removeInsertImuListener(InsertImuListener insertImuListener) {
        if (insertImuListener == null) {
            Logger.warn("a", "removeInsertIMUDataListeners(), listener is null...");
            return;
        }

        synchronized (this.insertImuLock) {
            if (this.insertImuListeners != null) {
                try {
                    this.insertImuListeners.remove(insertImuListener);
                } catch (ConcurrentModificationException e) {
                    Logger.warn("a", "removeInsertIMUDataListeners(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Unlike the select broadcasts, this one also forwards a message string. Each listener
     * receives onInsertImuData(measurementId, imuData, message, throwable) with all four values
     * passed through unchanged.
     */
    public final void notifyInsertImuListeners(int measurementId, ResInsertIMUData imuData, String message, Throwable throwable) {
        synchronized (this.insertImuLock) {
            HashSet listeners = null;
            if (this.insertImuListeners != null) {
                listeners = this.insertImuListeners;
            }

            Iterator<InsertImuListener> iterator = null;
            if (listeners != null) {
                iterator = listeners.iterator();
            }

            if (iterator != null) {
                try {
                    while (iterator.hasNext()) {
                        InsertImuListener listener = iterator.next();
                        if (listener != null) {
                            listener.onInsertImuData(measurementId, imuData, message, throwable);
                        }
                    }
                } catch (ConcurrentModificationException e) {
                    Logger.warn("a", "notifyInsertIMUDataListeners(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Registers a receiver for notifyInsertBioImpedanceListeners. Null is refused before locking,
     * and an existing entry is kept as a single entry.
     */
    public final void addInsertBioImpedanceListener(InsertBioImpedanceListener insertBioImpedanceListener) {
        if (insertBioImpedanceListener == null) {
            Logger.warn("a", "addInsertBioImpedanceDataListener(), listener is null...");
            return;
        }

        synchronized (this.insertBioImpedanceLock) {
            if (this.insertBioImpedanceListeners != null) {
                try {
                    this.insertBioImpedanceListeners.add(insertBioImpedanceListener);
                } catch (ConcurrentModificationException e) {
                    Logger.warn("a", "addInsertBioImpedanceDataListener(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Unregisters a bio-impedance insert listener under insertBioImpedanceLock. Calling this from
     * inside that listener's own callback on the same thread can end the running broadcast early
     * through the ConcurrentModificationException path.
     */
    public final void removeInsertBioImpedanceListener(InsertBioImpedanceListener insertBioImpedanceListener) {
        if (insertBioImpedanceListener == null) {
            Logger.warn("a", "removeInsertBioImpedanceDataListeners(), listener is null...");
            return;
        }

        synchronized (this.insertBioImpedanceLock) {
            if (this.insertBioImpedanceListeners != null) {
                try {
                    this.insertBioImpedanceListeners.remove(insertBioImpedanceListener);
                } catch (ConcurrentModificationException e) {
                    Logger.warn("a", "removeInsertBioImpedanceDataListeners(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Forwards measurementId, the insert response, the message and the throwable to each non-null
     * listener's onInsertBioImpedance, in set order, while insertBioImpedanceLock is held.
     */
    public final void notifyInsertBioImpedanceListeners(int measurementId, ResInsertBioImpedance bioImpedance, String message, Throwable throwable) {
        synchronized (this.insertBioImpedanceLock) {
            HashSet listeners = null;
            if (this.insertBioImpedanceListeners != null) {
                listeners = this.insertBioImpedanceListeners;
            }

            Iterator<InsertBioImpedanceListener> iterator = null;
            if (listeners != null) {
                iterator = listeners.iterator();
            }

            if (iterator != null) {
                try {
                    while (iterator.hasNext()) {
                        InsertBioImpedanceListener listener = iterator.next();
                        if (listener != null) {
                            listener.onInsertBioImpedance(measurementId, bioImpedance, message, throwable);
                        }
                    }
                } catch (ConcurrentModificationException e) {
                    Logger.warn("a", "notifyInsertBioImpedanceDataListeners(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Registers a receiver for notifyBioImpedance, refusing null with a warning. A duplicate add
     * is a no-op because the set already holds an equal element.
     */
    public final void addSelectBioImpedanceListener(SelectBioImpedanceListener selectBioImpedanceListener) {
        if (selectBioImpedanceListener == null) {
            Logger.warn("a", "addSelectBioImpedanceDataListener(), listener is null...");
            return;
        }

        synchronized (this.selectBioImpedanceLock) {
            if (this.selectBioImpedanceListeners != null) {
                try {
                    this.selectBioImpedanceListeners.add(selectBioImpedanceListener);
                } catch (ConcurrentModificationException e) {
                    Logger.warn("a", "addSelectBioImpedanceDataListener(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Unregisters a bio-impedance select listener, waiting on selectBioImpedanceLock while any
     * broadcast of that kind is still running.
     */
    public final void removeSelectBioImpedanceListener(SelectBioImpedanceListener selectBioImpedanceListener) {
        if (selectBioImpedanceListener == null) {
            Logger.warn("a", "removeSelectBioImpedanceDataListeners(), listener is null...");
            return;
        }

        synchronized (this.selectBioImpedanceLock) {
            if (this.selectBioImpedanceListeners != null) {
                try {
                    this.selectBioImpedanceListeners.remove(selectBioImpedanceListener);
                } catch (ConcurrentModificationException e){
                    Logger.warn("a", "removeSelectBioImpedanceDataListeners(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Calls onSelectBioImpedance(measurementId, bioImpedance, throwable) on each non-null
     * listener. With an empty set it returns after taking and releasing the lock, without any
     * call.
     */
    public final void notifyBioImpedance(int measurementId, ResSelectBioImpedance bioImpedance, Throwable throwable) {
        synchronized (this.selectBioImpedanceLock) {
            HashSet listeners = null;
            if (this.selectBioImpedanceListeners != null) {
                listeners = this.selectBioImpedanceListeners;
            }

            Iterator<SelectBioImpedanceListener> iterator = null;
            if (listeners != null) {
                iterator = listeners.iterator();
            }

            if (iterator != null) {
                try {
                    while (iterator.hasNext()) {
                        SelectBioImpedanceListener listener = iterator.next();
                        if (listener != null) {
                            listener.onSelectBioImpedance(measurementId, bioImpedance, throwable);
                        }
                    }
                } catch (ConcurrentModificationException e) {
                    Logger.warn("a", "notifySelectBioImpedanceDataListeners(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Registers a receiver for notifyEcgData only. This set is separate from the upload-size set,
     * so a listener added here is not called by notifyEcgUploadCheck, even though both
     * notifications carry ResSelectECGData.
     */
    public final void addSelectEcgListener(SelectEcgListener selectEcgListener) {
        if (selectEcgListener == null) {
            Logger.warn("a", "addSelectECGDataListener(), listener is null...");
            return;
        }

        synchronized (this.selectEcgLock) {
            if (this.selectEcgListeners != null) {
                try {
                    this.selectEcgListeners.add(selectEcgListener);
                } catch (ConcurrentModificationException e) {
                    Logger.warn("a", "addSelectECGDataListener(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Unregisters an ECG select listener under selectEcgLock. Removing it from the upload-size set
     * requires removeSelectEcgUploadedSizeListener instead.
     */
    public final void removeSelectEcgListener(SelectEcgListener selectEcgListener) {
        if (selectEcgListener == null) {
            Logger.warn("a", "removeSelectECGDataListeners(), listener is null...");
            return;
        }

        synchronized (this.selectEcgLock) {
            if (this.selectEcgListeners != null) {
                try {
                    this.selectEcgListeners.remove(selectEcgListener);
                } catch (ConcurrentModificationException e) {
                    Logger.warn("a", "removeSelectECGDataListeners(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Broadcasts a select-ECG result to the listeners registered through addSelectEcgListener.
     * Each receives onSelectEcgData with the same measurement id, response and throwable.
     */
    public final void notifyEcgData(int measurementId, ResSelectECGData ecgData, Throwable throwable) {
        synchronized (this.selectEcgLock) {
            HashSet listeners = null;
            if (this.selectEcgListeners != null) {
                listeners = this.selectEcgListeners;
            }

            Iterator<SelectEcgListener> iterator = null;
            if (listeners != null) {
                iterator = listeners.iterator();
            }

            if (iterator != null) {
                try {
                    while (iterator.hasNext()) {
                        SelectEcgListener listener = iterator.next();
                        if (listener != null) {
                            listener.onSelectEcgData(measurementId, ecgData, throwable);
                        }
                    }
                } catch (ConcurrentModificationException e) {
                    Logger.warn("a", "notifySelectECGDataListeners(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Registers a receiver for notifyInsertEcgListeners. A null argument is refused with a
     * warning, and an already registered listener stays a single entry.
     */
    public final void addInsertEcgListener(InsertEcgListener insertEcgListener) {
        if (insertEcgListener == null) {
            Logger.warn("a", "addInsertECGDataListener(), listener is null...");
            return;
        }

        synchronized (this.insertEcgLock) {
            if (this.insertEcgListeners != null) {
                try {
                    this.insertEcgListeners.add(insertEcgListener);
                } catch (ConcurrentModificationException e) {
                    Logger.warn("a", "addInsertECGDataListener(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Unregisters an ECG insert listener, waiting on insertEcgLock if a broadcast is in progress.
     */
    public final void removeInsertEcgListener(InsertEcgListener insertEcgListener) {
        if (insertEcgListener == null) {
            Logger.warn("a", "removeInsertECGDataListeners(), listener is null...");
            return;
        }

        synchronized (this.insertEcgLock) {
            if (this.insertEcgListeners != null) {
                try {
                    this.insertEcgListeners.remove(insertEcgListener);
                } catch (ConcurrentModificationException e) {
                    Logger.warn("a", "removeInsertECGDataListeners(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Carries the most arguments of any broadcast here. flag and message are forwarded with the
     * response and throwable, unchanged, so onInsertEcgData receives all five values exactly as
     * given.
     */
    public final void notifyInsertEcgListeners(int measurementId, ResInsertECGData ecgData, String flag, String message, Throwable throwable) {
        synchronized (this.insertEcgLock) {
            HashSet listeners = null;
            if (this.insertEcgListeners != null) {
                listeners = this.insertEcgListeners;
            }

            Iterator<InsertEcgListener> iterator = null;
            if (listeners != null) {
                iterator = listeners.iterator();
            }

            if (iterator != null) {
                try {
                    while (iterator.hasNext()) {
                        InsertEcgListener listener = iterator.next();
                        if (listener != null) {
                            listener.onInsertEcgData(measurementId, ecgData, flag, message, throwable);
                        }
                    }
                } catch (ConcurrentModificationException e) {
                    Logger.warn("a", "notifyInsertECGDataListeners(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Registers a receiver for notifyDeviceLogData, refusing null with a warning and keeping
     * duplicates as one entry.
     */
    public final void addSelectDeviceLogListener(SelectDeviceLogListener selectDeviceLogListener) {
        if (selectDeviceLogListener == null) {
            Logger.warn("a", "addSelectDeviceLogDataListener(), listener is null...");
            return;
        }

        synchronized (this.selectDeviceLogLock) {
            if (this.selectDeviceLogListeners != null) {
                try {
                    this.selectDeviceLogListeners.add(selectDeviceLogListener);
                } catch (ConcurrentModificationException e) {
                    Logger.warn("a", "addSelectDeviceLogDataListener(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Unregisters a device-log select listener under selectDeviceLogLock. A listener that is not
     * present leaves the set unchanged.
     */
    public final void removeSelectDeviceLogListener(SelectDeviceLogListener selectDeviceLogListener) {
        if (selectDeviceLogListener == null) {
            Logger.warn("a", "removeSelectDeviceLogDataListeners(), listener is null...");
            return;
        }

        synchronized (this.selectDeviceLogLock) {
            if (this.selectDeviceLogListeners != null) {
                try {
                    this.selectDeviceLogListeners.remove(selectDeviceLogListener);
                } catch (ConcurrentModificationException e) {
                    Logger.warn("a", "removeSelectDeviceLogDataListeners(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Calls onSelectDeviceLogData(measurementId, deviceLog, throwable) on each non-null listener
     * while selectDeviceLogLock is held.
     */
    public final void notifyDeviceLogData(int measurementId, ResSelectDeviceLogData deviceLog, Throwable throwable) {
        synchronized (this.selectDeviceLogLock) {
            HashSet listeners = null;
            if (this.selectDeviceLogListeners != null) {
                listeners = this.selectDeviceLogListeners;
            }

            Iterator<SelectDeviceLogListener> iterator = null;
            if (listeners != null) {
                iterator = listeners.iterator();
            }

            if (iterator != null) {
                try {
                    while (iterator.hasNext()) {
                        SelectDeviceLogListener listener = iterator.next();
                        if (listener != null) {
                            listener.onSelectDeviceLogData(measurementId, deviceLog, throwable);
                        }
                    }
                } catch (ConcurrentModificationException e) {
                    Logger.warn("a", "notifySelectDeviceLogDataListeners(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Registers a receiver for notifyInsertDeviceLogListeners. Null is refused with a warning
     * before the lock is taken.
     */
    public final void addInsertDeviceLogListener(InsertDeviceLogListener insertDeviceLogListener) {
        if (insertDeviceLogListener == null) {
            Logger.warn("a", "addInsertDeviceLogDataListener(), listener is null...");
            return;
        }

        synchronized (this.insertDeviceLogLock) {
            if (this.insertDeviceLogListeners != null) {
                try {
                    this.insertDeviceLogListeners.add(insertDeviceLogListener);
                } catch (ConcurrentModificationException e) {
                    Logger.warn("a", "addInsertDeviceLogDataListener(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Unregisters a device-log insert listener, waiting for any running broadcast of that kind to
     * finish first.
     */
    public final void removeInsertDeviceLogListener(InsertDeviceLogListener insertDeviceLogListener) {
        if (insertDeviceLogListener == null) {
            Logger.warn("a", "removeInsertDeviceLogDataListeners(), listener is null...");
            return;
        }

        synchronized (this.insertDeviceLogLock) {
            if (this.insertDeviceLogListeners != null) {
                try {
                    this.insertDeviceLogListeners.remove(insertDeviceLogListener);
                } catch (ConcurrentModificationException e) {
                    Logger.warn("a", "removeInsertDeviceLogDataListeners(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Accepts a response and a throwable, but the loop below passes only measurementId and message
     * to each listener. For example, a call with (3, res, "ok", err) delivers
     * onInsertDeviceLogData(3, "ok"), so listeners cannot see res or err.
     */
    public final void notifyInsertDeviceLogListeners(int measurementId, ResInsertDeviceLogData deviceLog, String message, Throwable throwable) {
        synchronized (this.insertDeviceLogLock) {
            HashSet listeners = null;
            if (this.insertDeviceLogListeners != null) {
                listeners = this.insertDeviceLogListeners;
            }

            Iterator<InsertDeviceLogListener> iterator = null;
            if (listeners != null) {
                iterator = listeners.iterator();
            }

            if (iterator != null) {
                try {
                    while (iterator.hasNext()) {
                        InsertDeviceLogListener listener = iterator.next();
                        if (listener != null) {
                            listener.onInsertDeviceLogData(measurementId, message);
                        }
                    }
                } catch (ConcurrentModificationException e) {
                    Logger.warn("a", "notifyInsertDeviceLogDataListeners(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Registers a receiver for notifyMeasurementStatus. A null argument is refused with a warning,
     * and duplicates stay as one entry.
     */
    public final void addUpdatePatientMeasurementStatusListener(UpdatePatientMeasurementStatusListener updateStatusListener) {
        if (updateStatusListener == null) {
            Logger.warn("a", "addUpdatePatientMeasurementStatusListener(), listener is null...");
            return;
        }

        synchronized (this.updatePatientMeasurementLock) {
            if (this.updatePatientMeasurementListeners != null) {
                try {
                    this.updatePatientMeasurementListeners.add(updateStatusListener);
                } catch (ConcurrentModificationException e) {
                    Logger.warn("a", "addUpdatePatientMeasurementStatusListener(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Unregisters a status listener under updatePatientMeasurementLock. The listener stops
     * receiving calls once this returns, except for a broadcast that another thread had already
     * begun before the lock was released to this call.
     */
    public final void removeUpdatePatientMeasurementStatusListener(UpdatePatientMeasurementStatusListener updateStatusListener) {
        if (updateStatusListener == null) {
            Logger.warn("a", "removeUpdatePatientMeasurementStatusListener(), listener is null...");
            return;
        }

        synchronized (this.updatePatientMeasurementLock) {
            if (this.updatePatientMeasurementListeners != null) {
                try {
                    this.updatePatientMeasurementListeners.remove(updateStatusListener);
                } catch (ConcurrentModificationException e) {
                    Logger.warn("a", "removeUpdatePatientMeasurementStatusListener(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Sends the status-update response and any throwable to each non-null listener's
     * onUpdateMeasurementStatus, in set order, holding updatePatientMeasurementLock throughout.
     */
    public final void notifyMeasurementStatus(int measurementId, ResUpdateMeasurementInfoStatusForPatient patientStatus, Throwable throwable) {
        synchronized (this.updatePatientMeasurementLock) {
            HashSet listeners = null;
            if (this.updatePatientMeasurementListeners != null) {
                listeners = this.updatePatientMeasurementListeners;
            }

            Iterator<UpdatePatientMeasurementStatusListener> iterator = null;
            if (listeners != null) {
                iterator = listeners.iterator();
            }

            if (iterator != null) {
                try {
                    while (iterator.hasNext()) {
                        UpdatePatientMeasurementStatusListener listener = iterator.next();
                        if (listener != null) {
                            listener.onUpdateMeasurementStatus(measurementId, patientStatus, throwable);
                        }
                    }
                } catch (ConcurrentModificationException e) {
                    Logger.warn("a", "notifyUpdatePatientMeasurementInfoStatusListeners(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Registers a SelectEcgCountListener in the upload-size set. This set is separate from the
     * select-ECG set used by addSelectEcgListener.
     */
    public final void addSelectEcgUploadedSizeListener(SelectEcgCountListener selectEcgListener) {
        if (selectEcgListener == null) {
            Logger.warn("a", "addSelectECGDataForUploadedFileSizeListener(), listener is null...");
            return;
        }

        synchronized (selectEcgUploadedSizeLock) {
            if (this.selectEcgUploadedSizeListeners != null) {
                try {
                    this.selectEcgUploadedSizeListeners.add(selectEcgListener);
                } catch (ConcurrentModificationException e) {
                    Logger.warn("a", "addSelectECGDataForUploadedFileSizeListener(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Unregisters an upload-size listener under selectEcgUploadedSizeLock. A listener that is not
     * present leaves the set unchanged.
     */
    public final void removeSelectEcgUploadedSizeListener(SelectEcgCountListener selectEcgListener) {
        if (selectEcgListener == null) {
            Logger.warn("a", "removeSelectECGDataForUploadedFileSizeListeners(), listener is null...");
            return;
        }

        synchronized (selectEcgUploadedSizeLock) {
            if (this.selectEcgUploadedSizeListeners != null) {
                try {
                    this.selectEcgUploadedSizeListeners.remove(selectEcgListener);
                } catch (ConcurrentModificationException e) {
                    Logger.warn("a", "removeSelectECGDataForUploadedFileSizeListeners(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Delivers the same response type as notifyEcgData, but only to the upload-size set, through
     * onSelectEcgDataForUploadedFileSize. A caller that wants both kinds of listener informed must
     * call both methods.
     */
    public final void notifyEcgUploadCheck(int measurementId, ResSelectECGData ecgData, Throwable throwable) {
        synchronized (selectEcgUploadedSizeLock) {
            HashSet listeners = null;
            if (this.selectEcgUploadedSizeListeners != null) {
                listeners = this.selectEcgUploadedSizeListeners;
            }

            Iterator<SelectEcgCountListener> iterator = null;
            if (listeners != null) {
                iterator = listeners.iterator();
            }

            if (iterator != null) {
                try {
                    while (iterator.hasNext()) {
                        SelectEcgCountListener listener = iterator.next();
                        if (listener != null) {
                            listener.onSelectEcgDataForUploadedFileSize(measurementId, ecgData, throwable);
                        }
                    }
                } catch (ConcurrentModificationException e) {
                    Logger.warn("a", "notifySelectECGDataForUploadedFileSizeListeners(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Adds to selectPatientMeasurementSet under selectPatientMeasurementVectorLock, refusing null
     * with a warning. An equal listener that is already present is not added twice.
     */
    public final void addSelectPatientMeasurementListener(SelectPatientMeasurementInfoListener selectPatientMeasurementListener) {
        if (selectPatientMeasurementListener == null) {
            Logger.warn("a","addSelectPatientMeasurementInfoListListener(), listener is null...");
            return;
        }

        synchronized (this.selectPatientMeasurementVectorLock) {
            if (this.selectPatientMeasurementSet != null) {
                try {
                    this.selectPatientMeasurementSet.add(selectPatientMeasurementListener);
                } catch (ConcurrentModificationException e) {
                    Logger.warn("a", "addSelectPatientMeasurementInfoListListener(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Removes from the same set under the same lock that the add uses. Removing a listener that is
     * not present leaves the set unchanged.
     */
    public final void removeSelectPatientMeasurementListener(SelectPatientMeasurementInfoListener selectPatientMeasurementListener) {
        if (selectPatientMeasurementListener == null) {
            Logger.warn("a","removeSelectPatientMeasurementInfoListeners(), listener is null...");
            return;
        }

        synchronized (this.selectPatientMeasurementVectorLock) {
            if (this.selectPatientMeasurementSet != null) {
                try {
                    this.selectPatientMeasurementSet.remove(selectPatientMeasurementListener);
                } catch (ConcurrentModificationException e) {
                    Logger.warn("a", "removeSelectPatientMeasurementInfoListeners(), ConcurrentModificationException e:" + e.getMessage());
                }
            }
        }
    }
}
