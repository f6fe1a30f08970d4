/*
 * Shows one quick-info row with its title, optional content and an icon. When the title or content
 * is cut off by an ellipsis, the row offers a dialog with the full text. bindObject sets the texts
 * and registers a global layout listener that checks truncation after layout, then shows the
 * see-more button and makes the row clickable, or clears both. A long press opens a copy sheet
 * when there is content. layoutListener remembers the last listener, so rebinding a recycled row
 * replaces it instead of adding another.
 */
package com.sydato.android.app.activity.guide.details

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import androidx.appcompat.app.AlertDialog
import com.sydato.android.R as AppResources
import com.sydato.android.databinding.ViewQuickInfoItemBinding
import com.sydato.android.model.QuickInfoItem
import com.sydato.bindableadapter.Bindable
import com.sydato.module_common.util.CopyTextBottomSheetDialog
import com.sydato.persistence.GuideBundleFactory
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.themeable.GBRelativeLayout
import com.sydato.util.ClipboardUtil
import com.squareup.picasso.Picasso
import kotlin.math.min

class QuickInfoItemView(context: Context, attrs: AttributeSet? = null) :
    GBRelativeLayout(context),
    Bindable<QuickInfoItem> {
    private val binding = ViewQuickInfoItemBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Holds only the most recently registered listener, so the next bind can remove it.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Recomputed on each access; for example, on a 1080 px wide screen 80% is 864 px, so a 600 px
     * maximum would win.
     */
    private val dialogWidth: Int
        get() {
            val metrics = resources.displayMetrics
            // The lesser of 80% of screen width and the dialog_max_width dimension
            return min(
                (metrics.widthPixels * 0.80).toInt(),
                resources.getDimension(AppResources.dimen.dialog_max_width).toInt(),
            )
        }

    private fun launchDialog(title: String, content: String) {
        val builder = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(content)
            .setPositiveButton(AppResources.string.DONE) { di, _ ->
                di.dismiss()
            }

        // The Copy button is offered only when there is content; a dialog opened because only the
        // title was truncated shows Done alone.
        if (content.isNotEmpty()) {
            builder.setNegativeButton(AppResources.string.COPY) { _, _ ->
                ClipboardUtil.copyText(context, content, content, true)
            }
        }

        val theAlert: AlertDialog = builder.create()
        theAlert.show()
        // The width is applied after show(), once the dialog window exists, and overrides the
        // window's default width.
        theAlert.window?.setLayout(dialogWidth, LayoutParams.WRAP_CONTENT)
    }

    override fun bindObject(item: QuickInfoItem) {
        binding.title.text = item.title
        // Empty content hides the content view; otherwise it is shown.
        if (item.content.isEmpty()) {
            binding.content.visibility = GONE
        } else {
            binding.content.text = item.content
            binding.content.visibility = VISIBLE
        }

        // Without this removal, each rebind of a recycled row would add another listener that
        // still refers to an earlier item.
        layoutListener?.let { viewTreeObserver.removeOnGlobalLayoutListener(it) }
        // The listener is not removed after it fires, so it reruns on every global layout of the
        // tree.
        viewTreeObserver.addOnGlobalLayoutListener(
            ViewTreeObserver.OnGlobalLayoutListener {
                // The layout is null before the first layout pass; a nonzero ellipsis count on the
                // last line means the text was truncated.
                val titleLinesBroken: Boolean =
                    null != binding.title.layout && binding.title.layout.getEllipsisCount(binding.title.layout.lineCount - 1) > 0
                val contentLinesBroken: Boolean =
                    null != binding.content.layout && binding.content.layout.getEllipsisCount(binding.content.layout.lineCount - 1) > 0

                if (titleLinesBroken || contentLinesBroken) {
                    binding.seeMoreButton.visibility = VISIBLE
                    setOnClickListener {
                        launchDialog(item.title, item.content)
                    }
                } else {
                    binding.seeMoreButton.visibility = GONE
                    // setOnClickListener marks the view clickable even when given null, so
                    // clickability is cleared explicitly afterwards.
                    setOnClickListener(null)
                    isClickable = false
                }
            }.also { layoutListener = it },
        )
        if (item.content.isNotEmpty()) {
            // Copies the text currently shown in the content view, not item.content directly.
            setOnLongClickListener {
                val tcb = CopyTextBottomSheetDialog(context)
                tcb.setTextToCopy(binding.content.text.toString())
                tcb.show()
                true
            }
        } else {
            // As with clicks, clearing the listener does not reset long-clickability, so it is
            // turned off explicitly.
            setOnLongClickListener(null)
            isLongClickable = false
        }

        // Throws a NullPointerException if GlobalsUtil.GUIDE is not set; the icon file comes from
        // that guide's bundle.
        val file = GuideBundleFactory
            .get(GlobalsUtil.GUIDE!!.productIdentifier, context)
            .makeScaledBitmapFile(item.icon)

        Picasso.with(context).load(file).into(binding.icon)
    }
}
