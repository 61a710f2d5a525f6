/*
 * Navigation and progress actions that a host provides to the join screens, plus access to its
 * JoinPresenter.
 */
package kx.domeafavour.app.ui.login;

public interface JoinView {
    public void navigateToJoinUsing();

    public void navigateJoinUsingEmail();
    public void navigateJoinUsingFacebook();
    public void navigateJoinUsingGooglePlus();

    public void navigateToLegalPages();

    public void setProgressBarIndeterminateVisibility(boolean visibility);

    public void navigateLogin();

    JoinPresenter getPresenter();
}
