/*
 * Feeds a state pager a fixed set of three fragments that are built once with the adapter and
 * returned as the same instances on every request. getItem copies the three listener fields into
 * the home page at the moment position 1 is asked for. The host should therefore set those fields
 * first, since a later change reaches the fragment only on the next getItem. The ECG buffer goes
 * in separately through setEcgDataManager. multiFuncListener lets the host pass Back presses and
 * page selection on to the diary page.
 */
package adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.listener.EcgGraphFragment;
import app.listener.MeasurementSettingFragment;
import app.listener.RecordListFragment;
import listener.DeviceCheckListener;
import app.tutorial.ConnectHelpListener;
import control.MultiFuncListener;
import ecg.EcgDataManager;
import ecg.EcgNavigationListener;

/**
 * The three pages of CardioMainActivity's main pager: 0 the symptom diary, 1 the home page with
 * the live ECG, 2 the settings page. The home page gets the activity's listeners and the ECG
 * buffer; the diary page is driven through multiFuncListener.
 */
public final class MainPagerAdapter extends FragmentStatePagerAdapter {
    public final Context context;
    public RecordListFragment recordListFragment = new RecordListFragment();
    public EcgGraphFragment ecgMainFragment = new EcgGraphFragment();
    public MeasurementSettingFragment settingFragment = new MeasurementSettingFragment();
    public EcgNavigationListener ecgNavigationListener = null;
    public ConnectHelpListener connectHelpListener = null;
    public DeviceCheckListener deviceCheckListener = null;

    public MultiFuncListener multiFuncListener = new MultiFuncListener() {
        @Override
        public boolean handleBack() {
            // Back counts as handled only when the diary page is attached and popChildFragment
            // reports a pop. Otherwise false lets the host deal with Back.
            return recordListFragment.isAdded() && recordListFragment.popChildFragment();
        }

        @Override
        public void onSelected() {
            // The isAdded guard makes a selection that arrives before the diary fragment is
            // attached do nothing.
            if (recordListFragment.isAdded()) {
                recordListFragment.renderRecordList();
            }
        }
    };

    public MainPagerAdapter(FragmentManager fragmentManager, Context context) {
        // With this behaviour only the visible page is resumed, and the other pages stop at
        // STARTED.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 falls through to the settings page.
        if (position == 0) {
            return recordListFragment;
        }
        if (position == 1) {
            ecgMainFragment.navigationListener = ecgNavigationListener;
            ecgMainFragment.helpListener = connectHelpListener;
            ecgMainFragment.deviceCheckListener = deviceCheckListener;
            return ecgMainFragment;
        }
        return settingFragment;
    }

    @Override
    public int getCount() {
        // Must match the positions getItem handles: 0, 1, and everything else as 2.
        return 3;
    }

    /** Hands the ECG buffer to the home page and its paper view. */
    public void setEcgDataManager(EcgDataManager ecgDataManager) {
        ecgMainFragment.dataBuffer = ecgDataManager;
        // The paper view may not exist yet if the fragment's view has not been created. In that
        // case only dataBuffer is set.
        if (ecgMainFragment.ecgPaperView != null) {
            ecgMainFragment.ecgPaperView.setECGDataManager(ecgDataManager);
        }
    }
}
