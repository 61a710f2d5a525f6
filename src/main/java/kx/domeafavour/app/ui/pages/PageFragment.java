/*
 * Displays one web page inside a WebView, chosen by the url argument given to newInstance. The url
 * also decides the title, About or FAQ, with null for any other page, and whether the
 * acknowledgements menu item is visible. That item opens a dialog listing licence notices from a
 * raw resource. Link clicks are handled by the fragment: mailto links open an email intent, and
 * every other link loads in the same WebView.
 */
package kx.domeafavour.app.ui.pages;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;

import de.psdev.licensesdialog.LicensesDialog;

import kx.domeafavour.app.R;
import kx.domeafavour.app.ui.BaseFragment;
import kx.domeafavour.app.ui.GetString;
import kx.domeafavour.app.util.IntentHelper;

import timber.log.Timber;

public class PageFragment extends BaseFragment implements GetString {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The url is stored in the fragment arguments under the key "url", which the rest of the class
	 * reads back and so relies on.
	 */
	public static Fragment newInstance(String url) {
		PageFragment f = new PageFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.page, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		MenuItem ack = menu.findItem(R.id.action_acknowledgements);

		// The acknowledgements item is shown only on the About page and hidden on every other
		// page.
		ack.setVisible(isAboutPage());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_acknowledgements) {
			showLicences();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private boolean isAboutPage() {
		// Exact string comparison, so a different scheme or a trailing slash does not count as
		// this page.
		return "https://app.example/about".equals(getArguments().getString("url"));
	}

	private boolean isFAQPage() {

		return "https://app.example/faq".equals(getArguments().getString("url"));
	}

	private void showLicences() {
		// licence
		new LicensesDialog.Builder(getActivity())
				.setTitle(getString(R.string.action_acknowledgements))
				.setNotices(R.raw.notices)
				.build()
				.show();
	}

	@Override
	public String getTitle() {
		if (isAboutPage()) {
			return getString(R.string.title_about);
		} else if (isFAQPage()) {
			return getString(R.string.title_faq);
		}
		// Pages that are neither About nor FAQ have no title here.
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		View v = inflater.inflate(R.layout.fragment_webview, container, false);
		WebView wv = ButterKnife.findById(v, R.id.webview);


		String url = getArguments().getString("url");

		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String urlLoading, Bitmap favicon) {
				super.onPageStarted(view, urlLoading, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urlClicked) {


				// Mailto links become an email intent only while the fragment is attached; when it
				// is detached the click is dropped.
				if (urlClicked.startsWith("mailto:")) {
					Activity a = getActivity();
					if (a != null) {
						MailTo mt = MailTo.parse(urlClicked);
						Intent i = IntentHelper.newEmailIntent(mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
						startActivity(i);
						// The reload follows the email intent so the WebView stays on the page it
						// was showing.
						view.reload();
					}
				} else {
					view.loadUrl(urlClicked);
				}


				// Returning true keeps the WebView from handling any navigation itself.
				return true;
			}
		});
		Timber.d("Loading page: %s", url);
		wv.loadUrl(url);
		return v;
	}

}
