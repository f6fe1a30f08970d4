package com.sydato.android.app.activity.guide.container.menu;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.android.controller.UpdateMessages;
import com.sydato.android.model.DefaultFolderItem;
import com.sydato.common.BaseGuidebookApplication;
import com.sydato.persistence.BundlePersistence;
import com.sydato.persistence.GatedFeaturePersistence;
import com.sydato.persistence.GuidePersistence;
import com.sydato.persistence.InboxPersistence;
import com.sydato.persistence.MenuItemsPersistence;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.DaoSession;
import com.sydato.persistence.guide.GuideMenuItem;
import com.sydato.persistence.guide.GuidePoiCategoryLookup;
import com.sydato.persistence.guide.GuidePoiCategoryLookupDao;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.ui.util.DrawableUtil;
import com.sydato.util.ImageSource;
import com.sydato.util.PicassoImageSourceFactory;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds drawer rows for the current menu folder, plus the back row for that folder.
 */
public class GuideFolderPresenter {
    private final String productIdentifier;
    private final Picasso picasso;
    private final BundlePersistence bundlePersistence;
    private final MenuItemsPersistence menuItemsPersistence;
    private final InboxPersistence inboxPersistence;

    /**
     * Menu and bundle persistence are per guide, while the inbox persistence is shared.
     */
    public static GuideFolderPresenter create(long guideId) {
        Picasso picasso = Picasso.with(BaseGuidebookApplication.INSTANCE);
        BundlePersistence bundlePersistence = Persistence.BUNDLE_PERSISTENCE.get(guideId);
        MenuItemsPersistence menuItemsPersistence = Persistence.MENU_ITEMS_PERSISTENCE.get(guideId);
        InboxPersistence inboxPersistence = Persistence.INBOX_PERSISTENCE.get();

        return new GuideFolderPresenter(picasso, bundlePersistence, menuItemsPersistence, inboxPersistence, guideId);
    }

    public GuideFolderPresenter(Picasso picasso,
                                BundlePersistence bundlePersistence,
                                MenuItemsPersistence menuItemsPersistence,
                                InboxPersistence inboxPersistence,
                                long guideId) {
        this.picasso = picasso;
        this.bundlePersistence = bundlePersistence;
        this.menuItemsPersistence = menuItemsPersistence;
        this.inboxPersistence = inboxPersistence;

        GuidePersistence guidePersistence = Persistence.GUIDE_PERSISTENCE.get(guideId);
        // Read once here; makeIcon uses it to resolve bundle images.
        this.productIdentifier = guidePersistence.getProductIdentifier(guideId);
    }

    private DefaultFolderItem<TextView, Long> folderItemFromMenuItem(GuideMenuItem item, Long itemSelected) {
        Long id = item.getId();
        String image = item.getImage();
        String text = item.getName();
        ImageSource<ImageView> iconResource = makeIcon(image);
        // A non-zero left indicator marks the currently selected item. 0 means none, and views
        // hide the indicator on 0.
        int leftIndicatorResource = itemSelected != null && id.equals(itemSelected) ? R.drawable.drawer_row_selected_circle : 0;
        ImageSource<ImageView> rightIndicator = getRightIndicator(item);
        long count = getCount(item);
        return new DefaultFolderItem<TextView, Long>(id, text, iconResource, leftIndicatorResource, rightIndicator, count);
    }

    private DefaultFolderItem<TextView, Long> folderItemFromMobileAdminItem(GuideMenuItem item, Long itemSelected) {
        Long id = item.getId();
        String text = item.getName();
        // Admin tools always get a tinted lock icon rather than a bundle image, plus an
        // admins-only subtitle.
        ImageSource<ImageView> iconResource = new ImageSource<ImageView>() {
            @Override
            public void set(ImageView target) {
                Drawable drawable = DrawableUtil.tint(target.getContext(), R.drawable.ic_lock_circle, R.color.drawer_row_icon_primary);
                target.setImageDrawable(drawable);
            }
        };
        int leftIndicatorResource = itemSelected != null && id.equals(itemSelected) ? R.drawable.drawer_row_selected_circle : 0;
        ImageSource<ImageView> rightIndicator = getRightIndicator(item);
        long count = getCount(item);
        return new DefaultFolderItem<TextView, Long>(id, text, BaseGuidebookApplication.INSTANCE.getResources().getString(R.string.ONLY_VISIBLE_TO_ADMINS), iconResource, leftIndicatorResource, rightIndicator, count);
    }

