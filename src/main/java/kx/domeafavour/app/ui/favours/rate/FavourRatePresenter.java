/*
 * Operations the rating screen calls on its presenter for setup, saved state, sending and
 * teardown.
 */
package kx.domeafavour.app.ui.favours.rate;

import android.os.Bundle;

import kx.domeafavour.app.data.api.model.Reply;

public interface FavourRatePresenter {
  void load(Bundle savedInstanceState);

  void send();

  int getUserRating(Reply reply);

  String getUserComment(Reply reply);

  void onSaveInstanceState(Bundle outState);

  void onDestroy();
}
