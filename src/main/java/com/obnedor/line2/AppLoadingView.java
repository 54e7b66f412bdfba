/*
 * Builds a splash view whose logo and background depend on the value of
 * NumberManager.getColorId(). Values 1, 2 and 3 select the three branches. Any other value leaves
 * the logo image unset and the background at its default. The logo is always centered and added
 * last, so it draws above the tower view that the third branch adds.
 */
package com.obnedor.line2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.ui.AppStyles;

public class AppLoadingView extends RelativeLayout {

    public AppLoadingView(Context context) {
        super(context);

        ImageView logo = new ImageView(context);

        // Shifted by one, so a color id of 1 selects the first branch.
        int accountType = NumberManager.getInstance().getColorId() - 1;

        if (accountType == 0) {

            // Add the logo to the view
            logo.setImageResource(R.drawable.line2);

            // Define background color
            setBackgroundColor(Color.WHITE);
        }
        else if (accountType == 1) {

            // Add the logo to the view
            logo.setImageResource(R.drawable.trydatlogo);
            RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(AppStyles.dpToPx(getContext(), 320.0F), AppStyles.dpToPx(getContext(), 120.0F));
            logo.setScaleType(ImageView.ScaleType.FIT_XY);
            logo.setLayoutParams(logoParams);

            // Define background
            Color.parseColor(NumberManager.getInstance().getThemeOrDefault().getPrimaryColor());
            setBackground(new ColorDrawable(Color.parseColor("#FFFFFF")));
        }
        else if (accountType == 2) {

            // Add the logo to the view
            logo.setImageResource(R.drawable.upl);

            // Add the tower to the view
            RelativeLayout.LayoutParams towerParams = new RelativeLayout.LayoutParams(AppStyles.dpToPx(context, 167.0F), AppStyles.dpToPx(context, 267.0F));
            // Pins the tower to the right edge. The negative margins push it 24dp above the top
            // edge and 3dp past the right edge.
            towerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            towerParams.setMargins(0, AppStyles.dpToPx(context, -24.0F), AppStyles.dpToPx(context, -3.0F), 0);

            ImageView towerView = new ImageView(context);
            towerView.setLayoutParams(towerParams);
            towerView.setImageResource(R.drawable.upl_tower);
            // RelativeLayout draws children in the order they are added, so adding the tower
            // before the logo keeps the logo on top.
            addView(towerView);

            // Define background
            int primaryColor = Color.parseColor("#FFFFFF");
            setBackground(new ColorDrawable(primaryColor));
        }

        // Center the logo in the view
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These params replace any params set on the logo in the branches above.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        logo.setLayoutParams(params);

        addView(logo);
    }
}
