/*
 * A capacity badge that receives SessionCapacityUpdate values as an RxJava Observer. It stays GONE
 * until the first update arrives, then binds that update and fades in once, while later updates
 * only rebind. The subscriptions handed to onSubscribe are collected so that unsubscribe can
 * dispose all of them. Errors are only printed.
 */
package com.sydato.android.session_verification.view.capacity

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.sydato.android.R as AppResources
import com.sydato.models.scanning.SessionCapacityUpdate
import java.util.ArrayList

class ScanSessionCapacityView(context: Context, attrs: AttributeSet?) :
    BaseSessionCapacityView(context, attrs), Observer<SessionCapacityUpdate> {
    /**
     * Every Disposable passed to onSubscribe, across all the streams this view has been subscribed
     * to.
     */
    private val disposables: ArrayList<Disposable> = ArrayList()

    /**
     * True until the first onNext and never reset, so an instance fades in at most once.
     */
    private var first = true

    private val capacityProgressView: SessionCapacityProgressView = makeProgressView()
    private val capacityMessageView = makeMessageView()

    override val messageView: TextView
        get() = capacityMessageView

    override val progressView: SessionCapacityProgressView
        get() = capacityProgressView

    private fun fadeIn() {
        val fadeInAnimation = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)
        fadeInAnimation.addListener(object : AnimatorListenerAdapter() {
            // The visibility changes from GONE only when the animation starts, when alpha has
            // already been set to 0, so the badge does not flash at full opacity.
            override fun onAnimationStart(animation: Animator) {
                visibility = VISIBLE
            }
        })
        fadeInAnimation.duration = 300
        fadeInAnimation.interpolator = DecelerateInterpolator()
        fadeInAnimation.start()
    }

    private fun makeMessageView(): TextView {
        val textView = AppCompatTextView(context)
        // The colour and size are fixed here, with no theme lookup.
        textView.setTextColor(Color.WHITE)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        textView.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return textView
    }

    private fun makeProgressView(): SessionCapacityProgressView {
        val view = SessionCapacityProgressView(context, null)
        // A 40 dp square, which is 120 px at density 3.0.
        val lp = LinearLayout.LayoutParams((40 * resources.displayMetrics.density).toInt(), (40 * resources.displayMetrics.density).toInt())
        view.layoutParams = lp
        return view
    }

    override fun onComplete() {

    }

    override fun onError(e: Throwable) {
        // After onError the stream sends nothing more, so the badge keeps whatever it last bound.
        e.printStackTrace()
    }

    override fun onSubscribe(d: Disposable) {
        disposables.add(d)
    }

    /**
     * Disposes every subscription collected by onSubscribe. After this, those streams deliver no
     * further updates to onNext.
     */
    fun unsubscribe() {
        for (d in disposables) {
            d.dispose()
        }
    }

    /**
     * onNext changes views, so the stream has to deliver on the main thread. The update is bound
     * before the fade starts, so the first visible frame already shows its data.
     */
    override fun onNext(update: SessionCapacityUpdate) {
        bindObject(update)
        if (first) {
            first = false
            fadeIn()
        }
    }

    init {
        // Starts GONE so the badge takes no layout space before the first update arrives.
        visibility = GONE
        orientation = LinearLayout.VERTICAL
        addView(capacityProgressView)
        addView(capacityMessageView)
        // The padding is 16 dp on the sides, 10 dp at the top and 12 dp at the bottom, each scaled
        // by density.
        val hPaddingPx = (16 * resources.displayMetrics.density).toInt()
        val topPaddingPx = (10 * resources.displayMetrics.density).toInt()
        val bottomPaddingPx = (12 * resources.displayMetrics.density).toInt()
        setPadding(hPaddingPx, topPaddingPx, hPaddingPx, bottomPaddingPx)
        gravity = Gravity.CENTER
        setBackgroundResource(AppResources.drawable.scan_capacity_container_bgd)
    }
}
