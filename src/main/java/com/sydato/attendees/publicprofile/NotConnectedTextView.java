/*
 * Shows or hides a single text line telling the viewer how they stand with a profile's user.
 * setContent reads the connection status only when the user is an Attendee and treats any other
 * User as NONE. ACTIVE hides the text, INBOUND shows the incoming-request message, and every other
 * status shows the connect-to-see-more message; both messages are formatted with the user's first
 * name. A null user leaves the view unchanged, and setContent needs onFinishInflate to have found
 * the text view first.
 */
package com.sydato.attendees.publicprofile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sydato.attendees.R;
import com.sydato.models.Attendee;
import com.sydato.models.User;
import com.sydato.ui.themeable.ChameleonGBLinearLayout;

public class NotConnectedTextView extends ChameleonGBLinearLayout {
    private TextView notConnectedTextView;

    public NotConnectedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        notConnectedTextView = findViewById(R.id.notConnected);
    }

    public void setContent(User user) {
        if (user != null) {
            Attendee.ConnectionStatus status = Attendee.ConnectionStatus.NONE;
            if (user instanceof Attendee) {
                status = ((Attendee) user).getConnectionStatus();
            }
            // if connected, hide it
            if (status.equals(Attendee.ConnectionStatus.ACTIVE)) {
                notConnectedTextView.setVisibility(GONE);
            } else {
                final String connectText;

                // if connection is inbound, show the incoming request text
                if (status.equals(Attendee.ConnectionStatus.INBOUND)) {
                    connectText = getResources().getString(R.string.CONNECT_REQUEST_INCOMING, user.getFirstName());
                } else {
                    connectText = getResources().getString(R.string.CONNECT_TO_SEE_MORE, user.getFirstName());
                }

                notConnectedTextView.setText(connectText);
                notConnectedTextView.setVisibility(VISIBLE);
            }
        }
    }
}
