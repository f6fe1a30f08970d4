/*
 * Shows a profile's contact rows (email, website, Twitter, Facebook, LinkedIn, phone), but only
 * when the profile is the current user's or belongs to an attendee with an active connection. The
 * init block reads the starting colours and the tappable-row background. onFinishInflate then
 * binds the child views, tints the icons, hides the rows of disabled social providers and turns
 * their dividers on. setContent fills each row with text or a placeholder hint and attaches a
 * listener that launches an intent. setContent dereferences views with !!, so it must run after
 * inflation has finished.
 */
package com.sydato.attendees.publicprofile

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sydato.attendees.R
import com.sydato.common.chameleon.ThemeColor
import com.sydato.models.Attendee
import com.sydato.models.User
import com.sydato.persistence.buildType.Build
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ColorUtil
import com.sydato.util.ContactUtil

class PublicProfileContactInfoView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), AppThemeThemeable {
    private var mRemoveConnectionView: View? = null
    private var mFacebookContainer: View? = null
    private var mFacebook: TextView? = null
    private var mFacebookIcon: ImageView? = null
    private var mTwitterContainer: View? = null
    private var mTwitter: TextView? = null
    private var mTwitterIcon: ImageView? = null
    private var mLinkedinContainer: View? = null
    private var mLinkedin: TextView? = null
    private var mLinkedInIcon: ImageView? = null
    private var mWebsiteContainer: View? = null
    private var mWebsite: TextView? = null
    private var mWebsiteIcon: ImageView? = null
    private var mContactEmailContainer: View? = null
    private var mContactEmail: TextView? = null
    private var mContactEmailIcon: ImageView? = null
    private var mPhoneContainer: View? = null
    private var mPhone: TextView? = null
    private var mPhoneIcon: ImageView? = null
    private var facebookTwitterDivider: View? = null
    private var twitterLinkedinDivider: View? = null
    private var mRowTextMainColor: Int = 0
    private var mRowTextSubColor: Int = 0
    private var mRowIconPrimary: Int = 0
    /**
     * Resource id of the theme's selectableItemBackground, or 0 if the attribute is not defined;
     * it is applied only to rows that get a click listener.
     */
    private val mRowSelectableItemBackgroundResourceId: Int

