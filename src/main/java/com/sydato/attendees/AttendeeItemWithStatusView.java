/*
 * Adds to the attendee row a transient status strip that reports changes in the attendee's
 * connection status. Each call to setItem binds the row through the superclass and then passes the
 * user to setStatusView. That method compares the attendee's current connection status with its
 * previous one and picks a message. It shows the strip and animates the row in with a fade. When
 * the fade-in ends, a delayed runnable fades the strip out unless the strip's tag marks it to
 * stay. onFinishInflate must run before any binding, because it looks up the strip views and
 * builds both animations.
 */
package com.sydato.attendees;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.models.Attendee;
import com.sydato.models.User;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.util.DisplayUtil;
import com.sydato.util.NetworkUtil;

public abstract class AttendeeItemWithStatusView extends AttendeeItemView {

    /**
     * Delay in milliseconds, 5 * 1000 = 5000, between the end of the fade-in and the check that
     * may start the fade-out.
     */
    private static final int STATUS_CONFIRMATION_TEXT_DISPLAY_TIME = 5 * 1000;

    private LinearLayout statusView;
    private TextView statusText;
    private ImageView statusArrow;

    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;

    /**
     * Read once per instance, during field initialisation, from the view's context; it tints both
     * the request-sent text and the arrow.
     */
    private int colorPrimary = AppThemeUtil.getColor(this.getContext(), R.color.app_bgd_icon_primary);

    /**
     * Tag values stored on statusView; the delayed runnable in the fade-in listener compares
     * against them to decide whether the strip should fade away.
     */
    private String DO_FADE_OUT = "DO_FADE_OUT";
    private String DONT_FADE_OUT = "DONT_FADE_OUT";

    public AttendeeItemWithStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The large image is used only when the connection is fast and the display is extra-high
        // density; losing either one switches the row to the small image.
        super.loadSmallImage = !NetworkUtil.isConnectedFast(getContext()) || !DisplayUtil.isXHighDensityDisplay(getContext());
        statusView = (LinearLayout) findViewById(R.id.status);
        statusText = (TextView)findViewById(R.id.statusText);
        statusArrow = (ImageView)findViewById(R.id.statusArrow);


        fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fadein);
        // The fade-in is started on the whole row, but its listener acts on statusView. It makes
        // the strip visible when the animation starts and schedules the fade-out check when it
        // ends.
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                postDelayed(new Runnable() {
                    public void run() {
                        // The tag is read when the runnable fires, not when it is posted. If the
                        // row is rebound to a request-sent status within the 5 seconds, its
                        // DONT_FADE_OUT tag stops the fade-out.
                        if (statusView.getTag().equals(DO_FADE_OUT)) {
                            statusView.startAnimation(fadeOutAnimation);
                        }
                    }
                }, STATUS_CONFIRMATION_TEXT_DISPLAY_TIME);
            }

            @Override
            public void onAnimationStart(Animation animation) {
                statusView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Its end hides the strip with GONE, so it takes no space once faded; the later visibility
        // and tag changes in setStatusView bring it back.
        fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fadeout);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                statusView.setVisibility(GONE);
            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void setItem(User user) {
        super.setItem(user);
        // The status is bound after the superclass has bound the rest of the row.
        setStatusView(user);
    }

    private void setStatusView(User row) {
        // Rows can be rebound to another user, so any fade still running on the strip is cancelled
        // before the new status is applied.
        statusView.clearAnimation();
        Resources resources = getResources();
        String statusMessage = "";
        // Any user that is not an Attendee, and a null user, falls to the final branch, which
        // empties and hides the strip.
        if (row != null && row instanceof Attendee) {
            Attendee attendee = (Attendee)row;
            Attendee.ConnectionStatus connectionStatus = attendee.getConnectionStatus();
            // A missing status is treated as NONE, which selects the default branch of the switch.
            if (connectionStatus == null) {
                connectionStatus = Attendee.ConnectionStatus.NONE;
            }
            Attendee.ConnectionStatus previousConnectionStatus = attendee.getPreviousConnectionStatus();
            switch (connectionStatus) {
                case ACTIVE:
                    // CONNECTED is shown only on a real transition. For example, ACTIVE with
                    // previous OUTBOUND gives CONNECTED, while ACTIVE with previous ACTIVE or null
                    // gives no message.
                    if (previousConnectionStatus != null && !previousConnectionStatus.equals(Attendee.ConnectionStatus.ACTIVE)) {
                        statusMessage = resources.getString(R.string.CONNECTED);
                    }
                    break;
                case OUTBOUND:
                    // This is shown whatever the previous status was; INBOUND never produces a
                    // message here.
                    statusMessage = resources.getString(R.string.CONNECT_REQUEST_SENT);
                    break;
                case INBOUND:
                    break;
                default:
                    // Reached for NONE. With previous OUTBOUND or INBOUND it reports the request
                    // as removed, with previous ACTIVE it reports the connection as removed, and
                    // with no previous status it shows nothing.
                    if (previousConnectionStatus != null) {
                        // Transitions into NONE
                        if (previousConnectionStatus.equals(Attendee.ConnectionStatus.OUTBOUND) || (previousConnectionStatus.equals(Attendee.ConnectionStatus.INBOUND))) {
                            statusMessage = resources.getString(R.string.CONNECT_REQUEST_REMOVED);
                        } else if (previousConnectionStatus.equals(Attendee.ConnectionStatus.ACTIVE)) {
                            statusMessage = resources.getString(R.string.CONNECTION_REMOVED);
                        }
                    }
                    break;
            }
            attendee.setConnectionStatus(attendee.getConnectionStatus());
            statusText.setText(statusMessage);
            if (!TextUtils.isEmpty(statusMessage)) {

                // The request-sent message is told apart by comparing text, so it gets the primary
                // colour, bold style and arrow, and it stays on screen.
                if (statusMessage.equals(resources.getString(R.string.CONNECT_REQUEST_SENT))) {
                    String requestSentMessage = resources.getString(R.string.CONNECT_REQUEST_SENT);
                    Spannable spannableMessage = new SpannableStringBuilder(requestSentMessage);

                    // Both spans cover the whole message, from 0 to its length.
                    spannableMessage.setSpan(
                            new ForegroundColorSpan(colorPrimary),
                            0,
                            spannableMessage.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    );
                    spannableMessage.setSpan(
                            new StyleSpan(Typeface.BOLD),
                            0,
                            spannableMessage.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    );
                    statusView.setVisibility(VISIBLE);
                    statusText.setVisibility(VISIBLE);
                    statusArrow.setVisibility(VISIBLE);
                    statusText.setText(spannableMessage);
                    statusArrow.setColorFilter(colorPrimary);
                    // Marks the strip to stay, so the delayed runnable will not fade it out.
                    statusView.setTag(DONT_FADE_OUT);
                    this.startAnimation(fadeInAnimation);
                } else {
                    statusView.setVisibility(VISIBLE);
                    statusText.setVisibility(VISIBLE);
                    statusArrow.setVisibility(GONE);
                    // Any other message, such as CONNECTED or a removal, uses no arrow and fades
                    // out 5 seconds after the fade-in ends.
                    statusView.setTag(DO_FADE_OUT);
                    this.startAnimation(fadeInAnimation);
                }
            } else {
                // An empty message leaves the strip hidden, and no animation is started.
                statusView.setVisibility(GONE);
            }
        } else {
            statusText.setText("");
            statusView.setVisibility(GONE);
        }
    }
}
