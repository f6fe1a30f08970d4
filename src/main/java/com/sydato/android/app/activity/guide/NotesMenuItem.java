/*
 * Adds an "add note" entry to a details screen's menu and opens the note editor when it is chosen.
 * addIfHasNotes is the entry point. It checks that the guide allows notes and that the host view's
 * context is a ModuleDetailsContext of type "poi" or "event". It then builds an item holding the
 * guide id, the numeric type and the item id, and registers it with MenuItems. action and
 * getMenuItem are then called through MenuItemDescriptor.
 */
package com.sydato.android.app.activity.guide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.DrawableRes;

import com.sydato.android.R;
import com.sydato.android.activity.menu.MenuItem;
import com.sydato.android.activity.menu.MenuItemDescriptor;
import com.sydato.android.activity.menu.MenuItems;
import com.sydato.android.app.activity.EditDetailsNoteActivity;
import com.sydato.android.app.activity.guide.details.ModuleDetailsContext;
import com.sydato.module_common.MenuDelegate;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.util.Constants;

public class NotesMenuItem implements MenuItemDescriptor {
    private final Activity activity;
    private final long guideId;
    private final int type;
    private final long itemId;

    /**
     * Per instance, so each item keeps the icon passed to the addIfHasNotes call that created it.
     */
    private @DrawableRes int iconId;

    public NotesMenuItem(Activity activity, long guideId, int type, long itemId) {
        this.activity = activity;
        this.guideId = guideId;
        this.type = type;
        this.itemId = itemId;
    }

    /**
     * guideId is narrowed to int for the lookup, and the lookup result is used without a null
     * check, so the guide must already be downloaded.
     */
    public static void addIfHasNotes (Activity activity, View host, long guideId, MenuDelegate.Observable observable, int order, int iconId) {
        if (!GuideSet.get().getDownloadedWithId((int) guideId).getSummary().allowNotes) {
            return;
        }

        Context context = host.getContext();
        // Only views hosted in a details context know which item they show; any other host gets no
        // entry.
        if (!(context instanceof ModuleDetailsContext)) {
            return;
        }

        ModuleDetailsContext moduleDetailsContext = (ModuleDetailsContext) context;
        String type = moduleDetailsContext.getType();

        // Any type other than these two adds nothing, so stringToIntType is only ever given "poi"
        // or "event" here.
        if (!type.equals("poi") && !type.equals("event")) {
            return;
        }
        int typeValue = Constants.stringToIntType(type);

        NotesMenuItem item = new NotesMenuItem(activity, guideId, typeValue, moduleDetailsContext.getId());
        // This is set before the item is added, so getMenuItem sees it even if the menu is built
        // during MenuItems.add.
        item.iconId = iconId;
        MenuItems.add(observable, item, order);
    }

    @Override
    public void action() {
        // The item id is passed as text and the guide id narrowed to int, matching what
        // EditDetailsNoteActivity.start takes.
        EditDetailsNoteActivity.start(activity, type, String.valueOf(itemId), (int)guideId);
    }

    @Override
    public MenuItem getMenuItem() {
        // The icon is the one set by addIfHasNotes; an item built directly through the constructor
        // keeps the default of 0.
        return new MenuItem(R.id.add_new_note,
            R.string.ADD_NOTE,
            iconId,
            2, true
        );
    }
}
