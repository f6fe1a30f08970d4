/*
 * Draws a chat message bubble behind its text: a filled rounded rectangle for our own messages and
 * a half-transparent outline for everyone else's. bindObject sets the text and ownership, then
 * setBackground picks the paint, inset and text colours. onSizeChanged keeps the rectangle
 * matching the view size, and onDraw paints the bubble before the text so the text sits on top. A
 * long press opens a bottom sheet for copying the message text.
 */
package com.sydato.chat.conversation.view.messages

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.sydato.bindableadapter.Bindable
import com.sydato.chat.R as ChatResources
import com.sydato.chat.conversation.messages.TextMessage
import com.sydato.module_common.util.CopyTextBottomSheetDialog
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil
import com.sydato.util.DimensionUtil

class ChatBubbleTextView : AppCompatTextView, Bindable<TextMessage>, AppThemeThemeable {

    /**
     * Starts as true, is replaced by each bound message and is read by setBackground.
     */
    private var isOurs: Boolean
    private val radius = DimensionUtil.dpToPx(context, 16f).toFloat()
    private val rect = RectF()
    private val paint = Paint()
    /**
     * Inset applied on all four sides in onDraw. It is 0 for the filled bubble.
     */
    private var rectOffset = 0f

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        isOurs = true
        paint.isAntiAlias = true
        setTextColor(AppThemeUtil.getColor(context, ChatResources.color.app_bgd))
    }

    private fun setBackground() {
        if (isOurs) {
            paint.color = AppThemeUtil.getColor(context, ChatResources.color.app_bgd_icon_primary)
            paint.style = Paint.Style.FILL
            rectOffset = 0f
            setTextColor(AppThemeUtil.getColor(context, ChatResources.color.app_bgd))
            setLinkTextColor(AppThemeUtil.getColor(context, ChatResources.color.app_bgd))
        } else {
            paint.color = AppThemeUtil.getColor(context, ChatResources.color.app_bgd_text_main)
            paint.style = Paint.Style.STROKE
            // An alpha of 128 out of 255 draws the outline at about half opacity.
            paint.alpha = 128
            // The stroke is one dp wide. On a density 3 screen it is 3px, so rectOffset becomes
            // 1.5.
            paint.strokeWidth = resources.displayMetrics.density
            // Inset by half the stroke so the outline is not clipped
            rectOffset = paint.strokeWidth / 2
            setTextColor(AppThemeUtil.getColor(context, ChatResources.color.app_bgd_text_main))
            setLinkTextColor(AppThemeUtil.getColor(context, ChatResources.color.app_bgd_text_main))
        }
        invalidate()
    }

    override fun applyTheme(theme: AppTheme) {
        setTextColor(AppThemeUtil.getColor(context, ChatResources.color.app_bgd))
        setBackground()
    }

    override fun onDraw(canvas: Canvas) {
        // Drawn before super.onDraw so the text paints over the bubble.
        canvas.drawRoundRect(
            rectOffset,
            rectOffset,
            rect.width() - rectOffset,
            rect.height() - rectOffset,
            radius, radius,
            paint
        )
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rect.set(0f, 0f, w.toFloat(), h.toFloat())
        invalidate()
    }

    override fun bindObject(message: TextMessage) {
        text = message.text
        isOurs = message.isOurs
        setBackground()
        // The listener captures this message, so each rebind replaces it and the dialog copies the
        // currently bound text.
        setOnLongClickListener {
            val dialog = CopyTextBottomSheetDialog(this@ChatBubbleTextView.context)
            dialog.setTextToCopy(message.text)
            dialog.show()
            true
        }
    }
}
