/*
 * Draws a shimmering placeholder over the leaf views of its parent while content loads. When
 * attached, it collects every non-group descendant of its parent and keeps one rectangle per view.
 * invalidate refreshes these rectangles from each view's accumulated position. onDraw fills them
 * with a repeating three-stop gradient that animator slides sideways. setLoading(true) restores
 * full opacity and starts the slide; setLoading(false) fades the paint out through alphaAnimator,
 * then pauses the slide, after which onDraw draws nothing. Colours come from the row background
 * colour, both at construction and in applyTheme.
 */
package com.sydato.chat.conversationlist

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import com.sydato.chat.R as ChatResources
import com.sydato.common.chameleon.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ColorUtil
import com.sydato.ui.util.LayoutUtil

open class SkeletonView(context: Context, attrs: AttributeSet) : View(context, attrs), AppThemeThemeable {
    private var paint: Paint
    private var views: List<View> = listOf()
    /**
     * Index-aligned with views: invalidate and onDraw read rects[i] for views[i].
     */
    private var rects: MutableList<RectF> = arrayListOf()

    private var gradient: LinearGradient? = null
    private var colors: IntArray? = null
    /**
     * Horizontal gradient shift in pixels, running from 0 up to gradientWidth as animator
     * progresses.
     */
    private var gradientOffset = 0
    private var gradientWidth: Int
    private var rowBgd = 0
    private var color1 = 0
    private var color2 = 0

    private var radius = 0f

    private val animator: ValueAnimator
    private val alphaAnimator: ValueAnimator
    /**
     * True while the fade-out runs, so repeated setLoading(false) calls do not restart it.
     */
    private var isPausing = false

