/*
 * Builds a square post card in code: a centre-cropped picture, the post text centred over it, a
 * bottom bar with the origin and comment count, and a guide strip along the top. bindSecret fills
 * all of these from a SecretInfo and picks the picture source. The text's expanded state is kept
 * only while the same post is rebound. onLayout decides, after every layout, whether the text
 * takes the tap that expands it. release cancels the picture load and drops the references the
 * view holds.
 */
package com.duowan.privacycircle.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.QUAN.SecretInfo;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.adapter.SecretListAdapter;
import com.duowan.privacycircle.manager.LandscapeManager;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A post as a square card: its picture (the uploaded one, or template l&lt;colorId&gt;), its text,
 * where it is from and its comment count. A guide strip can be laid over it. In the detail the text
 * starts collapsed to a few lines and a tap on it expands it.
 */
public class PostView extends FrameLayout {

	/**
	 * Called after a tap on the guide strip, once the strip is already hidden.
	 */
	public interface OnGuideClickListener {
		void onGuideClick();
	}

	public interface OnRemovedListener {
		/**
		 * The bound post is one the server removed.
		 */
		void onRemoved(View view);
	}

	/**
	 * Line cap for the text while it is collapsed.
	 */
	private static final int COLLAPSED_LINES = 8;

	private final ImageView pictureView;
	private final TextView contentView;
	private final TextView fromView;
	private final TextView commentNumView;
	private final TextView guideView;
	/**
	 * The post bound last; bindSecret compares its secretId to tell a rebind of the same post from
	 * a new one.
	 */
	private SecretInfo secret;
	private Activity activity;
	private boolean inDetail;
	/**
	 * Kept so that every bind reapplies the origin's visibility.
	 */
	private boolean showFrom = true;
	/**
	 * True once the user tapped the text open; a new post or collapse() clears it.
	 */
	private boolean expanded;
	private OnRemovedListener onRemovedListener;

	public PostView(Context context) {
		this(context, false);
	}

	/**
	 * FrameLayout draws later children on top, so the order of addView calls is the stacking
	 * order: picture, then text, then bar, then the guide strip over everything.
	 */
	public PostView(Context context, boolean inDetail) {
		super(context);
		this.inDetail = inDetail;
		pictureView = new ImageView(context);
		pictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(pictureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		contentView = new TextView(context);
		contentView.setId(R.id.secretshareview_content);
		contentView.setTextColor(Color.WHITE);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		contentView.setGravity(Gravity.CENTER);
		contentView.setEllipsize(TextUtils.TruncateAt.END);
		int pad = dp(24);
		contentView.setPadding(pad, pad, pad, pad);
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setPadding(dp(12), dp(8), dp(12), dp(8));
		fromView = smallText(context);
		// Weight 1 with zero width gives the origin all spare width, which pushes the comment
		// count to the right end of the bar.
		bar.addView(fromView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		commentNumView = smallText(context);
		commentNumView.setId(R.id.secretshareview_comment_num);
		bar.addView(commentNumView);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		guideView = smallText(context);
		guideView.setBackgroundColor(0xcc000000);
		guideView.setGravity(Gravity.CENTER);
		guideView.setPadding(pad, dp(12), pad, dp(12));
		guideView.setVisibility(GONE);
		addView(guideView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

		// The tap lifts the line cap for good and gives up clickability, so later taps reach the
		// card behind the text.
		contentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				expanded = true;
				contentView.setMaxLines(Integer.MAX_VALUE);
				contentView.setClickable(false);
			}
		});
		// setOnClickListener makes a view clickable, so this is reset here; onLayout alone grants
		// clickability, and only when there is text left to reveal.
		contentView.setClickable(false);
	}

	private TextView smallText(Context context) {
		TextView text = new TextView(context);
		text.setTextColor(Color.WHITE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		return text;
	}

	/**
	 * Truncates rather than rounds: at density 1.5, dp(24) is 36, and a 13dp value would give 19
	 * here but 20 with SearchView's rounding.
	 */
	private int dp(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density);
	}

