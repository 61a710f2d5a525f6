/*
 * Hosts the join flow. onCreate builds a fresh JoinComponent around this activity to obtain its
 * presenter, then shows JoinUsingFragment in the fragment container. The JoinView methods
 * implemented here either swap fragments in that container or start another activity. The email
 * and legal-notes screens are pushed onto the back stack, so Back returns to the previous screen.
 * The social sign-up routes finish this activity after starting theirs.
 */
package kx.domeafavour.app.ui.login;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import butterknife.ButterKnife;

import hugo.weaving.DebugLog;

import kx.domeafavour.app.R;
import kx.domeafavour.app.ui.BaseActivity;
import kx.domeafavour.app.ui.pages.LegalNotesFragment;
import kx.domeafavour.app.util.IntentHelper;

public class JoinActivity extends BaseActivity implements JoinView {

    JoinPresenter joinPresenter;

    @Override
    @DebugLog
    protected void onCreate(Bundle savedInstanceState) {
        // The indeterminate-progress window feature must be requested before any content is set,
        // so this call comes before setContentView. The presenter later turns that spinner on and
        // off.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        // Each activity instance builds its own component, so there is one singleton-scoped
        // presenter per activity instance.
        joinPresenter = DaggerJoinComponent.builder()
                .joinModule(new JoinModule(this))
                .build()
                .presenter();
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join);
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        // After a configuration change the fragment manager restores the previous fragment. The
        // initial fragment is therefore added only on a first start; otherwise it would replace
        // whatever screen the user had moved to.
        if (getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, new JoinUsingFragment())
                    .commit();
        }
    }

    @Override @DebugLog protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void navigateJoinUsingFacebook() {
        IntentHelper.joinUsingFacebook(this);
        finish();
    }

    @Override
    public void navigateJoinUsingGooglePlus() {
        IntentHelper.joinUsingGooglePlus(this);
        finish();
    }

    @Override
    public void navigateToJoinUsing() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, new JoinUsingFragment())
                .commit();
    }

    @Override
    @DebugLog
    public void navigateJoinUsingEmail() {
        final JoinUsingEmailFragment joinUsingEmailFragment = new JoinUsingEmailFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, joinUsingEmailFragment,
                        JoinUsingEmailFragment.class.getCanonicalName())
                .addToBackStack(JoinUsingEmailFragment.class.getName())
                .commit();
    }

    @Override
    public void navigateToLegalPages() {
        final LegalNotesFragment legalNotesFragment = new LegalNotesFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, legalNotesFragment,
                        LegalNotesFragment.class.getCanonicalName())
                .addToBackStack(LegalNotesFragment.class.getName())
                .commit();
    }

    @Override
    public void navigateLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    public JoinPresenter getPresenter() {
        return joinPresenter;
    }
}
