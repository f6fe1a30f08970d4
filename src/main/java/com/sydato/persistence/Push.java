package com.sydato.persistence;

import android.content.Context;

import com.sydato.models.User;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.guideset.guide.GuideDownloading;

import java.util.HashSet;
import java.util.Set;

/**
 * Push messaging. The device is subscribed to a set of channels: one per downloaded guide whose
 * messages the user wants and may see ("guide_&lt;guide id&gt;"), and one for the signed-in user
 * ("user_&lt;user id&gt;"). A subclass talks to the push service: it registers the device, keeps
 * the registration id and sends the channel list.
 * <p>
 * The app installs one implementation with {@link #setPushImplementation(Push)} at start and then
 * calls {@link #initialize(Context)}; {@link #refresh()} resends the channels whenever the guides,
 * the user or a push preference change.
 */
public abstract class Push {

    /**
     * Decides whether a user may see a guide (and so receive its messages).
     */
    public interface GuideAccessProvider {
        boolean userHasAccess(Guide guide, User user);
    }

    private static Push implementation;

    private final CurrentUserProvider currentUserProvider;
    private final GuideAccessProvider guideAccessProvider;
    private Context context;

    protected Push(Context context, CurrentUserProvider currentUserProvider, GuideAccessProvider guideAccessProvider) {
        this.context = context != null ? context.getApplicationContext() : null;
        this.currentUserProvider = currentUserProvider;
        this.guideAccessProvider = guideAccessProvider;
    }

    public static void setPushImplementation(Push push) {
        implementation = push;
    }

    /**
     * The installed implementation, or null before {@link #setPushImplementation(Push)}.
     */
    public static Push get() {
        return implementation;
    }

    /**
     * Prepares the implementation for use. Subclasses register the device here.
     */
    public void initialize(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The device's registration id with the push service, or null while it is not registered.
     */
    public abstract String getRegID();

    /**
     * Called with the id the push service has given the device.
     */
    public abstract void onNewRegID(String regId);

    /**
     * Subscribes the device to exactly these channels.
     */
    public abstract void subscribe(Set<String> channels);

    /**
     * Resends the channel subscriptions. Does nothing before initialization or while the device
     * is not registered; registration calls this again once it has an id.
     */
    public void refresh() {
        if (context == null || getRegID() == null) {
            return;
        }
        subscribe(getChannels());
    }

    private Set<String> getChannels() {
        Set<String> channels = new HashSet<>();
        User user = currentUserProvider != null ? currentUserProvider.getCurrentUser() : null;
        PushPreferences preferences = new PushPreferences(context);

        for (Guide guide : GuideSet.get()) {
            if (guide instanceof GuideDownloading) {
                continue;
            }
            int guideId = guide.getGuideId();
            if (!preferences.isPushEnabled(guideId)) {
                continue;
            }
            if (guideAccessProvider != null && !guideAccessProvider.userHasAccess(guide, user)) {
                continue;
            }
            channels.add("guide_" + guideId);
        }

        if (user != null) {
            channels.add("user_" + user.getId());
        }
        return channels;
    }
}
