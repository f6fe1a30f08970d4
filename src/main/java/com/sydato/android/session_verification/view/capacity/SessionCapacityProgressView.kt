/*
 * Draws, inside the padding, a filled disc, a ring arc that starts at the top and grows clockwise
 * with verifiedCount over capacity, and the count centred in the disc. setCapacity and every style
 * setter invalidate, so the next onDraw picks up the change. When the session is full, the danger
 * colours replace the normal ones for the disc, the ring and the text.
 */
package com.sydato.android.session_verification.view.capacity

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** Disc with a ring showing how full a session is and the verified count in its middle. */
open class SessionCapacityProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * The defaults are a 3 dp stroke and 14 sp for the largest text, turned into pixels with the
     * display metrics.
     */
    var strokeWidth: Float = 3 * resources.displayMetrics.density
        set(value) { field = value; invalidate() }
    var discInset: Float = 0f
        set(value) { field = value; invalidate() }
    var maxTextSize: Float = 14 * resources.displayMetrics.scaledDensity
        set(value) { field = value; invalidate() }

    var progressColor: Int = Color.WHITE
        set(value) { field = value; invalidate() }
    var discColor: Int = Color.TRANSPARENT
        set(value) { field = value; invalidate() }
    var textColor: Int = Color.WHITE
        set(value) { field = value; invalidate() }
    var dangerProgressColor: Int = Color.RED
        set(value) { field = value; invalidate() }
    var dangerDiscColor: Int = Color.TRANSPARENT
        set(value) { field = value; invalidate() }
    var dangerTextColor: Int = Color.RED
        set(value) { field = value; invalidate() }

    private var verifiedCount = 0
    private var capacity: Int? = null

    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND }
    private val discPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val arcBounds = RectF()

    /** Shows verifiedCount against capacity; a null capacity means no limit, so the ring stays full. */
    fun setCapacity(verifiedCount: Int, capacity: Int?) {
        this.verifiedCount = verifiedCount
        this.capacity = capacity
        invalidate()
    }

    /** The session is at or over its capacity. */
    val isFull: Boolean
        get() = capacity?.let { verifiedCount >= it } ?: false

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Read once so that the disc, ring and text all use the same colour set.
        val danger = isFull
        // The side of the drawing square is the smaller padded dimension: 100 by 60 px with no
        // padding gives 60, centred at (50, 30).
        val size = minOf(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom).toFloat()
        if (size <= 0f) return
        val cx = paddingLeft + (width - paddingLeft - paddingRight) / 2f
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        // The stroke is centred on the radius, so half a stroke comes off each side to keep the
        // ring inside the square: a 60 px square with a 6 px stroke gives radius 27.
        val ringRadius = (size - strokeWidth) / 2f

        discPaint.color = if (danger) dangerDiscColor else discColor
        // The disc ends at the ring's inner edge, minus discInset.
        canvas.drawCircle(cx, cy, ringRadius - strokeWidth / 2f - discInset, discPaint)

        val limit = capacity
        // No limit, or a limit of 0 or less, draws a full ring; otherwise the fraction is clamped,
        // so 5 of 10 sweeps 180 degrees and 12 of 10 still sweeps 360.
        val fraction = if (limit == null || limit <= 0) 1f else (verifiedCount.toFloat() / limit).coerceIn(0f, 1f)
        ringPaint.strokeWidth = strokeWidth
        ringPaint.color = if (danger) dangerProgressColor else progressColor
        arcBounds.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius)
        // -90 degrees is the top of the circle, and a positive sweep runs clockwise.
        canvas.drawArc(arcBounds, -90f, 360f * fraction, false, ringPaint)

        // The count shrinks to fit inside the disc, never growing past maxTextSize.
        val text = verifiedCount.toString()
        // The text may use 70% of the disc's diameter.
        val room = 2 * (ringRadius - strokeWidth / 2f - discInset) * 0.7f
        textPaint.textSize = maxTextSize
        val textWidth = textPaint.measureText(text)
        // Text width grows in step with text size, so scaling by room over width makes it fit: 42
        // px text measuring 40 px against 28 px of room becomes 29.4 px.
        if (textWidth > room && textWidth > 0f) textPaint.textSize = maxTextSize * room / textWidth
        textPaint.color = if (danger) dangerTextColor else textColor
        // Moving by half of descent plus ascent centres the glyphs on cy instead of sitting them
        // on the baseline.
        canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint)
    }
}
