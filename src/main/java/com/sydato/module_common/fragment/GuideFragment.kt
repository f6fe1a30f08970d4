package com.sydato.module_common.fragment

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.sydato.android.R
import com.sydato.module_common.Sharer
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.ThemeManager

/**
 * Base of the fragments that show something of one guide, in a module screen or inside the guide
 * screen.
 *
 * A fragment whose content can be shared returns it from [shareable]; the fragment then adds a
 * share item to the options menu.
 */
open class GuideFragment : Fragment() {

    /**
     * What the share item shares; null, the default, shows no share item.
     */
    open val shareable: Sharer.Shareable?
        get() = null

    /**
     * The theme the hosting screen is coloured with; the app's current theme when the screen is
     * not themed itself. Null when there is none.
     */
    val currentTheme: AppTheme?
        get() {
            val activity = activity
            return if (activity is ObservableActivity) activity.currentTheme else ThemeManager.THEME
        }

    fun hasTheme(): Boolean = currentTheme != null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(guideFragmentHasOptionsMenu())
    }

    /**
     * Whether the fragment takes part in its screen's options menu. Fragments shown as pages inside
     * another fragment return false, so they add nothing to the menu of the fragment holding them.
     */
    protected open fun guideFragmentHasOptionsMenu(): Boolean = true

    /**
     * Whether the toolbar above the fragment casts a shadow. Fragments with content that joins the
     * toolbar (tabs, a header) return false.
     */
    open fun elevateToolbar(): Boolean = true

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        if (shareable != null && menu.findItem(R.id.share) == null) {
            menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.SHARE)
                .setIcon(android.R.drawable.ic_menu_share)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.share) {
            val shareable = shareable
            val activity = activity
            if (shareable != null && activity != null) {
                Sharer(activity).share(shareable)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
