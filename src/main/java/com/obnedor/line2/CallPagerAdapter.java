/*
 * Supplies the call screen's two pager pages, call records at position 0 and voicemail at position
 * 1. It also listens for page selection and asks the message manager to refresh missed calls or
 * unheard voicemails for the active number. Each page fragment it builds is stored on the
 * container fragment so the container can reach it.
 */
package com.obnedor.line2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

final class CallPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    final CallContainerFragment container;

    public CallPagerAdapter(CallContainerFragment callContainerFragment2, FragmentManager fragmentManager) {
        super(fragmentManager);
        container = callContainerFragment2;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: {
                // getItem builds a new fragment on every call and overwrites the container's
                // reference, so the container always points at the latest instance.
                container.callRecordsFragment = new CallRecordsFragment();
                return container.callRecordsFragment;
            }
            case 1: {
                container.voicemailFragment = new VoicemailFragment();
                return container.voicemailFragment;
            }
            default: {
                throw new IllegalArgumentException("Invalid page number");
            }
        }
    }

    @Override
    public int getCount() {
        // Must match getItem and onPageSelected, which throw IllegalArgumentException for any
        // position other than 0 and 1.
        return 2;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0: {
                MessageManager.getInstance().refreshMissedCalls(NumberManager.getInstance().getActiveNumber());
                break;
            }
            case 1: {
                MessageManager.getInstance().refreshUnheardVoicemails(NumberManager.getInstance().getActiveNumber());
                break;
            }
            default: {
                throw new IllegalArgumentException("Invalid page number");
            }
        }
    }

}
