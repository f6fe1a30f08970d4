/*
 * Shows LeaderboardAction rows in a full-screen dialog through PointValueRecyclerViewAdapter. The
 * items are kept in the fragment, so setItems may come before or after the view exists. show
 * builds a ModalManager binding whose show callback opens the dialog and swaps the activity
 * window's dim for DimBackgroundUtil's own. Dismissing clears that dim and notifies the binding.
 */
package com.sydato.android.leaderboard

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.android.R
import com.sydato.android.app.dialog.ModalManager
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.DimBackgroundUtil

/** Full-screen modal listing the actions the signed-in user earned points for. */
class EarningHistoryModalFragment : DialogFragment() {
    private var modalBinding: ModalManager.ModalManagerBinding? = null
    /**
     * The fragment's own copy of the earnings, which onCreateView hands to the adapter whenever
     * the view is created again.
     */
    private val items = ArrayList<LeaderboardAction>()
    private val adapter = PointValueRecyclerViewAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A retained instance keeps items and modalBinding across configuration changes instead of
        // starting empty.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.view_point_value_modal, container, false)
        val closeButtonView = rootView.findViewById<ImageView>(R.id.closeButton)
        closeButtonView.setOnClickListener { dismiss() }
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.VERTICAL))
        rootView.setBackgroundColor(AppThemeUtil.getColor(context, R.color.row_bgd))
        closeButtonView.setColorFilter(AppThemeUtil.getColor(context, R.color.app_bgd_link))
        adapter.setItems(items)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart because the dialog's window exists by then; it makes the dialog fill the
        // screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (activity as? Activity)?.let { DimBackgroundUtil.clearDim(it) }
        modalBinding?.onDismiss()
    }

    fun setItems(earnings: List<LeaderboardAction>) {
        items.clear()
        items.addAll(earnings)
        adapter.setItems(items)
    }

    fun show(activity: AppCompatActivity) {
        val manager = activity.supportFragmentManager
        // A fragment already under the tag, or this instance already added, means the dialog is
        // up, so it is not shown twice. The binding is still replaced either way.
        val alreadyShown = manager.findFragmentByTag(FRAGMENT_TAG) != null || isAdded
        modalBinding = ModalManager.ModalManagerBinding(FRAGMENT_TAG, object : ModalManager.ModalManagerInterface {
            override fun show() {
                this@EarningHistoryModalFragment.show(manager, FRAGMENT_TAG)
                // The platform dim flag is cleared and the app's own background dim applied
                // instead; onDismiss removes it with clearDim.
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                DimBackgroundUtil.applyAppBgdDim(activity)
            }
        })
        if (!alreadyShown) {
            modalBinding!!.show()
        }
    }

    companion object {
        const val FRAGMENT_TAG: String = "FRAGMENT_EARNING_HISTORY_MODAL"

        fun newInstance(): EarningHistoryModalFragment = EarningHistoryModalFragment().apply { arguments = Bundle() }
    }
}
