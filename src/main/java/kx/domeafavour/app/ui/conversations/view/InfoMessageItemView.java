package kx.domeafavour.app.ui.conversations.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import kx.domeafavour.app.R;

public class InfoMessageItemView extends LinearLayout {

    @InjectView(R.id.info_message_text)
    TextView infoMessageTextTV;

    public InfoMessageItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InfoMessageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InfoMessageItemView(Context context) {
        super(context);
    }

    /**
     * Injects again before setting the text. This covers instances built in code, where
     * onFinishInflate never runs and the field would otherwise be null.
     */
    public void bindTo(String string) {
        ButterKnife.inject(this);
        this.infoMessageTextTV.setText(string);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // When the view is inflated from XML, the text view is bound as soon as its children are
        // ready, before any bindTo call.
        ButterKnife.inject(this);
    }
}
