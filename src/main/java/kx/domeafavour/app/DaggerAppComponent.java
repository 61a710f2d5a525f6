/*
 * Builds and serves the app's shared object graph. initialize turns the five modules' factories
 * into providers and combines them into one members injector per screen or view type. The inject
 * methods then fill those objects' fields, and the accessor methods hand out single objects. Each
 * provider field holds a wrapper that calls its factory on the first get() and returns that same
 * object from then on, so the HTTP client, preferences, REST adapters and services are shared by
 * every caller of one component. Builder collects the modules, and the private constructor runs
 * initialize exactly once per component.
 */
package kx.domeafavour.app;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

import kx.domeafavour.app.data.DataModule;
import kx.domeafavour.app.data.DataModule_ProvideContestShownFactory;
import kx.domeafavour.app.data.DataModule_ProvideMaxDistanceFactory;
import kx.domeafavour.app.data.DataModule_ProvidePicassoFactory;
import kx.domeafavour.app.data.DataModule_ProvideRegisteredDeviceIdFactory;
import kx.domeafavour.app.data.DataModule_ProvideSharedPreferencesFactory;
import kx.domeafavour.app.data.DataModule_ProvideTermsOfUseConsentFactory;
import kx.domeafavour.app.data.ReleaseDataModule;
import kx.domeafavour.app.data.ReleaseDataModule_LogLevelFactory;
import kx.domeafavour.app.data.ReleaseDataModule_ProvideOkHttpClientFactory;
import kx.domeafavour.app.data.api.ApiModule;
import kx.domeafavour.app.data.api.ApiModule_ProvideAnonymousErrorHandlerFactory;
import kx.domeafavour.app.data.api.ApiModule_ProvideAnonymousRestAdapterFactory;
import kx.domeafavour.app.data.api.ApiModule_ProvideAnonymousUserRequestInterceptorFactory;
import kx.domeafavour.app.data.api.ApiModule_ProvideAuthenticatedErrorHandlerFactory;
import kx.domeafavour.app.data.api.ApiModule_ProvideAuthenticatedUserRequestInterceptorFactory;
import kx.domeafavour.app.data.api.ApiModule_ProvideAuthenticatedUserRestAdapterFactory;
import kx.domeafavour.app.data.api.ApiModule_ProvideAuthenticatedUserServiceFactory;
import kx.domeafavour.app.data.api.ApiModule_ProvideClientFactory;
import kx.domeafavour.app.data.api.ApiModule_ProvideDMAFServiceFactory;
import kx.domeafavour.app.data.api.ApiModule_ProvideEndpointFactory;
import kx.domeafavour.app.data.api.ApiModule_ProvideGoogleMapsApiRequestInterceptorFactory;
import kx.domeafavour.app.data.api.ApiModule_ProvideGoogleMapsApiRestAdapterFactory;
import kx.domeafavour.app.data.api.ApiModule_ProvideGooglePlacesServiceFactory;
import kx.domeafavour.app.data.api.ApiModule_ProvideGsonConventerFactory;
import kx.domeafavour.app.data.api.ApiModule_ProvidedAnonymousUserServiceFactory;
import kx.domeafavour.app.data.api.DMAFAnonymousUserService;
import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.data.api.DMAFService;
import kx.domeafavour.app.data.api.GoogleMapsApiService;
import kx.domeafavour.app.prefs.BooleanPreference;
import kx.domeafavour.app.prefs.StringPreference;
import kx.domeafavour.app.ui.AppContainer;
import kx.domeafavour.app.ui.HomeActivity;
import kx.domeafavour.app.ui.HomeActivity_MembersInjector;
import kx.domeafavour.app.ui.UiModule;
import kx.domeafavour.app.ui.UiModule_ProvideAppContainerFactory;
import kx.domeafavour.app.ui.UiModule_ProvideRoundedTransformationFactory;
import kx.domeafavour.app.ui.UiModule_ProvideTypefaceMathleteSkinnyFactory;
import kx.domeafavour.app.ui.UiModule_ProvideTypefaceRobotoLightFactory;
import kx.domeafavour.app.ui.conversations.list.UserConversationsListFragment;
import kx.domeafavour.app.ui.conversations.list.UserConversationsListFragment_MembersInjector;
import kx.domeafavour.app.ui.conversations.view.ConversationViewActivity;
import kx.domeafavour.app.ui.conversations.view.ConversationViewActivity_MembersInjector;
import kx.domeafavour.app.ui.favours.create.FavourCreateActivity;
import kx.domeafavour.app.ui.favours.create.FavourCreateActivity_MembersInjector;
import kx.domeafavour.app.ui.favours.list.FavourItemView;
import kx.domeafavour.app.ui.favours.list.FavourItemView_MembersInjector;
import kx.domeafavour.app.ui.favours.list.MyFavourItemView;
import kx.domeafavour.app.ui.favours.list.MyFavourItemView_MembersInjector;
import kx.domeafavour.app.ui.favours.list.TabContentFragment;
import kx.domeafavour.app.ui.favours.list.TabContentFragment_MembersInjector;
import kx.domeafavour.app.ui.favours.rate.FavourRateActivity;
import kx.domeafavour.app.ui.favours.rate.FavourRateActivity_MembersInjector;
import kx.domeafavour.app.ui.favours.view.FavourSuccessActivity;
import kx.domeafavour.app.ui.favours.view.FavourSuccessActivity_MembersInjector;
import kx.domeafavour.app.ui.favours.view.FavourViewActivity;
import kx.domeafavour.app.ui.favours.view.FavourViewActivity_MembersInjector;
import kx.domeafavour.app.ui.login.LoginActivity;
import kx.domeafavour.app.ui.login.LoginActivity_MembersInjector;
import kx.domeafavour.app.ui.misc.RoundedTransformation;
import kx.domeafavour.app.ui.pages.LegalNotesFragment;
import kx.domeafavour.app.ui.pages.LegalNotesFragment_MembersInjector;
import kx.domeafavour.app.ui.ranking.TabUsersFragment;
import kx.domeafavour.app.ui.ranking.TabUsersFragment_MembersInjector;
import kx.domeafavour.app.ui.user.EditProfileFragment;
import kx.domeafavour.app.ui.user.EditProfileFragment_MembersInjector;
import kx.domeafavour.app.ui.user.TabUserFavoursFragment;
import kx.domeafavour.app.ui.user.TabUserFavoursFragment_MembersInjector;
import kx.domeafavour.app.ui.user.UserEmailFormActivity;
import kx.domeafavour.app.ui.user.UserEmailFormActivity_MembersInjector;
import kx.domeafavour.app.ui.user.UserProfileFragment;
import kx.domeafavour.app.ui.user.UserProfileFragment_MembersInjector;

