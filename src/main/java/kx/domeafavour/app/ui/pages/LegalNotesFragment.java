/*
 * Shows the terms of use and privacy policy as two swipeable pages, with buttons that depend on
 * why the screen was opened. onAttach records whether the host activity is a JoinView, and
 * onCreateView uses that together with any redirect intent to choose between the accept/decline
 * buttons and the deactivate-account button. Accepting stores consent in a boolean preference and
 * then continues sign-up, follows the redirect or opens home. Deactivating asks for confirmation,
 * deletes the user on an I/O thread and logs out on success. Each page's text is read from an HTML
 * asset.
 */
package kx.domeafavour.app.ui.pages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import hugo.weaving.DebugLog;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

import kx.domeafavour.app.App;
import kx.domeafavour.app.R;
import kx.domeafavour.app.data.TermsOfUseConsent;
import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.prefs.BooleanPreference;
import kx.domeafavour.app.ui.BaseFragment;
import kx.domeafavour.app.ui.GetString;
import kx.domeafavour.app.ui.TypeFaceMathleteSkinny;
import kx.domeafavour.app.ui.login.JoinView;
import kx.domeafavour.app.ui.login.UserManager;
import kx.domeafavour.app.util.CroutonHelper;
import kx.domeafavour.app.util.ErrorHandlerHelper;
import kx.domeafavour.app.util.IOUtil;
import kx.domeafavour.app.util.IntentHelper;

