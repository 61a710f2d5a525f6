/*
 * Shows one favour in the user's own list. bindTo sets the text, builds an image request, and
 * works out a status line and an optional rating bar from whether the current user owns the favour
 * or replied to it. bindTo only stores the image request; onMeasure later starts it into the image
 * view and clears it, so each bind loads the image once after measuring. onFinishInflate must run
 * before bindTo, because it binds the child views and injects the typeface and transformation that
 * bindTo uses.
 */
package kx.domeafavour.app.ui.favours.list;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import javax.inject.Inject;

import kx.domeafavour.app.App;
import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.data.api.model.Reply;
import kx.domeafavour.app.ui.LogicHelper;
import kx.domeafavour.app.ui.TypeFaceRobotoLight;
import kx.domeafavour.app.ui.UIHelper;
import kx.domeafavour.app.ui.login.UserManager;
import kx.domeafavour.app.ui.misc.RoundedTransformation;
import kx.domeafavour.app.user.UserAccount;

/** Custom {@link android.widget.LinearLayout} to represent a simple favour in a list, composed of
 * an image, the favour text and a status note or rating.
 * */
public class MyFavourItemView extends LinearLayout {

  @Inject @TypeFaceRobotoLight Typeface typeFaceRobotoLight;

  @Inject RoundedTransformation roundedTransformation;

  @InjectView(R.id.favourPlaceholder) FrameLayout favourPlaceholder;
  @InjectView(R.id.favourImage) ImageView image;
  @InjectView(R.id.favourText) TextView text;
  @InjectView(R.id.favourStatus) TextView status;
  @InjectView(R.id.favourRating) RatingBar ratingBar;

  /**
   * Resources captured at construction, which bindTo uses to read the status strings.
   */
  Resources res;


  // FIELDS
  private Favour favour;
  /**
   * Pending image request, non-null only between a bindTo and the next measure pass.
   */
  private RequestCreator requestImage;

  // API BEGIN
  public MyFavourItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    res = context.getResources();
  }

  public void bindTo(Favour item, Picasso picasso) {
    this.favour = item;
    text.setText(item.topic+'\n');
    // The image is loaded once the view has been measured
    requestImage = UIHelper.getFavourImageRequestCreator(item, picasso, favourPlaceholder, roundedTransformation);

    // Status notes collect here; if the builder is still empty at the end, the status view is
    // hidden.
    StringBuilder statusSB = new StringBuilder();
    UserAccount peekedUser = UserManager.peekUserAccount();
    // Owner branch: an ended favour adds the closed note, otherwise a done favour adds the done
    // note, and any other status adds nothing.
    if(LogicHelper.isOwner(peekedUser, item)){   // My favour
      if(item.isStatusEnded()) {
        statusSB.append(res.getString(R.string.my_favour_item_closed));
      } else if(item.isStatusDone()) {
        statusSB.append(res.getString(R.string.my_favour_item_status_done));
      }

      if(LogicHelper.isNotRated(UserManager.peekUserAccount(), item)) {
        status.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // The separator is added only after an earlier note. For example, done and not rated gives
        // the done string, then " / ", then the not-rated string, while not rated alone has no
        // leading slash.
        if(statusSB.length() > 0) statusSB.append(" / ");
        statusSB.append(res.getString(R.string.my_favour_item_not_rated));
        ratingBar.setVisibility(GONE);
      } else {
        status.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // The overall rating appears only when rates exist and no accepted reply is left unrated.
        // The status view is hidden here, but the final step recomputes its visibility from the
        // builder, so an ended or done note still shows beside the rating.
        if(item.rates != null && item.rates.size() > 0 && LogicHelper.countNotRatedReplies(item.acceptedReplies) == 0) {
          ratingBar.setRating(item.getOverallRating());
          ratingBar.setVisibility(VISIBLE);
          status.setVisibility(View.GONE);
        } else {
          ratingBar.setVisibility(GONE);
        }
      }
    } else {                  // My reply
      // Non-owner branch: looks up the current user's own reply among the accepted replies.
      final Reply reply = LogicHelper.getParticipantReply(peekedUser, item.acceptedReplies);
      // Without an accepted reply of the user there is no rating to show.
      if(reply == null) {
        ratingBar.setVisibility(GONE);
      } else {
        if(LogicHelper.isNotRated(peekedUser, item)){
          statusSB.append(res.getString(R.string.my_favour_item_not_rated));
          ratingBar.setVisibility(GONE);
        } else {
          // Once rated, the bar shows the rate given to this user's reply; a reply with no rate
          // object keeps the bar hidden.
          if(reply.rate != null) {
            ratingBar.setRating(reply.rate.rate);
            ratingBar.setVisibility(VISIBLE);
          } else {
            ratingBar.setVisibility(GONE);
          }
        }
      }
    }

    status.setText(statusSB.toString());
    status.setVisibility((statusSB.length() > 0) ? View.VISIBLE : View.GONE);

    // Asks for a new layout pass, and the measure step that follows starts the pending image
    // request.
    requestLayout();
  }
  // API END

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // Child views must be bound before the typeface is applied to the text view below.
    ButterKnife.inject(this);
    // In layout tools isInEditMode is true, so the app component lookup is skipped and the text
    // keeps its default typeface.
    if (!isInEditMode()) {
      App.get(getContext()).component().inject(this);

      text.setTypeface(typeFaceRobotoLight);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Both checks make this do nothing before the first bindTo. Clearing the request starts it at
    // most once per bind, so later measure passes don't reload the image.
    if(requestImage != null && favour != null) {
      requestImage.into(image);
      requestImage = null;
    }
  }
}
