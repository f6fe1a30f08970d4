/*
 * Shows a full-screen dialog listing leaderboard actions, keeping only the enabled ones. setItems
 * filters actions into the fragment's own list and pushes them to the adapter, and onCreateView
 * hands that same list to the adapter again, so a rebuilt view shows the retained list. show()
 * wraps display in a ModalManagerBinding whose show callback opens the dialog and swaps the
 * window's dim for the app's own dim. onDismiss clears that dim and notifies the binding.
 * retainInstance keeps the fragment, and so its list and adapter, across activity recreation.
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
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.android.R
import com.sydato.android.app.dialog.ModalManager
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.DimBackgroundUtil

/**
 * Allows for caching via the [retainInstance] parameter when the fragment is
 * hidden/reshown
 */
class PointValueModalFragment() : DialogFragment() {
    /**
     * Created by show(); while null, onDismiss skips notifying it.
     */
    private var modalBinding: ModalManager.ModalManagerBinding? = null
    /**
     * Holds only enabled actions, and outlives the view so onCreateView can repopulate the
     * adapter.
     */
    private val items = ArrayList<LeaderboardAction>()
    private val adapter = PointValueRecyclerViewAdapter()

    fun getFragmentTag(): String {
        return FRAGMENT_TAG
    }

    protected open fun onShow() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance when the activity is recreated, so items and adapter survive.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val rootView = inflater.inflate(
            R.layout.view_point_value_modal, container, false
        )

        val closeButtonView = rootView.findViewById<ImageView>(R.id.closeButton)
        closeButtonView.setOnClickListener {
            dismiss()
        }

        // initialize the recycler view
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerView)
        // The adapter is a field, so every recreated view reuses the same one.
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.VERTICAL))

        // get the theme colors for modal UI
        rootView.setBackgroundColor(AppThemeUtil.getColor(context, R.color.row_bgd))
        closeButtonView.setColorFilter(AppThemeUtil.getColor(context, R.color.app_bgd_link))

        adapter.setItems(items)

        return rootView
    }

    override fun onDestroyView() {
        // Clears the dismiss message of the retained dialog
        if (dialog != null && retainInstance) {
            // Clearing it means that destroying the view of a retained dialog sends no dismiss
            // message.
            dialog!!.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val hostActivity = getActivity() as Activity
        // clear the appbgd dim (since the backdrop is getting cleared off)
        DimBackgroundUtil.clearDim(hostActivity)
        // Safe call: the binding exists only if show() ran.
        modalBinding?.onDismiss()
    }

    override fun onStart() {
        super.onStart()
        // The window exists only once the dialog is created, so the full-screen layout is set
        // here.
        if (getDialog() != null && getDialog()!!.window != null) {
            getDialog()!!.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * Example: three actions with two enabled leave those two in items, in their original order.
     */
    fun setItems(actions: List<LeaderboardAction>) {
        this.items.clear()
        this.items.addAll(
            actions.filter { action ->
                action.enabled
            }
        )
        this.adapter.setItems(items)
    }
    /**
     * Displays the modal through ModalManager unless it is already shown
     */
    fun show(activity: AppCompatActivity) {
        val manager: FragmentManager = activity.getSupportFragmentManager()
        val thisFragment: Fragment? = manager.findFragmentByTag(getFragmentTag())
        // Treated as already shown when the manager holds any fragment with this tag or this
        // instance is added.
        val isFragmentAlreadyShown = (thisFragment != null || isAdded)
        // Rebuilt on every call, even when nothing is shown, so onDismiss notifies the latest
        // binding.
        modalBinding = ModalManager.ModalManagerBinding(getFragmentTag(), object : ModalManager.ModalManagerInterface {
            override fun show() {
                this@PointValueModalFragment.show(manager, getFragmentTag())
                // Replaces the platform dim with the app's dim, which onDismiss later clears.
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                DimBackgroundUtil.applyAppBgdDim(activity)
                onShow()
            }
        })
        if (!isFragmentAlreadyShown) {
            modalBinding!!.show()
        }
    }

    companion object {
        /**
         * Key used by findFragmentByTag in show() to detect a modal that is already present.
         */
        const val FRAGMENT_TAG: String = "FRAGMENT_POINT_VALUE_MODAL"

        /**
         * Attaches an empty arguments bundle.
         */
        fun newInstance(): PointValueModalFragment {
            val args = Bundle()
            val fragment = PointValueModalFragment()
            fragment.setArguments(args)
            return fragment
        }
    }
}
