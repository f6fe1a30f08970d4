package com.sydato.android.feed.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sydato.android.util.ClickableSpanUtil;
import com.sydato.attendees.publicprofile.PublicProfileLauncher;
import com.sydato.models.AlbumPhoto;
import com.sydato.models.NaturalKey;
import com.sydato.models.User;
import com.sydato.models.feed.Tag;

import java.util.Map;

/** Helpers for showing feed and photo texts. */
public final class FeedViewHelper {

    private FeedViewHelper() {
    }

    /**
     * Shows the photo's caption with each tag representation replaced by the tagged name; tagged
     * users become links that open their profile through callback.
     */
    public static void setTextWithClickableTags(@Nullable Context context, TextView textView, AlbumPhoto photo,
                                                PublicProfileLauncher.OnUserClickedCallback callback) {
        SpannableStringBuilder text = new SpannableStringBuilder(photo.getCaption() != null ? photo.getCaption() : "");
        Map<String, Tag> tags = photo.getTags();
        if (tags != null) {
            for (Map.Entry<String, Tag> entry : tags.entrySet()) {
                String representation = entry.getKey();
                Tag tag = entry.getValue();
                String name = tag.getBackupTitle() != null ? tag.getBackupTitle() : "";
                int index;
                // Every occurrence is replaced; the search goes on after the inserted name.
                int from = 0;
                while ((index = text.toString().indexOf(representation, from)) >= 0) {
                    text.replace(index, index + representation.length(), name);
                    if (context != null && tag.getContentType() == NaturalKey.ContentType.USER) {
                        User user = new TaggedUser((int) tag.getObjectId(), name);
                        ClickableSpanUtil.setClickableSpan(index, text, name,
                                ClickableSpanUtil.getClickableSpanUser(context, user, v -> callback.onUserClicked(user)));
                    }
                    from = index + name.length();
                }
            }
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** The tagged user, known only by id and shown name until their profile loads. */
    private static final class TaggedUser extends User {
        TaggedUser(int id, String name) {
            this.id = id;
            this.firstName = name;
        }
    }
}
