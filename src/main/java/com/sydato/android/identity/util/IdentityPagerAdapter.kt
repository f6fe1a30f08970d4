package com.sydato.android.identity.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sydato.android.R
import com.sydato.android.identity.view.IdentityMyCodeView
import com.sydato.android.identity.view.IdentityScanView
import com.sydato.android.identity.view.IdentityStackViewPager
import com.sydato.persistence.guideset.guide.Guide

/**
 * Pages of the identity screen: the user's own code, then the scanner. Signed out there is no
 * code of one's own, so only the scanner is shown, and a scan asks the user to log in.
 */
class IdentityPagerAdapter(private val guide: Guide?, private val isUserLoggedIn: Boolean) :
    IdentityStackViewPager.Adapter() {

    override fun getCount(): Int = if (isUserLoggedIn) 2 else 1

    override fun createPage(parent: ViewGroup, position: Int): View {
        val inflater = LayoutInflater.from(parent.context)
        return if (isUserLoggedIn && position == 0) {
            val page = inflater.inflate(R.layout.view_identity_page_my_code, parent, false) as IdentityMyCodeView
            guide?.let { page.setGuide(it) }
            page
        } else {
            val page = inflater.inflate(R.layout.view_identity_page_scan, parent, false) as IdentityScanView
            page.loggedIn = isUserLoggedIn
            guide?.let { page.setGuide(it) }
            page
        }
    }
}