import retrofit.Endpoint;
import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.GsonConverter;

/**
 * Every provider and injector is an instance field, so two components built separately keep
 * separate caches and do not share a client, preference store or service.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * All fields below are assigned only inside initialize and are not reassigned afterwards. The
   * Provider fields are the shared sources, and the MembersInjector fields are what the inject
   * overloads delegate to.
   */
  private Provider<RestAdapter.LogLevel> logLevelProvider;
  private Provider<Client> provideClientProvider;
  private Provider<Picasso> providePicassoProvider;
  /**
   * This and provideTermsOfUseConsentProvider have the same BooleanPreference type and are told
   * apart only by field. contestShown() reads this one and termsOfUseConsent() reads the other, so
   * swapping the two assignments would swap the preferences silently.
   */
  private Provider<kx.domeafavour.app.prefs.BooleanPreference> provideContestShownProvider;
  private Provider<OkHttpClient> provideOkHttpClientProvider;
  private Provider<kx.domeafavour.app.prefs.BooleanPreference> provideTermsOfUseConsentProvider;
  private Provider<RoundedTransformation> provideRoundedTransformationProvider;
  private Provider<DMAFService> provideDMAFServiceProvider;
  private MembersInjector<LoginActivity> loginActivityMembersInjector;
  private Provider<DMAFAuthenticatedUserService> provideAuthenticatedUserServiceProvider;
  private Provider<kx.domeafavour.app.prefs.StringPreference> provideMaxDistanceProvider;
  private MembersInjector<UserConversationsListFragment>
      userConversationsListFragmentMembersInjector;
  private Provider<Typeface> provideTypefaceMathleteSkinnyProvider;
  private MembersInjector<TabContentFragment> tabContentFragmentMembersInjector;
  private Provider<RestAdapter> provideAuthenticatedUserRestAdapterProvider;
  private Provider<AppContainer> provideAppContainerProvider;
  private Provider<RestAdapter> provideGoogleMapsApiRestAdapterProvider;
  private Provider<GsonConverter> provideGsonConventerProvider;
  private MembersInjector<ConversationViewActivity> conversationViewActivityMembersInjector;
  private Provider<Application> provideApplicationProvider;
  private Provider<RequestInterceptor> provideGoogleMapsApiRequestInterceptorProvider;
  private Provider<AccountManager> provideAccountManagerProvider;
  private MembersInjector<FavourRateActivity> favourRateActivityMembersInjector;
  private Provider<RequestInterceptor> provideAnonymousUserRequestInterceptorProvider;
  private MembersInjector<UserEmailFormActivity> userEmailFormActivityMembersInjector;
  private Provider<Typeface> provideTypefaceRobotoLightProvider;
  private MembersInjector<TabUsersFragment> tabUsersFragmentMembersInjector;
  private Provider<RequestInterceptor> provideAuthenticatedUserRequestInterceptorProvider;
  private MembersInjector<MyFavourItemView> myFavourItemViewMembersInjector;
  private MembersInjector<TabUserFavoursFragment> tabUserFavoursFragmentMembersInjector;
  private MembersInjector<FavourCreateActivity> favourCreateActivityMembersInjector;
  private Provider<ErrorHandler> provideAnonymousErrorHandlerProvider;
  private MembersInjector<EditProfileFragment> editProfileFragmentMembersInjector;
  private Provider<GoogleMapsApiService> provideGooglePlacesServiceProvider;
  private Provider<DMAFAnonymousUserService> providedAnonymousUserServiceProvider;
  private Provider<ErrorHandler> provideAuthenticatedErrorHandlerProvider;
  private MembersInjector<FavourItemView> favourItemViewMembersInjector;
  private Provider<SharedPreferences> provideSharedPreferencesProvider;
  private Provider<kx.domeafavour.app.prefs.StringPreference> provideRegisteredDeviceIdProvider;
  private MembersInjector<UserProfileFragment> userProfileFragmentMembersInjector;
  private MembersInjector<LegalNotesFragment> legalNotesFragmentMembersInjector;
  private Provider<RestAdapter> provideAnonymousRestAdapterProvider;
  private MembersInjector<FavourSuccessActivity> favourSuccessActivityMembersInjector;
  private Provider<Endpoint> provideEndpointProvider;
  private MembersInjector<FavourViewActivity> favourViewActivityMembersInjector;
  private MembersInjector<HomeActivity> homeActivityMembersInjector;

  /**
   * Being private, a component can only come from Builder.build(), after its module checks. The
   * assert runs only when assertions are enabled; with them off, a null builder fails instead with
   * a NullPointerException at the first builder.uiModule read in initialize.
   */
  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Each call returns a new, empty Builder, so no modules carry over from an earlier build.
   */
  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // The assignment order in initialize is a dependency order. Each factory call reads provider
    // fields as they stand at that moment, so moving an assignment below its first use would pass
    // null into the dependent factory. The AppContainer provider needs only uiModule, so it can
    // sit first.
    this.provideAppContainerProvider =
        ScopedProvider.create(UiModule_ProvideAppContainerFactory.create(builder.uiModule));

    // Several providers use the Application: the OkHttp client, Picasso, SharedPreferences, the
    // authenticated request interceptor and the authenticated error handler. It therefore has to
    // be assigned before all of them.
    this.provideApplicationProvider =
        ScopedProvider.create(AppModule_ProvideApplicationFactory.create(builder.appModule));

    // One OkHttp client per component backs both Picasso and the Retrofit Client built further
    // down, so a change to its setup in ReleaseDataModule affects image loading and every REST
    // adapter together.
    this.provideOkHttpClientProvider =
        ScopedProvider.create(
            ReleaseDataModule_ProvideOkHttpClientFactory.create(
                builder.releaseDataModule, provideApplicationProvider));

    // Picasso is built from the Application and the shared OkHttp client, so images fetch through
    // the same HTTP client as the API calls.
    this.providePicassoProvider =
        ScopedProvider.create(
            DataModule_ProvidePicassoFactory.create(
                builder.dataModule, provideApplicationProvider, provideOkHttpClientProvider));

    // Passes a no-op injector ahead of the providers. HomeActivity receives the cached
    // AppContainer and Picasso.
    this.homeActivityMembersInjector =
        HomeActivity_MembersInjector.create(
            MembersInjectors.noOp(), provideAppContainerProvider, providePicassoProvider);

    // A single SharedPreferences instance feeds all four preference providers: max distance,
    // registered device id, terms-of-use consent and contest shown. They all read and write the
    // same store.
    this.provideSharedPreferencesProvider =
        ScopedProvider.create(
            DataModule_ProvideSharedPreferencesFactory.create(
                builder.dataModule, provideApplicationProvider));

    this.provideMaxDistanceProvider =
        ScopedProvider.create(
            DataModule_ProvideMaxDistanceFactory.create(
                builder.dataModule, provideSharedPreferencesProvider));

    // The endpoint feeds the anonymous and authenticated adapters and UserEmailFormActivity. It is
    // not passed to the Google Maps adapter.
    this.provideEndpointProvider =
        ScopedProvider.create(ApiModule_ProvideEndpointFactory.create(builder.apiModule));

    // Wraps the shared OkHttp client as the Retrofit Client used by all three REST adapters.
    this.provideClientProvider =
        ScopedProvider.create(
            ApiModule_ProvideClientFactory.create(builder.apiModule, provideOkHttpClientProvider));

    this.provideGsonConventerProvider =
        ScopedProvider.create(ApiModule_ProvideGsonConventerFactory.create(builder.apiModule));

    this.provideAnonymousUserRequestInterceptorProvider =
        ScopedProvider.create(
            ApiModule_ProvideAnonymousUserRequestInterceptorFactory.create(builder.apiModule));

    // The AccountManager is passed to the anonymous error handler and to the authenticated request
    // interceptor.
    this.provideAccountManagerProvider =
        ScopedProvider.create(AppModule_ProvideAccountManagerFactory.create(builder.appModule));

    this.provideAnonymousErrorHandlerProvider =
        ScopedProvider.create(
            ApiModule_ProvideAnonymousErrorHandlerFactory.create(
                builder.apiModule, provideAccountManagerProvider));

    // The log level comes from releaseDataModule and is shared by all three REST adapters, so
    // replacing that module changes their logging together.
    this.logLevelProvider =
        ScopedProvider.create(ReleaseDataModule_LogLevelFactory.create(builder.releaseDataModule));

    // The anonymous and authenticated adapters take the same endpoint, client, converter and log
    // level. They differ only in the request interceptor and the error handler, which are the two
    // arguments to look at when their behaviour diverges.
    this.provideAnonymousRestAdapterProvider =
        ScopedProvider.create(
            ApiModule_ProvideAnonymousRestAdapterFactory.create(
                builder.apiModule,
                provideEndpointProvider,
                provideClientProvider,
                provideGsonConventerProvider,
                provideAnonymousUserRequestInterceptorProvider,
                provideAnonymousErrorHandlerProvider,
                logLevelProvider));

    // Nothing is created here; the first get() builds the chain. For example,
    // anonymousUserService() creates the anonymous adapter, which creates the endpoint, the
    // client, the OkHttp client (and the Application before it), the converter, the interceptor,
    // the error handler (and the AccountManager before it) and the log level. Every object after
    // that is served from cache.
    this.providedAnonymousUserServiceProvider =
        ScopedProvider.create(
            ApiModule_ProvidedAnonymousUserServiceFactory.create(
                builder.apiModule, provideAnonymousRestAdapterProvider));

    // Unlike the anonymous interceptor, which the module builds with no other providers, this one
    // takes both the AccountManager and the Application.
    this.provideAuthenticatedUserRequestInterceptorProvider =
        ScopedProvider.create(
            ApiModule_ProvideAuthenticatedUserRequestInterceptorFactory.create(
                builder.apiModule, provideAccountManagerProvider, provideApplicationProvider));

    // The authenticated error handler takes the Application, while the anonymous one takes the
    // AccountManager.
    this.provideAuthenticatedErrorHandlerProvider =
        ScopedProvider.create(
            ApiModule_ProvideAuthenticatedErrorHandlerFactory.create(
                builder.apiModule, provideApplicationProvider));

    this.provideAuthenticatedUserRestAdapterProvider =
        ScopedProvider.create(
            ApiModule_ProvideAuthenticatedUserRestAdapterFactory.create(
                builder.apiModule,
                provideEndpointProvider,
                provideClientProvider,
                provideGsonConventerProvider,
                provideAuthenticatedUserRequestInterceptorProvider,
                provideAuthenticatedErrorHandlerProvider,
                logLevelProvider));

    // The authenticated service is the most widely shared object here. It goes to the DMAF
    // service, almost every screen injector and the authenticatedUserService() accessor, and all
    // of them share the one adapter above.
    this.provideAuthenticatedUserServiceProvider =
        ScopedProvider.create(
            ApiModule_ProvideAuthenticatedUserServiceFactory.create(
                builder.apiModule, provideAuthenticatedUserRestAdapterProvider));

    // The users tab receives both the anonymous and the authenticated service, along with Picasso
    // and the max-distance preference.
    this.tabUsersFragmentMembersInjector =
        TabUsersFragment_MembersInjector.create(
            MembersInjectors.noOp(),
            providePicassoProvider,
            provideMaxDistanceProvider,
            providedAnonymousUserServiceProvider,
            provideAuthenticatedUserServiceProvider);

    this.provideTypefaceMathleteSkinnyProvider =
        ScopedProvider.create(
            UiModule_ProvideTypefaceMathleteSkinnyFactory.create(builder.uiModule));

    this.provideRegisteredDeviceIdProvider =
        ScopedProvider.create(
            DataModule_ProvideRegisteredDeviceIdFactory.create(
                builder.dataModule, provideSharedPreferencesProvider));

    this.provideTermsOfUseConsentProvider =
        ScopedProvider.create(
            DataModule_ProvideTermsOfUseConsentFactory.create(
                builder.dataModule, provideSharedPreferencesProvider));

    // Login receives both services, the device-id and terms-consent preferences and a typeface. It
    // must therefore come after the preference providers assigned just above it.
    this.loginActivityMembersInjector =
        LoginActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            provideAppContainerProvider,
            providedAnonymousUserServiceProvider,
            provideAuthenticatedUserServiceProvider,
            provideTypefaceMathleteSkinnyProvider,
            provideRegisteredDeviceIdProvider,
            provideTermsOfUseConsentProvider);

    // Combines the anonymous and authenticated services, which is why it is assigned only after
    // both. Callers of dmafService() reach the same cached service objects as the screens injected
    // directly.
    this.provideDMAFServiceProvider =
        ScopedProvider.create(
            ApiModule_ProvideDMAFServiceFactory.create(
                builder.apiModule,
                providedAnonymousUserServiceProvider,
                provideAuthenticatedUserServiceProvider));

    // The favours tab gets Picasso and the combined DMAF service rather than either user service
    // on its own.
    this.tabContentFragmentMembersInjector =
        TabContentFragment_MembersInjector.create(
            MembersInjectors.noOp(), providePicassoProvider, provideDMAFServiceProvider);

    this.provideTypefaceRobotoLightProvider =
        ScopedProvider.create(UiModule_ProvideTypefaceRobotoLightFactory.create(builder.uiModule));

    this.provideRoundedTransformationProvider =
        ScopedProvider.create(UiModule_ProvideRoundedTransformationFactory.create(builder.uiModule));

    // FavourItemView and MyFavourItemView are given the same two providers, so every item view
    // shares one typeface and one RoundedTransformation instance.
    this.favourItemViewMembersInjector =
        FavourItemView_MembersInjector.create(
            MembersInjectors.noOp(),
            provideTypefaceRobotoLightProvider,
            provideRoundedTransformationProvider);

    // The Maps interceptor is created by apiModule from no other provider.
    this.provideGoogleMapsApiRequestInterceptorProvider =
        ScopedProvider.create(
            ApiModule_ProvideGoogleMapsApiRequestInterceptorFactory.create(builder.apiModule));

    // The Google Maps adapter reuses the shared client, converter and log level but is given no
    // endpoint or error-handler provider, unlike the other two adapters.
    this.provideGoogleMapsApiRestAdapterProvider =
        ScopedProvider.create(
            ApiModule_ProvideGoogleMapsApiRestAdapterFactory.create(
                builder.apiModule,
                provideClientProvider,
                provideGsonConventerProvider,
                provideGoogleMapsApiRequestInterceptorProvider,
                logLevelProvider));

    // Although the field is named for places, it holds the GoogleMapsApiService that
    // googleMapsApi() returns and that the favour-create and edit-profile screens receive.
    this.provideGooglePlacesServiceProvider =
        ScopedProvider.create(
            ApiModule_ProvideGooglePlacesServiceFactory.create(
                builder.apiModule, provideGoogleMapsApiRestAdapterProvider));

    // Favour creation receives the Maps service, the authenticated service, Picasso and a
    // typeface, so it depends on both the Maps adapter chain and the authenticated chain.
    this.favourCreateActivityMembersInjector =
        FavourCreateActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            provideGooglePlacesServiceProvider,
            provideTypefaceMathleteSkinnyProvider,
            provideAuthenticatedUserServiceProvider,
            providePicassoProvider);

    // The conversations list gets only the authenticated service and Picasso.
    this.userConversationsListFragmentMembersInjector =
        UserConversationsListFragment_MembersInjector.create(
            MembersInjectors.noOp(),
            provideAuthenticatedUserServiceProvider,
            providePicassoProvider);

    // The conversation view has the same dependencies as the list, plus the MathleteSkinny
    // typeface.
    this.conversationViewActivityMembersInjector =
        ConversationViewActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            provideAuthenticatedUserServiceProvider,
            providePicassoProvider,
            provideTypefaceMathleteSkinnyProvider);

    this.myFavourItemViewMembersInjector =
        MyFavourItemView_MembersInjector.create(
            MembersInjectors.noOp(),
            provideTypefaceRobotoLightProvider,
            provideRoundedTransformationProvider);

    // Rating a favour needs Picasso and the authenticated service.
    this.favourRateActivityMembersInjector =
        FavourRateActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            providePicassoProvider,
            provideAuthenticatedUserServiceProvider);

    this.favourSuccessActivityMembersInjector =
        FavourSuccessActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            provideTypefaceMathleteSkinnyProvider,
            providePicassoProvider,
            provideAuthenticatedUserServiceProvider);

    // This injector takes the most providers in the component. It passes both the authenticated
    // service and the DMAF service, which itself wraps that same cached authenticated service.
    this.favourViewActivityMembersInjector =
        FavourViewActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            provideTypefaceMathleteSkinnyProvider,
            providePicassoProvider,
            provideRoundedTransformationProvider,
            provideAuthenticatedUserServiceProvider,
            provideDMAFServiceProvider);

    // Legal notes receives the terms-of-use consent preference, the same cached object that login
    // and termsOfUseConsent() see.
    this.legalNotesFragmentMembersInjector =
        LegalNotesFragment_MembersInjector.create(
            MembersInjectors.noOp(),
            provideTypefaceMathleteSkinnyProvider,
            provideTermsOfUseConsentProvider,
            provideAuthenticatedUserServiceProvider);

    // Edit profile combines the authenticated service with the Google Maps service.
    this.editProfileFragmentMembersInjector =
        EditProfileFragment_MembersInjector.create(
            MembersInjectors.noOp(),
            providePicassoProvider,
            provideTypefaceMathleteSkinnyProvider,
            provideAuthenticatedUserServiceProvider,
            provideGooglePlacesServiceProvider);

    this.tabUserFavoursFragmentMembersInjector =
        TabUserFavoursFragment_MembersInjector.create(
            MembersInjectors.noOp(),
            providePicassoProvider,
            provideAuthenticatedUserServiceProvider);

    this.userProfileFragmentMembersInjector =
        UserProfileFragment_MembersInjector.create(
            MembersInjectors.noOp(),
            provideTypefaceMathleteSkinnyProvider,
            providePicassoProvider,
            provideAuthenticatedUserServiceProvider);

    // Instead of a finished service, this injector passes the endpoint, client, converter and
    // authenticated error handler themselves. Whatever the activity builds from them still shares
    // the component's cached client and converter.
    this.userEmailFormActivityMembersInjector =
        UserEmailFormActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            provideTypefaceMathleteSkinnyProvider,
            provideEndpointProvider,
            provideClientProvider,
            provideGsonConventerProvider,
            provideAuthenticatedErrorHandlerProvider);

    // Assigned last because nothing in initialize depends on it. Only the contestShown() accessor
    // reads it.
    this.provideContestShownProvider =
        ScopedProvider.create(
            DataModule_ProvideContestShownFactory.create(
                builder.dataModule, provideSharedPreferencesProvider));
  }

  @Override
  public void inject(App app) {
    // Uses a no-op injector, so injecting App sets no fields and the call has no effect on it.
    MembersInjectors.<App>noOp().injectMembers(app);
  }

  @Override
  public void inject(HomeActivity homeActivity) {
    // Each inject overload delegates to the injector assembled in initialize. Because the
    // constructor runs initialize, these fields are set before any inject call can happen.
    homeActivityMembersInjector.injectMembers(homeActivity);
  }

  @Override
  public void inject(TabUsersFragment tabUsersFragment) {
    tabUsersFragmentMembersInjector.injectMembers(tabUsersFragment);
  }

  @Override
  public void inject(LoginActivity loginActivity) {
    loginActivityMembersInjector.injectMembers(loginActivity);
  }

  @Override
  public void inject(TabContentFragment tabContentFragment) {
    tabContentFragmentMembersInjector.injectMembers(tabContentFragment);
  }

  @Override
  public void inject(FavourItemView favourItemView) {
    favourItemViewMembersInjector.injectMembers(favourItemView);
  }

  @Override
  public void inject(FavourCreateActivity favourCreateActivity) {
    favourCreateActivityMembersInjector.injectMembers(favourCreateActivity);
  }

  @Override
  public void inject(UserConversationsListFragment userConversationsListFragment) {
    userConversationsListFragmentMembersInjector.injectMembers(userConversationsListFragment);
  }

  @Override
  public void inject(ConversationViewActivity conversationViewActivity) {
    conversationViewActivityMembersInjector.injectMembers(conversationViewActivity);
  }

  @Override
  public void inject(MyFavourItemView myFavourItemView) {
    myFavourItemViewMembersInjector.injectMembers(myFavourItemView);
  }

  @Override
  public void inject(FavourRateActivity favourRateActivity) {
    favourRateActivityMembersInjector.injectMembers(favourRateActivity);
  }

  @Override
  public void inject(FavourSuccessActivity favourSuccessActivity) {
    favourSuccessActivityMembersInjector.injectMembers(favourSuccessActivity);
  }

  @Override
  public void inject(FavourViewActivity favourViewActivity) {
    favourViewActivityMembersInjector.injectMembers(favourViewActivity);
  }

  @Override
  public void inject(LegalNotesFragment legalNotesFragment) {
    legalNotesFragmentMembersInjector.injectMembers(legalNotesFragment);
  }

  @Override
  public void inject(EditProfileFragment editProfileFragment) {
    editProfileFragmentMembersInjector.injectMembers(editProfileFragment);
  }

  @Override
  public void inject(TabUserFavoursFragment tabUserFavoursFragment) {
    tabUserFavoursFragmentMembersInjector.injectMembers(tabUserFavoursFragment);
  }

  @Override
  public void inject(UserProfileFragment userProfileFragment) {
    userProfileFragmentMembersInjector.injectMembers(userProfileFragment);
  }

  @Override
  public void inject(UserEmailFormActivity userEmailFormActivity) {
    userEmailFormActivityMembersInjector.injectMembers(userEmailFormActivity);
  }

  @Override
  public DMAFAnonymousUserService anonymousUserService() {
    // The accessors call get() on the cached providers. The first call builds the object and its
    // dependencies, and later calls return that same instance.
    return providedAnonymousUserServiceProvider.get();
  }

  @Override
  public DMAFAuthenticatedUserService authenticatedUserService() {
    return provideAuthenticatedUserServiceProvider.get();
  }

  @Override
  public DMAFService dmafService() {
    return provideDMAFServiceProvider.get();
  }

  @Override
  public GoogleMapsApiService googleMapsApi() {
    // Returns the same instance that was injected into the favour-create and edit-profile screens.
    return provideGooglePlacesServiceProvider.get();
  }

  @Override
  public AppContainer appContainer() {
    return provideAppContainerProvider.get();
  }

  @Override
  public RoundedTransformation roundedTransformation() {
    return provideRoundedTransformationProvider.get();
  }

  @Override
  public Picasso picasso() {
    return providePicassoProvider.get();
  }

  @Override
  public Endpoint endpoint() {
    return provideEndpointProvider.get();
  }

  @Override
  public Typeface typeFaceMathleteSkinny() {
    return provideTypefaceMathleteSkinnyProvider.get();
  }

  @Override
  public Typeface typeFaceRobotoLight() {
    return provideTypefaceRobotoLightProvider.get();
  }

  @Override
  public StringPreference maxDistance() {
    // Returns the same StringPreference object that the users tab receives.
    return provideMaxDistanceProvider.get();
  }

  @Override
  public StringPreference registeredDeviceId() {
    return provideRegisteredDeviceIdProvider.get();
  }

  @Override
  public BooleanPreference termsOfUseConsent() {
    // Returns the consent preference shared with login and legal notes, so a change made through
    // it is seen on those screens.
    return provideTermsOfUseConsentProvider.get();
  }

  @Override
  public BooleanPreference contestShown() {
    return provideContestShownProvider.get();
  }

  /**
   * Collects the modules before construction. The fields start as null, and build() fills the
   * optional ones.
   */
  public static final class Builder {
    private UiModule uiModule;
    private ReleaseDataModule releaseDataModule;
    private ApiModule apiModule;
    private DataModule dataModule;
    private AppModule appModule;

    private Builder() {}

    /**
     * appModule and uiModule are required, while the other three fall back to no-argument
     * instances. For example, setting only appModule throws "uiModule must be set"; setting
     * appModule and uiModule creates the default ReleaseDataModule, DataModule and ApiModule.
     * Those defaults are stored in this builder, so a second build() reuses them for a new
     * component that still has separate caches.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException("appModule must be set");
      }
      if (uiModule == null) {
        throw new IllegalStateException("uiModule must be set");
      }
      if (releaseDataModule == null) {
        this.releaseDataModule = new ReleaseDataModule();
      }
      if (dataModule == null) {
        this.dataModule = new DataModule();
      }
      if (apiModule == null) {
        this.apiModule = new ApiModule();
      }
      return new DaggerAppComponent(this);
    }

    /**
     * Null is rejected at once with a NullPointerException, so a required module can be missing
     * only by never calling the setter, which build() then reports. Calling a setter again
     * replaces the earlier module.
     */
    public Builder appModule(AppModule appModule) {
      if (appModule == null) {
        throw new NullPointerException("appModule");
      }
      this.appModule = appModule;
      return this;
    }

    public Builder uiModule(UiModule uiModule) {
      if (uiModule == null) {
        throw new NullPointerException("uiModule");
      }
      this.uiModule = uiModule;
      return this;
    }

    /**
     * A custom ReleaseDataModule changes both the OkHttp client and the log level, and through
     * them Picasso and all three REST adapters.
     */
    public Builder releaseDataModule(ReleaseDataModule releaseDataModule) {
      if (releaseDataModule == null) {
        throw new NullPointerException("releaseDataModule");
      }
      this.releaseDataModule = releaseDataModule;
      return this;
    }

    public Builder dataModule(DataModule dataModule) {
      if (dataModule == null) {
        throw new NullPointerException("dataModule");
      }
      this.dataModule = dataModule;
      return this;
    }

    /**
     * A supplied ApiModule is used for every endpoint, adapter, interceptor, error handler and
     * service factory created in initialize.
     */
    public Builder apiModule(ApiModule apiModule) {
      if (apiModule == null) {
        throw new NullPointerException("apiModule");
      }
      this.apiModule = apiModule;
      return this;
    }
  }
}
