/*
 * Activity that shows a contest web page in a WebView with JavaScript enabled, hides the action
 * bar's up arrow and title, and offers a close menu item that finishes it.
 */
package kx.domeafavour.app.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import kx.domeafavour.app.R;

public class ContestActivity extends BaseActivity {

    @InjectView(R.id.webview)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contest);
        // Injection must follow setContentView, because the webview is looked up in the inflated
        // layout; webView stays null before this.
        ButterKnife.inject(this);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("https://www.contest-site.example/");

        ActionBar ab = getActionBar();
        // getActionBar returns null when the theme has no action bar.
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(false);
            ab.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.contest_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_close:
                finish();
                result = true;
                break;
            default:
                // Any other item goes to BaseActivity's handling.
                result =  super.onOptionsItemSelected(item);
        }
        return result;
    }
}
