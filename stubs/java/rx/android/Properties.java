// Stand-in for rxandroid's Properties (not in the served rxandroid 0.24.0): textFrom sets a
// TextView's text from each item, through the served ViewActions.setText.
package rx.android;

import android.widget.TextView;

import rx.android.view.ViewActions;
import rx.functions.Action1;

public final class Properties {

    private Properties() {
    }

    public static Action1<? super CharSequence> textFrom(TextView textView) {
        return ViewActions.setText(textView);
    }
}
