package com.sydato.module_common.fragment

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import com.sydato.android.R
import com.sydato.module_common.GuideParams
import com.sydato.module_common.Sharer
import com.sydato.module_common.activity.GuideActivity
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.ThemeManager

/**
 * Base of the fragments that show something of one guide, in a module screen or inside the guide
 * screen.
 *
 * A fragment whose content can be shared returns it from [shareable]; the fragment then adds a
 * share item to the options menu.
 *
 * Once its view exists the fragment is initialised with its [guide] through [init]; fragments
 * that load their content for the guide override [init] (calling through to it).
 */
open class GuideFragment : Fragment() {

    private var initializedGuide: Guide? = null

    /**
     * The guide the fragment shows: the one given to [init]; before that the downloaded guide its
     * arguments name, else its screen's guide, else the guide open in the app. Throws when there
     * is none.
     */
    val guide: Guide
        get() = initializedGuide ?: findGuide()?.also { initializedGuide = it }
            ?: throw IllegalStateException("${javaClass.simpleName} has no guide")

    /**
     * Sets the fragment's guide. Subclasses load their content for it here.
     */
    open fun init(guide: Guide) {
        initializedGuide = guide
    }

    private fun findGuide(): Guide? {
        val arguments = arguments
        if (GuideParams.containsGuide(arguments)) {
            GuideParams(arguments).guide?.let { return it }
        }
        (activity as? GuideActivity)?.guide?.let { return it }
        return GlobalsUtil.GUIDE
    }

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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (initializedGuide ?: findGuide())?.let { init(it) }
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
