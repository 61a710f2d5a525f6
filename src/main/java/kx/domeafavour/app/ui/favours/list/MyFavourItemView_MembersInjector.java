/*
 * Assigns the injectable fields of a MyFavourItemView. The LinearLayout supertype injector runs
 * first, then the Typeface and RoundedTransformation providers are each asked once and their
 * results are stored on the view. The supertype injector and both providers are held for the
 * injector's lifetime and reused by every injectMembers call. Nothing is cached here, so repeated
 * calls query the providers each time.
 */
package kx.domeafavour.app.ui.favours.list;

import android.graphics.Typeface;
import android.widget.LinearLayout;

import dagger.MembersInjector;

import javax.inject.Provider;

import kx.domeafavour.app.ui.misc.RoundedTransformation;

public final class MyFavourItemView_MembersInjector implements MembersInjector<MyFavourItemView> {
  private final MembersInjector<LinearLayout> supertypeInjector;
  private final Provider<Typeface> typeFaceRobotoLightProvider;
  private final Provider<RoundedTransformation> roundedTransformationProvider;

  public MyFavourItemView_MembersInjector(MembersInjector<LinearLayout> supertypeInjector,
      Provider<Typeface> typeFaceRobotoLightProvider,
      Provider<RoundedTransformation> roundedTransformationProvider) {  
    // Assertions guard these arguments only when enabled; without them a null collaborator is
    // stored as given.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert typeFaceRobotoLightProvider != null;
    this.typeFaceRobotoLightProvider = typeFaceRobotoLightProvider;
    assert roundedTransformationProvider != null;
    this.roundedTransformationProvider = roundedTransformationProvider;
  }

  @Override
  public void injectMembers(MyFavourItemView instance) {
    // Rejects a null target with NullPointerException before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited members are injected ahead of the two fields declared on MyFavourItemView.
    supertypeInjector.injectMembers(instance);
    instance.typeFaceRobotoLight = typeFaceRobotoLightProvider.get();
    instance.roundedTransformation = roundedTransformationProvider.get();
  }

  /**
   * Convenience factory that builds the injector from the same three collaborators the constructor
   * takes.
   */
  public static MembersInjector<MyFavourItemView> create(
      MembersInjector<LinearLayout> supertypeInjector,
      Provider<Typeface> typeFaceRobotoLightProvider,
      Provider<RoundedTransformation> roundedTransformationProvider) {    return new MyFavourItemView_MembersInjector(supertypeInjector, typeFaceRobotoLightProvider, roundedTransformationProvider);
  }
}
