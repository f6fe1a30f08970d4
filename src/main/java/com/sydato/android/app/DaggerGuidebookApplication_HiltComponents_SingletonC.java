/*
 * Builds the app's object graph as a tree of nested components. Builder creates the singleton
 * component from an ApplicationContextModule, and the singleton hands out builders for
 * activity-retained and service components. A retained component hands out activity builders, and
 * an activity component hands out fragment, view and view-model builders. Most builders carry the
 * SingletonCImpl, and for fragments also their activity component, into what they build, so
 * injections draw shared objects from one singleton. Objects behind DoubleCheck providers are made
 * once per singleton and shared, while the rest are built anew on each request. Inject methods
 * fill an entry point's fields, mostly through its members injector, and the empty ones set
 * nothing.
 */
package com.sydato.android.app;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.sydato.android.app.activity.FeedActivity;
import com.sydato.android.app.activity.guide.GuideUpdateDialogFragment;
import com.sydato.android.app.activity.guide.GuideUpdateDialogViewModel;
import com.sydato.android.app.activity.guide.GuideUpdateDialogViewModel_Factory;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.app.activity.guide.container.viewmodels.ContainerViewModel;
import com.sydato.android.app.activity.guide.container.viewmodels.ContainerViewModel_Factory;
import com.sydato.android.app.activity.guide.details.DetailsGuestItemView;
import com.sydato.android.app.activity.guide.details.DetailsGuestItemView_MembersInjector;
import com.sydato.android.app.activity.guide.details.ViewAllGuestActivity;
import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.feature.inbox.domain.GetInboxNameUseCase;
import com.sydato.android.feature.inbox.view.InboxActivity;
import com.sydato.android.feature.inbox.view.InboxFragment;
import com.sydato.android.feature.inbox.view.InboxFragment_MembersInjector;
import com.sydato.android.feature.inbox.vm.InboxViewModel;
import com.sydato.android.feature.photos.album.AlbumActivity;
import com.sydato.android.feature.photos.album.AlbumFragment;
import com.sydato.android.feature.photos.album.AlbumPhotoView;
import com.sydato.android.feature.photos.album.AlbumPhotoView_MembersInjector;
import com.sydato.android.feature.photos.gallery.GalleryActivity;
import com.sydato.android.feature.photos.gallery.GalleryFragment;
import com.sydato.android.feature.photos.gallery.GalleryFragment_MembersInjector;
import com.sydato.android.feature.user.profile.UserProfileActivity;
import com.sydato.android.feature.user.profile.edit_settings.domain.DoesUserHaveGuidesThatRequireLoginUseCase;
import com.sydato.android.feature.user.profile.edit_settings.domain.GetCurrentUserUseCase;
import com.sydato.android.feature.user.profile.edit_settings.domain.GetIsGatedSSOClientUseCase;
import com.sydato.android.feature.user.profile.edit_settings.domain.UpdateCurrentUserUseCase;
import com.sydato.android.feature.user.profile.edit_settings.view.EditSettingsActivity;
import com.sydato.android.feature.user.profile.edit_settings.vm.EditSettingsViewModel;
import com.sydato.android.repo.AccountRepo;
import com.sydato.android.repo.AccountRepo_Factory;
import com.sydato.android.repo.MessagesLocalDataSource_Factory;
import com.sydato.android.repo.MessagesRemoteDataSource_Factory;
import com.sydato.android.repo.MessagesRepo;
import com.sydato.android.repo.MessagesRepo_Factory;
import com.sydato.android.repo.datasource.AccountRemoteDataSource_Factory;
import com.sydato.android.rest.api.AccountApi;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.android.feature.user.profile.ui.UserProfileConnectionsView;
import com.sydato.android.feature.user.profile.ui.UserProfileConnectionsView_MembersInjector;
import com.sydato.android.feed.CreatePostActivity;
import com.sydato.android.feed.CreatePostActivity_MembersInjector;
import com.sydato.android.feed.PostDetailActivity;
import com.sydato.android.feed.PostDetailActivity_MembersInjector;
import com.sydato.android.feed.UserLikesActivity;
import com.sydato.android.feed.UserLikesActivity_MembersInjector;
import com.sydato.android.feed.ui.FeedFragment;
import com.sydato.android.feed.ui.FeedFragment_MembersInjector;
import com.sydato.android.feed.ui.FullFeedFragment;
import com.sydato.android.identity.IdentityActivity;
import com.sydato.android.schedule.adhoc.activity.AdHocGuestSelectActivity;
import com.sydato.android.schedule.adhoc.activity.AdHocGuestSelectActivity_MembersInjector;
import com.sydato.android.schedule.adhoc.activity.CreateAdHocEventActivity;
import com.sydato.android.schedule.adhoc.view.AdHocGuestView;
import com.sydato.android.schedule.details.EventDetailsActivity;
import com.sydato.android.schedule.details.fragment.EventDetailsFragment;
import com.sydato.android.schedule.details.fragment.SessionDiscussionFragment;
import com.sydato.attendees.AttendeeItemWithActionsView;
import com.sydato.attendees.AttendeeItemWithActionsView_MembersInjector;
import com.sydato.attendees.AttendeesActivity;
import com.sydato.attendees.AttendeesFragment;
import com.sydato.attendees.AttendeesView;
import com.sydato.attendees.AttendeesView_MembersInjector;
import com.sydato.attendees.IncomingRequestsView;
import com.sydato.attendees.IncomingRequestsView_MembersInjector;
import com.sydato.attendees.blocklist.BlocklistRepository;
import com.sydato.attendees.blocklist.BlocklistViewModel;
import com.sydato.attendees.blocklist.BlocklistViewModel_Factory;
import com.sydato.attendees.publicprofile.PublicProfileActivity;
import com.sydato.attendees.publicprofile.PublicProfileLauncher;
import com.sydato.attendees.search.SearchActivity;
import com.sydato.attendees.search.UserProfileConnectionsSearchActivity;
import com.sydato.attendees.search.UserProfileConnectionsSearchActivity_MembersInjector;
import com.sydato.attendees.search.UserSearchActivity;
import com.sydato.attendees.suggestedconnections.SuggestedConnectionRowView;
import com.sydato.attendees.suggestedconnections.SuggestedConnectionRowView_MembersInjector;
import com.sydato.chat.conversation.ConversationActivity;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.managers.CurrentGuideManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import kotlinx.coroutines.Dispatchers;

