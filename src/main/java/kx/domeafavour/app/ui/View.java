/*
 * Exposes a screen's resources and finish behind one interface that also extends GetString.
 */
package kx.domeafavour.app.ui;

import android.content.res.Resources;

public interface View extends GetString {
    Resources getResources();
    void finish();
}
