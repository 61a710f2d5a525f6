/*
 * Draws one reply conversation as a list row: the favour topic, the last message time, a name
 * label with a direction arrow, an unread marker and the favour image. The subviews are bound in
 * onFinishInflate, and bindTo fills them from a Reply after that. bindTo only builds the image
 * request and stores it; the next onMeasure starts the load and then clears the request, so each
 * bind loads the image once. Unread state gives bold text, black arrows and a visible new-message
 * marker, and read state gives normal text, grey arrows and no marker.
 */
package kx.domeafavour.app.ui.conversations.list;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import kx.domeafavour.app.App;
import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.model.Reply;
import kx.domeafavour.app.data.api.model.User;
import kx.domeafavour.app.ui.LogicHelper;
import kx.domeafavour.app.ui.UIHelper;
import kx.domeafavour.app.ui.login.UserManager;
import kx.domeafavour.app.ui.misc.RoundedTransformation;
import kx.domeafavour.app.user.UserAccount;
import kx.domeafavour.app.util.DateUtil;

public class ConversationsListReplyItemView extends LinearLayout {

    @InjectView(R.id.favourTitle) TextView favourTitle;
    @InjectView(R.id.favourPlaceholder) FrameLayout favourPlaceholder;
    @InjectView(R.id.favourImage) ImageView image;
    @InjectView(R.id.replyerName) TextView replyerName;
    @InjectView(R.id.lastMessageDate) TextView lastMessageDate;
    @InjectView(R.id.newMessage) TextView newMessage;

    /**
     * Taken from the app component in onFinishInflate and passed to the image request builder, so
     * it stays null until inflation has finished.
     */
    RoundedTransformation roundedTransformation;
    /**
     * A pending image load that bindTo sets and onMeasure uses up; null means there is nothing
     * left to load.
     */
    private RequestCreator requestImage;
    private Reply reply;
    private User replyer;

    /**
     * Calls the two-argument super constructor directly with null attributes instead of chaining
     * through the three-argument constructor.
     */
    public ConversationsListReplyItemView(Context context) {
        super(context, null);
    }

    public ConversationsListReplyItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConversationsListReplyItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bindTo(Reply reply, Picasso picasso) {
        // in replies list show title and last message date for that conversation
        this.reply = reply;
        favourTitle.setText(reply.favour.topic);
        // The raw lastMessageDate is first parsed into a Calendar and then formatted as a display
        // date and time.
        lastMessageDate.setText(DateUtil.getDateTimeDisplayString(DateUtil.parseDateToCalendar(reply.lastMessageDate)));
        // Near the end of bindTo this text is replaced by the LogicHelper conversation title, so
        // only that later text is shown.
        replyerName.setText(reply.from.getDisplayName());

        // bold if not all messages have been read
        if (!reply.allMessagesRead) {
            replyerName.setTypeface(null, Typeface.BOLD);
        } else {
            replyerName.setTypeface(null, Typeface.NORMAL);
        }

        // Its _id is read in the arrow check below, so a bound row expects an account to be
        // present whenever replyer is non-null.
        UserAccount userAccount = UserManager.peekUserAccount();

        // the replyer is the other side of the conversation from the favour owner
        if (reply.from._id.equals(reply.favour.owner._id)) {
            if (reply.allMessagesRead) {
                replyerName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_left_grey, 0, 0, 0);
            } else {
                replyerName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_left_black, 0, 0, 0);
            }
            replyer = reply.to;
        } else {
            replyer = reply.from;
        }

        // arrow direction depends on whether the current user is the replyer
        if (replyer != null && replyer._id.equals(userAccount._id)) {
            if (reply.allMessagesRead) {
                replyerName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_right_grey, 0, 0, 0);
            } else {
                replyerName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_right_black, 0, 0, 0);
            }

        } else {
            if (reply.allMessagesRead) {
                replyerName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_left_grey, 0, 0, 0);
            } else {
                replyerName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_left_black, 0, 0, 0);
            }
        }

        // show icon of new message if unread
        newMessage.setVisibility(reply.allMessagesRead ? GONE : VISIBLE);

        replyerName.setText(LogicHelper.getConversationTitle(userAccount, reply));

        // image is loaded on the next measure pass
        requestImage = UIHelper.getFavourImageRequestCreator(reply.favour, picasso, favourPlaceholder, roundedTransformation);
        // A layout request leads to a measure pass, and that pass runs onMeasure, which starts the
        // pending image load.
        requestLayout();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must run before any bindTo call, because bindTo writes to the injected fields.
        ButterKnife.inject(this);
        roundedTransformation = App.get(getContext()).component().roundedTransformation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Nulling the request after into() means later measure passes do not reload the image
        // until bindTo stores a new request.
        if (requestImage != null && reply != null) {
            requestImage.into(image);
            requestImage = null;
        }
    }
}
