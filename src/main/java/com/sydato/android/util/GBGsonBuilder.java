/*
 * Builds the Gson instance used for the app's JSON, registering custom serializers and
 * deserializers for sign-in, profile, error, schedule, guide, like, feed, billing, theme, meeting,
 * to-do and survey types. Beyond the per-type adapters it adds a type adapter factory from
 * HomeTypeAdapterFactoryFactory, a fixed date pattern and an exclusion strategy, so the returned
 * Gson applies all of these settings together.
 */
package com.sydato.android.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sydato.android.billing.BillingKey;
import com.sydato.android.billing.BillingKeyDeserializer;
import com.sydato.android.home.util.HomeTypeAdapterFactoryFactory;
import com.sydato.android.model.ErrorResponseDeserializer;
import com.sydato.android.model.SaveProfileResponse;
import com.sydato.android.model.UserSignInResponse;
import com.sydato.android.parsing.AdHocScheduleItemSerializer;
import com.sydato.android.parsing.GuideDetailsResponseDeserializer;
import com.sydato.android.parsing.MeetingInvitationDeserializer;
import com.sydato.android.parsing.MyScheduleItemSerializer;
import com.sydato.android.parsing.SaveProfileResponseDeserializer;
import com.sydato.android.parsing.ScheduleConnectionsResponseDeserializer;
import com.sydato.android.parsing.TodoItemContentSerializer;
import com.sydato.android.parsing.TodoItemRankSerializer;
import com.sydato.android.parsing.TodoItemResourceSerializer;
import com.sydato.android.parsing.TodoItemSerializer;
import com.sydato.android.parsing.TodoListDetailsSerializer;
import com.sydato.android.parsing.TodoListResourceSerializer;
import com.sydato.android.parsing.TodoListSerializer;
import com.sydato.android.parsing.UserProfileDeserializer;
import com.sydato.android.parsing.UserSignInResponseDataDeserializer;
import com.sydato.android.rest.payload.LikePayload;
import com.sydato.android.rest.response.GetFeedActivityListResponse;
import com.sydato.android.schedule.util.ScheduleConnectionsResponse;
import com.sydato.models.ErrorResponse;
import com.sydato.models.UserProfile;
import com.sydato.models.feed.card.FeedCard;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.BaseAppTheme;
import com.sydato.persistence.MeetingInvitation;
import com.sydato.persistence.MyScheduleItem;
import com.sydato.persistence.TodoItem;
import com.sydato.persistence.TodoItemContent;
import com.sydato.persistence.TodoItemRank;
import com.sydato.persistence.TodoList;
import com.sydato.persistence.TodoListDetails;
import com.sydato.persistence.sync.local.TodoItemResource;
import com.sydato.persistence.sync.local.TodoListResource;
import com.sydato.rest.ExcludeExclusionStrategy;
import com.sydato.survey.model.SurveyQuestionDeserializer;
import com.sydato.survey.model.question.Question;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeDeserializer;

public class GBGsonBuilder {

    /**
     * Each call constructs a new GsonBuilder and new adapter instances and returns a fresh Gson,
     * so nothing is shared between results; callers that want a single instance must keep it
     * themselves.
     */
    public static Gson build() {
        // registerTypeAdapter accepts any object implementing a Gson serializer, deserializer,
        // InstanceCreator or TypeAdapter, which is why LikePayload, FeedCard and
        // GetFeedActivityListResponse instances can act as their own adapters. BaseAppTheme and
        // AppTheme are both handled by AppThemeDeserializer. Dates are read and written with the
        // pattern yyyy-MM-dd'T'HH:mm:ss, which carries no time zone, so they are interpreted in
        // the device's default zone.
        return new GsonBuilder()
                .registerTypeAdapter(UserSignInResponse.Data.class, new UserSignInResponseDataDeserializer())
                .registerTypeAdapter(SaveProfileResponse.class, new SaveProfileResponseDeserializer())
                .registerTypeAdapter(ErrorResponse.class, new ErrorResponseDeserializer())
                .registerTypeAdapter(ScheduleConnectionsResponse.class, new ScheduleConnectionsResponseDeserializer())
                .registerTypeAdapter(GuideDetailsResponseDeserializer.GuideDetailsResponse.class, new GuideDetailsResponseDeserializer())
                .registerTypeAdapter(UserProfile.class, new UserProfileDeserializer())
                .registerTypeAdapter(LikePayload.class, new LikePayload())
                .registerTypeAdapter(FeedCard.class, new FeedCard())
                .registerTypeAdapter(GetFeedActivityListResponse.class, new GetFeedActivityListResponse())
                .registerTypeAdapter(BillingKey.class, new BillingKeyDeserializer())
                .registerTypeAdapter(BaseAppTheme.class, new AppThemeDeserializer())
                .registerTypeAdapter(AdHocScheduleItem.class, new AdHocScheduleItemSerializer())
                .registerTypeAdapter(MeetingInvitation.class, new MeetingInvitationDeserializer())
                .registerTypeAdapter(MyScheduleItem.class, new MyScheduleItemSerializer())
                .registerTypeAdapter(TodoItemContent.class, new TodoItemContentSerializer())
                .registerTypeAdapter(TodoItemRank.class, new TodoItemRankSerializer())
                .registerTypeAdapter(TodoItemResource.class, new TodoItemResourceSerializer())
                .registerTypeAdapter(TodoItem.class, new TodoItemSerializer())
                .registerTypeAdapter(TodoListDetails.class, new TodoListDetailsSerializer())
                .registerTypeAdapter(TodoListResource.class, new TodoListResourceSerializer())
                .registerTypeAdapter(TodoList.class, new TodoListSerializer())
                .registerTypeAdapter(AppTheme.class, new AppThemeDeserializer())
                .registerTypeAdapter(Question.class, new SurveyQuestionDeserializer())
                .registerTypeAdapterFactory(HomeTypeAdapterFactoryFactory.createTypeAdapterFactory())
                .setDateFormat("yyyy'-'MM'-'dd'T'HH:mm:ss")
                .setExclusionStrategies(new ExcludeExclusionStrategy())
                .create();
    }
}
