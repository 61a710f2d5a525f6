package kx.domeafavour.app.ui.favours.view;

import java.util.List;

import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.data.api.model.Image;
import kx.domeafavour.app.data.api.model.Rate;
import kx.domeafavour.app.data.api.model.Reply;
import kx.domeafavour.app.data.api.model.User;
import kx.domeafavour.app.ui.View;
import kx.domeafavour.app.ui.misc.Action;
import kx.domeafavour.app.user.UserAccount;

/**
 * The favour details screen as FavourPresenterImpl drives it.
 */
public interface FavourView extends View {

    void reload();

    /**
     * Null header2 and date2 leave out the second pair.
     */
    void showDates(String header1, String date1, String header2, String date2);

    /**
     * Reads the actions to offer back from the presenter.
     */
    void showActions();

    void showReplies(List<Reply> replyList, boolean favourOwner);

    void showHelpers(List<Rate> rateList, List<Reply> replyList, User owner, UserAccount userAccount);

    void showOwner(String name, List<Image> images, int overallRank, boolean isYou);

    void showPeople(int max, int allTaken);

    /**
     * Called once the presenter has finished loading.
     */
    void verify();

    void showConfirmAlert(String title, String message, Action okAction, Action cancelAction);

    void showLoader(boolean on);

    void showInfo(String message);

    void showError(String message);

    void goToReplyScreen();

    void goToRateScreen();

    void goToEditScreen(Favour favour);

    void goToRepublishScreen(Favour favour);

    void goToConversationScreen(Reply reply);
}
