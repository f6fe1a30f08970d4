package com.sydato.android.app;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;

import com.sydato.android.app.activity.FeedActivity_GeneratedInjector;
import com.sydato.android.app.activity.guide.GuideUpdateDialogFragment_GeneratedInjector;
import com.sydato.android.app.activity.guide.container.ContainerActivity_GeneratedInjector;
import com.sydato.android.app.activity.guide.details.DetailsGuestItemView_GeneratedInjector;
import com.sydato.android.app.activity.guide.details.ViewAllGuestActivity_GeneratedInjector;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity_GeneratedInjector;
import com.sydato.android.feature.inbox.view.InboxActivity_GeneratedInjector;
import com.sydato.android.feature.inbox.view.InboxFragment_GeneratedInjector;
import com.sydato.android.feature.photos.album.AlbumActivity_GeneratedInjector;
import com.sydato.android.feature.photos.album.AlbumFragment_GeneratedInjector;
import com.sydato.android.feature.photos.album.AlbumPhotoView_GeneratedInjector;
import com.sydato.android.feature.photos.gallery.GalleryActivity_GeneratedInjector;
import com.sydato.android.feature.photos.gallery.GalleryFragment_GeneratedInjector;
import com.sydato.android.feature.user.profile.UserProfileActivity_GeneratedInjector;
import com.sydato.android.feature.user.profile.edit_settings.view.EditSettingsActivity_GeneratedInjector;
import com.sydato.android.feature.user.profile.ui.UserProfileConnectionsView_GeneratedInjector;
import com.sydato.android.feed.CreatePostActivity_GeneratedInjector;
import com.sydato.android.feed.PostDetailActivity_GeneratedInjector;
import com.sydato.android.feed.UserLikesActivity_GeneratedInjector;
import com.sydato.android.feed.ui.FeedFragment_GeneratedInjector;
import com.sydato.android.feed.ui.FullFeedFragment_GeneratedInjector;
import com.sydato.android.identity.IdentityActivity_GeneratedInjector;
import com.sydato.android.schedule.adhoc.activity.AdHocGuestSelectActivity_GeneratedInjector;
import com.sydato.android.schedule.adhoc.activity.CreateAdHocEventActivity_GeneratedInjector;
import com.sydato.android.schedule.adhoc.view.AdHocGuestView_GeneratedInjector;
import com.sydato.android.schedule.details.EventDetailsActivity_GeneratedInjector;
import com.sydato.android.schedule.details.fragment.EventDetailsFragment_GeneratedInjector;
import com.sydato.android.schedule.details.fragment.SessionDiscussionFragment_GeneratedInjector;
import com.sydato.attendees.AttendeeItemWithActionsView_GeneratedInjector;
import com.sydato.attendees.AttendeesActivity_GeneratedInjector;
import com.sydato.attendees.AttendeesFragment_GeneratedInjector;
import com.sydato.attendees.AttendeesView_GeneratedInjector;
import com.sydato.attendees.IncomingRequestsView_GeneratedInjector;
import com.sydato.attendees.publicprofile.PublicProfileActivity_GeneratedInjector;
import com.sydato.attendees.search.SearchActivity_GeneratedInjector;
import com.sydato.attendees.search.UserProfileConnectionsSearchActivity_GeneratedInjector;
import com.sydato.attendees.search.UserSearchActivity_GeneratedInjector;
import com.sydato.attendees.suggestedconnections.SuggestedConnectionRowView_GeneratedInjector;
import com.sydato.chat.conversation.ConversationActivity_GeneratedInjector;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.managers.b$b;

import java.util.Map;
import java.util.Set;

import javax.inject.Singleton;

import p2.a$a;

/**
 * Hilt component set for the app, with one nested type per scope. Each parent exposes the builder
 * of its children: SingletonC for ActivityRetainedC and ServiceC, ActivityRetainedC for ActivityC,
 * ActivityC for FragmentC, ViewC and ViewModelC, and FragmentC for ViewWithFragmentC.
 */
