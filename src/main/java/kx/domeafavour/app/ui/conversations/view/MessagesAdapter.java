/*
 * Feeds a list of chat messages from a Reply and can add one red info row with a status notice.
 * Messages come out in reverse list order. When a notice exists, it takes the position just after
 * them. Each row gets one of three view types: the current user's message (green), anyone else's
 * (white), or the info row (red). newView stores the type in the view's tag so canReuseView can
 * match recycled views. replaceWith swaps in a new Reply, recomputes the notice and refreshes the
 * list.
 */
package kx.domeafavour.app.ui.conversations.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.model.Message;
import kx.domeafavour.app.data.api.model.Reply;
import kx.domeafavour.app.ui.LogicHelper;
import kx.domeafavour.app.ui.misc.BindableAdapter;
import kx.domeafavour.app.user.UserAccount;

public class MessagesAdapter extends BindableAdapter<Message>
{

    private final UserAccount userAccount;

    private final Picasso     picasso;

    private final Context     context;

    /**
     * Set only when the reply is accepted or declined. While it is non-null, getCount adds the
     * info row.
     */
    private       String      infoMessage;

    /**
     * Starts as an empty list, so counts and lookups work before the first replaceWith.
     */
    private List<Message> messages = Collections.emptyList();

    private Reply reply;

    public MessagesAdapter(Context context,
                           Picasso picasso,
                           UserAccount userAccount,
                           Reply reply) {
        super(context);
        this.picasso = picasso;
        this.userAccount = userAccount;
        this.reply = reply;
        this.context = context;

        // The notice is computed at construction, so it can show before any messages arrive.
        updateInfoMessage();
    }

    /**
     * Updates the red info message if the reply is accepted or declined. On acceptance the favour
     * owner sees that they have accepted the request and the helper sees that their offer was accepted.
     * On decline both see that the offer has been rejected.
     */
    private void updateInfoMessage() {
        if (LogicHelper.isOwner(userAccount, reply.favour)) {
            if (reply.isStatusAccepted()) {
                infoMessage = context.getString(R.string.you_have_accepted_this_request);
            } else if (reply.isStatusDeclined()) {
                infoMessage = context.getString(R.string.your_favour_offer_has_been_rejected);
            }
        } else { //helper
            if (reply.isStatusAccepted()) {
                infoMessage = context.getString(R.string.your_offer_was_accepted);
            } else if (reply.isStatusDeclined()) {
                infoMessage = context.getString(R.string.your_favour_offer_has_been_rejected);
            }
        }
    }

    @Override
    public int getCount() {
        // Example: with 3 messages and a notice, the count is 4, and position 3 is the info row.
        return infoMessage == null? messages.size() : messages.size() + 1;
    }

    @Override
    public Message getItem(int position) {
        if (isInfoMessage(position)) {
            // The info row has no Message. bindView receives null for it and uses infoMessage
            // instead.
            return null;
        }

        // Positions map to the list in reverse. With 3 messages, position 0 reads index 2 and
        // position 2 reads index 0.
        final int itemPosition = messages.size() - position - 1;
        return messages.get(itemPosition);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean canReuseView(int position,
                                View view) {
        // The tag is the Integer type that newView set, so a recycled view is reused only for a
        // row of the same kind.
        return getItemViewType(position) == (Integer) view.getTag();
    }

    @Override
    public int getItemViewType(int position) {
        if (isInfoMessage(position)) {
            // Type 2 is the info row. Type 0 means the sender's _id matches the current account's.
            // Type 1 covers other senders and messages with no user.
            return 2;
        } else {
            Message message = getItem(position);
            return (message.user != null && message.user._id.equals(userAccount._id)) ? 0 : 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three values that getItemViewType returns.
        return 3;
    }

    @Override
    public View newView(LayoutInflater inflater,
                        int position,
                        ViewGroup container) {

        View view;
        if (isInfoMessage(position)) {
            view = inflater.inflate(R.layout.message_red_item_view, container, false);
            view.setTag(getItemViewType(position));
        } else {
            Message message = getItem(position);

                // Uses the same sender test as getItemViewType, so the chosen layout always agrees
                // with the stored tag.
                view = inflater.inflate((message.user != null && message.user._id.equals(userAccount._id)) ?
                                                R.layout.message_green_item_view :
                                                R.layout.message_white_item_view,
                                        container,
                                        false);
            view.setTag(getItemViewType(position));
        }
        return view;
    }

    private boolean isInfoMessage(int position) {
        // The info row sits at position messages.size(), one past the last message, and only while
        // a notice exists.
        return infoMessage != null && messages.size() == position;
    }

    @Override
    public void bindView(Message item,
                         int position,
                         View view) {

        // The casts rely on the red layout's root being an InfoMessageItemView and the green and
        // white roots being MessageItemView.
        if (isInfoMessage(position)) {
            ((InfoMessageItemView) view).bindTo(infoMessage);
        } else {
            ((MessageItemView) view).bindTo(item, picasso, userAccount);
        }


    }

    public void replaceWith(Reply reply) {
        // A Reply with null messages clears the list. Otherwise the Reply's list is used as it is.
        if (reply.messages == null) {
            messages = Collections.emptyList();
        }

        this.reply = reply;

        if (reply.messages != null) {
            this.messages = reply.messages;
        }

        // The notice is recomputed from the new reply's status before notifying, so the row count
        // and the info row stay consistent.
        updateInfoMessage();

        notifyDataSetChanged();
    }

}