import retrofit.client.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class LegalNotesFragment extends BaseFragment implements GetString {
	@Inject
	DMAFAuthenticatedUserService dmafAuthenticatedUserService;
	@Inject
	@TermsOfUseConsent
	BooleanPreference termsOfUseConsent;

	@InjectView(R.id.viewPager)
	ViewPager viewPager;
	@InjectView(R.id.pleaseConfirmLegalNotesTV)
	TextView pleaseConfirmLegalNotesTV;
	@InjectView(R.id.declineBtn)
	Button declineBtn;
	@InjectView(R.id.acceptBtn)
	Button acceptBtn;
	@InjectView(R.id.deactivateAccountBtn)
	Button deactivateAccountBtn;


	@Inject
	@TypeFaceMathleteSkinny
	Typeface typefaceMathlette;

	/**
	 * Set only while attached to a JoinView host; it is null otherwise and after detach, and every
	 * handler branches on it.
	 */
	private JoinView joinView; // optional

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_legal_notes, container, false);
		// Injection must come before the setTypeface calls below, which read typefaceMathlette,
		// and ButterKnife must bind the views before any visibility is set.
		App.get(getActivity()).component().inject(this);
		ButterKnife.inject(this, v);
		setHasOptionsMenu(true);
		getActivity().getActionBar().setTitle(R.string.title_legal_notes);

		Intent i = IntentHelper.getRedirectIntent(getActivity().getIntent());
		// onAttach has already run, so joinView is known here. Example: no redirect intent and no
		// JoinView host with a non-null userAccount shows only the deactivate button.
		if (i != null || joinView != null) {
			pleaseConfirmLegalNotesTV.setVisibility(View.VISIBLE);
			declineBtn.setVisibility(View.VISIBLE);
			acceptBtn.setVisibility(View.VISIBLE);
			deactivateAccountBtn.setVisibility(View.GONE);
		} else {

			pleaseConfirmLegalNotesTV.setVisibility(View.GONE);
			declineBtn.setVisibility(View.GONE);
			acceptBtn.setVisibility(View.GONE);
			deactivateAccountBtn.setVisibility(userAccount == null ? View.GONE : View.VISIBLE);
		}

		declineBtn.setTypeface(typefaceMathlette);
		acceptBtn.setTypeface(typefaceMathlette);
		deactivateAccountBtn.setTypeface(typefaceMathlette);

		// The adapter gets the activity as its context for inflating pages and reading assets and
		// strings.
		viewPager.setAdapter(new LegalNotesFragment.LegalNotesPagerAdapter(getActivity()));

		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// if JoinView is the attached activity, then this fragment was
		// requested during the sign in
		// process.
		if (activity instanceof JoinView) {
			Timber.d("activity is joinView");
			joinView = (JoinView) activity;
		} else {
			joinView = null;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		joinView = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The up arrow behaves exactly like the back button.
		if (id == android.R.id.home) {
			getActivity().onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@OnClick(R.id.declineBtn)
	@DebugLog
	void onDeclineButtonClicked() {
		// During sign-up, declining returns to the JoinView flow instead of closing the screen.
		if (joinView != null) {
			joinView.navigateToJoinUsing();
		} else {
			getActivity().finish();
		}
	}

	@OnClick(R.id.acceptBtn)
	@DebugLog
	void onAcceptButtonClicked() {
		// Consent is stored before any navigation, so the next screen already sees it as true.
		termsOfUseConsent.set(true);
		Intent i = IntentHelper.getRedirectIntent(getActivity().getIntent());
		if (joinView != null) {
			joinView.navigateJoinUsingEmail();
		} else {
			if (i != null) {
				// The redirect intent is started before finish so the activity is still valid when
				// the new one launches.
				startActivity(i);
				getActivity().finish();
			} else {

				IntentHelper.startHomeActivity(getActivity().getApplicationContext());
				getActivity().finish();
			}
		}
	}

	@OnClick(R.id.deactivateAccountBtn)
	@DebugLog
	void onDeactivateAccountButtonClicked() {
		showDisableAccountDialog();
	}

	/**
	 * The positive button deletes the account; the negative button has no listener and just closes
	 * the dialog.
	 */
	private void showDisableAccountDialog() {
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setTitle(getString(R.string.disable_account_title));
		alertDialog.setMessage(getString(R.string.disable_account_message)).setPositiveButton(
				getString(R.string.yes_i_am_sure), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With no userAccount, confirming does nothing.
						if (userAccount != null) {
							// The delete request runs on the I/O scheduler and its callbacks
							// arrive on the main thread, where UI and logout calls are allowed.
							dmafAuthenticatedUserService.deleteUser(userAccount._id)
									.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
									.subscribe(new Observer<Response>() {
												   @Override
												   public void onCompleted() {

												   }

												   @Override
												   @DebugLog
												   public void onError(Throwable e) {
													   // The error text is resolved through this fragment,
													   // which implements GetString, and shown as a
													   // crouton.
													   CroutonHelper.showError(getActivity(), ErrorHandlerHelper
															   .getErrorMessage(e, LegalNotesFragment.this)
															   .getMessage());
												   }

												   @Override
												   @DebugLog
												   public void onNext(Response response) {

													   // The account is cleared before logout, so this
													   // fragment no longer treats a user as present.
													   userAccount = null;
													   UserManager.logout(getActivity());

												   }
											   }

									);
						}
					}
				}).setNegativeButton(getString(R.string.action_cancel), null).show();

	}

	/**
	 * Pager with exactly two pages, each a ScrollView whose text comes from an HTML asset.
	 */
	private static class LegalNotesPagerAdapter extends PagerAdapter {
		private final LayoutInflater inflater;
		private final Context context;

		private LegalNotesPagerAdapter(Context ctx) {
			context = ctx;
			inflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The object returned from instantiateItem is the page view itself, so identity is the
			// only check needed.
			return view == object;
		}

		@Override
		@DebugLog
		public Object instantiateItem(ViewGroup container, int position) {

			// Inflated without attaching, because the view is added to the pager explicitly below.
			ScrollView view = (ScrollView) inflater.inflate(R.layout.view_page, container, false);

			TextView contentTextView = ButterKnife.findById(view, R.id.contentTextView);

			try {
				// Position 1 reads the privacy policy asset and any other position reads the other
				// asset, matching the titles in getPageTitle.
				String htmlFile = position == 1 ? "pages/privacypolicy.html" : "pages/nutzungsbedingungen.html";
				InputStream inputStream = context.getAssets().open(htmlFile);
				String html = IOUtil.readStreamToString(inputStream);
				// The HTML is converted to styled text, and Linkify then turns plain web and email
				// addresses in it into links.
				contentTextView.setText(Html.fromHtml(html));
				Linkify.addLinks(contentTextView, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
			} catch (IOException e) {
				// If the asset cannot be read, the stack trace is printed and the page is still
				// added, without the asset's text.
				e.printStackTrace();
			}

			ViewPager viewPager = (ViewPager) container;
			viewPager.addView(view, 0);
			return view;
		}

		@DebugLog
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ViewPager viewPager = (ViewPager) container;
			// The object is the ScrollView created in instantiateItem, so the cast to ViewGroup
			// holds.
			viewPager.removeView((ViewGroup) object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
				case 0:
					return context.getString(R.string.tab_title_terms_of_use);
				case 1:
					return context.getString(R.string.tab_title_privacy_policy);
				default:
					// Positions outside 0 and 1 get an empty title.
					return "";
			}
		}
	}
}
