/*
 * Renders one favour row: a styled two-line text and an image loaded once the view is next
 * measured. After inflation, views and dependencies are injected and the light typeface applied;
 * bindTo then builds the text from the favour and the list's sort key and stores an image request.
 * The text shows the distance from the user, plus either the posting date when sorted by creation
 * date or the days left otherwise. onMeasure runs the stored request and drops it, so each bind
 * loads its image once.
 */
package kx.domeafavour.app.ui.favours.list;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Calendar;
import java.util.Date;

import javax.inject.Inject;

import kx.domeafavour.app.App;
import kx.domeafavour.app.R;
import kx.domeafavour.app.data.api.model.Favour;
import kx.domeafavour.app.ui.LogicHelper;
import kx.domeafavour.app.ui.TypeFaceRobotoLight;
import kx.domeafavour.app.ui.UIHelper;
import kx.domeafavour.app.ui.login.UserManager;
import kx.domeafavour.app.ui.misc.RoundedTransformation;
import kx.domeafavour.app.util.DateUtil;
import kx.domeafavour.app.util.LocationUtil;

public class FavourItemView extends LinearLayout {

	private final Resources res;
	/**
	 * Set once per view, so days left are counted from when the view was built, not from each
	 * bind.
	 */
	private final Date now;

	@InjectView(R.id.favourPlaceholder) FrameLayout favourPlaceholder;
	@InjectView(R.id.favourImage) ImageView image;
	@InjectView(R.id.favourText) TextView text;

	@Inject RoundedTransformation roundedTransformation;
	@Inject @TypeFaceRobotoLight Typeface typeFaceRobotoLight;

	/**
	 * Set by bindTo and consumed by onMeasure.
	 */
	private RequestCreator requestImage;
	private Favour favour;

	public FavourItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		res = context.getResources();
		now = DateUtil.now();
	}

	public void bindTo(Favour favour, Picasso picasso, String sortBy) {
		this.favour = favour;

		// The day difference is truncated to int and reused for both the number and the plural
		// word.
		int iDaysLeft = (int) DateUtil.daysDiff(now, favour.getEndDateObject());
		String where = res.getString(R.string.where_);
		String ikm = "";
		String km = "";
		// Only "CREATIONDATE" shows the posted date; "CREATIONDATE_IN_MY_AREA" and "DISTANCE" show
		// days left.
		boolean postedMode = "CREATIONDATE".equals(sortBy);

		LatLng myLatLng;
		// The in-my-area tab measures from the account's address, every other tab from the user's
		// current location.
		if ("CREATIONDATE_IN_MY_AREA".equals(sortBy)) {
			myLatLng = UserManager.peekUserAccount().getAddressLocation();
		} else {
			myLatLng = App.getMyLocation();
		}

		// If we have a location and is not the default one set
		if (myLatLng != null && !App.isDefaultLocation(myLatLng)) {
			// calculate kms away
			ikm = res.getString(R.string.kmFormat,
					(float) (LocationUtil.distance(myLatLng, favour.location.coord[1], favour.location.coord[0]) / 1000.0));
			// When there is no usable location, ikm and km stay empty, so the distance span below
			// has zero length.
			km = " " + res.getString(R.string.km_away);
		}
		Calendar startDate = DateUtil.parseDateToCalendar(favour.created);
		String postedDateLabel = null;
		if (postedMode) {
			postedDateLabel = formatToYesterdayOrToday(res, startDate);
		}

		String time;
		if (postedMode) {
			time = res.getString(R.string.posted_);
		} else {
			time = res.getString(R.string.time_to_help_);
		}

		String iD;
		if (postedMode) {
			// In posted mode the data part is "today", "yesterday" or a date string, and the days
			// word is left out.
			iD = postedDateLabel;
		} else {
			iD = String.valueOf(iDaysLeft);
		}

		String left;
		if (postedMode) {
			left = "";
		} else {
			left = " " + res.getQuantityString(R.plurals.days, iDaysLeft);
		}
		// The pieces are joined in this order so that the span offsets below can be worked out by
		// adding their lengths.
		String snippet = where + ikm + km + time + iD + left;
		String topic = favour.topic;

		String finalText = topic + "\n" + snippet;
		// The snippet starts after the topic's newline.
		int whereColorStart = topic.length() + 1;
		int whereColorEnd = whereColorStart + where.length();
		// Each span begins where the previous one ends. With a topic of 8 characters and a
		// 7-character where label, where covers 9 to 16; a 3-character distance plus an
		// 8-character km word then covers 16 to 27.
		int kmAwayColorStart = whereColorEnd;
		int kmAwayColorEnd = kmAwayColorStart + ikm.length() + km.length();
		int timeColorStart = kmAwayColorEnd;
		int timeColorEnd = timeColorStart + time.length();
		int iDColorStart = timeColorEnd;
		int iDColorEnd = iDColorStart + iD.length() + left.length();
		Spannable sb = new SpannableString(finalText);
		// The topic is drawn at 18dp and the rest of the text, from the newline on, at 14dp.
		sb.setSpan(new AbsoluteSizeSpan(18, true), 0, topic.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new AbsoluteSizeSpan(14, true), topic.length(), finalText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.list_title_color)),
				0,
				topic.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
		);

		sb.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.list_subtext_what_color)),
				whereColorStart,
				whereColorEnd,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
		);
		sb.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.list_subtext_data_color)),
				kmAwayColorStart,
				kmAwayColorEnd,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
		);
		sb.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.list_subtext_what_color)),
				timeColorStart,
				timeColorEnd,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
		);
		sb.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.list_subtext_data_color)),
				iDColorStart,
				iDColorEnd,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
		);
		// Unread favours are bolded across the whole text, on top of the size and color spans.
		boolean isFresh = !LogicHelper.isRead(favour);
		if (isFresh) {
			sb.setSpan(new StyleSpan(Typeface.BOLD), 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		text.setText(sb);

		requestImage = UIHelper.getFavourImageRequestCreator(favour, picasso, favourPlaceholder, roundedTransformation);

		// Asks for a new layout so that onMeasure runs and loads the stored image request.
		requestLayout();
	}

	/**
	 * Compares both YEAR and DAY_OF_YEAR, because on the first day of a year yesterday falls in
	 * the previous year; anything older falls back to the full date string.
	 */
	private static String formatToYesterdayOrToday(Resources res, Calendar date) {
		Calendar today = Calendar.getInstance();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		if (date.get(Calendar.YEAR) == today.get(Calendar.YEAR) && date.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
			return res.getString(R.string.posted_today);
		} else if (date.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && date.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
			return res.getString(R.string.posted_yesterday);
		} else {
			return DateUtil.getDateDisplayString(date);
		}
	}

	@Override protected void onFinishInflate() {
		super.onFinishInflate();
		// Views are injected before dependencies, and text must exist before its typeface is set
		// below.
		ButterKnife.inject(this);
		// Injects the rounded transformation and typeface that bindTo and the line below use.
		App.get(getContext()).component().inject(this);
		text.setTypeface(typeFaceRobotoLight);
	}

	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Image loading waits until the view has been measured, and clearing the request stops
		// later measure passes from loading it again.
		if (requestImage != null && favour != null) {
			requestImage.into(image);
			requestImage = null;
		}
	}

	public Favour getFavour() {
		return favour;
	}
}
