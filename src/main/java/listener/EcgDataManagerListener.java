package listener;

import ecg.EcgDataManager;

/** Handed the EcgDataManager that holds the live ECG buffer. */
public interface EcgDataManagerListener {
    void onSetEcgDataManager(EcgDataManager ecgDataManager);
}