    /**
     * Returns null when no folder is open. The id is the parent folder's id, with 0 standing for
     * the top level.
     */
    public DefaultFolderItem<ImageView, Long> getBackItem() {
        GuideMenuItem item = menuItemsPersistence.getCurrentFolder();
        if (item == null) {
            return null;
        }

        Long id;
        Integer parentId = item.getParentId();
        if (parentId == null) {
            // Special case for top level.
            id = 0L;
        } else {
            id = item.getParentId().longValue();
        }

        String text = item.getName();
        String image = item.getImage();
        ImageSource<ImageView> iconResource = makeIcon(image);
        // Back icon.
        int leftIndicatorResource = R.drawable.ic_arrowback_12;

        return new DefaultFolderItem<ImageView, Long>(id, text, iconResource, leftIndicatorResource, null, 0);
    }

    /**
     * Keeps menu order. Custom list rows are included only when isGatedFeature returns true; all
     * other rows are always included.
     */
    public List<DefaultFolderItem<TextView, Long>> getCurrentFolderItems() {
        List<GuideMenuItem> currentItems = menuItemsPersistence.getCurrentItems();
        GuideMenuItem currentItem = menuItemsPersistence.getCurrentItem();
        Long selectItemId = currentItem == null ? null : currentItem.getId();

        List<DefaultFolderItem<TextView, Long>> folderItems = new ArrayList<>();
        DefaultFolderItem<TextView,Long> folderItem;
        for (GuideMenuItem item : currentItems) {
            if (item.getPurpose().equals("Guide admin tools")) {
                folderItem = folderItemFromMobileAdminItem(item, selectItemId);
            } else {
                folderItem = folderItemFromMenuItem(item, selectItemId);
            }
            if (item.getPurpose().equals(MenuItemsPersistence.PURPOSE_CUSTOM_LIST) ||
                item.getPurpose().equals(MenuItemsPersistence.PURPOSE_CUSTOM_LIST_ITEM)) {
                if (isGatedFeature(item, GatedFeaturePersistence.CONTENT_TYPE_CUSTOM_LIST)) {
                    folderItems.add(folderItem);
                }
            } else {
                    folderItems.add(folderItem);
            }
        }
        
        return folderItems;
    }

    /**
     * Prefers the category parameter. Otherwise it looks up the first category of the POI named by
     * id, or "" if it has none. Returns null when the URL has neither parameter.
     */
    private String getCategoryIdFromGBUrl(String url, long guideId) {
        String categoryId = Uri.parse(url).getQueryParameter("category");
        if (categoryId == null) {
            String poiId = Uri.parse(url).getQueryParameter("id");
            if (poiId != null) {
                DaoSession guideSession = Persistence.GUIDE_SESSION.get(guideId);
                List<GuidePoiCategoryLookup> lookupList = guideSession.getGuidePoiCategoryLookupDao().queryBuilder()
                    .where(GuidePoiCategoryLookupDao.Properties.PoiId.eq(poiId)).list();

                if (!lookupList.isEmpty()) {
                    categoryId = lookupList.get(0).getPoiCategoryId().toString();
                } else {
                    categoryId = "";
                }
            }            
        }
        return categoryId;
    }

