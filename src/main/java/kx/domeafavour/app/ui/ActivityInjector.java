/*
 * Contract with one method that takes an activity, typed as a plain Object, to inject.
 */
package kx.domeafavour.app.ui;

public interface ActivityInjector {

  void inject(Object activity);
}
