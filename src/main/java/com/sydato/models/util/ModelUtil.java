package com.sydato.models.util;

import com.sydato.models.AlbumPhoto;
import com.sydato.models.User;
import com.sydato.models.feed.Photo;
import com.sydato.models.feed.card.Comment;
import com.sydato.models.feed.card.Post;
import com.sydato.models.feed.card.Posting;

/**
 * Helpers over the app's content objects.
 */
public final class ModelUtil {

    private ModelUtil() {
    }

    /**
     * The backend id of a content object, matching NaturalKey.getContentTypeForObject: a post
     * carrying a photo gives the photo's id. -1 for null and for objects that are no content.
     */
    public static int getIdForObject(Object object) {
        if (object instanceof Post && ((Post) object).getPhoto() != null) {
            return ((Post) object).getPhoto().getId();
        } else if (object instanceof Posting) {
            return ((Posting) object).getId();
        } else if (object instanceof Photo) {
            return ((Photo) object).getId();
        } else if (object instanceof AlbumPhoto) {
            return ((AlbumPhoto) object).getId();
        } else if (object instanceof Comment) {
            return ((Comment) object).getId();
        } else if (object instanceof User) {
            return ((User) object).getId();
        }
        return -1;
    }
}