    /**
     * userId is the attendee id as a string, e.g. "42", only when a user is signed in and the
     * attendee id is not -1. Otherwise it is "". categoryId is "" when the item has no URL.
     */
    private boolean isGatedFeature(GuideMenuItem item, String contentType) {
        long guideId = item.getGuideId().intValue();
        String categoryId, userId;
        if (GlobalsUtil.CURRENT_USER != null &&
            com.sydato.android.attendance.util.RegisterUserManager.get().getAttendeeId() != -1) {
            userId = "" + com.sydato.android.attendance.util.RegisterUserManager.get().getAttendeeId();
        } else {
            userId = "";
        }
        if (item.getUrl() != null) {
            categoryId = getCategoryIdFromGBUrl(item.getUrl(), item.getGuideId().intValue());
        } else {
            categoryId = "";
        }
        GatedFeaturePersistence gatedFeaturePersistence;
        gatedFeaturePersistence = Persistence.GATED_FEATURE_PERSISTENCE.get(guideId);
        boolean isGated = gatedFeaturePersistence.isGatedFeature(userId, categoryId, contentType);
        return isGated;
    }
    
    public Long getId(DefaultFolderItem<?, Long> item) {
        return item.getId();
    }

    /**
     * Only "Messages" items whose URL carries an integer i parameter get a count. Every other item
     * shows 0.
     */
    private long getCount(GuideMenuItem item) {
        boolean isMessages = "Messages".equals(item.getPurpose());
        if (isMessages) {
            Integer inboxId = parseInboxId(item.getUrl());
            if (inboxId != null) {
                // The update is only queued, so the stored unread count is returned immediately
                // and may lag until it completes.
                if (!UpdateMessages.isInboxInitialized(BaseGuidebookApplication.INSTANCE, inboxId)) {
                    // If we don't have the inbox id, we will never retrieve messages. Retrieve the inbox
                    UpdateMessages.fromGuideId(item.getGuideId().intValue(), inboxId, BaseGuidebookApplication.INSTANCE).queue();
                }
                return inboxPersistence.getUnreadMessageCount(inboxId);
            }
        }
        return 0;
    }

    /**
     * Only folders get the chevron; other rows get no right indicator.
     */
    private ImageSource<ImageView> getRightIndicator(GuideMenuItem item) {
        if (!isFolder(item.getId())) {
            return null;
        }

        return new ImageSource<ImageView>() {
            @Override
            public void set(ImageView target) {
                Drawable drawable = DrawableUtil.createVectorDrawable(target.getContext(), R.drawable.ic_chevron_24, R.color.drawer_row_icon_secondary);
                target.setImageDrawable(drawable);
            }
        };
    }

    /**
     * Integer.parseInt throws NumberFormatException for a missing or non-numeric value, so "i=12"
     * gives 12 while no i or "i=abc" gives null.
     */
    private Integer parseInboxId(String url) {
        String id = Uri.parse(url).getQueryParameter("i");
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Shows the placeholder until Picasso finishes. Resource-backed images are set directly
     * through setResource.
     */
    private ImageSource<ImageView> makeIcon(String image) {
        return bundlePersistence.getImage(picasso, new BundlePersistence.SetResource<ImageView>() {
            @Override
            public void setResource(ImageView target, int resId) {
                target.setImageResource(resId);
            }
        }, new PicassoImageSourceFactory.Into<ImageView>() {
            @Override
            public void into(RequestCreator creator, ImageView target) {
                creator.into(target);
            }
        }, new PicassoImageSourceFactory.Modifier() {
            @Override
            public RequestCreator modify(RequestCreator creator) {
                return creator.placeholder(R.drawable.activity_container_folder_view_default_item_icon_placeholder);
            }
        }, productIdentifier, image);
    }

    /**
     * Matches "Folder" case-insensitively. An unknown id or null purpose counts as not a folder.
     */
    public boolean isFolder(Long itemId) {
        GuideMenuItem menuItem = menuItemsPersistence.getItem(itemId);
        return menuItem != null
            && menuItem.getPurpose() != null
            && menuItem.getPurpose().equalsIgnoreCase("Folder");
    }
}
