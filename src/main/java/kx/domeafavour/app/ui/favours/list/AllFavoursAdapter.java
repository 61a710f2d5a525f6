/*
 * Adapter that shows Favour items as FavourItemView rows, passing its sort key to every row so
 * each row's text suits the tab it sits in.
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

public class AllFavoursAdapter extends BindableAbstractAdapter<Favour> {

	private final String sortBy;

	public AllFavoursAdapter(Context context, Picasso picasso, String sortBy) {
		super(context, picasso);
		this.sortBy = sortBy;
	}

	@Override
	public View newView(LayoutInflater inflater, int position, ViewGroup container) {
		// The layout root must be a FavourItemView, because bindView casts the inflated view to
		// that type.
		return inflater.inflate(R.layout.favour_item_view, container, false);
	}

	@Override
	public void bindView(Favour item, int position, View view) {
		((FavourItemView) view).bindTo(item, picasso, sortBy);
	}
}
