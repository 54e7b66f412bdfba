/*
 * Builds the quick-contact screen in code as a RelativeLayout: the contact image, a translucent
 * strip holding the name and an icon, a button over the image, and a list. The views position each
 * other through fixed ids set here. The orientation at construction decides whether the list sits
 * below the image or beside it.
 */
package com.obnedor.line2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.AppStyles;

public class QuickContactView extends RelativeLayout {
    private ListView listView;
    private Button contactButton;
    private ImageView contactButtonIcon;
    private TextView nameText;
    private View divider;
    private ImageView contactImage;

    public QuickContactView(final Context context) {
        super(context);
        final int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        final int orientation = context.getResources().getConfiguration().orientation;
        this.contactImage = new ImageView(context);
        this.contactImage.setId(572);
        this.contactImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // In portrait (orientation 1) the image spans the full width at the top, one third of the
        // screen tall; for example, 1920 px gives 640 px. In landscape it runs from top to bottom
        // on the left at its own width.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(9);
        layoutParams.addRule(10);
        if (orientation == 1) {
            layoutParams.height = heightPixels / 3;
            layoutParams.addRule(11);
        } else {
            layoutParams.addRule(12);
        }
        this.contactImage.setLayoutParams(layoutParams);
        this.addView(this.contactImage);
        this.divider = new View(context);
        this.divider.setId(358);
        this.divider.setBackgroundColor(Color.argb(128, 0, 0, 0));
        // This is a full-width 50% black strip. Its bottom meets the image's bottom and its top
        // follows the name text (id 1101), so the strip is as tall as the name row. RelativeLayout
        // resolves ids at layout time, so naming the text view before it is added works.
        layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams.addRule(8, 572);
        layoutParams.addRule(6, 1101);
        this.divider.setLayoutParams(layoutParams);
        this.addView(this.divider);
        (this.nameText = new TextView(context)).setId(1101);
        this.nameText.setTextSize(2, 20.0f);
        this.nameText.setTypeface(AppStyles.getDefaultTypeface());
        this.nameText.setTextColor(-1);
        this.nameText.setSingleLine();
        this.nameText.setPadding(AppStyles.dpToPx(context, 8.0f), AppStyles.dpToPx(context, 8.0f),
                                 AppStyles.dpToPx(context, 8.0f), AppStyles.dpToPx(context, 8.0f));
        // The name is a white 20sp single line with 8dp padding. It sits at the image's
        // bottom-left and stops at the icon (id 537).
        layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(8, 572);
        layoutParams.addRule(9);
        layoutParams.addRule(0, 537);
        this.nameText.setLayoutParams(layoutParams);
        this.addView(this.nameText);
        this.contactButtonIcon = new ImageView(context);
        this.contactButtonIcon.setId(537);
        this.contactButtonIcon.setImageResource(2131165514);
        this.contactButtonIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The icon is held to the image's right edge and vertically to the strip, with an 8dp
        // right margin.
        layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(7, 572);
        layoutParams.addRule(6, 358);
        layoutParams.addRule(8, 358);
        layoutParams.setMargins(0, 0, AppStyles.dpToPx(context, 8.0f), 0);
        this.contactButtonIcon.setLayoutParams(layoutParams);
        this.addView(this.contactButtonIcon);
        this.contactButton = new Button(context);
        this.contactButton.setId(988);
        this.contactButton.setBackgroundDrawable(this.getResources().getDrawable(2131165880));
        // The button matches all four edges of the image and is added after the image, strip, name
        // and icon. Touches over the photo, including the strip, therefore reach the button's
        // listener.
        layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(6, 572);
        layoutParams.addRule(8, 572);
        layoutParams.addRule(5, 572);
        layoutParams.addRule(7, 572);
        this.contactButton.setLayoutParams(layoutParams);
        this.addView(this.contactButton);
        (this.listView = new ListView(context)).setId(282);
        this.listView.setCacheColorHint(0);
        // In portrait the list sits below the image and stretches between the parent's left and
        // right edges. In landscape it sits right of the image, sharing the image's top and
        // bottom.
        layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        if (context.getResources().getConfiguration().orientation == 1) {
            layoutParams.addRule(3, 572);
            layoutParams.addRule(9);
            layoutParams.addRule(11);
        } else {
            layoutParams.addRule(1, 572);
            layoutParams.addRule(6, 572);
            layoutParams.addRule(8, 572);
        }
        this.listView.setLayoutParams(layoutParams);
        this.addView(this.listView);
    }

    public final ImageView getContactImage() {
        return this.contactImage;
    }

    public void setContactButtonOnClickListener(final View.OnClickListener onClickListener) {
        this.contactButton.setOnClickListener(onClickListener);
    }

    public void setContactImage(final Bitmap imageBitmap) {
        this.contactImage.setImageBitmap(imageBitmap);
    }

    public void setListAdapter(final ListAdapter adapter) {
        this.listView.setAdapter(adapter);
    }

    public void setListOnItemClickListener(final AdapterView.OnItemClickListener onItemClickListener) {
        this.listView.setOnItemClickListener(onItemClickListener);
    }

    public void setNameText(final CharSequence text) {
        this.nameText.setText(text);
    }
}
