/*
 * A list view for Reply items, filled by UserConversationsListFragment with a ReplyAdapter and an
 * endless-paging listener; its only constructor takes attributes, which suits layout inflation.
 */
package kx.domeafavour.app.ui.conversations.list;

import android.content.Context;
import android.util.AttributeSet;

import kx.domeafavour.app.data.api.model.Reply;
import kx.domeafavour.app.ui.misc.AbstractListView;

/**
 * Replies list contains ConversationsListReplyItemView's.
 */
public class ConversationsListView extends AbstractListView<Reply> {

    public ConversationsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
