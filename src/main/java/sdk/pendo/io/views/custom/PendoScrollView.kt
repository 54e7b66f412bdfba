/*
 * A ScrollView that draws its own background from stored style values: fill color, border stroke,
 * corner radii and an optional remote image loaded with Glide. The IBackgroundRenderView setters
 * only record values, so they must run before renderView or renderBackground, which turn them into
 * a drawable. renderView builds a GradientDrawable from color, border and radii. renderBackground
 * hides the view while the image loads at screenSize, then shows it again on success, failure or
 * clear. Measuring caps the width at the maximum layout width, and layout on API 28+ can add top
 * padding for the status bar.
 */
package sdk.pendo.io.views.custom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.View
import android.widget.ScrollView

import external.sdk.pendo.io.glide.Glide
import external.sdk.pendo.io.glide.RequestBuilder

import external.sdk.pendo.io.glide.request.target.CustomTarget
import external.sdk.pendo.io.glide.request.transition.Transition

import sdk.pendo.io.drawables.BitmapFillDrawable
import sdk.pendo.io.logging.PendoLogger
import sdk.pendo.io.utils.ViewUtils
import sdk.pendo.io.utilities.AndroidUtils

class PendoScrollView(context: Context) : ScrollView(context), IBackgroundRenderView {

    private var mBackgroundColor = 0
    private var mBackgroundImageUrl: String? = null
    private var mBorderColor = 0
    var mBorderWidth = 0
    private var mCornerRadii: FloatArray? = null
    var mGotBackgroundColor = false
    var mLayoutMaxWidth = 0
        private set
    private var mImageFillType: String? = null

    fun addExtraPaddingIfNeeded() {
        if (mBorderWidth > 0) {
            // Each side grows by a third of the border width on top of the current padding, e.g. a
            // width of 9 adds 3 per side.
            val padding = mBorderWidth / 3
            setPadding(paddingLeft + padding, paddingTop + padding, paddingRight + padding, paddingBottom + padding)
        }
    }

    /**
     * A zero or negative stored value means no limit and reads as Int.MAX_VALUE; the setter writes
     * the same field that onMeasure reads.
     */
    var layoutMaxWidth: Int
        get() = if (mLayoutMaxWidth <= 0) 2147483647 else mLayoutMaxWidth
        set(value) {
            mLayoutMaxWidth = value
        }

    val screenSize: Point
        get() {
            // Inside a PendoBannerView the view's own current size is used rather than the display
            // size.
            if (parent !is PendoBannerView) {
                return AndroidUtils.getDisplaySize()
            }
            val point = Point()
            point.x = width
            point.y = height
            return point
        }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // On API 28+ push the content below the top inset when it would overlap it
        if (Build.VERSION.SDK_INT >= 28 && shouldApplyPadding(t)) {
            setPadding(paddingLeft, ViewUtils.getStatusBarHeight() + paddingTop, paddingRight, paddingBottom)
        }
        super.onLayout(changed, l, t, r, b)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasureSpec = widthMeasureSpec
        val designerWidth = MeasureSpec.getSize(widthMeasureSpec)
        // The cap applies only when it is positive, not below minimumWidth and narrower than the
        // offered size; with a max of 300, an offered 500 becomes 300 with the same mode, while an
        // offered 200 is left alone.
        if (mLayoutMaxWidth > 0 && mLayoutMaxWidth >= minimumWidth && mLayoutMaxWidth < designerWidth) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(mLayoutMaxWidth, MeasureSpec.getMode(widthMeasureSpec))
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun renderBackground() {
        val backgroundImageUrl = mBackgroundImageUrl
        if (backgroundImageUrl != null) {
            addExtraPaddingIfNeeded()
            // The view stays hidden until the target reports, so it never shows without its image.
            visibility = View.INVISIBLE
            val screenSize = screenSize
            val bitmapRequestBuilder: RequestBuilder<Bitmap> = Glide.with(this)
                .asBitmap()
                .load(backgroundImageUrl)
                .override(screenSize.x, screenSize.y)

            bitmapRequestBuilder.into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transitionFactory: Transition<in Bitmap>?) {
                    var view: BitmapDrawable
                    var imageCornerRadius = 0f
                    if (!mCornerRadii.isNullOrEmpty()) {
                        // The image drawable takes only the first corner value as a single radius
                        // for all corners.
                        imageCornerRadius = mCornerRadii!![0].toFloat()
                    }
                    if (!mImageFillType.isNullOrBlank()) {
                        try {
                            view = BitmapFillDrawable(
                                resource,
                                this@PendoScrollView,
                                mImageFillType!!,
                                mBackgroundColor,
                                mBorderColor,
                                mBorderWidth,
                                imageCornerRadius
                            )
                        } catch (e: IllegalArgumentException) {
                            // If BitmapFillDrawable rejects the fill type, the plain bitmap is
                            // used without the background color or border.
                            view = BitmapDrawable(resources, resource)
                        }
                    } else {
                        view = BitmapDrawable(resources, resource)
                    }
                    this@PendoScrollView.background = view
                    visibility = View.VISIBLE
                }

                // On failure the previous background stays and only visibility is restored.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    PendoLogger.w("Load image background failed mBackgroundImageUrl=$mBackgroundImageUrl")
                    visibility = View.VISIBLE
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    visibility = View.VISIBLE
                }
            })
        }
    }

    override fun renderView() {
        if (shouldSetBackgroundColor()) {
            addExtraPaddingIfNeeded()
            val drawable = GradientDrawable()
            (drawable.mutate() as GradientDrawable).setColor(mBackgroundColor)
            if (mBorderWidth > 0) {
                (drawable.mutate() as GradientDrawable).setStroke(mBorderWidth, mBorderColor)
            }
            if (mCornerRadii != null) {
                (drawable.mutate() as GradientDrawable).cornerRadii = mCornerRadii
            }
            background = drawable
        }
    }

    override fun setBackgroundColor(backgroundColor: Int) {
        mBackgroundColor = backgroundColor
        mGotBackgroundColor = true
    }

    override fun setCornerRadii(cornerRadii: FloatArray?) {
        // The array is copied, so later changes to the caller's array do not alter the radii.
        mCornerRadii = cornerRadii?.clone()
    }

    override fun setCornerRadius(radius: Float) {
        // GradientDrawable expects eight values, an x and y radius for each corner.
        mCornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)
    }

    override fun setImageBackgroundURL(backgroundImageURL: String) {
        mBackgroundImageUrl = backgroundImageURL
    }

    override fun setImageFillType(locationImageFillType: String) {
        mImageFillType = locationImageFillType
    }

    override fun setStrokeColor(strokeColor: Int) {
        mBorderColor = strokeColor
    }

    override fun setStrokeWidth(strokeWidth: Int) {
        mBorderWidth = strokeWidth
    }

    fun shouldApplyPadding(top: Int): Boolean {
        // With top 0, padding 0 and a status bar of 63, this is true and padding becomes 63; on
        // the next layout 0 + 63 is not below 63, so the padding is not added again.
        return top + paddingTop < ViewUtils.getStatusBarHeight() && !ViewUtils.isFullScreen(rootView)
    }

    fun shouldSetBackgroundColor(): Boolean {
        // The flag lets an explicitly set color of 0 still count as a reason to draw.
        return mGotBackgroundColor || mCornerRadii != null || mBorderWidth > 0
    }
}
