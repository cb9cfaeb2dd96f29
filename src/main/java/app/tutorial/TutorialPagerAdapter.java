/*
 * Supplies ViewPager2 with a fixed sequence of six tutorial pages, wiring one shared close
 * callback into every page it builds. createFragment maps position 0 to Mc200mTutorialFragment, 1
 * to Mc200mPictureTutorialFragment, 2 to AttachElectrodeTutorialFragment, 3 to
 * BodyAttachElectrodeTutorialFragment, 4 to AdvertisingModeTutorialFragment and 5 to
 * PowerOnTutorialFragment. Any position outside 0 to 5 produces ConnectTutorialFragment.
 */
package app.tutorial;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class TutorialPagerAdapter extends FragmentStateAdapter {
    /**
     * Read each time a page is created, so it should be set before ViewPager2 requests pages;
     * pages already built keep the value they were given.
     */
    public CloseListener listener;

    public TutorialPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    // Each page gets the adapter's close listener
    @NonNull
    @Override // androidx.viewpager2.adapter.FragmentStateAdapter
    public final Fragment createFragment(int i) {
        // Each failed equality test falls through to the code after its block. For example,
        // position 2 passes i != 0 and i != 1, fails i != 2, and returns the
        // AttachElectrodeTutorialFragment built below that block.
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            if (i == 5) {
                                PowerOnTutorialFragment powerOnTutorialFragment = new PowerOnTutorialFragment();
                                powerOnTutorialFragment.listener = this.listener;
                                return powerOnTutorialFragment;
                            }
                            ConnectTutorialFragment connectTutorialFragment = new ConnectTutorialFragment();
                            connectTutorialFragment.listener = this.listener;
                            return connectTutorialFragment;
                        }
                        AdvertisingModeTutorialFragment advertisingModeTutorialFragment = new AdvertisingModeTutorialFragment();
                        advertisingModeTutorialFragment.listener = this.listener;
                        return advertisingModeTutorialFragment;
                    }
                    BodyAttachElectrodeTutorialFragment bodyAttachElectrodeTutorialFragment = new BodyAttachElectrodeTutorialFragment();
                    bodyAttachElectrodeTutorialFragment.listener = this.listener;
                    return bodyAttachElectrodeTutorialFragment;
                }
                AttachElectrodeTutorialFragment attachElectrodeTutorialFragment = new AttachElectrodeTutorialFragment();
                attachElectrodeTutorialFragment.listener = this.listener;
                return attachElectrodeTutorialFragment;
            }
            Mc200mPictureTutorialFragment mc200mPictureTutorialFragment = new Mc200mPictureTutorialFragment();
            mc200mPictureTutorialFragment.listener = this.listener;
            return mc200mPictureTutorialFragment;
        }
        // This is the one page that receives the listener through setCloseListener instead of the
        // public field.
        Mc200mTutorialFragment mc200mTutorialFragment = new Mc200mTutorialFragment();
        mc200mTutorialFragment.setCloseListener(this.listener);
        return mc200mTutorialFragment;
    }

    @Override // androidx.viewpager2.adapter.FragmentStateAdapter, androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        // Fixed at six, so ViewPager2 only asks createFragment for positions 0 to 5.
        return 6;
    }
}
