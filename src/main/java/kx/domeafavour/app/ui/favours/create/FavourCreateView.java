/*
 * Defines what the favour form presenter needs from its screen. It reads the entered values and
 * sets initial ones, reports field and general errors, toggles a loader, and moves to the success
 * screen.
 */
package kx.domeafavour.app.ui.favours.create;

import java.util.Calendar;

import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.data.api.model.Location;
import kx.domeafavour.app.ui.View;

public interface FavourCreateView extends View
{
    void showError(String error);

    void showLocationError(String error);

    void showLoader(boolean isLoading);

    void navigateToFavourSuccessScreen(Favour favour, String message);

    String getType();

    void setType(String type);

    String getTopic();

    void setTopic(String topic);

    String getDescription();

    void setDescription(String favour);

    /**
     * The presenter compares these Calendars with before and after, and clones them before
     * changing them.
     */
    Calendar getStartDate();

    void setStartDate(Calendar date);

    Calendar getEndDate();

    void setEndDate(Calendar date);

    int getNumberOfParticipants();

    void setNumberOfParticipants(int numberOfParticipants);

    /**
     * Latitude, longitude and display name are nullable, and the presenter treats null in any of
     * them as no location set.
     */
    Double getLatitude();

    Double getLongitude();

    String getDisplayName();

    /**
     * Fills the location from an existing favour. The form reads it back through the three getters
     * above.
     */
    void setFavourLocation(Location location);

    void setTopicError(String error);

    void setDescriptionError(String error);

}
