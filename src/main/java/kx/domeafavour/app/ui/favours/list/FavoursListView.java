/*
 * A list view for Favour items that adds nothing of its own; all behaviour comes from
 * AbstractListView typed to Favour.
 */
package kx.domeafavour.app.ui.favours.list;

import android.content.Context;
import android.util.AttributeSet;

import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.ui.misc.AbstractListView;

public class FavoursListView extends AbstractListView<Favour> {
  public FavoursListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
