/*
 * Shows one chat message row: its text, a formatted date and the sender's avatar. After inflation,
 * onFinishInflate fills the injected fields. bindTo then sets the text and date at once, but it
 * only prepares the avatar request. The next measure pass, which bindTo triggers with
 * requestLayout, runs that request into the avatar view and then discards it. bindTo must
 * therefore follow inflation, and the avatar appears only after a layout pass.
 */
package kx.domeafavour.app.ui.conversations.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.model.Message;
import kx.domeafavour.app.ui.UIHelper;
import kx.domeafavour.app.user.UserAccount;
import kx.domeafavour.app.util.DateUtil;

public class MessageItemView extends LinearLayout
{

    @InjectView(R.id.message_text)
    TextView messageTV;

    @InjectView(R.id.userAvatar)
    ImageView userAvatarIV;

    @InjectView(R.id.message_date)
    TextView messageDateTV;

    /**
     * Set only by bindTo. Until a message is bound, onMeasure will not start an avatar load.
     */
    private Message message;

    /**
     * A pending avatar request. It is non-null from bindTo until the next measure, which consumes
     * it.
     */
    private RequestCreator requestImage;

    public MessageItemView(Context context) {
        this(context, null);
    }

    public MessageItemView(Context context,
                           AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageItemView(Context context,
                           AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bindTo(Message message,
                       Picasso picasso,
                       UserAccount currentUser) {

        this.message = message;

        messageTV.setText(message.message);

        // The server's created string is parsed into a Calendar and then turned into styled date
        // text.
        messageDateTV.setText(DateUtil.getMessageDateTimeSpannable(DateUtil.parseDateToCalendar(message.created)));

        // The request is built and sized here, but nothing loads until onMeasure calls into().
        requestImage = UIHelper.getUserAvatarRequestCreator(picasso, getContext(), message.user)
                               .resizeDimen(R.dimen.image_favour_avatar_size,
                                            R.dimen.image_favour_avatar_size);

        // Forces a measure pass, so onMeasure runs the avatar request even when the view is reused
        // with the same size.
        requestLayout();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation finishes, so injection has to wait until now, before
        // any bindTo.
        ButterKnife.inject(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The avatar is loaded once the view has been measured
        if (requestImage != null && message != null) {
            requestImage.into(userAvatarIV);
            // Cleared so that later measure passes do not reload the same avatar. Only a new
            // bindTo queues another load.
            requestImage = null;
        }
    }
}
