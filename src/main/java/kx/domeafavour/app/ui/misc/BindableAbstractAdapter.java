/*
 * Keeps its rows in its own list. replaceWith empties and refills that list, and addAll appends to
 * it, and both then notify the attached view so it redraws. Subclasses still supply newView and
 * bindView, and they load images through picasso.
 */
package kx.domeafavour.app.ui.misc;

import android.content.Context;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * A list-backed BindableAdapter whose rows load their images through the shared Picasso. A null
 * list counts as empty.
 */
public abstract class BindableAbstractAdapter<T> extends BindableAdapter<T> {
    protected final Picasso picasso;
    /**
     * The caller's lists are copied in element by element, so later changes to them do not reach
     * the adapter.
     */
    private final List<T> items = new ArrayList<>();

    public BindableAbstractAdapter(Context context, Picasso picasso) {
        super(context);
        this.picasso = picasso;
    }

    public void replaceWith(List<T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void addAll(List<T> items) {
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override public int getCount() {
        return items.size();
    }

    @Override public T getItem(int position) {
        return items.get(position);
    }

    @Override public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are added or removed.
        return position;
    }
}
