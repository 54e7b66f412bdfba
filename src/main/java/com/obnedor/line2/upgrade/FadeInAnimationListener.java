/*
 * Makes the promo image visible as soon as its fade-in animation starts, since UpgradeOverviewView
 * creates it INVISIBLE. The end and repeat callbacks do nothing.
 */
package com.obnedor.line2.upgrade;

import android.view.View;
import android.view.animation.Animation;

final class FadeInAnimationListener implements Animation.AnimationListener {

    final UpgradeOverviewView view;

    FadeInAnimationListener(UpgradeOverviewView upgradeOverviewView) {
        view = upgradeOverviewView;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {

    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {
        view.fadeImage.setVisibility(View.VISIBLE);
    }
}
