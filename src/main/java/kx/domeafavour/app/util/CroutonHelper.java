/*
 * Shows short messages over an Activity with the Crouton library. Both methods inflate the
 * message_item layout as a TextView, set the text and show it for 4000 ms; showError also puts an
 * alert icon at the start of the text.
 */
package kx.domeafavour.app.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import kx.domeafavour.app.R;

public class CroutonHelper {

    private CroutonHelper(){}

    public static void showError(Activity context, String message){
        Configuration config = new Configuration.Builder()
                .setDuration(4000)
                .build();

        // The cast assumes message_item's root view is a TextView; inflating with a null parent
        // leaves it unattached so Crouton can add it itself.
        final TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.message_item, null);
        final Drawable alertIcon = context.getResources().getDrawable(R.drawable.alert_icon);

        // The icon keeps its intrinsic size and sits left of the text; the other three positions
        // stay empty.
        textView.setCompoundDrawablesWithIntrinsicBounds(alertIcon, null, null, null);
        textView.setText(message);
        Crouton.make(context, textView)
                .setConfiguration(config)
                .show();
    }

    /**
     * Same as showError but without the alert icon.
     */
    public static void showInfo(Activity context, String message){
        Configuration config = new Configuration.Builder()
                .setDuration(4000)
                .build();
        final TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.message_item, null);
        textView.setText(message);
        Crouton.make(context, textView)
                .setConfiguration(config)
                .show();
    }
}
