/*
 * Captures every argument needed to display a banner guide so the display can run later, wherever
 * a Runnable is accepted. The constructor only stores the values in final fields. run passes them
 * unchanged to the static BannerVisualGuide.showBanner, together with the owning visual guide and
 * the banner manager. Nothing is shown until run is called.
 */
package sdk.pendo.io.actions;

import android.view.View;
import android.view.ViewGroup;

public final class BannerShowTask implements Runnable {
    public final BannerVisualGuide visualGuide;
    public final String guideId, title, message, primaryButtonText, secondaryButtonText, imageUrl;
    /**
     * No parsing or validation happens here; these colour strings reach showBanner exactly as the
     * constructor received them.
     */
    public final String backgroundHex, textHex, closeHex, browseHex, primaryNavigateHex, secondaryNavigateHex;
    public final View view;
    /**
     * These are strong references, so a queued task keeps the view and container reachable until
     * the task itself is released.
     */
    public final ViewGroup container;
    public final PendoBannerGuideManager manager;

    public BannerShowTask(BannerVisualGuide visualGuide, String guideId, View view, ViewGroup container, String title, String message, String primaryButtonText,
                   String secondaryButtonText, String imageUrl, String backgroundHex, String textHex, String closeHex, String browseHex,
                   String primaryNavigateHex, String secondaryNavigateHex, PendoBannerGuideManager manager) {
        this.visualGuide = visualGuide;
        this.guideId = guideId;
        this.view = view;
        this.container = container;
        this.title = title;
        this.message = message;
        this.primaryButtonText = primaryButtonText;
        this.secondaryButtonText = secondaryButtonText;
        this.imageUrl = imageUrl;
        this.backgroundHex = backgroundHex;
        this.textHex = textHex;
        this.closeHex = closeHex;
        this.browseHex = browseHex;
        this.primaryNavigateHex = primaryNavigateHex;
        this.secondaryNavigateHex = secondaryNavigateHex;
        this.manager = manager;
    }

    @Override
    public final void run() {
        BannerVisualGuide.showBanner(visualGuide, guideId, view, container, title, message,
                primaryButtonText, secondaryButtonText, imageUrl, backgroundHex,
                textHex, closeHex, browseHex, primaryNavigateHex, secondaryNavigateHex,
                manager);
    }
}
