/*
 * Declares the single application-wide Dagger graph that App builds in onCreate from five modules,
 * and exposes it through App.component(). Screens and item views pass themselves to one of the
 * inject methods to have their injected fields filled. Code that cannot be injected that way asks
 * the provision methods for a service, the image loader, fonts or a stored preference directly.
 * Because the component is a singleton, every caller that reaches it through the same App gets the
 * same scoped instances, such as one RestAdapter per kind and one OkHttpClient.
 */
package kx.domeafavour.app;

import android.graphics.Typeface;

import com.squareup.picasso.Picasso;

import dagger.Component;

import javax.inject.Singleton;

import kx.domeafavour.app.data.ContestShown;
import kx.domeafavour.app.data.DataModule;
import kx.domeafavour.app.data.MaxDistance;
import kx.domeafavour.app.data.RegisteredDeviceId;
import kx.domeafavour.app.data.ReleaseDataModule;
import kx.domeafavour.app.data.TermsOfUseConsent;
import kx.domeafavour.app.data.api.ApiModule;
import kx.domeafavour.app.data.api.DMAFAnonymousUserService;
import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.data.api.DMAFService;
import kx.domeafavour.app.data.api.GoogleMapsApiService;
import kx.domeafavour.app.prefs.BooleanPreference;
import kx.domeafavour.app.prefs.StringPreference;
import kx.domeafavour.app.ui.AppContainer;
import kx.domeafavour.app.ui.HomeActivity;
import kx.domeafavour.app.ui.TypeFaceMathleteSkinny;
import kx.domeafavour.app.ui.TypeFaceRobotoLight;
import kx.domeafavour.app.ui.UiModule;
import kx.domeafavour.app.ui.conversations.list.UserConversationsListFragment;
import kx.domeafavour.app.ui.conversations.view.ConversationViewActivity;
import kx.domeafavour.app.ui.favours.create.FavourCreateActivity;
import kx.domeafavour.app.ui.favours.list.FavourItemView;
import kx.domeafavour.app.ui.favours.list.MyFavourItemView;
import kx.domeafavour.app.ui.favours.list.TabContentFragment;
import kx.domeafavour.app.ui.favours.rate.FavourRateActivity;
import kx.domeafavour.app.ui.favours.view.FavourSuccessActivity;
import kx.domeafavour.app.ui.favours.view.FavourViewActivity;
import kx.domeafavour.app.ui.login.LoginActivity;
import kx.domeafavour.app.ui.misc.RoundedTransformation;
import kx.domeafavour.app.ui.pages.LegalNotesFragment;
import kx.domeafavour.app.ui.ranking.TabUsersFragment;
import kx.domeafavour.app.ui.user.EditProfileFragment;
import kx.domeafavour.app.ui.user.TabUserFavoursFragment;
import kx.domeafavour.app.ui.user.UserEmailFormActivity;
import kx.domeafavour.app.ui.user.UserProfileFragment;

import retrofit.Endpoint;

@Singleton
@Component(modules = {
        AppModule.class,
        UiModule.class,
        DataModule.class,
        ReleaseDataModule.class,
        ApiModule.class
})
public interface AppComponent {

    // App.onCreate calls this right after build(), so injected fields on App are ready before
    // UserManager.init runs.
    void inject(App app);

    // Each inject method fills only the @Inject members visible on the declared parameter type, so
    // a subclass passed in gets nothing extra; a new injected screen needs its own method here.
    void inject(HomeActivity homeActivity);

    void inject(TabUsersFragment tabUsersFragment);

    void inject(LoginActivity loginActivity);

    void inject(TabContentFragment tabContentFragment);

    void inject(FavourItemView favourItemView);

    void inject(FavourCreateActivity favourCreateActivity);

    void inject(UserConversationsListFragment userConversationsListFragment);

    void inject(ConversationViewActivity conversationViewActivity);

    void inject(MyFavourItemView myFavourItemView);

    void inject(FavourRateActivity favourRateActivity);

    void inject(FavourSuccessActivity favourSuccessActivity);

    void inject(FavourViewActivity favourViewActivity);

    void inject(LegalNotesFragment legalNotesFragment);

    void inject(EditProfileFragment editProfileFragment);

    void inject(TabUserFavoursFragment tabUserFavoursFragment);

    void inject(UserProfileFragment userProfileFragment);

    void inject(UserEmailFormActivity userEmailFormActivity);

    // The provision methods below return the same scoped objects that injection uses, for callers
    // that hold the component but are not injected themselves.
    DMAFAnonymousUserService anonymousUserService();

    DMAFAuthenticatedUserService authenticatedUserService();

    DMAFService dmafService();

    GoogleMapsApiService googleMapsApi();

    AppContainer appContainer();

    RoundedTransformation roundedTransformation();

    Picasso picasso();

    Endpoint endpoint();

    // The qualifier must match the one on the binding, because both fonts share the Typeface type
    // and Dagger tells them apart only by it.
    @TypeFaceMathleteSkinny
    Typeface typeFaceMathleteSkinny();

    @TypeFaceRobotoLight
    Typeface typeFaceRobotoLight();

    // The qualifiers pick one of the two StringPreference and two BooleanPreference bindings, each
    // stored under its own SharedPreferences key in DataModule.
    @MaxDistance
    StringPreference maxDistance();

    @RegisteredDeviceId
    StringPreference registeredDeviceId();

    @TermsOfUseConsent
    BooleanPreference termsOfUseConsent();

    @ContestShown
    BooleanPreference contestShown();
}