	/**
	 * Square: as tall as wide (the screen's shorter side when the width is not given).
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// A zero or unspecified width, as in some scrolling parents, falls back to
		// Utils.getMinScreenSize.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
			width = Utils.getMinScreenSize(getContext());
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		}
		// The height spec is always EXACTLY the width: a width of 720 gives a 720x720 card.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
	}

	/**
	 * In the detail a collapsed text that does not fit takes taps, to expand.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Layout layout = contentView.getLayout();
		// The Layout exists only after text layout, so this runs on every layout; an ellipsis on
		// the last laid-out line means the cap cut the text, for example 12 lines of text shown as
		// 8.
		contentView.setClickable(inDetail && !expanded && layout != null && layout.getLineCount() > 0
				&& layout.getEllipsisCount(layout.getLineCount() - 1) > 0);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setInDetail(boolean inDetail) {
		// Nothing is re-laid out here; the new value counts from the next onLayout.
		this.inDetail = inDetail;
	}

	public void setShowFrom(boolean showFrom) {
		this.showFrom = showFrom;
		// INVISIBLE rather than GONE keeps the origin's weighted space, so the comment count stays
		// at the right edge.
		fromView.setVisibility(showFrom ? VISIBLE : INVISIBLE);
	}

	/**
	 * Shows the post. A post the server removed is reported to the OnRemovedListener once the
	 * view is back on the main loop.
	 */
	public void bindSecret(SecretInfo info) {
		if (info == null) {
			return;
		}
		// Same post means same secretId; a null argument returned above, so the previous binding
		// and its expanded state stay.
		boolean samePost = secret != null && secret.secretId == info.secretId;
		secret = info;
		if (!samePost) {
			expanded = false;
		}
		// The cap is set before the text so the first layout of this text already uses it.
		contentView.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
		contentView.setText(info.content);
		fromView.setText(info.localText);
		setShowFrom(showFrom);
		setCommentCount(info.commentNum);
		if (!TextUtils.isEmpty(info.bitUrl)) {
			ImageLoader.getInstance().displayImage(info.bitUrl, pictureView);
		} else {
			// Without the cancel, a load still running for a previously bound post could land on
			// the template set below.
			ImageLoader.getInstance().cancelDisplayTask(pictureView);
			// colorId is 1-based, and 0 or less means no template: colorId 3 asks LandscapeManager
			// for index 2. A lookup that returns 0 also falls through to the plain background
			// below.
			int id = info.colorId > 0 ? new LandscapeManager().getLargeDrawableId(getContext(), info.colorId - 1) : 0;
			if (id != 0) {
				pictureView.setImageResource(id);
			} else {
				pictureView.setImageDrawable(null);
				pictureView.setBackgroundColor(getResources().getColor(R.color.legacy_secret_bg_color_2));
			}
		}
		if (info.removed == 1) {
			// The listener is read when the runnable runs, so one set just after bindSecret still
			// hears. Every bind of a removed post posts again.
			post(new Runnable() {
				@Override
				public void run() {
					if (onRemovedListener != null) {
						onRemovedListener.onRemoved(PostView.this);
					}
				}
			});
		}
	}

	/**
	 * Same as bindSecret.
	 */
	public void setSecret(SecretInfo info) {
		bindSecret(info);
	}

	public void setSecretInfo(SecretInfo info) {
		bindSecret(info);
	}

	public void setCommentCount(int count) {
		commentNumView.setText(Utils.formatCount(count));
	}

	/**
	 * Lays the guide's title over the card; a tap hides it and tells the listener.
	 */
	public void showGuide(SecretListAdapter.GuideItem guide, final OnGuideClickListener listener) {
		guideView.setText(guide.title);
		guideView.setVisibility(VISIBLE);
		guideView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideGuide();
				if (listener != null) {
					listener.onGuideClick();
				}
			}
		});
	}

	public void hideGuide() {
		guideView.setVisibility(GONE);
		// Clearing the listener leaves the strip clickable, so clickability is switched off too
		// and taps reach the card.
		guideView.setOnClickListener(null);
		guideView.setClickable(false);
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void collapse() {
		expanded = false;
		// setMaxLines requests a new layout, and onLayout then makes the text tappable again if it
		// no longer fits.
		contentView.setMaxLines(COLLAPSED_LINES);
	}

	/**
	 * The picture shown behind the text, or null while it is not a bitmap (not loaded yet).
	 */
	public Bitmap getPostViewBackground() {
		Drawable drawable = pictureView.getDrawable();
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

	/**
	 * Stops a pending picture load and lets go of the picture.
	 */
	public void release() {
		// Cancelling first means a load finishing later cannot put a picture back after it is
		// cleared.
		ImageLoader.getInstance().cancelDisplayTask(pictureView);
		pictureView.setImageDrawable(null);
		activity = null;
	}

	public void setOnRemovedListener(OnRemovedListener listener) {
		onRemovedListener = listener;
	}
}
