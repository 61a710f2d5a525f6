/*
 * Adapts a list of Favour items to MyFavourItemView rows. newView inflates the row layout without
 * attaching it to the container, and bindView passes each item, together with the shared Picasso,
 * to the row's bindTo.
 */
package kx.domeafavour.app.ui.favours.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.ui.misc.BindableAbstractAdapter;

public class MyFavoursAdapter extends BindableAbstractAdapter<Favour> {

  public MyFavoursAdapter(Context context, Picasso picasso) {
    super(context, picasso);
  }

  @Override public View newView(LayoutInflater inflater, int position, ViewGroup container) {
    return inflater.inflate(R.layout.myfavour_item_view, container, false);
  }

  /**
   * Requires the view to be a MyFavourItemView; a view of any other type throws ClassCastException
   * here.
   */
  @Override public void bindView(Favour item, int position, View view) {
    ((MyFavourItemView) view).bindTo(item, picasso);
  }

}
