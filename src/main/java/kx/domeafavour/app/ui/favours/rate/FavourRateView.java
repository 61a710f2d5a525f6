/*
 * Operations the rating presenter calls on its screen to show forms, errors and loading, read
 * entered rates and navigate.
 */
package kx.domeafavour.app.ui.favours.rate;

import java.util.ArrayList;
import java.util.List;

import kx.domeafavour.app.data.api.model.Reply;
import kx.domeafavour.app.ui.View;

public interface FavourRateView extends View {
  void showError(String message);
  void showLoader(boolean isVisible);
  void showRateForm();
  void showRateForms(List<Reply> replies);
  ArrayList<FormRate> getRates();
  void navigateToFavourDetails();
}
