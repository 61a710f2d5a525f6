/*
 * Switches between a message list and a progress view inside a view animator. onFinishInflate
 * injects the ListView. setAdapter attaches a MessagesAdapter to it. replaceWith passes each new
 * Reply to the adapter and shows the list or the progress child, depending on whether messages
 * have arrived. setAdapter has to run before replaceWith, because replaceWith uses the stored
 * adapter.
 */
package kx.domeafavour.app.ui.conversations.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.model.Reply;
import kx.domeafavour.app.ui.misc.BetterViewAnimator;

public class MessagesListView extends BetterViewAnimator
{
    @InjectView(R.id.messages_list)
    ListView messagesView;

    MessagesAdapter adapter;

    public MessagesListView(Context context,
                            AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(MessagesAdapter adapter) {
        this.adapter = adapter;
        messagesView.setAdapter(adapter);
    }

    public void replaceWith(Reply reply) {
        adapter.replaceWith(reply);

        // A Reply with messages shows the list. A null messages field means the messages are not
        // loaded yet, so the progress child stays visible.
        if (reply.messages != null) {
            setDisplayedChildId(R.id.messages_list);
        } else {
            setDisplayedChildId(R.id.messages_progress);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Injection runs after inflation, so messagesView is set before any setAdapter call.
        ButterKnife.inject(this);
    }
}
