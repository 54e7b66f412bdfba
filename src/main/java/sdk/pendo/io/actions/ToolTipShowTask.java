/*
 * Captures every argument needed to show a tooltip guide so the display can run later as a
 * Runnable. The constructor only stores values. run passes them, with the owning visual guide and
 * a ToolTipConfig, to the static ToolTipVisualGuide.showToolTip in that method's parameter order,
 * which differs from the field declaration order. Nothing is validated or converted here.
 */
package sdk.pendo.io.actions;

import android.view.View;

import sdk.pendo.io.tooltip.ToolTipConfig;

public final class ToolTipShowTask implements Runnable {
    public final ToolTipVisualGuide visualGuide;
    public final View view;
    /**
     * Position and colours stay as the strings supplied; interpreting them is left to showToolTip.
     */
    public final String guideId, title, message, position, buttonText, backgroundColor, textColor, buttonColor, buttonTextColor, borderColor;
    /**
     * centerText and showAnchor sit between string parameters in both the constructor and
     * showToolTip, so a reordering in one signature must be matched in the other.
     */
    public final boolean centerText, showAnchor;
    public final ToolTipConfig styleConfig;

    public ToolTipShowTask(ToolTipVisualGuide visualGuide, String guideId, View view, String title,
                    String message, String position, boolean centerText, String buttonText,
                    String backgroundColor, boolean showAnchor, String textColor, String buttonColor,
                    String buttonTextColor, String borderColor, ToolTipConfig styleConfig) {
        this.visualGuide = visualGuide;
        this.guideId = guideId;
        this.view = view;
        this.title = title;
        this.message = message;
        this.position = position;
        this.centerText = centerText;
        this.buttonText = buttonText;
        this.backgroundColor = backgroundColor;
        this.showAnchor = showAnchor;
        this.textColor = textColor;
        this.buttonColor = buttonColor;
        this.buttonTextColor = buttonTextColor;
        this.borderColor = borderColor;
        this.styleConfig = styleConfig;
    }

    @Override
    public final void run() {
        ToolTipVisualGuide.showToolTip(visualGuide, guideId, view, title, message, position, centerText, buttonText, backgroundColor, showAnchor, textColor, buttonColor, buttonTextColor, borderColor, styleConfig);
    }
}
