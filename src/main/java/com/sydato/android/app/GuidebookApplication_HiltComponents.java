/*
 * Declares the abstract component tree Hilt uses for this app. A singleton root builds
 * activity-retained and service components; activity-retained builds activity components; activity
 * components build fragment and view components; fragment components build view-with-fragment
 * components; a separate view-model component serves view models. Each component implements the
 * _GeneratedInjector interfaces of the classes it injects, and its nested Builder supplies the
 * instance it is built for. Each *BuilderModule interface binds one concrete Builder to Hilt's
 * generic builder type. The root's concrete implementation is
 * DaggerGuidebookApplication_HiltComponents_SingletonC, which Hilt_GuidebookApplication builds.
 */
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
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;

import java.util.Map;
import java.util.Set;

import javax.inject.Singleton;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public final class GuidebookApplication_HiltComponents {
  /**
   * Never instantiated; the class only groups the component types and builder bindings below.
   */
  private GuidebookApplication_HiltComponents() {
  }

  /**
   * Root component with singleton scope. Implementing GuidebookApplication_GeneratedInjector lets
   * it inject the application object. Its builder methods are the way shown to create the
   * activity-retained and service children.
   */
  @Singleton
  @SuppressWarnings("unused")
  public abstract static class SingletonC implements GuidebookApplication_GeneratedInjector,
      dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      dagger.hilt.internal.GeneratedComponent {

    /**
     * Raw Set required by the FragmentGetContextFixEntryPoint contract implemented above.
     */
    public abstract Set getDisableFragmentGetContextFix();

    /**
     * Every activity-retained or service component is created through one of these builders.
     */
    public abstract dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder();
    public abstract dagger.hilt.android.internal.builders.ServiceComponentBuilder serviceComponentBuilder();
  }

  /**
   * Per-service child of SingletonC. It implements no injector interfaces, so no service class is
   * injected through it.
   */
  public abstract static class ServiceC implements dagger.hilt.android.components.ServiceComponent,
      dagger.hilt.internal.GeneratedComponent {

    /**
     * The Service instance is passed to service(...) before build() creates the component.
     */
    interface Builder extends dagger.hilt.android.internal.builders.ServiceComponentBuilder {
      dagger.hilt.android.components.ServiceComponent build();

      dagger.hilt.android.internal.builders.ServiceComponentBuilder service(Service service);
    }
  }

  /**
   * Per-activity component, built from ActivityRetainedC. Each _GeneratedInjector interface adds
   * an injection method for one activity type, so a new injected activity needs its interface
   * listed here. The remaining interfaces expose view-model factories and the builders for
   * fragment and view children.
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
      dagger.hilt.android.components.ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      dagger.hilt.internal.GeneratedComponent {

    // Builders for the two children of an activity component: FragmentC for fragments and ViewC
    // for views attached directly to the activity.
    public abstract dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder();
    public abstract dagger.hilt.android.internal.builders.ViewComponentBuilder viewComponentBuilder();

    // These three methods serve the DefaultViewModelFactories.ActivityEntryPoint and the
    // HiltViewModelFactory creator entry point listed above; getViewModelKeys returns a raw Set.
    public abstract DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory();
    public abstract dagger.hilt.android.internal.builders.ViewModelComponentBuilder getViewModelComponentBuilder();
    public abstract Set getViewModelKeys();

    // activity(...) must supply the Activity before build() creates the component.
    interface Builder extends dagger.hilt.android.internal.builders.ActivityComponentBuilder {
      dagger.hilt.android.internal.builders.ActivityComponentBuilder activity(Activity activity);

      dagger.hilt.android.components.ActivityComponent build();
    }
  }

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
      dagger.hilt.android.components.FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      dagger.hilt.internal.GeneratedComponent {

    public abstract dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder();

    // Same view-model factory entry point as ActivityC, so fragments get their own factory.
    public abstract DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory();

    // fragment(...) supplies the Fragment instance before build().
    interface Builder extends dagger.hilt.android.internal.builders.FragmentComponentBuilder {
      dagger.hilt.android.components.FragmentComponent build();

      dagger.hilt.android.internal.builders.FragmentComponentBuilder fragment(Fragment fragment);
    }
  }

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
      dagger.hilt.android.components.ViewComponent,
      dagger.hilt.internal.GeneratedComponent {

    interface Builder extends dagger.hilt.android.internal.builders.ViewComponentBuilder {
      dagger.hilt.android.components.ViewComponent build();

      /**
       * view(...) supplies the View before build().
       */
      dagger.hilt.android.internal.builders.ViewComponentBuilder view(View view);
    }
  }

  @SuppressWarnings({
      "rawtypes",
      "SameParameterValue",
      "ResultOfMethodCallIgnored"
  })
  public abstract static class ViewWithFragmentC implements dagger.hilt.android.components.ViewWithFragmentComponent,
      dagger.hilt.internal.GeneratedComponent {

    interface Builder extends dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder {
      dagger.hilt.android.components.ViewWithFragmentComponent build();

      dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder view(View view);
    }
  }

  @SuppressWarnings({
      "rawtypes",
      "SameParameterValue",
      "ResultOfMethodCallIgnored"
  })
  public abstract static class ViewModelC implements dagger.hilt.android.components.ViewModelComponent,
      dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      dagger.hilt.internal.GeneratedComponent {

    public abstract Map getHiltViewModelMap();

    // Both savedStateHandle(...) and viewModelLifecycle(...) feed values into the component before
    // build().
    interface Builder extends dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
      dagger.hilt.android.components.ViewModelComponent build();

      dagger.hilt.android.internal.builders.ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle);

      dagger.hilt.android.internal.builders.ViewModelComponentBuilder viewModelLifecycle(dagger.hilt.android.ViewModelLifecycle viewModelLifecycle);
    }
  }

  @SuppressWarnings({
      "rawtypes",
      "SameParameterValue",
      "ResultOfMethodCallIgnored"
  })
  public abstract static class ActivityRetainedC implements dagger.hilt.android.components.ActivityRetainedComponent,
      dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      dagger.hilt.internal.GeneratedComponent {

    public abstract dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder();
    public abstract dagger.hilt.android.ActivityRetainedLifecycle getActivityRetainedLifecycle();

    // Its builder takes no inputs; it is reached from SingletonC.retainedComponentBuilder().
    interface Builder extends dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
      dagger.hilt.android.components.ActivityRetainedComponent build();
    }
  }

  /**
   * Each BuilderModule interface binds one concrete nested Builder to Hilt's generic builder type,
   * so code that asks for the generic type gets this app's builder. There is one module for every
   * component except SingletonC.
   */
  interface ViewWithFragmentCBuilderModule {
    dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  
  }
  
  interface FragmentCBuilderModule {
    dagger.hilt.android.internal.builders.FragmentComponentBuilder bind(FragmentC.Builder builder);
  
  }
  
  interface ViewCBuilderModule {
    dagger.hilt.android.internal.builders.ViewComponentBuilder bind(ViewC.Builder builder);
  
  }
  
  interface ViewModelCBuilderModule {
    dagger.hilt.android.internal.builders.ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  
  }
  
  interface ActivityCBuilderModule {
    dagger.hilt.android.internal.builders.ActivityComponentBuilder bind(ActivityC.Builder builder);
  
  }
  
  interface ActivityRetainedCBuilderModule {
    dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  
  }
  
  interface ServiceCBuilderModule {
    dagger.hilt.android.internal.builders.ServiceComponentBuilder bind(ServiceC.Builder builder);
  
  }
}
