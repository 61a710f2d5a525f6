package kx.domeafavour.app.ui.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical menu for use inside a ScrollView: header views first, then one row per adapter item.
 * Positions count adapter items only, not headers. The checked position is kept when a new
 * adapter is set.
 */
public class MenuView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(MenuView menuView, View view, int position, long id);
    }

    private final List<View> headerViews = new ArrayList<>();
    private final List<View> rows = new ArrayList<>();
    private ListAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private int checkedPosition = -1;

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Headers are never clickable rows, so data and isSelectable are not used.
     */
    public void addHeaderView(View view, Object data, boolean isSelectable) {
        addView(view, headerViews.size());
        headerViews.add(view);
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        for (View row : rows) {
            removeView(row);
        }
        rows.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View row = adapter.getView(position, null, this);
            row.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(MenuView.this, row, position,
                                MenuView.this.adapter.getItemId(position));
                    }
                }
            });
            rows.add(row);
            addView(row);
        }
        updateCheckedRows();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Checking a row unchecks the previous one; unchecking only affects the row that is checked.
     */
    public void setItemChecked(int position, boolean value) {
        if (value) {
            checkedPosition = position;
        } else if (checkedPosition == position) {
            checkedPosition = -1;
        }
        updateCheckedRows();
    }

    private void updateCheckedRows() {
        for (int i = 0; i < rows.size(); i++) {
            View row = rows.get(i);
            boolean checked = i == checkedPosition;
            row.setActivated(checked);
            if (row instanceof Checkable) {
                ((Checkable) row).setChecked(checked);
            }
        }
    }
}
