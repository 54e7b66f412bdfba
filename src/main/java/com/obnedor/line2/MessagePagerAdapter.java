/*
 * Supplies a two-page ViewPager inside MessageContainerFragment: page 0 is a MessagesFragment and
 * page 1 is a GroupMessagesFragment. Each fragment created here is also stored on the container so
 * it can reach the live pages. The page-change callbacks do nothing.
 */
package com.obnedor.line2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

final class MessagePagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener
{
    final MessageContainerFragment containerFragment;

    @Override
    public final int getCount() {
        return 2;
    }

    @Override
    public final Fragment getItem(final int n) {
        // FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
        // position. The container field therefore points at the instance made most recently here.
        // Any position other than 0 or 1 throws.
        switch (n) {
            default:
                throw new IllegalArgumentException("Invalid page number");
            case 1:
                this.containerFragment.groupMessagesFragment = new GroupMessagesFragment();
                return this.containerFragment.groupMessagesFragment;
            case 0:
                this.containerFragment.messagesFragment = new MessagesFragment();
                return this.containerFragment.messagesFragment;
        }
    }

    @Override
    public final void onPageScrollStateChanged(final int n) {
    }

    @Override
    public final void onPageScrolled(final int n, final float n2, final int n3) {
    }

    @Override
    public final void onPageSelected(final int n) {
    }

    public MessagePagerAdapter(final MessageContainerFragment containerFragment, final FragmentManager fragmentManager) {
        super(fragmentManager);
        this.containerFragment = containerFragment;
    }
}
