/*
 * Adds a state to a StateListDrawable whose drawable is the given resource tinted by
 * ThemeManager.colorStateDrawable with the normal color from NumberManager's getThemeOrDefault().
 */
package com.obnedor.line2.telephone;

import android.graphics.drawable.StateListDrawable;

import com.obnedor.line2.NumberManager;

import app.theme.ThemeManager;

public final class PendoCommandConsumer2 {
   public static void addColoredState(ThemeManager themeManager, int resId, StateListDrawable drawable, int[] states) {
      String color = NumberManager.getInstance().getThemeOrDefault().getNormalColor();
      drawable.addState(states, ThemeManager.colorStateDrawable(resId, color));
   }
}