    /**
     * Wraps the intent in a listener; a missing handler app throws ActivityNotFoundException,
     * which is caught and printed so the tap does not crash the app.
     */
    private fun getOnCLickListener(intent: Intent): View.OnClickListener {
        return View.OnClickListener { v ->
            try {
                v.context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Colours start from resources so rows are coloured even if applyTheme is never called; the
     * sub colour is the main colour at half alpha and is used for placeholder hints.
     */
    init {
        mRowTextMainColor = AppThemeUtil.getColor(context, R.color.row_text_main)
        mRowTextSubColor = ColorUtil.adjustAlpha(mRowTextMainColor, 0.5f)
        mRowIconPrimary = AppThemeUtil.getColor(context, R.color.row_icon_primary)

        // The TypedArray holds only the one requested attribute, so index 0 is
        // selectableItemBackground; recycle returns the array once the id has been read.
        val array = context.obtainStyledAttributes(intArrayOf(R.attr.selectableItemBackground))
        mRowSelectableItemBackgroundResourceId = array.getResourceId(0, 0)
        array.recycle()
    }

    /**
     * For each of the five rows, a non-empty value attaches a listener and the tappable
     * background, and a null or empty value clears the listener. The website and email rows open
     * the same strings they display. The social rows open the *Url fields, while their text shows
     * the handles.
     */
    private fun setAppProfileOnClickListeners(website: String?, contactEmail: String?, twitterSocialUrl: String?, facebookSocialUrl: String?, linkedinSocialUrl: String?) {
        if (!website.isNullOrEmpty()) {
            mWebsiteContainer?.setOnClickListener(getOnCLickListener(ContactUtil.getOpenWebsiteIntent(context, website)))
            mWebsiteContainer?.setBackgroundResource(mRowSelectableItemBackgroundResourceId)
        } else {
            mWebsiteContainer?.setOnClickListener(null)
        }

        if (!contactEmail.isNullOrEmpty()) {
            mContactEmailContainer?.setOnClickListener(getOnCLickListener(ContactUtil.getOpenEmailClientIntent(context, contactEmail)))
            mContactEmailContainer?.setBackgroundResource(mRowSelectableItemBackgroundResourceId)
        } else {
            mContactEmailContainer?.setOnClickListener(null)
        }

        if (!twitterSocialUrl.isNullOrEmpty()) {
            mTwitterContainer?.setOnClickListener(getOnCLickListener(ContactUtil.getOpenWebsiteIntent(context, twitterSocialUrl)))
            mTwitterContainer?.setBackgroundResource(mRowSelectableItemBackgroundResourceId)
        } else {
            mTwitterContainer?.setOnClickListener(null)
        }

        if (!facebookSocialUrl.isNullOrEmpty()) {
            mFacebookContainer?.setOnClickListener(getOnCLickListener(ContactUtil.getOpenWebsiteIntent(context, facebookSocialUrl)))
            mFacebookContainer?.setBackgroundResource(mRowSelectableItemBackgroundResourceId)
        } else {
            mFacebookContainer?.setOnClickListener(null)
        }

        if (!linkedinSocialUrl.isNullOrEmpty()) {
            mLinkedinContainer?.setOnClickListener(getOnCLickListener(ContactUtil.getOpenWebsiteIntent(context, linkedinSocialUrl)))
            mLinkedinContainer?.setBackgroundResource(mRowSelectableItemBackgroundResourceId)
        } else {
            mLinkedinContainer?.setOnClickListener(null)
        }
    }

    /**
     * Follows the same pattern as the app-profile rows, but the number comes from the User itself
     * and opens the phone intent.
     */
    private fun setPhoneNumberOnClickListeners(phoneNumber: String?) {
        if (!phoneNumber.isNullOrEmpty()) {
            mPhoneContainer?.setOnClickListener(getOnCLickListener(ContactUtil.getOpenPhoneIntent(context, phoneNumber)))
            mPhoneContainer?.setBackgroundResource(mRowSelectableItemBackgroundResourceId)
        } else {
            mPhoneContainer?.setOnClickListener(null)
        }
    }

    /**
     * Null or empty text becomes "", so the NOT_PROVIDED hint shows in the placeholder colour. For
     * example, a null website shows the hint in mRowTextSubColor.
     */
    private fun setViewText(view: TextView?, textMain: String?, textPlaceholder: String?, colorMain: Int, colorPlaceholder: Int) {
        view?.text = if (textMain.isNullOrEmpty()) "" else textMain
        view?.setTextColor(colorMain)
        view?.hint = textPlaceholder
        view?.setHintTextColor(colorPlaceholder)
    }

    /**
     * Only stores the colours. Icons read mRowIconPrimary in onFinishInflate, and texts pick up
     * the colours on the next setContent, so calling this after both has no visible effect until
     * the content is set again.
     */
    override fun applyTheme(theme: AppTheme) {
        mRowTextMainColor = theme[ThemeColor.ROW_TEXT_MAIN]
        mRowTextSubColor = ColorUtil.adjustAlpha(mRowTextMainColor, 0.5f)
        mRowIconPrimary = theme[ThemeColor.ROW_ICON_PRIMARY]
    }

    /**
     * The casts throw if an id is missing from the layout or has a different view type.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        mRemoveConnectionView = findViewById(R.id.removeConnection)

        mFacebookContainer = findViewById(R.id.facebookContainer)
        mFacebook = findViewById<View>(R.id.facebook) as TextView
        mFacebookIcon = findViewById<View>(R.id.facebookIcon) as ImageView

        mTwitterContainer = findViewById(R.id.twitterContainer)
        mTwitter = findViewById<View>(R.id.twitter) as TextView
        mTwitterIcon = findViewById<View>(R.id.twitterIcon) as ImageView

        mLinkedinContainer = findViewById(R.id.linkedinContainer)
        mLinkedin = findViewById<View>(R.id.linkedin) as TextView
        mLinkedInIcon = findViewById<View>(R.id.linkedinIcon) as ImageView

        mWebsiteContainer = findViewById(R.id.websiteContainer)
        mWebsite = findViewById<View>(R.id.website) as TextView
        mWebsiteIcon = findViewById<View>(R.id.cloudIcon) as ImageView

        mContactEmailContainer = findViewById(R.id.emailContainer)
        mContactEmail = findViewById<View>(R.id.email) as TextView
        mContactEmailIcon = findViewById<View>(R.id.emailIcon) as ImageView

        mPhoneContainer = findViewById(R.id.phoneContainer)
        mPhone = findViewById<View>(R.id.phoneNumber) as TextView
        mPhoneIcon = findViewById<View>(R.id.phoneIcon) as ImageView

        facebookTwitterDivider = findViewById(R.id.facebookTwitterDivider)
        twitterLinkedinDivider = findViewById(R.id.twitterLinkedinDivider)

        // Tints with the icon colour held at inflation time, which comes from init or from an
        // earlier applyTheme.
        mFacebookIcon!!.setColorFilter(mRowIconPrimary)
        mTwitterIcon!!.setColorFilter(mRowIconPrimary)
        mLinkedInIcon!!.setColorFilter(mRowIconPrimary)
        mWebsiteIcon!!.setColorFilter(mRowIconPrimary)
        mContactEmailIcon!!.setColorFilter(mRowIconPrimary)
        mPhoneIcon!!.setColorFilter(mRowIconPrimary)

        // Each provider flag is checked once here, so a row hidden at inflation stays hidden for
        // the life of the view.
        val facebookEnabled = com.sydato.persistence.buildType.Build.isFacebookProviderEnabled(context)
        val twitterEnabled = com.sydato.persistence.buildType.Build.isTwitterProviderEnabled(context)
        val linkedInEnabled = Build.isLinkedInProviderEnabled(context)

        if (!facebookEnabled) {
            mFacebookContainer?.visibility = GONE
        }
        if (!twitterEnabled) {
            mTwitterContainer?.visibility = GONE
        }
        if (!linkedInEnabled) {
            mLinkedinContainer?.visibility = GONE
        }

        // Dividers are only ever set to VISIBLE here; otherwise they keep their layout state. With
        // Facebook off and Twitter and LinkedIn on, facebookTwitterDivider is left untouched and
        // twitterLinkedinDivider is shown.
        if (facebookEnabled && twitterEnabled) {
            facebookTwitterDivider?.visibility = View.VISIBLE
        }
        if ((twitterEnabled && linkedInEnabled) || (facebookEnabled && linkedInEnabled)) {
            twitterLinkedinDivider?.visibility = View.VISIBLE
        }
    }

    fun setContent(user: User?, isCurrentUser: Boolean) {
        // A null user leaves the view exactly as it was, including its visibility and the
        // remove-connection button.
        if (user == null) {
            return
        }
        // A User that is not an Attendee gets status NONE, so it can only be shown when
        // isCurrentUser is true.
        val attendee = user as? Attendee
        val connectionStatus = attendee?.connectionStatus ?: Attendee.ConnectionStatus.NONE

        if (isCurrentUser || (attendee != null && connectionStatus == Attendee.ConnectionStatus.ACTIVE)) {
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }

        // Rows are refilled only when the view is visible; a hidden view keeps whatever content
        // was set before.
        if (visibility == View.VISIBLE) {
            val textPlaceholder = resources.getString(R.string.NOT_PROVIDED)
            val appProfile = user.appProfile
            setViewText(mContactEmail, appProfile?.contactEmail, textPlaceholder, mRowTextMainColor, mRowTextSubColor)
            setViewText(mWebsite, appProfile?.website, textPlaceholder, mRowTextMainColor, mRowTextSubColor)
            setViewText(mTwitter, appProfile?.twitterSocialHandle, textPlaceholder, mRowTextMainColor, mRowTextSubColor)
            setViewText(mFacebook, appProfile?.facebookSocialHandle, textPlaceholder, mRowTextMainColor, mRowTextSubColor)
            setViewText(mLinkedin, appProfile?.linkedinSocialHandle, textPlaceholder, mRowTextMainColor, mRowTextSubColor)
            setAppProfileOnClickListeners(appProfile?.website, appProfile?.contactEmail, appProfile?.twitterSocialUrl, appProfile?.facebookSocialUrl, appProfile?.linkedinSocialUrl)
            setViewText(mPhone, user.phoneNumber, textPlaceholder, mRowTextMainColor, mRowTextSubColor)
            setPhoneNumberOnClickListeners(user.phoneNumber)
        }

        // The remove-connection button appears only for another attendee with an ACTIVE
        // connection. The !! throws if setContent runs before onFinishInflate.
        mRemoveConnectionView!!.visibility = if (isCurrentUser || attendee == null || connectionStatus != Attendee.ConnectionStatus.ACTIVE) View.GONE else View.VISIBLE
    }
}