public final class GuidebookApplication_HiltComponents {
  /**
   * Holds only nested types and cannot be instantiated.
   */
  private GuidebookApplication_HiltComponents() {
  }

  @Singleton
  @SuppressWarnings("unused")
  public abstract static class SingletonC implements GuidebookApplication_GeneratedInjector,
      m2.a$a,
      b$b,
      r2.a_2 {

    public abstract Set getDisableFragmentGetContextFix();

    /**
     * Entry points to the two child scopes created directly from the application.
     */
    public abstract o2.b_2 retainedComponentBuilder();
    public abstract o2.d_2 serviceComponentBuilder();
  }

  /**
   * Per-service component; its builder needs the Service instance before build.
   */
  public abstract static class ServiceC implements l2.d_2,
      r2.a_2 {

    interface Builder extends o2.d_2 {
      l2.d_2 build();

      o2.d_2 service(Service service);
    }
  }

  /**
   * Per-activity component; each listed injector covers one activity class. Its builder must
   * receive the Activity before build.
   */
  @SuppressWarnings({
      "rawtypes",
      "SameParameterValue",
      "ResultOfMethodCallIgnored"
  })
  public abstract static class ActivityC implements FeedActivity_GeneratedInjector,
      ContainerActivity_GeneratedInjector,
      ViewAllGuestActivity_GeneratedInjector,
      PoiActivity_GeneratedInjector,
      InboxActivity_GeneratedInjector,
      AlbumActivity_GeneratedInjector,
      GalleryActivity_GeneratedInjector,
      UserProfileActivity_GeneratedInjector,
      EditSettingsActivity_GeneratedInjector,
      CreatePostActivity_GeneratedInjector,
      PostDetailActivity_GeneratedInjector,
      UserLikesActivity_GeneratedInjector,
      IdentityActivity_GeneratedInjector,
      AdHocGuestSelectActivity_GeneratedInjector,
      CreateAdHocEventActivity_GeneratedInjector,
      EventDetailsActivity_GeneratedInjector,
      AttendeesActivity_GeneratedInjector,
      PublicProfileActivity_GeneratedInjector,
      SearchActivity_GeneratedInjector,
      UserProfileConnectionsSearchActivity_GeneratedInjector,
      UserSearchActivity_GeneratedInjector,
      ConversationActivity_GeneratedInjector,
      l2.a_2,
      a$a,
      dagger.hilt.android.internal.managers.f.a_2,
      ViewComponentManager.a_2,
      r2.a_2 {

    public abstract o2.c_2 fragmentComponentBuilder();
    public abstract o2.e_2 viewComponentBuilder();

    public abstract p2.a_2.c_2 getHiltInternalFactoryFactory();
    public abstract o2.f getViewModelComponentBuilder();
    public abstract Set getViewModelKeys();

    interface Builder extends o2.a_2 {
      o2.a_2 activity(Activity activity);

      l2.a_2 build();
    }
  }

  /**
   * Per-fragment component, built from ActivityC; each listed injector covers one fragment class.
   */
  @SuppressWarnings({
      "rawtypes",
      "SameParameterValue",
      "ResultOfMethodCallIgnored"
  })
  public abstract static class FragmentC implements GuideUpdateDialogFragment_GeneratedInjector,
      InboxFragment_GeneratedInjector,
      AlbumFragment_GeneratedInjector,
      GalleryFragment_GeneratedInjector,
      FeedFragment_GeneratedInjector,
      FullFeedFragment_GeneratedInjector,
      EventDetailsFragment_GeneratedInjector,
      SessionDiscussionFragment_GeneratedInjector,
      AttendeesFragment_GeneratedInjector,
      l2.c_2,
      p2.a_2.b_2,
      ViewComponentManager.b_2,
      r2.a_2 {

    public abstract o2.g_2 viewWithFragmentComponentBuilder();

    public abstract p2.a_2.c_2 getHiltInternalFactoryFactory();

    interface Builder extends o2.c_2 {
      l2.c_2 build();

      o2.c_2 fragment(Fragment fragment);
    }
  }

