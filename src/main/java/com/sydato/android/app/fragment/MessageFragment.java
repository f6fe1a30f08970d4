package com.sydato.android.app.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.MenuItemCompat;

import com.sydato.android.R;
import com.sydato.android.messaging.MessagesUpdated;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.fragment.GuideFragment;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Message;
import com.sydato.persistence.MessageDao;
import com.sydato.persistence.buildType.Build;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.ui.component.DateTimeTextView;
import com.sydato.util.router.UriLauncher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows one message and marks it read when it is opened. Marking it unread closes the screen.
 */
public class MessageFragment extends GuideFragment {
    private TextView textView;
    private TextView authorView;
    private TextView titleView;
    private ImageView authorImage;
    private DateTimeTextView timestamp;
    private Guide guide;
    private GuidebookDatabase db;
    private Message message;
    private MessageDao messageDao;
    private RelativeLayout messageView;
    private ImageView chevronImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        guide = new GuideParams(getArguments()).getGuide();
        db = new GuidebookDatabase(getActivity());
        View view = inflater.inflate(R.layout.fragment_message, container, false);

        textView = (TextView) view.findViewById(R.id.text);
        timestamp = (DateTimeTextView) view.findViewById(R.id.timestamp);
        authorView = (TextView) view.findViewById(R.id.author);
        authorImage = (ImageView) view.findViewById(R.id.icon);
        titleView = (TextView) view.findViewById(R.id.title);
        messageView = (RelativeLayout) view.findViewById(R.id.messageView);
        chevronImageView =  view.findViewById(R.id.chevronImageView);

        // refresh throws before registration if the message is gone, so the fragment only
        // subscribes when a message was found.
        try {
            refresh();
            EventBus.getDefault().register(this);
            // Persists the read flag, clears its notification and reports RESULT_OK to the caller.
            message.setHasRead(true);
            messageDao.update(message);
            cancelNotification(message.getId());
            getActivity().setResult(Activity.RESULT_OK);
            // This fragment is already registered, so its own onEvent receives this post and
            // refreshes once more.
            new MessagesUpdated().post();
        } catch (MessageNotFoundException e) {
            failMessageNotFound();
        }

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem unreadButton = menu.add(0, R.id.unread, 0, R.string.MESSAGE_MARK_AS_UNREAD);
        MenuItemCompat.setShowAsAction(unreadButton, MenuItem.SHOW_AS_ACTION_NEVER);

        if (Build.isLoginEnabled(getContext())){
            inflater.inflate(R.menu.avatar_menu, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.unread){
            return markAsUnread();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * If the message was deleted elsewhere, the screen closes with a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessagesUpdated event) {
        try {
            refresh();
        } catch (MessageNotFoundException e) {
            failMessageNotFound();
        }
    }

    private int getSelectableItemBackgroundResource(Context context) {
        // Resolves the theme attribute to a drawable id. The result is 0 if the attribute is
        // unset.
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackground});
        int drawableResId = typedArray.getResourceId(0, 0);
        typedArray.recycle();

        return drawableResId;
    }

    private void configureClickListener(final String target) {
        // The literal string "null" counts as no link, just like null or empty. The chevron and
        // touch feedback appear only when a link exists.
        if (target != null && !target.isEmpty() && !target.equals("null")) {
            chevronImageView.setVisibility(View.VISIBLE);
            messageView.setBackgroundResource(getSelectableItemBackgroundResource(getContext()));

            messageView.setOnClickListener(view -> UriLauncher.launchFromDeepLink(
                    target,
                    getContext()
            ));
        } else {
            chevronImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a new app session and rereads the message from the fragment arguments on every call.
     */
    private void refresh() {
        messageDao = db.newAppSession().getMessageDao();
        message = getMessage();

        textView.setText(message.getText());
        timestamp.setDate(message.getPostDate());
        authorView.setText(message.getAuthor());
        titleView.setText(message.getTitle());
        configureClickListener(message.getGbUrl());
        authorImage.setImageBitmap(getIcon());
    }

    private void failMessageNotFound() {
        Toast.makeText(getActivity(), "Message does not exist.", Toast.LENGTH_LONG).show();
        getActivity().finish();
    }

    private Message getMessage() {
        // A null result is turned into MessageNotFoundException so callers handle it in one catch.
        Message msg = Message.fromBundle(getArguments(), messageDao);

        if (msg == null) {
            throw new MessageNotFoundException();
        }

        return msg;
    }

    private void cancelNotification(long id){
        final NotificationManager manager =
                (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the message id narrowed to int, so ids above Integer.MAX_VALUE
        // wrap.
        manager.cancel((int) id);
    }

    /**
     * Returns true to consume the menu event. Listeners are notified after the activity starts
     * finishing.
     */
    private boolean markAsUnread(){
        message.setHasRead(false);
        messageDao.update(message);
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
        new MessagesUpdated().post();
        return true;
    }

    private Bitmap getIcon(){
        return GuideBundleFactory.get(guide.getProductIdentifier(), getActivity()).getBitmap("logo.png");
    }

    private static class MessageNotFoundException extends RuntimeException {
        MessageNotFoundException() {
            super("Message not found.");
        }
    }
}
