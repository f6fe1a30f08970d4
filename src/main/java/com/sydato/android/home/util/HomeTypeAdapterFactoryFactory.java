package com.sydato.android.home.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.sydato.android.home.feed.model.CategoriesItem;
import com.sydato.android.home.feed.model.FeaturedGuideItem;
import com.sydato.android.home.feed.model.GuidesItem;
import com.sydato.android.home.feed.model.HomeFeedItem;

import java.io.IOException;

/**
 * Makes the Gson factory that reads home feed cards into the {@link HomeFeedItem} subclass of
 * their "card_type": "categories" is a {@link CategoriesItem}, "featured_guide" a
 * {@link FeaturedGuideItem}, and a card of any other type that carries a "guides" list a
 * {@link GuidesItem} (the guide lists differ only by type). Other cards are read as null, so a feed
 * with card kinds this app does not know still shows the rest. Cards are written by their runtime
 * class.
 */
public class HomeTypeAdapterFactoryFactory {

    public static final String CARD_TYPE = "card_type";
    public static final String GUIDES = "guides";

    public static final String CARD_TYPE_CATEGORIES = "categories";
    public static final String CARD_TYPE_FEATURED_GUIDE = "featured_guide";

    private HomeTypeAdapterFactoryFactory() {
    }

    public static TypeAdapterFactory createTypeAdapterFactory() {
        return new HomeFeedItemTypeAdapterFactory();
    }

    static Class<? extends HomeFeedItem> getItemClass(JsonObject card) {
        JsonElement typeElement = card.get(CARD_TYPE);
        String type = typeElement != null && typeElement.isJsonPrimitive() ? typeElement.getAsString() : null;
        if (CARD_TYPE_CATEGORIES.equals(type)) {
            return CategoriesItem.class;
        }
        if (CARD_TYPE_FEATURED_GUIDE.equals(type)) {
            return FeaturedGuideItem.class;
        }
        JsonElement guides = card.get(GUIDES);
        if (type != null && guides != null && guides.isJsonArray()) {
            return GuidesItem.class;
        }
        return null;
    }

    /**
     * Handles only HomeFeedItem itself; its subclasses, asked for by name, keep Gson's own
     * adapters, which this factory's adapter delegates to.
     */
    private static class HomeFeedItemTypeAdapterFactory implements TypeAdapterFactory {

        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> type) {
            if (type.getRawType() != HomeFeedItem.class) {
                return null;
            }
            final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
            final TypeAdapterFactory skipPast = this;
            TypeAdapter<HomeFeedItem> adapter = new TypeAdapter<HomeFeedItem>() {
                @Override
                public void write(JsonWriter out, HomeFeedItem value) throws IOException {
                    if (value == null) {
                        out.nullValue();
                        return;
                    }
                    TypeAdapter<HomeFeedItem> delegate = (TypeAdapter<HomeFeedItem>)
                            gson.getDelegateAdapter(skipPast, TypeToken.get(value.getClass()));
                    delegate.write(out, value);
                }

                @Override
                public HomeFeedItem read(JsonReader in) throws IOException {
                    JsonElement element = elementAdapter.read(in);
                    if (element == null || !element.isJsonObject()) {
                        return null;
                    }
                    Class<? extends HomeFeedItem> itemClass = getItemClass(element.getAsJsonObject());
                    if (itemClass == null) {
                        return null;
                    }
                    return gson.getDelegateAdapter(skipPast, TypeToken.get(itemClass)).fromJsonTree(element);
                }
            };
            return (TypeAdapter<T>) adapter.nullSafe();
        }
    }
}
