/*
 * Supplies the rows for the replies list: newView inflates the reply item layout, and bindView
 * casts the row to ConversationsListReplyItemView and binds the Reply to it using the adapter's
 * Picasso.
 */
package kx.domeafavour.app.ui.conversations.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.model.Reply;
import kx.domeafavour.app.ui.misc.BindableAbstractAdapter;

public class ReplyAdapter extends BindableAbstractAdapter<Reply> {

    public ReplyAdapter(Context context, Picasso picasso) {
        super(context, picasso);
    }

    @Override public View newView(LayoutInflater inflater, int position, ViewGroup container) {
        // attachToRoot is false because the list attaches the row to the container itself.
        return inflater.inflate(R.layout.conversations_list_reply_item_view, container, false);
    }

    @Override public void bindView(Reply item, final int position, View view) {
        ((ConversationsListReplyItemView) view).bindTo(item, picasso);
    }
}