/**
 * The Hilt component tree of the app, in the form Dagger generates it: one implementation of each
 * component of {@link GuidebookApplication_HiltComponents}, the builders that create the child
 * components, and the injection of every entry point through its members injector.
 */
@DaggerGenerated
@SuppressWarnings({"unchecked", "rawtypes"})
public final class DaggerGuidebookApplication_HiltComponents_SingletonC {
  // Not instantiable; a graph can only be started through builder().
  private DaggerGuidebookApplication_HiltComponents_SingletonC() {
  }

  // Returns a fresh builder on every call, and the caller must set an ApplicationContextModule
  // before calling build().
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * The only input the singleton graph takes; context() reads the application Context from it on
     * every call.
     */
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      // A null module fails here with a NullPointerException from checkNotNull instead of later,
      // somewhere inside the graph.
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public GuidebookApplication_HiltComponents.SingletonC build() {
      // Throws IllegalStateException if applicationContextModule(...) was never called, so no
      // singleton can exist without its context module.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  // Creates one activity-retained component per build() tied to the given singleton; it takes no
  // seed object, so build() needs no setter call first.
  private static final class ActivityRetainedCBuilder implements GuidebookApplication_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public GuidebookApplication_HiltComponents.ActivityRetainedC build() {
      return new ActivityRetainedCImpl(singletonCImpl);
    }
  }

