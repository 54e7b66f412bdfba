/*
 * Builds a header with a title at the top left, two image buttons at the top right and a progress
 * area beneath them. A determinate bar and an indeterminate spinner share one slot under the
 * secondary button, and showProgress switches between them. Views are placed by RelativeLayout
 * rules that refer to fixed ids, so changing an id means updating every rule that names it. The
 * bar and both buttons are package-visible so other classes can reach them directly.
 */
package com.obnedor.line2;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.ui.AppStyles;

final class ProgressButtonsLayout extends RelativeLayout {
    private TextView titleView;
    /**
     * Its range is fixed at 0 to 100 in the constructor.
     */
    ProgressBar determinateProgress;
    private ProgressBar indeterminateProgress;
    ImageButton primaryButton;
    ImageButton secondaryButton;
    private View divider;

    public ProgressButtonsLayout(FragmentActivity context) {
        super(context);

        // Spacings of 16, 8, 4 and 2 dp are converted to pixels once and reused.
        int tmpMargin = AppStyles.dpToPx(context, 16.0F);
        int tmpMediumSpace = AppStyles.dpToPx(context, 8.0F);
        int tmpSmallSpace = AppStyles.dpToPx(context, 4.0F);
        int tmpXSmallSpace = AppStyles.dpToPx(context, 2.0F);

        LayoutParams tmpParams = null;

        titleView = new TextView(context);
        titleView.setId(144);
        titleView.setTypeface(AppStyles.getDefaultTypeface());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
        tmpParams = new LayoutParams(-2, -2);
        tmpParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        tmpParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tmpParams.setMargins(tmpMargin, AppStyles.dpToPx(context, 20.0F), tmpMediumSpace, 0);
        addView(titleView, tmpParams);

        determinateProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        determinateProgress.setId(28819);
        determinateProgress.setIndeterminate(false);
        determinateProgress.setMax(100);
        determinateProgress.setProgress(0);
        // Full width and 16 dp tall, with 16 dp margins on both sides.
        tmpParams = new LayoutParams(-1, AppStyles.dpToPx(context, 16.0F));
        tmpParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // 3849 is the id of the secondary button
        tmpParams.addRule(RelativeLayout.BELOW, 3849);
        tmpParams.setMargins(tmpMargin, 0, tmpMargin, 0);
        addView(determinateProgress, tmpParams);

        indeterminateProgress = new ProgressBar(context);
        indeterminateProgress.setId(12345);
        indeterminateProgress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.indeterminate_progress_icon));
        indeterminateProgress.setIndeterminate(true);
        indeterminateProgress.setVisibility(GONE);
        // Reuses the bar's params object, so the spinner occupies the same slot; it starts GONE.
        addView(indeterminateProgress, tmpParams);

        primaryButton = new ImageButton(context);
        primaryButton.setId(7272);
        primaryButton.setImageResource(R.drawable.close_button_background);
        tmpParams = new LayoutParams(-2, -2);
        tmpParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        tmpParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tmpParams.setMargins(tmpXSmallSpace, tmpMediumSpace, tmpMargin, tmpSmallSpace);
        // The sizes passed to the constructor are overridden with a fixed 52 by 48 dp.
        tmpParams.width = AppStyles.dpToPx(context, 52.0F);
        tmpParams.height = AppStyles.dpToPx(context, 48.0F);
        addView(primaryButton, tmpParams);

        secondaryButton = new ImageButton(context);
        secondaryButton.setId(3849);
        secondaryButton.setImageResource(R.drawable.cancel_button_background);
        tmpParams = new LayoutParams(-2, -2);
        tmpParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Placed left of 7272, the primary button, which is pinned to the top right edge.
        tmpParams.addRule(RelativeLayout.LEFT_OF, 7272);
        tmpParams.setMargins(tmpMargin, tmpMediumSpace, tmpXSmallSpace, tmpSmallSpace);
        tmpParams.width = AppStyles.dpToPx(context, 52.0F);
        tmpParams.height = AppStyles.dpToPx(context, 48.0F);
        addView(secondaryButton, tmpParams);

        divider = new View(context);
        divider.setId(1949);
        // Colour 0 is transparent; this view only adds a 4 dp gap below the progress bar.
        divider.setBackgroundColor(0);
        tmpParams = new LayoutParams(-2, -2);
        tmpParams.addRule(BELOW, 28819);
        tmpParams.height = tmpSmallSpace;
        addView(divider, tmpParams);
    }

    public final void showProgress(int progress) {
        // -1 selects the spinner; any other value shows the bar at that progress, which
        // ProgressBar clamps to 0..100, e.g. 150 shows as 100.
        if (progress != -1) {
            determinateProgress.setVisibility(VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden view's space, so the layout does not
            // shift when switching.
            indeterminateProgress.setVisibility(INVISIBLE);
            determinateProgress.setProgress(progress);
        } else {
            determinateProgress.setVisibility(INVISIBLE);
            indeterminateProgress.setVisibility(VISIBLE);
        }
    }

    public final void setTitle(int res) {
        // res is a string resource id.
        titleView.setText(res);
    }
}
