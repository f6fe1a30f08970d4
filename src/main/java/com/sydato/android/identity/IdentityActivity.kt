/*
 * Hosts an identity screen with two pager pages, one for the user's own code (0) and one for
 * scanning a code (1), switched by bottom navigation. The start page comes from saved state,
 * otherwise from the intent extra, otherwise PAGE_MY_CODE. The adapter is rebuilt on every resume
 * from the current login state, and navigation is shown only to logged-in users. Insets, resume,
 * pause and activity results are forwarded to the pager.
 */
package com.sydato.android.identity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowInsets
import androidx.annotation.IntRange
import com.sydato.android.R as AppResources
import com.sydato.android.databinding.ActivityIdentityBinding
import com.sydato.android.identity.util.IdentityPagerAdapter
import com.sydato.persistence.util.GlobalsUtil
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class IdentityActivity: Hilt_IdentityActivity() {

    companion object {
        val CURRENT_PAGE_KEY = "currentPage"
        val PAGE_MY_CODE = 0
        val PAGE_SCAN_CODE = 1

        fun start(
            context: Context
        ) {
            context.startActivity(Intent(context, IdentityActivity::class.java))
        }

        /**
         * page is expected to be PAGE_MY_CODE or PAGE_SCAN_CODE; onCreate reads it back from the
         * extra.
         */
        fun start(
            context: Context,
            @IntRange(from = 0, to = 1) page: Int
        ) {
            val intent = Intent(context, IdentityActivity::class.java)
            intent.putExtra(CURRENT_PAGE_KEY, page)
            context.startActivity(intent)
        }
    }

    /**
     * Holds -1 only until onCreate replaces it with the saved or requested page.
     */
    private var currentPage = -1
    lateinit var binding: ActivityIdentityBinding
    private var currentInsets: WindowInsets? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        binding.identityViewPager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityIdentityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // With saved state, the saved page wins; Bundle.getInt returns 0 (PAGE_MY_CODE) if the key
        // is absent.
        currentPage = savedInstanceState?.getInt(CURRENT_PAGE_KEY) ?: intent.getIntExtra(
            CURRENT_PAGE_KEY,
            PAGE_MY_CODE
        )
        // Keeps the latest insets so onResume can reapply them after the adapter is replaced.
        binding.identityViewPager.setOnApplyWindowInsetsListener { view, insets ->
            currentInsets = insets
            view.onApplyWindowInsets(insets)
        }
    }

    override fun usesChameleon(): Boolean {
        return true
    }

    override fun isTranslucentStatus(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        val isUserLoggedIn = GlobalsUtil.CURRENT_USER != null
        // A new adapter on each resume picks up a login or logout that happened while the activity
        // was paused.
        binding.identityViewPager.adapter = IdentityPagerAdapter(guide, isUserLoggedIn)
        if (isUserLoggedIn) {
            binding.identityBottomNavigationView
                .setOnNavigationItemSelectedListener { item: MenuItem ->
                    if (item.itemId == AppResources.id.myCode) {
                        currentPage = PAGE_MY_CODE
                        binding.identityViewPager.setCurrentPage(currentPage)
                        binding.identityBottomNavigationView.setTranslucent(false)
                    } else if (item.itemId == AppResources.id.scanCode) {
                        currentPage = PAGE_SCAN_CODE
                        binding.identityViewPager.setCurrentPage(currentPage)
                        binding.identityBottomNavigationView.setTranslucent(true)
                    }
                    true
                }
            // Selecting the item runs the listener above, which moves the pager to currentPage and
            // sets translucency.
            binding.identityBottomNavigationView
                .setSelectedItemId(if (currentPage == PAGE_MY_CODE) AppResources.id.myCode else AppResources.id.scanCode)
            binding.identityBottomNavigationView.visibility = View.VISIBLE
        } else {
            binding.identityBottomNavigationView.visibility = View.GONE
        }

        if (currentPage == PAGE_SCAN_CODE && isUserLoggedIn) {
            binding.identityViewPager.setCurrentPage(currentPage)
            binding.identityBottomNavigationView.setSelectedItemId(AppResources.id.scanCode)
        }

        currentInsets?.let {
            binding.identityViewPager.onApplyWindowInsets(it)
        }

        binding.identityViewPager.onResume()
    }

    override fun onPause() {
        super.onPause()
        binding.identityViewPager.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the pager's own current page rather than the currentPage field, so recreation
        // restores what the pager actually shows.
        outState.putInt(CURRENT_PAGE_KEY, binding.identityViewPager.currentPage)
    }
}
