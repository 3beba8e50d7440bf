/*
 * Renders the fragment's shared messages list as chat rows: sent (type 0) and received (type 1)
 * bubbles, plus centred time dividers (type 3). Bubble rows show text or an image thumbnail and a
 * pending spinner or retry marker by status. Each row is tagged with its msgId so status replies
 * can find it, and each clickable part is tagged with its list position. Clicks and long-clicks go
 * back to the fragment.
 */
package com.duowan.privacycircle.activity.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.android.base.util.ViewUtils;
import com.duowan.privacycircle.PrivacyCircleApplication;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.im.entity.Message;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

class PrivacyAdapter extends BaseAdapter {
	final IMPrivacyChatFragment fragment;

	/**
	 * Time-divider rows format sendTime as month-day and hour:minute.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINESE);
	private DisplayImageOptions displayOptions = null;
	private LayoutInflater inflater;
	int imageMaxWidth;
	int imageMaxHeight;
	private int contentMaxWidth;

	PrivacyAdapter(IMPrivacyChatFragment fragment, Context context) {
		this.fragment = fragment;
		inflater = LayoutInflater.from(context.getApplicationContext());
		imageMaxWidth = 300;
		imageMaxHeight = 300;
		// Bubble text width is the screen width less 135 dp, e.g. 720 px minus 270 px at density 2
		// gives 450 px.
		contentMaxWidth = context.getResources().getDisplayMetrics().widthPixels - ViewUtils.dpToPx(context, 135);

		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.resetViewBeforeLoading(true)
				.cacheOnDisc(true).considerExifParams(false).build();// 构建完成
	}

	/**
	 * Rows are recycled, so every part is reset to hidden and retagged before the message's own
	 * state is applied. The contentView tag is the msgId as text, which the fragment's StatusRsp
	 * handler looks up.
	 */
	private void bindMessageView(final int position, View contentView) {
		Message message = (Message) getItem(position);
		if (message == null) {
			return;
		}

		contentView.setTag(String.valueOf(message.msgId));

		TextView textView = (TextView) contentView.findViewById(R.id.layout_message_tv_content);
		// Only failed messages make the text clickable, where the fragment's click resends;
		// otherwise the tag and listener are cleared so a recycled row cannot resend the wrong
		// item.
		if (message.status == 2) {
			textView.setTag(position);
			textView.setOnClickListener(fragment);
		}
		else {
			textView.setTag(null);
			textView.setOnClickListener(null);
		}
		textView.setLongClickable(true);
		textView.setOnLongClickListener(fragment);

		View statusView = contentView.findViewById(R.id.layout_circle_message_rl_status_failed);
		statusView.setTag(position);
		statusView.setOnClickListener(fragment);

		View loadingBar = contentView.findViewById(R.id.layout_circle_message_loading_bar);
		RelativeLayout imageLayout = (RelativeLayout) contentView.findViewById(R.id.layout_message_rl_image);
		imageLayout.setTag(position);
		imageLayout.setOnClickListener(fragment);

		// default status
		statusView.setVisibility(View.GONE);
		loadingBar.setVisibility(View.GONE);
		textView.setVisibility(View.GONE);
		imageLayout.setVisibility(View.GONE);

		ImageView headView = (ImageView) contentView.findViewById(R.id.layout_message_universal_head_portrait);
		if (message.type == 1) {
			try {
				// Received rows use a default avatar until the session has a last header id;
				// afterwards the avatar comes from the post and that id.
				if (fragment.session.lastMsgId == 0) {
					headView.setImageResource(R.drawable.em_icon_def_head_portrait);
				}
				else {
					headView.setImageResource(PrivacyCircleApplication.getDrawableResId(fragment.session.postId, fragment.session.lastMsgId));
				}
			}
			catch (Exception ex) {
			}
		}
		else {
			headView.setImageResource(R.drawable.default_head_portrait);
		}

		switch (message.status) {
		case 0:
			loadingBar.setVisibility(View.VISIBLE);
			break;
		case 1:
			break;
		case 2:
			statusView.setVisibility(View.VISIBLE);
			break;
		}

		if (message.body.contentType.equals("image")) {
			imageLayout.setVisibility(View.VISIBLE);

			ImageView imageView = (ImageView) contentView.findViewById(R.id.layout_message_image);

			// Defaults to 80x80 when the JSON gives no size. "local" wins over "smallpicurl" so
			// one's own upload shows from disk.
			int imgW = 80;
			int imgH = 80;
			String path = null;
			// 解析图片json
			if (!TextUtils.isEmpty(message.body.content)) {
				try {
					JSONObject data = new JSONObject(message.body.content);
					if (data.has("local")) {
						path = data.getString("local");
					}
					else {
						path = data.getString("smallpicurl");
					}

					if (data.has("smallWidth")) { // 裁剪后图片的宽度
						imgW = data.getInt("smallWidth");
					}
					if (data.has("smallHeight")) {// 裁剪后图片的高度
						imgH = data.getInt("smallHeight");
					}
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			if (imgW != 0 && imgH != 0) {
				// 控制最大宽高
				int width = imgW > imageMaxWidth ? imageMaxWidth : imgW;
				int height = imgH > imageMaxHeight ? imageMaxHeight : imgH;

				RelativeLayout parent = (RelativeLayout) imageView.getParent();
				parent.getLayoutParams().width = width;
				parent.getLayoutParams().height = height;
			}

			if (!TextUtils.isEmpty(path)) {
				// Reports a fixed 300x300 target so the loader decodes at that size, whatever the
				// view measures.
				ImageLoader.getInstance().displayImage(path, new ImageViewAware(imageView) {
					@Override
					public int getWidth() {
						return imageMaxWidth;
					}

					@Override
					public int getHeight() {
						return imageMaxHeight;
					}

				}, displayOptions, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String url, View view) {
						// The callbacks with a Bitmap or a failure hide img_pg; this one shows it.
						RelativeLayout parent = (RelativeLayout) view.getParent();
						// Only the start callback shows the img_pg spinner; the failure and
						// completion callbacks hide it.
						parent.findViewById(R.id.img_pg).setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String url, View view, FailReason failReason) {
						RelativeLayout parent = (RelativeLayout) view.getParent();
						parent.findViewById(R.id.img_pg).setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
						RelativeLayout parent = (RelativeLayout) view.getParent();
						parent.findViewById(R.id.img_pg).setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String url, View view) {

					}

				});
			}
			else {
				imageView.setImageBitmap(null);
			}
		}
		else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(message.body.content);
		}
	}

	@Override
	public int getCount() {
		// Counts divider rows too, since they live in the same list.
		return fragment.messages == null ? 0 : fragment.messages.size();
	}

	@Override
	public Object getItem(int position) {
		return fragment.messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns the message type (0, 1 or 3); -1 if reading it throws, which getView renders as
		// an empty View.
		int type = -1;
		try {
			type = ((Message) getItem(position)).type;
		}
		catch (Exception ex) {
		}
		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result;

		int type = getItemViewType(position);
		if (type == 1) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.layout_circle_message_entrance_private_chat_receive, null);

				TextView textView = (TextView) convertView.findViewById(R.id.layout_message_tv_content);
				textView.setMaxWidth(contentMaxWidth);
			}
			result = convertView;
			try {
				bindMessageView(position, result);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		else if (type == 0) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.layout_circle_message_entrance_private_chat_send, null);
				TextView textView = (TextView) convertView.findViewById(R.id.layout_message_tv_content);
				textView.setMaxWidth(contentMaxWidth);
			}
			result = convertView;
			try {
				bindMessageView(position, result);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		else if (type == 3) {
			TextView timeView;
			if (convertView == null) {
				// Divider rows are plain TextViews built in code rather than inflated, with
				// centred grey 12 sp text.
				timeView = new TextView(parent.getContext());
				timeView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
				timeView.setTextColor(0xFFBEBEBE);
				timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			}
			else {
				timeView = (TextView) convertView;
			}

			Message message = null;
			try {
				message = (Message) getItem(position);
				timeView.setText(dateFormat.format(new Date(message.body.sendTime)));
			}
			catch (Exception ex) {
			}
			result = timeView;
		}
		else {
			result = new View(parent.getContext());
		}

		return result;
	}

	@Override
	public int getViewTypeCount() {
		// Covers view types 0 to 3, so the list keeps a separate recycling pool for each type.
		return 4;
	}
}
