/*
 * Shows, for one user row, at most one connection control: a connect button, a connected button
 * that opens messaging, or a cancel button for a pending request. The chosen control follows the
 * user's connection status. setView hides all three controls and then shows the one that fits the
 * status. startLoading, onLoadingSuccess and onLoadingFailure drive the spinner on the connect and
 * cancel controls while a request runs. The controls are looked up in onFinishInflate, and the
 * other methods dereference them with !!, so inflation must finish before any of them is called.
 */
package com.sydato.attendees

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.sydato.attendees.blocklist.BlocklistInfo
import com.sydato.attendees.util.SendMessageUtil
import com.sydato.common.chameleon.ThemeColor
import com.sydato.models.Attendee
import com.sydato.models.User
import com.sydato.persistence.BaseSessionState
import com.sydato.persistence.util.GlobalsUtil
import com.sydato.ui.component.ComponentButton
import com.sydato.ui.component.SpinnerButtonLayout
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import org.greenrobot.eventbus.EventBus

class AttendeeItemOutboundActionView : OutboundActionView, AppThemeThemeable {

    /**
     * Row icon colour: it is first read from resources in the constructor and then replaced by the
     * themed value whenever applyTheme runs.
     */
    private var rowIconPrimary = 0
    
    private var connect: SpinnerButtonLayout? = null
    private var connected: ComponentButton? = null
    private var cancel: SpinnerButtonLayout? = null
    
    /**
     * The context is dereferenced with !!, so passing a null context throws here.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        rowIconPrimary = ContextCompat.getColor(context!!, R.color.row_icon_primary)
    }
    
    private fun isCurrentUser(user: User?): Boolean {
        // Returns false when either the global current user or the given user is null; otherwise
        // it compares ids.
        return GlobalsUtil.CURRENT_USER != null && user != null && GlobalsUtil.CURRENT_USER.id == user.id
    }
    
    override fun applyTheme(theme: AppTheme) {
        // The theme lookup yields a Number, which is narrowed to an Int colour value.
        rowIconPrimary = (theme[ThemeColor.ROW_ICON_PRIMARY] as Number).toInt()
    }
    
    override fun onActionConnectClick() {
        // The action runs directly only when all three hold: the user is logged in, the guide id
        // is non-zero, and the current user is publicly visible for that guide.
        if (BaseSessionState.getInstance().isUserLoggedIn && GlobalsUtil.GUIDE_ID != 0L &&
            CurrentUserPublicVisibilityEvents.getInstance().isPubliclyVisible(GlobalsUtil.GUIDE_ID)) {
            onAction()
        } else {
            // Otherwise it posts a visibility toggle request with true and hands the click to the
            // superclass handler.
            EventBus.getDefault().post(TogglePublicVisibilityEvent(true))
            super.onActionConnectClick()
        }
    }
    
    override fun onFinishInflate() {
        super.onFinishInflate()
        
        connect = findViewById(R.id.connectAction)
        connected = findViewById(R.id.connected)
        cancel = findViewById(R.id.cancelAction)
        
        // Tapping the connected button starts a message to the row's user; see sendMessage.
        connected?.setOnClickListener { view -> sendMessage(view) }
    }
    
    override fun onLoadingFailure() {
        // On failure both spinner controls are reset and on success both are hidden; the connected
        // button is not touched in either case.
        cancel!!.reset()
        connect!!.reset()
    }
    
    override fun onLoadingSuccess() {
        cancel!!.hide()
        connect!!.hide()
    }
    
    override fun setActionEnabled(enabled: Boolean) {
        super.setActionEnabled(enabled)
        
        connect!!.isEnabled = enabled
        // Disabled controls stay in place but are dimmed to 60% opacity; enabled ones are fully
        // opaque.
        connect!!.alpha = if (enabled) 1.0f else 0.6f
        
        connected!!.isEnabled = enabled
        connected!!.alpha = if (enabled) 1.0f else 0.6f
        
        cancel!!.isEnabled = enabled
        cancel!!.alpha = if (enabled) 1.0f else 0.6f
    }

    fun setBlocklistInfo(blocklistInfo: BlocklistInfo?) {
        // This does nothing unless both the user and blocklistInfo are set; a blocklisted user
        // gets all controls disabled, and any other user gets them enabled.
        user?.let { blocklistInfo?.let { setActionEnabled(!it.isBlocklisted(user!!.id)) } }
    }
    
    override fun setView(user: User?) {
        this.user = user
        // Everything is hidden first, so a control shown for an earlier user does not stay
        // visible.
        connect!!.hide()
        connected!!.visibility = View.GONE
        cancel!!.hide()
        
        // No control is shown for a null user, a user with an empty or "unknown" legacyUserId, or
        // the current user.
        if (user != null && !TextUtils.isEmpty(user.legacyUserId) &&
            user.legacyUserId != "unknown" && !isCurrentUser(user)) {
            // Users that are not Attendee objects, and attendees whose status is null, are treated
            // as NONE.
            val connectionStatus = if (user is Attendee) {
                user.connectionStatus ?: Attendee.ConnectionStatus.NONE
            } else {
                Attendee.ConnectionStatus.NONE
            }
            
            when (connectionStatus) {
                Attendee.ConnectionStatus.OUTBOUND -> {
                    cancel!!.show()
                }
                // An inbound request leaves all three controls hidden.
                Attendee.ConnectionStatus.INBOUND -> {
                }
                Attendee.ConnectionStatus.ACTIVE -> {
                    connected!!.visibility = View.VISIBLE
                }
                else -> {
                    // NONE and any other status fall back to the connect button.
                    connect!!.show()
                }
            }
        }
    }
    
    override fun startLoading(connectionStatus: Attendee.ConnectionStatus?) {
        // The spinner starts on the control that setView shows for that status: OUTBOUND uses
        // cancel and NONE uses connect; null and any other status do nothing.
        when (connectionStatus) {
            Attendee.ConnectionStatus.OUTBOUND -> cancel!!.startLoading()
            Attendee.ConnectionStatus.NONE -> connect!!.startLoading()
            else -> {}
        }
    }
    
    fun sendMessage(view: View) {
        // Does nothing when no user has been set.
        user?.let { 
            SendMessageUtil.sendMessage(it.id, GlobalsUtil.GUIDE_ID, view.context)
        }
    }
}
