/*
 * Shows the join choice screen: an email button, two social sign-up buttons and a login button,
 * each forwarding to the host through the inherited joinView. onCreateView inflates the layout,
 * binds the annotated fields, then applies the inherited typeface to every bound text view. The
 * click handlers are wired by the matching view injector.
 */
package kx.domeafavour.app.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import hugo.weaving.DebugLog;

import kx.domeafavour.app.R;

public class JoinUsingFragment extends JoinUsingBaseFragment{

    @InjectView(R.id.joinPlane)
    TextView joinPlaneTV;

    @InjectView(R.id.joinEmailButton)
    Button joinEmailButton;

    @InjectView(R.id.joinFacebookButton)
    Button joinFacebookButton;

    @InjectView(R.id.joinGooglePlusButton)
    Button joinGooglePlusButton;

    @InjectView(R.id.loginButton)
    Button loginButton;

    @InjectView(R.id.alreadyHaveAnAccount)
    TextView alreadyHaveAnAccount;


    @Override
    @DebugLog
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @DebugLog
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_join_using, container, false);

        // Must run before the typeface calls; until then the annotated fields are null.
        ButterKnife.inject(this, view);

        joinPlaneTV.setTypeface(typefaceMathleteSkinny);
        joinEmailButton.setTypeface(typefaceMathleteSkinny);
        joinFacebookButton.setTypeface(typefaceMathleteSkinny);
        joinGooglePlusButton.setTypeface(typefaceMathleteSkinny);
        loginButton.setTypeface(typefaceMathleteSkinny);
        alreadyHaveAnAccount.setTypeface(typefaceMathleteSkinny);

        return view;
    }

    @OnClick(R.id.joinFacebookButton)
    public void navigateJoinUsingFacebook() {
        joinView.navigateJoinUsingFacebook();
    }

    @OnClick(R.id.joinGooglePlusButton)
    public void navigateJoinUsingGooglePlus() {
        joinView.navigateJoinUsingGooglePlus();
    }

    /**
     * The email button opens the legal pages rather than the email form.
     */
    @OnClick(R.id.joinEmailButton)
    public void navigateToLegalPages() {
        joinView.navigateToLegalPages();
    }

    @OnClick(R.id.loginButton)
    public void navigateLogin() {
        joinView.navigateLogin();
    }
}
