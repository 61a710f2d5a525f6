package kx.domeafavour.app.ui;

import android.app.Activity;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import kx.domeafavour.app.App;

public interface AppContainer {

  /** Returns the view group that holds the content of the given activity. */
  ViewGroup get(Activity activity, App application);

  /**
   * The default returns the platform content view, so the activity's own window holds the content.
   */
  AppContainer DEFAULT = new AppContainer() {
    @Override public ViewGroup get(Activity activity, App application) {
      return ButterKnife.findById(activity, android.R.id.content);
    }
  };
}
