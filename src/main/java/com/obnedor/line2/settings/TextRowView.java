/*
 * A text row drawn in the default typeface at a fixed size, in black, with padding on all four
 * sides. It can draw a one-pixel divider along its bottom edge.
 */
package com.obnedor.line2.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

import app.ui.AppStyles;
import com.obnedor.line2.ui.DividerDrawable;

public  class TextRowView extends TextView
{
	  private boolean showDivider = false;

	  public TextRowView(Context context)
	  {
	    super(context);

	    inti(context);
	  }

	  private void inti(Context context)
	  {
	    setTextSize(2, 18.0F);
	    setTypeface(AppStyles.getDefaultTypeface());
	    setTextColor(-16777216);
	    setGravity(16);

	    setPadding(AppStyles.dpToPx(context, 24.0F), AppStyles.dpToPx(context, 12.0F), AppStyles.dpToPx(context, 24.0F), AppStyles.dpToPx(context, 12.0F));
	  }

	  @Override
	  public final void onDraw(Canvas canvas)
	  {
	    super.onDraw(canvas);

	    // The divider is off by default and drawn only after setShowDivider(true).
	    if (!this.showDivider) {
	      return;
	    }
	    DividerDrawable divider = DividerDrawable.getInstance();
	    // The bounds are set on every draw so the divider follows the row's current width and
	    // height.
	    divider.setBounds(0, getHeight() - 1, getWidth(), getHeight());
	    divider.draw(canvas);
	  }

	  /**
	   * This does not invalidate the view, so a change shows on the next redraw.
	   */
	  public void setShowDivider(boolean b) {
	    this.showDivider = b;
	  }
}
