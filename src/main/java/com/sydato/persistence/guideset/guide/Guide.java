package com.sydato.persistence.guideset.guide;

import android.content.Context;

import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideDatabase;

import java.io.File;

/**
 * A guide stored on the device, as the app's guide lists hold it. Its details are read from its
 * {@link GuideSummary}.
 */
public class Guide {

    /** The database file of a guide, inside its bundle directory. */
    static final String DATABASE_FILE = "guide.db";

    protected GuideSummary summary;
    protected GuideBundle bundle;
    /** The application context the guide was read in. */
    private Context context;
    /** The receiver of the guide's session reminders, handed to its database. */
    private Class<?> alarmClass;
    private GuideDatabase database;

    protected Guide() {
    }

    /**
     * A downloaded guide.
     *
     * @param context    the application; the guide keeps only its application context
     * @param alarmClass the receiver of the guide's session reminders
     */
    public Guide(GuideBundle bundle, GuideSummary summary, Context context, Class<?> alarmClass) {
        this.bundle = bundle;
        this.summary = summary;
        this.context = context != null && context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        this.alarmClass = alarmClass;
    }

    /**
     * The guide's bundle: its unpacked files on the device.
     */
    public GuideBundle getBundle() {
        return bundle;
    }

    /**
     * The guide's own database ("guide.db" in its bundle). The same object is returned until its
     * connection is closed (the guide was deleted, updated or moved), then a new one is opened.
     * Null while the guide has no database file, for example while it is still downloading. A
     * null context opens it with the application the guide was read in.
     */
    public synchronized GuideDatabase getDatabase(Context context) {
        if (database != null && database.isOpen()) {
            return database;
        }
        if (bundle == null) {
            return null;
        }
        File file = bundle.getFile(DATABASE_FILE);
        if (!file.isFile()) {
            return null;
        }
        database = new GuideDatabase(file.getAbsolutePath(), context != null ? context : this.context, alarmClass);
        return database;
    }

    public GuideSummary getSummary() {
        return summary;
    }

    /** Reads the summary again from the guide's database, once an update has replaced its bundle. */
    public synchronized void reloadSummary() {
        summary = new GuideSummary(getProductIdentifier(), context, alarmClass);
    }

    /**
     * The guide id, or 0 when the summary holds none.
     */
    public int getGuideId() {
        if (summary == null || summary.id == null) {
            return 0;
        }
        try {
            return Integer.parseInt(summary.id.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getProductIdentifier() {
        return summary != null ? summary.productIdentifier : null;
    }

    public String getName() {
        return summary != null ? summary.name : null;
    }

    /**
     * The id of the organization that owns the guide, or -1 when unknown.
     */
    public long getOwnerId() {
        return summary != null ? summary.ownerId : -1;
    }

    public boolean getInviteOnly() {
        return summary != null && summary.inviteOnly;
    }

    public boolean getLoginRequired() {
        return summary != null && summary.loginRequired;
    }

    public boolean getIsPreview() {
        return summary != null && summary.isPreview;
    }
}
