/*
 * Span that draws its text over a rounded, translucent badge, with colours taken from resources
 * and sizes converted from dp. getSize reports the text width measured with the incoming paint,
 * while draw adds the padding and offsets below.
 */
package app.billing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.obnedor.line2.Line2App;
import com.obnedor.line2.R;

import app.ui.AppStyles;

public final class PeriodBadgeSpan extends ReplacementSpan
{
   private int cornerRadius;
   private int backgroundColor;
   private int textColor;

   public final void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int baseline, int bottom, Paint paint)
   {
      // The badge starts 8dp right of the span origin and extends 4dp above top and 4dp below
      // bottom.
      float left = x + AppStyles.dpToPx(Line2App.getInstance(), 8.0F);
      float top2 = top - AppStyles.dpToPx(Line2App.getInstance(), 4.0F);
      // Example: for text 60px wide and a cornerRadius of 42px (14dp at 3x density), the right
      // edge is x + 60 + 21.
      float right = x + paint.measureText(text, start, end) + (float)this.cornerRadius / 2.0F;
      float bottom2 = bottom + AppStyles.dpToPx(Line2App.getInstance(), 4.0F);
      RectF rect = new RectF(left, top2, right, bottom2);
      // The incoming paint is changed; its colour and text size stay altered after draw returns.
      paint.setColor(this.backgroundColor);
      float radius = (float)this.cornerRadius;
      canvas.drawRoundRect(rect, radius, radius, paint);
      paint.setColor(this.textColor);
      paint.setTextSize(AppStyles.dpToPx(Line2App.getInstance(), 14.0F));
      // The text is shifted by half the corner radius plus 8dp; at 3x density it starts at x + 21
      // + 24 = x + 45.
      canvas.drawText(text, start, end, x + (float)this.cornerRadius / 2.0F + AppStyles.dpToPx(Line2App.getInstance(), 8.0F), (float)baseline, paint);
   }

   public final int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm)
   {
      // Measured with the paint as layout passes it, before draw changes the text size.
      return Math.round(paint.measureText(text, start, end));
   }

   public PeriodBadgeSpan(Context context)
   {
      this.cornerRadius = AppStyles.dpToPx(Line2App.getInstance(), 14.0F);
      this.backgroundColor = 0;
      this.textColor = 0;
      this.backgroundColor = context.getResources().getColor(R.color.ppc_blue_translucent);
      this.textColor = context.getResources().getColor(R.color.ppc_black);
   }

}
