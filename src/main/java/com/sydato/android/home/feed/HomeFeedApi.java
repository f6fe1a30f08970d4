package com.sydato.android.home.feed;

import com.sydato.android.home.feed.model.HomeFeedItem;
import com.sydato.models.PaginatedResponse;
import com.sydato.persistence.home.Category;
import com.sydato.persistence.home.HomeGuide;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The backend's home feed of a space and the lists behind it.
 * <p>
 * The feed is a JSON array of cards, each with a "card_type" (see {@link HomeFeedItem}): a
 * "featured_guide" card with one "guide", a "categories" card with "categories"
 * ({"id", "name", "icon", "is_tintable"}), and guide lists of any other type (e.g.
 * "upcoming_guides", "nearby_guides") with "guides". List cards carry the "detail_url" of their
 * full list and "has_more_results". Guides are guide JSON objects as {@link HomeGuide} reads them.
 * The full lists are paginated: {"count", "next", "previous", "results"}, "next" being the url of
 * the following page.
 */
public interface HomeFeedApi {

    /**
     * The space's home feed. With the user's location (both or neither), the feed also lists the
     * guides near it ("nearby_guides").
     */
    @GET("/service/v5/spaces/{space_uid}/home-feed/")
    Call<List<HomeFeedItem>> getHomeFeed(@Path("space_uid") String spaceUid,
                                         @Query("latitude") Double latitude,
                                         @Query("longitude") Double longitude);

    /**
     * A page of categories, by a categories card's detail url or a next url.
     */
    @GET
    Call<PaginatedResponse<Category>> getCategories(@Url String url);

    /**
     * The first page of the guides of a category of the space.
     */
    @GET("/service/v5/spaces/{space_uid}/categories/{category_id}/guides/")
    Call<PaginatedResponse<HomeGuide>> getCategory(@Path("space_uid") String spaceUid,
                                                   @Path("category_id") int categoryId);

    /**
     * A page of guides, by a guide list card's detail url or a next url.
     */
    @GET
    Call<PaginatedResponse<HomeGuide>> getMoreGuides(@Url String url);

    /**
     * The first page of the guides whose name matches the query: within the space, or across all
     * spaces when spaceUid is null.
     */
    @GET("/service/v5/guides/")
    Call<PaginatedResponse<HomeGuide>> searchGuides(@Query("search") String query,
                                                    @Query("space_uid") String spaceUid);

    /**
     * A further page of a guide search, by the next url of the page before.
     */
    @GET
    Call<PaginatedResponse<HomeGuide>> searchGuidesNextPage(@Url String url);
}
