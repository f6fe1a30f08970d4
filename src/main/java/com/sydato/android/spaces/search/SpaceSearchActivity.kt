/*
 * Full-screen search for spaces. The search text field reports debounced queries here, and they
 * are passed to a SearchContainer in SPACE_SEARCH mode, which reports back when loading completes
 * or fails. setEmptyState swaps the empty-state panel and the results container and expands or
 * collapses the app bar. The field is marked active while a query runs and inactive once results
 * arrive. The home button and the field's back action both finish the activity.
 */
package com.sydato.android.spaces.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar
import com.sydato.android.R
import com.sydato.android.databinding.ActivitySpaceSearchBinding
import com.sydato.android.home.searchcontainer.SearchContainer
import com.sydato.android.home.searchcontainer.SearchContainerListener
import com.sydato.module_common.activity.GuidebookActivity
import com.sydato.ui.component.search.SearchViewPresenter
import com.sydato.ui.util.ActionBarUtil
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ColorUtil
import com.sydato.util.KeyboardUtil

class SpaceSearchActivity : GuidebookActivity(), SearchContainerListener, SearchViewPresenter.SearchListener {

    companion object {
        /**
         * Opens the search screen from any Context; no extras are passed.
         */
        @JvmStatic fun start(context: Context) {
            val intent = Intent(context, SpaceSearchActivity::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var binding: ActivitySpaceSearchBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySpaceSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val backIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrowback_24)
        ActionBarUtil.setBackButtonIcon(binding.toolbar, backIcon, R.color.navbar_icon_primary)
        setSupportActionBar(binding.toolbar)

        // Zero content insets let the search field span the full toolbar width.
        binding.toolbar.setContentInsetsRelative(0, 0)
        val bgColor = AppThemeUtil.getColor(this, R.color.app_bgd)
        // The empty-state background is the app background shifted slightly, by an amount of 0.03,
        // so it stands apart from the page.
        val tintColor = ColorUtil.lightenOrDarkenColorByAmount(bgColor, 0.03f, true)
        binding.spaceSearchEmptyState.setBackgroundColor(tintColor)

        binding.searchContainer.setMode(SearchContainer.MODE.SPACE_SEARCH)
        // Results stay hidden until a load completes, which matches lastEmptyState starting as
        // true.
        binding.searchContainer.visibility = View.INVISIBLE
        binding.searchContainer.setListener(this)

        binding.searchTextField.addSearchListener(this)
        // A search starts from one character on, debounced by 500 ms of no typing.
        binding.searchTextField.setMinCharacters(1)
        binding.searchTextField.setDebounceMillis(500)
    }

    /**
     * Starts true to match the first screen, where results are hidden; setEmptyState compares
     * against it so repeated calls with the same value do nothing.
     */
    private var lastEmptyState: Boolean = true

    /**
     * Shows either the empty panel or the results, never both, and animates the app bar expanded
     * when empty and collapsed otherwise. Example: after a clear (true), a finished load passes
     * false, hiding the panel, showing results and collapsing the bar.
     */
    private fun setEmptyState(empty: Boolean) {
        if (lastEmptyState == empty)
            return

        binding.spaceSearchEmptyState.visibility = if (empty) View.VISIBLE else View.GONE
        binding.searchContainer.visibility = if (empty) View.INVISIBLE else View.VISIBLE

        if (empty != lastEmptyState)
            binding.searchAppBar.setExpanded(empty, true)
        lastEmptyState = empty
    }

    /**
     * Any completed load leaves the empty state, even one with no results.
     */
    override fun onLoadingComplete(hasResults: Boolean) {
        binding.searchTextField.setActive(false)
        setEmptyState(false)
    }

    private var errorSnackbar: Snackbar? = null

    override fun onLoadingError() {
        // Only one error Snackbar shows at a time; a new one is made when none exists yet or the
        // last has been dismissed.
        if (errorSnackbar?.isShown != true) {
            errorSnackbar = Snackbar.make(binding.searchContainer, R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN, Snackbar.LENGTH_SHORT)
            errorSnackbar?.show()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return false
        }
    }

    override fun onBack() {
        KeyboardUtil.hideKeyboard(this)
        finish()
    }

    /**
     * Clearing empties the results and returns to the empty panel.
     */
    override fun onClear() {
        binding.searchContainer.clear()
        setEmptyState(true)
    }

    /**
     * Typed and submitted queries are handled the same way: mark the field active and run the
     * search in the container.
     */
    override fun onQueryChanged(newQuery: String) {
        binding.searchTextField.setActive(true)
        binding.searchContainer.search(newQuery)
    }

    override fun onQuerySubmitted(newQuery: String) {
        binding.searchTextField.setActive(true)
        binding.searchContainer.search(newQuery)
    }

    override fun isTranslucentStatus(): Boolean {
        return false
    }

    override fun usesChameleon(): Boolean {
        return false
    }
}