  // Collects the Activity for a new activity component; activity(...) must be called before
  // build() or build() throws.
  private static final class ActivityCBuilder implements GuidebookApplication_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;
    private final ActivityRetainedCImpl activityRetainedCImpl;
    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public GuidebookApplication_HiltComponents.ActivityC build() {
      // The activity is only checked for presence and is not handed to ActivityCImpl, so nothing
      // in the activity component can be given it.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl);
    }
  }

  // Builds fragment components below one activity component; the ActivityCImpl passed in is what
  // FragmentCImpl later asks for its view-model factory.
  private static final class FragmentCBuilder implements GuidebookApplication_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;
    private final ActivityRetainedCImpl activityRetainedCImpl;
    private final ActivityCImpl activityCImpl;
    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public GuidebookApplication_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }
  }

  // Holds no parent reference, because ViewWithFragmentCImpl injects nothing; only the required
  // view is checked.
  private static final class ViewWithFragmentCBuilder implements GuidebookApplication_HiltComponents.ViewWithFragmentC.Builder {
    private View view;

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public GuidebookApplication_HiltComponents.ViewWithFragmentC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl();
    }
  }

  // Carries only the singleton, because every view injection in ViewCImpl either reads a singleton
  // provider or builds a fresh object.
  private static final class ViewCBuilder implements GuidebookApplication_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;
    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public GuidebookApplication_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl);
    }
  }

  // One builder per view-model creation; both a SavedStateHandle and a ViewModelLifecycle must be
  // set, and build() throws if either is missing.
  private static final class ViewModelCBuilder implements GuidebookApplication_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;
    private SavedStateHandle savedStateHandle;
    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public GuidebookApplication_HiltComponents.ViewModelC build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      // Only the SavedStateHandle reaches the component, where the Inbox and update-dialog view
      // models read it; the lifecycle is checked and then dropped.
      return new ViewModelCImpl(singletonCImpl, savedStateHandle);
    }
  }

  // Service components carry no parent reference and inject nothing, so this builder only insists
  // on a non-null service.
  private static final class ServiceCBuilder implements GuidebookApplication_HiltComponents.ServiceC.Builder {
    private Service service;

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public GuidebookApplication_HiltComponents.ServiceC build() {
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl();
    }
  }

  private static final class ViewWithFragmentCImpl extends GuidebookApplication_HiltComponents.ViewWithFragmentC {
  }

  private static final class ServiceCImpl extends GuidebookApplication_HiltComponents.ServiceC {
  }

  // Injects the fragments of one activity, keeping the singleton for shared objects and the
  // activity component for view-model creation.
  private static final class FragmentCImpl extends GuidebookApplication_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;
    private final ActivityCImpl activityCImpl;

    private FragmentCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public void injectGuideUpdateDialogFragment(GuideUpdateDialogFragment guideUpdateDialogFragment) {
    }

    @Override
    public void injectInboxFragment(InboxFragment inboxFragment) {
      // Passes the singleton's cached MessagesRepo, so every InboxFragment shares one repository
      // and the database session behind it.
      InboxFragment_MembersInjector.injectMessagesRepo(inboxFragment, singletonCImpl.messagesRepo());
    }

    @Override
    public void injectAlbumFragment(AlbumFragment albumFragment) {
    }

    @Override
    public void injectGalleryFragment(GalleryFragment galleryFragment) {
      // publicProfileLauncher() builds a new launcher on each call, so each fragment gets its own,
      // unlike the cached repositories.
      GalleryFragment_MembersInjector.injectPublicProfileLauncher(galleryFragment, singletonCImpl.publicProfileLauncher());
    }

    @Override
    public void injectFeedFragment(FeedFragment feedFragment) {
      FeedFragment_MembersInjector.injectPublicProfileLauncher(feedFragment, singletonCImpl.publicProfileLauncher());
    }

    @Override
    public void injectFullFeedFragment(FullFeedFragment fullFeedFragment) {
    }

    @Override
    public void injectEventDetailsFragment(EventDetailsFragment eventDetailsFragment) {
    }

    @Override
    public void injectSessionDiscussionFragment(SessionDiscussionFragment sessionDiscussionFragment) {
    }

    @Override
    public void injectAttendeesFragment(AttendeesFragment attendeesFragment) {
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Delegates to the activity, so a fragment sees the same view-model key set and gets view
      // models through a ViewModelCBuilder on the same singleton.
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // Each call returns a new builder; the view-with-fragment component holds nothing, so the
      // builder needs no parent reference.
      return new ViewWithFragmentCBuilder();
    }
  }

  // Injects custom views; each method either reads a shared object from a singleton provider or
  // builds a fresh one for that view.
  private static final class ViewCImpl extends GuidebookApplication_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private ViewCImpl(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public void injectDetailsGuestItemView(DetailsGuestItemView detailsGuestItemView) {
      DetailsGuestItemView_MembersInjector.injectPublicProfileLauncher(detailsGuestItemView, singletonCImpl.publicProfileLauncher());
    }

    @Override
    public void injectAlbumPhotoView(AlbumPhotoView albumPhotoView) {
      // blocklistRepositoryProvider is a DoubleCheck provider, so every view receives the same
      // BlocklistRepository instance.
      AlbumPhotoView_MembersInjector.injectBlocklistRepository(albumPhotoView, singletonCImpl.blocklistRepositoryProvider.get());
    }

    @Override
    public void injectUserProfileConnectionsView(UserProfileConnectionsView userProfileConnectionsView) {
      UserProfileConnectionsView_MembersInjector.injectPublicProfileLauncher(userProfileConnectionsView, singletonCImpl.publicProfileLauncher());
    }

    @Override
    public void injectAdHocGuestView(AdHocGuestView adHocGuestView) {
      // AdHocGuestView lives in another package, so this direct field write compiles only while
      // its blocklistRepository field stays public.
      adHocGuestView.blocklistRepository = singletonCImpl.blocklistRepositoryProvider.get();
    }

    @Override
    public void injectAttendeeItemWithActionsView(AttendeeItemWithActionsView attendeeItemWithActionsView) {
      // Each view gets its own new CurrentGuideManager rather than a shared instance.
      AttendeeItemWithActionsView_MembersInjector.injectCurrentGuideManager(attendeeItemWithActionsView, new CurrentGuideManager());
    }

    @Override
    public void injectAttendeesView(AttendeesView attendeesView) {
      AttendeesView_MembersInjector.injectPublicProfileLauncher(attendeesView, singletonCImpl.publicProfileLauncher());
    }

    @Override
    public void injectIncomingRequestsView(IncomingRequestsView incomingRequestsView) {
      IncomingRequestsView_MembersInjector.injectPublicProfileLauncher(incomingRequestsView, singletonCImpl.publicProfileLauncher());
    }

    @Override
    public void injectSuggestedConnectionRowView(SuggestedConnectionRowView suggestedConnectionRowView) {
      SuggestedConnectionRowView_MembersInjector.injectPublicProfileLauncher(suggestedConnectionRowView, singletonCImpl.publicProfileLauncher());
    }
  }

  // Injects activities and supplies the view-model factory and builders used by its activity and
  // by the fragments below it.
  private static final class ActivityCImpl extends GuidebookApplication_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;
    private final ActivityRetainedCImpl activityRetainedCImpl;

    private ActivityCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public void injectFeedActivity(FeedActivity feedActivity) {
    }

    @Override
    public void injectContainerActivity(ContainerActivity containerActivity) {
    }

    @Override
    public void injectViewAllGuestActivity(ViewAllGuestActivity viewAllGuestActivity) {
    }

    @Override
    public void injectPoiActivity(PoiActivity poiActivity) {
    }

    @Override
    public void injectInboxActivity(InboxActivity inboxActivity) {
    }

    @Override
    public void injectAlbumActivity(AlbumActivity albumActivity) {
    }

    @Override
    public void injectGalleryActivity(GalleryActivity galleryActivity) {
    }

    @Override
    public void injectUserProfileActivity(UserProfileActivity userProfileActivity) {
    }

    @Override
    public void injectEditSettingsActivity(EditSettingsActivity editSettingsActivity) {
    }

    @Override
    public void injectCreatePostActivity(CreatePostActivity createPostActivity) {
      // Like the fragment and view cases, each activity receives a newly built launcher.
      CreatePostActivity_MembersInjector.injectPublicProfileLauncher(createPostActivity, singletonCImpl.publicProfileLauncher());
    }

    @Override
    public void injectPostDetailActivity(PostDetailActivity postDetailActivity) {
      PostDetailActivity_MembersInjector.injectPublicProfileLauncher(postDetailActivity, singletonCImpl.publicProfileLauncher());
    }

    @Override
    public void injectUserLikesActivity(UserLikesActivity userLikesActivity) {
      UserLikesActivity_MembersInjector.injectPublicProfileLauncher(userLikesActivity, singletonCImpl.publicProfileLauncher());
    }

    @Override
    public void injectIdentityActivity(IdentityActivity identityActivity) {
    }

    @Override
    public void injectAdHocGuestSelectActivity(AdHocGuestSelectActivity adHocGuestSelectActivity) {
      // The same shared BlocklistRepository that views and BlocklistViewModel receive.
      AdHocGuestSelectActivity_MembersInjector.injectBlocklistRepository(adHocGuestSelectActivity, singletonCImpl.blocklistRepositoryProvider.get());
    }

    @Override
    public void injectCreateAdHocEventActivity(CreateAdHocEventActivity createAdHocEventActivity) {
    }

    @Override
    public void injectEventDetailsActivity(EventDetailsActivity eventDetailsActivity) {
    }

    @Override
    public void injectAttendeesActivity(AttendeesActivity attendeesActivity) {
    }

    @Override
    public void injectPublicProfileActivity(PublicProfileActivity publicProfileActivity) {
    }

    @Override
    public void injectSearchActivity(SearchActivity searchActivity) {
    }

    @Override
    public void injectUserProfileConnectionsSearchActivity(UserProfileConnectionsSearchActivity userProfileConnectionsSearchActivity) {
      UserProfileConnectionsSearchActivity_MembersInjector.injectPublicProfileLauncher(userProfileConnectionsSearchActivity, singletonCImpl.publicProfileLauncher());
    }

    @Override
    public void injectUserSearchActivity(UserSearchActivity userSearchActivity) {
    }

    @Override
    public void injectConversationActivity(ConversationActivity conversationActivity) {
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Pairs the fixed key set with a fresh ViewModelCBuilder; a view model whose class name is
      // in the keys is created through a new view-model component from that builder.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(),
          new ViewModelCBuilder(singletonCImpl));
    }

    @Override
    public Set getViewModelKeys() {
      // Returns the shared unmodifiable set, so callers cannot add keys at run time.
      return ViewModelCImpl.KEYS;
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // New builder per call; each ViewModelCImpl it builds is tied to exactly one
      // SavedStateHandle.
      return new ViewModelCBuilder(singletonCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Passes this activity component down so fragments reuse its view-model factory.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, this);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl);
    }
  }

  // One component per view model; it holds that view model's SavedStateHandle and builds the map
  // the requested view model is taken from.
  private static final class ViewModelCImpl extends GuidebookApplication_HiltComponents.ViewModelC {
    /** Names of the view models the map below creates. */
    static final Set<String> KEYS = Collections.unmodifiableSet(new HashSet<>(java.util.Arrays.asList(
        BlocklistViewModel.class.getName(),
        ContainerViewModel.class.getName(),
        EditSettingsViewModel.class.getName(),
        GuideUpdateDialogViewModel.class.getName(),
        InboxViewModel.class.getName())));

    private final SingletonCImpl singletonCImpl;
    private final SavedStateHandle savedStateHandle;

    private ViewModelCImpl(SingletonCImpl singletonCImpl, SavedStateHandle savedStateHandle) {
      this.singletonCImpl = singletonCImpl;
      this.savedStateHandle = savedStateHandle;
    }

    /**
     * Builds a new map on every call. KEYS and this map list the same five class names, so adding
     * a view model means adding its name to both.
     */
    @Override
    public Map getHiltViewModelMap() {
      Map<String, Provider<ViewModel>> map = new HashMap<>();
      // BlocklistViewModel shares the singleton's cached BlocklistRepository, while
      // ContainerViewModel gets a new CurrentGuideManager from the constructor reference each time
      // it is created.
      map.put(BlocklistViewModel.class.getName(), (Provider) BlocklistViewModel_Factory.create(singletonCImpl.blocklistRepositoryProvider));
      map.put(ContainerViewModel.class.getName(), (Provider) ContainerViewModel_Factory.create(CurrentGuideManager::new));
      // Both the context and the SavedStateHandle are passed as providers, which are read only
      // when the factory creates the view model.
      map.put(GuideUpdateDialogViewModel.class.getName(), (Provider) GuideUpdateDialogViewModel_Factory.create(singletonCImpl::context, () -> savedStateHandle));
      // GetCurrentUserUseCase and UpdateCurrentUserUseCase are given the IO dispatcher, the other
      // two use cases the Main dispatcher; accountRepo() builds a new repository for each view
      // model.
      map.put(EditSettingsViewModel.class.getName(), () -> new EditSettingsViewModel(singletonCImpl.context(),
          new GetCurrentUserUseCase(Dispatchers.getIO()), new UpdateCurrentUserUseCase(Dispatchers.getIO(), singletonCImpl.accountRepo()),
          new GetIsGatedSSOClientUseCase(Dispatchers.getMain()), new DoesUserHaveGuidesThatRequireLoginUseCase(Dispatchers.getMain())));
      // Captures this component's SavedStateHandle directly, so each InboxViewModel reads its own
      // saved arguments.
      map.put(InboxViewModel.class.getName(), () -> new InboxViewModel(new GetInboxNameUseCase(singletonCImpl.context()), Dispatchers.getIO(), savedStateHandle));
      return map;
    }
  }

  // Survives configuration changes of an activity and hands out activity components tied to itself
  // and the singleton.
  private static final class ActivityRetainedCImpl extends GuidebookApplication_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;
    /**
     * DoubleCheck gives this component exactly one ActivityRetainedLifecycle, created on the first
     * request and returned on every later one.
     */
    private final Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider =
        DoubleCheck.provider(ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.create());

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Passes itself, so activity components and their fragments stay tied to this retained
      // component.
      return new ActivityCBuilder(singletonCImpl, this);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }
  }

  // Root of the graph; holds the cached providers shared by every child component and the methods
  // that build unscoped objects.
  private static final class SingletonCImpl extends GuidebookApplication_HiltComponents.SingletonC {
    private final ApplicationContextModule applicationContextModule;
    /**
     * Created on the first get() and reused for the life of this component.
     */
    private final Provider<BlocklistRepository> blocklistRepositoryProvider = DoubleCheck.provider(BlocklistRepository::new);
    /**
     * The lambda defers context() until the first get(), after the constructor has set
     * applicationContextModule; field initializers run before the constructor body, so a direct
     * call here would see the module still null. That first request opens a new database session
     * whose message DAO backs the local data source.
     */
    private final Provider<MessagesRepo> messagesRepoProvider = DoubleCheck.provider(() -> MessagesRepo_Factory.newInstance(
        MessagesLocalDataSource_Factory.newInstance(new GuidebookDatabase(context()).newAppSession().getMessageDao()),
        MessagesRemoteDataSource_Factory.newInstance(context(), Dispatchers.getIO()), Dispatchers.getIO()));

    private SingletonCImpl(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = applicationContextModule;
    }

    android.content.Context context() {
      // Reads the application Context anew on each call rather than caching it.
      return ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule);
    }

    AccountRepo accountRepo() {
      // Unscoped: every call builds a new AccountRepo with its own remote data source.
      return AccountRepo_Factory.newInstance(context(),
          AccountRemoteDataSource_Factory.newInstance(RetrofitProvider.newBuilderApi(AccountApi.class)), Dispatchers.getIO());
    }

    MessagesRepo messagesRepo() {
      return messagesRepoProvider.get();
    }

    PublicProfileLauncher publicProfileLauncher() {
      // Unscoped: each caller receives a new launcher wrapping a new CurrentGuideManager.
      return new PublicProfileLauncher(new CurrentGuideManager());
    }

    /**
     * The application object itself receives no injected fields.
     */
    @Override
    public void injectGuidebookApplication(GuidebookApplication guidebookApplication) {
    }

    @Override
    public Set getDisableFragmentGetContextFix() {
      return Collections.emptySet();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // Every call returns a new retained-component builder, and all the components built share
      // this singleton.
      return new ActivityRetainedCBuilder(this);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder();
    }
  }
}