    init {
        paint = Paint()

        // One gradient cycle spans twice the screen width, for example 2160 pixels on a
        // 1080-pixel-wide screen.
        gradientWidth = resources.displayMetrics.widthPixels * 2
        rowBgd = AppThemeUtil.getColor(context, ChatResources.color.row_bgd)
        color1 = ColorUtil.lightenOrDarkenColorByAmount(rowBgd, 0.1f, true)
        color2 = ColorUtil.lightenOrDarkenColorByAmount(rowBgd, 0.2f, true)
        createGradient()

        radius = 4 * resources.displayMetrics.density

        gradientWidth = resources.displayMetrics.widthPixels * 2
        animator = ValueAnimator.ofFloat(0.0f, 1.0f)
        animator.setDuration(DURATION)
        animator.addUpdateListener { updatedAnimation ->
            val progress = updatedAnimation.getAnimatedValue() as Float
            // At progress 0.5 with gradientWidth 2160, the gradient is shifted 1080 pixels.
            gradientOffset = (progress * gradientWidth).toInt()
            invalidate()
        }
        animator.repeatMode = ValueAnimator.RESTART
        animator.repeatCount = ValueAnimator.INFINITE
        animator.interpolator = LinearInterpolator()

        alphaAnimator = ValueAnimator.ofFloat(1.0f, 0.0f)
        alphaAnimator.setDuration(ALPHA_DURATION)
        alphaAnimator.addUpdateListener { updatedAnimation ->
            val progress = updatedAnimation.getAnimatedValue() as Float
            paint.setAlpha((255 * progress).toInt())
            invalidate()
        }
        alphaAnimator.repeatMode = ValueAnimator.RESTART
        alphaAnimator.repeatCount = 0
        alphaAnimator.interpolator = AccelerateInterpolator()
        // Pausing the slide when the fade ends makes onDraw return early, so the faded skeleton
        // stays invisible.
        alphaAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                this@SkeletonView.animator.pause()
                this@SkeletonView.isPausing = false
            }
        })

        // Runs after layout, once the on-screen position used by updateAnimationOffset is known.
        LayoutUtil.afterLayout(this) {
            this.updateAnimationOffset()
        }
    }

    private fun animateOut() {
        isPausing = true
        alphaAnimator.start()
    }

    /**
     * Replaces the Paint entirely, so a theme change also resets its alpha to the new Paint's
     * default. REPEAT tiling lets the colour bands continue as the gradient is shifted.
     */
    private fun createGradient() {
        colors = intArrayOf(color1, color2, color1)
        paint = Paint()
        paint.isAntiAlias = true

        gradient = LinearGradient(0f, 0f, gradientWidth.toFloat(), 0f,
                colors!!, null, Shader.TileMode.REPEAT)
        paint.shader = gradient

        setLayerType(View.LAYER_TYPE_HARDWARE, paint)
    }

    /**
     * Recurses into nested groups and keeps only leaf views. It skips other SkeletonViews so that
     * one skeleton does not outline another.
     */
    private fun getChildViews(parent: ViewGroup): List<View> {
        val childViews = arrayListOf<View>()

        var i = 0
        while (i <= parent.childCount) {
            val child = parent.getChildAt(i)
            if (child != null && child !is ViewGroup && child !is SkeletonView) {
                childViews.add(child)
            }
            if (child is ViewGroup) {
                childViews.addAll(getChildViews(child))
            }

            i++
        }

        return childViews
    }

    /**
     * Starts the cycle at a point set by the view's screen x, so skeletons at different x
     * positions show one continuous band. At x 540 with width 2160, play time becomes (2160 - 540)
     * / 2160 * 2000 = 1500 ms.
     */
    private fun updateAnimationOffset() {
        val location = IntArray(2)
        getLocationOnScreen(location)
        animator.currentPlayTime = ((gradientWidth - location[0]).toFloat() / gradientWidth * DURATION).toLong()
    }

    override fun applyTheme(theme: AppTheme) {
        rowBgd = theme.get(ThemeColor.ROW_BGD).toInt()
        color1 = ColorUtil.lightenOrDarkenColorByAmount(rowBgd, 0.1f, true)
        color2 = ColorUtil.lightenOrDarkenColorByAmount(rowBgd, 0.2f, true)
        createGradient()
    }

    /**
     * Sums x offsets up the view tree until it reaches this view's parent, which gives the
     * position in the parent's coordinates. The view passed in must be a descendant of that
     * parent.
     */
    fun getViewX(view: View): Float {
        if (view == parent) {
            return 0f
        }

        return view.x + getViewX(view.parent as View)
    }

    fun getViewY(view: View): Float {
        if (view == parent) {
            return 0f
        }

        return view.y + getViewY(view.parent as View)
    }

    /**
     * Each redraw request also recomputes every rectangle from its view's current position and
     * size, so the shapes follow layout changes.
     */
    override fun invalidate() {
        super.invalidate()
        for (i in views.indices) {
            val view = views[i]
            val rect = rects[i]

            val x = getViewX(view)
            val y = getViewY(view)
            rect.set(x, y, x + view.width, y + view.height)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (parent as View).addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom -> invalidate() }

        views = getChildViews(parent as ViewGroup)
        // One empty RectF per collected view; invalidate fills in the bounds.
        for (v in views) rects.add(RectF())
    }

    override fun onDraw(canvas: Canvas) {
        if (animator.isPaused) {
            return
        }

        canvas.save()
        // The canvas moves by the offset and each rect moves back by the same amount. The shapes
        // therefore stay in place, and only the gradient, fixed to canvas coordinates, appears to
        // slide.
        canvas.translate(gradientOffset.toFloat(), 0f)

        for (i in views.indices) {
            val rect = rects[i]
            rect.offset((-gradientOffset).toFloat(), 0f)
            // Square rectangles become circles; a 40×40 view is drawn with radius 20. Other shapes
            // use the 4 dp corner radius.
            if (rect.width() == rect.height()) {
                canvas.drawRoundRect(rect, rect.height() / 2, rect.height() / 2, paint)
            } else {
                canvas.drawRoundRect(rect, radius, radius, paint)
            }
            rect.offset(gradientOffset.toFloat(), 0f)
        }

        canvas.restore()
    }

    fun setLoading(loading: Boolean) {
        if (loading) {
            // Full opacity is restored and any running fade is cancelled before the slide starts
            // again.
            paint.setAlpha(255)
            if (alphaAnimator.isRunning) {
                alphaAnimator.cancel()
            }
            animator.start()
        } else if (!isPausing) {
            animateOut()
        }

        invalidate()
    }

    companion object {
        private val DURATION: Long = 2000
        private val ALPHA_DURATION: Long = 300
    }
}
