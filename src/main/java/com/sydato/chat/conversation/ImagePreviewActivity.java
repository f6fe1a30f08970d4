/*
 * Shows one chat image full screen with pinch zoom. The channel sid and message index come from
 * the intent, and the activity then chains asynchronous steps. It gets the chat client from
 * ChatManager, looks up the channel, waits until the channel is fully synchronized, and fetches
 * the message by index. It then loads the message's media through Picasso into a Target that shows
 * the bitmap and hides the loading overlay. Any error reported along the way, including a message
 * without media, hides the overlay and shows a dialog whose OK button closes the screen.
 */
package com.sydato.chat.conversation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.sydato.chat.R;
import com.sydato.chat.chatmanager.ChatManager;
import com.sydato.chat.conversationlist.EmptyChannelListener;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.ui.util.ActionBarUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.twilio.chat.CallbackListener;
import com.twilio.chat.Channel;
import com.twilio.chat.ChatClient;
import com.twilio.chat.ErrorInfo;
import com.twilio.chat.Message;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class ImagePreviewActivity extends ObservableActivity {
    public static final String KEY_CHANNEL_SID = "channelSid";
    public static final String KEY_MESSAGE_INDEX = "messageIndex";
    private ImageViewTouch image;
    private View loadingOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);

        Toolbar toolbar = findViewById(R.id.imagePreviewToolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            ActionBarUtil.setBackButtonIcon(this, getResources().getDrawable(R.drawable.ic_arrowback_24));
        }

        image = findViewById(R.id.image);
        loadingOverlay = findViewById(R.id.loadingOverlayImagePreview);

        Intent intent = getIntent();
        String channelSid = intent.getStringExtra(KEY_CHANNEL_SID);
        // A missing extra yields -1. The check below turns that, or any negative index, into an
        // IllegalArgumentException during onCreate, before any chat work starts.
        long messageIndex = intent.getLongExtra(KEY_MESSAGE_INDEX, -1);

        if (messageIndex < 0) {
            throw new IllegalArgumentException();
        }

        getChatClient(channelSid, messageIndex);
    }

    /**
     * Held in a field because Picasso keeps only a weak reference to a Target. A Target created
     * inline in loadImage could be collected before the bitmap arrives, and its callbacks would
     * never run.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            image.setImageBitmap(bitmap, null, -1, -1);
            image.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
            loadingOverlay.setVisibility(View.GONE);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            showErrorAndFinish();
        }

        // Nothing to do here; the loading overlay stays visible until the bitmap loads or fails.
        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    private void getChatClient(String channelSid, long messageIndex) {
        // Both the not-initialized and the error outcomes lead to the same failure dialog. Only a
        // ready client continues to loadChannel.
        ChatManager.ChatClientCallback callback = new ChatManager.ChatClientCallback() {
            @Override
            public void onChatClient(ChatClient chatClient) {
                loadChannel(chatClient, channelSid, messageIndex);
            }

            @Override
            public void onChatNotInitialized() {
                showErrorAndFinish();
            }

            @Override
            public void onError() {
                showErrorAndFinish();
            }
        };

        ChatManager.INSTANCE.get(this, callback);
    }

    private void loadChannel(final ChatClient client, String channelSid, final long messageIndex) {
        client.getChannels().getChannel(channelSid, new CallbackListener<Channel> () {
            @Override
            public void onSuccess(Channel channel) {
                loadMessage(client, channel, messageIndex);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                showErrorAndFinish();
            }
        });
    }

    private void loadMessage(final ChatClient client, final Channel channel, final long messageIndex) {
        // Synchronize.
        if (!channel.getSynchronizationStatus().isAtLeast(Channel.SynchronizationStatus.ALL)) {
            // The early return below defers the fetch. The listener re-enters loadMessage once the
            // status reaches ALL, and that call then takes the fetch path.
            channel.addListener(new EmptyChannelListener() {
                @Override
                public void onSynchronizationChanged(Channel c) {
                    if (c.getSynchronizationStatus().isAtLeast(Channel.SynchronizationStatus.ALL)) {
                        // The listener removes itself before loading, so the message is fetched
                        // once, after the channel has synchronized.
                        c.removeListener(this);
                        loadMessage(client, c, messageIndex);
                    }
                }
            });
            return;
        }

        channel.getMessages().getMessageByIndex(messageIndex, new CallbackListener<Message>() {
            @Override
            public void onSuccess(Message message) {
                loadImage(message);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                showErrorAndFinish();
            }
        });
    }

    private void loadImage(Message message) {
        if (!message.hasMedia()) {
            showErrorAndFinish();
            return;
        }

        Message.Media media = message.getMedia();

        // The media object is registered with TwilioMediaRequestHandler before Picasso is given
        // the URI built from that same media.
        TwilioMediaRequestHandler.addMedia(media);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        double scale = 0.55;
        // The size limit is the shorter screen side divided by 0.55. For a 1080 x 2340 display,
        // 1080 / 0.55 = 1963.6, which is cast to 1963. resize with centerInside then scales the
        // image to fit inside a 1963 x 1963 square, keeping its aspect ratio.
        int size = (int) (Math.min(width, height) / scale);

        Picasso.with(this)
                .load(TwilioMediaRequestHandler.makeUriForMedia(media))
                .resize(size, size)
                .centerInside()
                .placeholder(R.drawable.trans)
                .into(target);
    }

    private void showErrorAndFinish() {
        // Every failure path ends here, and the screen closes only when the user confirms the
        // dialog.
        loadingOverlay.setVisibility(View.GONE);
        new AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.IMAGE_PREVIEW_LOAD_FAILURE))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    @Override
    protected boolean isTranslucentStatus() {
        return true;
    }

    /**
     * The index is stored as a long extra to match the getLongExtra read in onCreate. A negative
     * index makes onCreate throw.
     */
    public static void start(Context context, String channelSid, long messageIndex) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtra(KEY_CHANNEL_SID, channelSid);
        intent.putExtra(KEY_MESSAGE_INDEX, messageIndex);
        context.startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow arrives as android.R.id.home and simply closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