  /**
   * Component for views attached directly to an activity. The listed injectors cover those view
   * classes, and the builder takes the View.
   */
  @SuppressWarnings({
      "rawtypes",
      "SameParameterValue",
      "ResultOfMethodCallIgnored"
  })
  public abstract static class ViewC implements DetailsGuestItemView_GeneratedInjector,
      AlbumPhotoView_GeneratedInjector,
      UserProfileConnectionsView_GeneratedInjector,
      AdHocGuestView_GeneratedInjector,
      AttendeeItemWithActionsView_GeneratedInjector,
      AttendeesView_GeneratedInjector,
      IncomingRequestsView_GeneratedInjector,
      SuggestedConnectionRowView_GeneratedInjector,
      l2.e_2,
      r2.a_2 {

    interface Builder extends o2.e_2 {
      l2.e_2 build();

      o2.e_2 view(View view);
    }
  }

  /**
   * Component for views created inside a fragment. It is built from FragmentC and injects no class
   * of its own.
   */
  @SuppressWarnings({
      "rawtypes",
      "SameParameterValue",
      "ResultOfMethodCallIgnored"
  })
  public abstract static class ViewWithFragmentC implements l2.g_2,
      r2.a_2 {

    interface Builder extends o2.g_2 {
      l2.g_2 build();

      o2.g_2 view(View view);
    }
  }

  /**
   * Per-ViewModel component; both a SavedStateHandle and a ViewModel lifecycle must be given to
   * the builder before build.
   */
  @SuppressWarnings({
      "rawtypes",
      "SameParameterValue",
      "ResultOfMethodCallIgnored"
  })
  public abstract static class ViewModelC implements l2.f,
      p2.d_2.b_2,
      r2.a_2 {

    public abstract Map getHiltViewModelMap();

    interface Builder extends o2.f {
      l2.f build();

      o2.f savedStateHandle(SavedStateHandle handle);

      o2.f viewModelLifecycle(k2.c_2 viewModelLifecycle);
    }
  }

  /**
   * Activity-retained component, which outlives activity recreation on configuration change and
   * hands out ActivityC builders.
   */
  @SuppressWarnings({
      "rawtypes",
      "SameParameterValue",
      "ResultOfMethodCallIgnored"
  })
  public abstract static class ActivityRetainedC implements l2.b_2,
      dagger.hilt.android.internal.managers.a$a,
      dagger.hilt.android.internal.managers.b_2.d_2,
      r2.a_2 {

    public abstract o2.a_2 activityComponentBuilder();
    public abstract k2.a_2 getActivityRetainedLifecycle();

    interface Builder extends o2.b_2 {
      l2.b_2 build();
    }
  }

  /**
   * Each builder module below binds a nested Builder to the builder type its parent component
   * returns, so the parent can create that child.
   */
  interface ViewWithFragmentCBuilderModule {
    o2.g_2 bind(ViewWithFragmentC.Builder builder);
  
  }
  
  interface FragmentCBuilderModule {
    o2.c_2 bind(FragmentC.Builder builder);
  
  }
  
  interface ViewCBuilderModule {
    o2.e_2 bind(ViewC.Builder builder);
  
  }
  
  interface ViewModelCBuilderModule {
    o2.f bind(ViewModelC.Builder builder);
  
  }
  
  interface ActivityCBuilderModule {
    o2.a_2 bind(ActivityC.Builder builder);
  
  }
  
  interface ActivityRetainedCBuilderModule {
    o2.b_2 bind(ActivityRetainedC.Builder builder);
  
  }
  
  interface ServiceCBuilderModule {
    o2.d_2 bind(ServiceC.Builder builder);
  
  }
}
