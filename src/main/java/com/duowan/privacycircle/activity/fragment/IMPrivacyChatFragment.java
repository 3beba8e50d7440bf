/*
 * Runs a one-to-one private chat screen backed by a local message database and a push connection.
 * Arguments resolve or create a ChatSession in onViewCreated, and missing post details are filled
 * from the arguments or from a server call. onStart then loads stored rows into the shared
 * messages list, which PrivacyAdapter renders directly. Text and images are inserted locally, then
 * handed to the push service (or, for local images, an ImageEvent). Status replies and connection
 * errors later flip each row between pending (0), confirmed (1) and failed (2), which the adapter
 * shows as a spinner or a retry marker.
 */
package com.duowan.privacycircle.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.QUAN.ContentInfo;
import com.duowan.QUAN.ContentListRsp;
import com.duowan.QUAN.GetSecretByIdRsp;
import com.duowan.QUAN.MessageBody;
import com.duowan.QUAN.MessageReq;
import com.duowan.QUAN.MsgSender;
import com.duowan.QUAN.SecretInfo;
import com.duowan.QUAN.StatusRsp;
import com.duowan.android.base.util.NetworkUtils;
import com.duowan.android.base.util.ViewUtils;
import com.duowan.jce.wup.UniPacket;
import com.duowan.privacycircle.BitmapUtils;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.activity.IMPrivacyChatActivity;
import com.duowan.privacycircle.activity.ImageMediaSelectActivity;
import com.duowan.privacycircle.activity.PhotoViewActivity;
import com.duowan.privacycircle.activity.PostDetailActivity;
import com.duowan.privacycircle.event.push.ImageEvent;
import com.duowan.privacycircle.event.push.MessageEvent;
import com.duowan.privacycircle.im.db.IMDatabase;
import com.duowan.privacycircle.im.entity.ChatSession;
import com.duowan.privacycircle.im.entity.Message;
import com.duowan.privacycircle.manager.AccountManager;
import com.duowan.privacycircle.receiver.NotificationHelper;
import com.duowan.privacycircle.task.WupTask;
import com.duowan.privacycircle.task.api.PostApi;
import com.duowan.privacycircle.task.api.SecretServerApi;
import com.duowan.privacycircle.view.CircleDialog;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class IMPrivacyChatFragment extends PushFragment implements View.OnClickListener, View.OnLongClickListener {
	/**
	 * Shared with PrivacyAdapter, which reads it directly for counts and items; holds real
	 * messages (type 0 own, type 1 received) plus type-3 time-divider rows inserted by addMessage.
	 */
	final LinkedList<Message> messages = new LinkedList<Message>();

	ChatSession session;
	View emojiPanel;
	private PrivacyAdapter adapter;
	private EditText inputEdit;
	private Button sendButton;
	private ListView listView;
	private ImageView emojiButton;
	private ImageView attachButton;
	private TextView titleView;
	private TextView networkTipView;
	/**
	 * Path of the image the next sendImage call will encode, set by openCamera before capture or
	 * replaced by the picker's "path" extra.
	 */
	private String cameraImagePath = null;
	/**
	 * Database row id of the newest real message appended, used by loadMessages to query only what
	 * follows what is already shown.
	 */
	private long lastMsgId = 0;

	public IMPrivacyChatFragment() {
	}

	/**
	 * Returns the new database row id, or 0 when there is no session or activity or the insert
	 * throws; callers send only on a nonzero result.
	 */
	private long insertLocalMessage(String input, String contentType) {
		if (session == null || getActivity() == null) {
			return 0;
		}

		Context context = getActivity().getApplicationContext();

		long currentUid = AccountManager.getUserId(context).uid;
		long currentTime = System.currentTimeMillis();
		MessageBody body = new MessageBody();
		body.contentType = contentType;
		body.content = input;
		body.sendTime = currentTime;

		Message message = new Message();
		// The client msgId joins the user id's last five digits and the millisecond clock as decimal
		// text, so uid 7 at time 1234 gives 71234, and the 13-digit clock keeps it within a long.
		// Status replies and image events match on this value, while the database row id lives in
		// message.id.
		message.msgId = Long.valueOf(currentUid % 100000 + "" + currentTime);
		message.type = 0;
		message.body = body;

		long result = 0;
		try {
			// The row id is written back before addMessage so its duplicate check on id works for
			// this message.
			result = IMDatabase.insertMessage(context, session, message);
			message.id = result;
			addMessage(message, true);
		}
		catch (Exception ex) {
		}

		return result;
	}

	/**
	 * Creates a uniquely named empty .jpg in the public Pictures directory, named prefix plus
	 * timestamp plus "_" plus random digits from createTempFile; returns null if creation fails.
	 */
	private File createImageFile(String prefix) {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = prefix + timeStamp + "_";
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

		storageDir.mkdir();

		File imageFile = null;
		try {
			imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
		}
		catch (Exception ex) {
		}

		return imageFile;
	}

	/**
	 * Position comes from the view tag set in PrivacyAdapter; the message is re-read from the
	 * database by row id inside sendMessage.
	 */
	private void resendMessage(int position) {
		Message message = (Message) adapter.getItem(position);
		if (message != null) {
			sendMessage(message.id);
		}
	}

	/**
	 * Synchronized so that two triggers for the same row, such as a double tap on a failed row,
	 * run one at a time. The message is loaded fresh from the database and skipped once its status
	 * is 1, so a confirmed message is never sent twice.
	 */
	private synchronized void sendMessage(long messageId) {
		if (session == null || getActivity() == null) {
			return;
		}

		Context context = getActivity().getApplicationContext();
		if (messageId == 0L || pushService == null) {
			return;
		}

		Message message = IMDatabase.getMessageById(context, messageId);
		if (message == null || message.status == 1) {
			return;
		}

		long currentUid = AccountManager.getUserId(context).uid;
		MsgSender sender = new MsgSender();
		sender.uid = currentUid;
		// The sender block carries the session's context (last header id, post, comment, source)
		// so the receiver can tie the message to a post.
		sender.header = session.lastMsgId;
		sender.postsId = session.postId;
		sender.commentId = session.commentId;
		sender.source = session.source;

		MessageReq req = new MessageReq();
		req.msgId = message.msgId;
		req.content = message.body.content;
		req.contentType = message.body.contentType;
		req.receiver = session.uid;
		req.sender = sender;

		if (pushService.isConnected()) {
			// Status 0 is set before sending so the row shows its loading bar until a StatusRsp
			// arrives.
			updateMessageStatus(context, req, 0);

			if (message.body.contentType.equals("image")) {
				String imgPath = null;
				try {
					JSONObject content = new JSONObject(message.body.content);
					if (content.has("local")) {
						imgPath = content.getString("local").replaceAll("file://", "");
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}

				// An image whose JSON has no local path is sent as-is; one with a local file is
				// posted as an ImageEvent carrying the msgId, the path and the prepared request
				// instead of being sent here.
				if (TextUtils.isEmpty(imgPath)) {
					pushService.sendMessage(req);
				}
				else {
					ImageEvent event = new ImageEvent();
					event.id = message.msgId;
					event.url = imgPath;
					event.request = req;
					EventBus.getDefault().post(event);
				}
			}
			else {
				pushService.sendMessage(req);
			}

			MobclickAgent.onEvent(context, "3300_sms_click_post_new_content");
		}
		else {
			// Without a live connection the message is marked failed (2) at once, which shows the
			// retry marker in its row.
			updateMessageStatus(context, req, 2);
		}
	}

	private void hideKeyboard(Context context) {
		if (context != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
		}
	}

	/**
	 * Matches on the client msgId, not the row id, and writes the database only when the message
	 * is in the in-memory list; the list is refreshed either way.
	 */
	private void updateMessageStatus(Context context, MessageReq request, int status) {
		if (context == null) {
			return;
		}
		for (Message message : messages) {
			if (message.msgId == request.msgId) {
				IMDatabase.setMessageStatus(context, request.msgId, status);
				message.status = status;
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * The action bar gets the session source after a fixed prefix, falling back to the app name
	 * when the source is empty.
	 */
	private void showSession(ChatSession session) {
		titleView.setText(session.name);
		titleView.setVisibility(View.VISIBLE);

		FragmentActivity activity = getActivity();
		if (activity != null && activity instanceof IMPrivacyChatActivity) {
			String source = session.source;
			if (TextUtils.isEmpty(source)) {
				source = getString(R.string.app_name);
			}
			((IMPrivacyChatActivity) activity).setActionBarTitle("来自" + source);
		}
	}

	/**
	 * Skips a message whose row id is already listed. If it was sent more than 60 000 ms after the
	 * last entry, a type-3 time row goes in first: last at 10:00:00, new at 10:01:30 is a 90 000
	 * ms gap, so a divider is added. Passing null with needNotify true only refreshes the list and
	 * scrolls to the bottom, which callers use after a batch.
	 */
	private void addMessage(Message message, boolean needNotify) {
		if (message != null) {
			if (!messages.isEmpty()) {
				for (Message msg : messages) {
					if (msg.id == message.id) {
						return;
					}
				}

				try {
					Message lastMessage = messages.getLast();
					// The last entry is always a real message, because each divider is added
					// before its message, so the gap is measured from a real send time.
					if (message.body.sendTime - lastMessage.body.sendTime > 1000 * 60) {
						Message timeMessage = new Message();
						MessageBody timeBody = new MessageBody();
						timeBody.sendTime = message.body.sendTime;
						timeMessage.type = 3;
						timeMessage.body = timeBody;
						messages.add(timeMessage);
					}
				}
				catch (Exception exception) {
				}
			}

			messages.add(message);
			lastMsgId = message.id;
		}

		if (needNotify) {
			adapter.notifyDataSetChanged();
			listView.setSelection(adapter.getCount());
		}
	}

	private void openImage(int position) {
		Message message = (Message) adapter.getItem(position);
		if (message != null) {
			try {
				if (message.body.contentType.equals("image")) {
					Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
					intent.putExtra("picJson", message.body.content);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.fade_in, 0);
				}
			}
			catch (Exception ex) {
			}
		}
	}

	/**
	 * Refreshes lastMsgId from the list tail, then asks the database for up to 1000 rows of this
	 * session relative to that id. The result is reversed before appending, and rows already
	 * listed are dropped by addMessage's id check.
	 */
	private synchronized void loadMessages() {
		if (getActivity() == null || session == null) {
			return;
		}
		if (messages != null && !messages.isEmpty()) {
			final long msgId = messages.getLast().id;
			lastMsgId = msgId;
		}
		final List<Message> result = IMDatabase.getMessages(getActivity(), session.sessionId, lastMsgId, 0, 1000);
		if (result == null || result.isEmpty()) {
			return;
		}
		Collections.reverse(result);
		for (Message message : result) {
			addMessage(message, false);
		}
		// Appending was done with needNotify false, so this single call refreshes and scrolls once
		// for the whole batch.
		addMessage(null, true);
	}

	/**
	 * Shows a bottom-anchored dialog with pick, take and cancel actions; each action dismisses the
	 * dialog after it runs.
	 */
	final void showAttachDialog() {
		final Activity activity = getActivity();
		if (activity == null)
			return;

		final CircleDialog dialog = new CircleDialog(activity);
		dialog.setGravity(Gravity.BOTTOM);
		dialog.setBackground((Drawable) null);
		View customContent = activity.getLayoutInflater().inflate(R.layout.layout_attach_dialog, null);

		TextView pickButton = (TextView) customContent.findViewById(R.id.layout_attach_pick);
		TextView takeButton = (TextView) customContent.findViewById(R.id.layout_attach_take);
		TextView cancelButton = (TextView) customContent.findViewById(R.id.layout_attach_cancel);
		pickButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				openImagePicker();

				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		takeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				openCamera();

				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		dialog.setCustomViewMode(customContent, true);
		dialog.show();
	}

	/**
	 * Request code 1 marks a camera result in onActivityResult. The camera writes into the file
	 * created here, whose path is kept in cameraImagePath. Nothing starts when no camera app
	 * resolves or the file cannot be created.
	 */
	final void openCamera() {
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (intent.resolveActivity(activity.getPackageManager()) != null) {
			File photoFile = null;
			try {
				photoFile = createImageFile("JPEG_");
			}
			catch (Exception ex) {
			}

			if (photoFile != null) {
				cameraImagePath = photoFile.getAbsolutePath();

				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				startActivityForResult(intent, 1);
			}
		}
	}

	/**
	 * Request code 2 marks a picker result; onActivityResult reads the chosen file from its "path"
	 * extra.
	 */
	final void openImagePicker() {
		if (getActivity() == null) {
			return;
		}

		Intent intent = new Intent(getActivity(), ImageMediaSelectActivity.class);
		startActivityForResult(intent, 2);
	}

	/**
	 * Decodes the image bounded to 640x640 and applies any EXIF rotation. It writes a quality-90
	 * JPEG to the upload directory and records thumbnail size and local path as JSON for the
	 * message body. Returns false when there is no path or activity, the bitmap cannot be decoded,
	 * or the write fails.
	 */
	private boolean sendImage() {
		if (getActivity() == null || TextUtils.isEmpty(cameraImagePath)) {
			return false;
		}

		FragmentActivity activity = getActivity();
		final int MAX_IMAGE_SIZE = 640; // 大图的最大宽高
		final int MAX_CACHE_SIZE = 200;
		final int COMPRESS_QUALITY = 90;
		final String UPLOAD_DIR = "upload";

		boolean success = false;
		Bitmap bitmap = BitmapUtils.decodeFile(cameraImagePath, MAX_IMAGE_SIZE, MAX_IMAGE_SIZE);
		if (bitmap != null) {
			// 如果图片发生旋转，则进行旋转
			float angle = BitmapUtils.getExifRotation(cameraImagePath);
			if (angle != 0) {
				Matrix m = new Matrix();
				m.reset();
				m.setRotate(angle);

				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
			}

			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			int newWidth = width;
			int newHeight = height;

			// nameUUIDFromBytes is deterministic, so the same source path always maps to the same
			// upload file name and overwrites it.
			final File uploadFile = new File(Utils.getFileDir(activity, UPLOAD_DIR), UUID.nameUUIDFromBytes(cameraImagePath.getBytes()).toString() + ".jpg");

			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(uploadFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, fos);
				fos.close();
			}
			catch (IOException ex) {
				return false;
			}

			// 用完之后将bitmap回收
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}

			JSONObject resultJson = new JSONObject();

			// 缓存图按较短边缩放到200
			if (width > MAX_CACHE_SIZE && height > MAX_CACHE_SIZE) {
				if (width < height) {
					newWidth = MAX_CACHE_SIZE;
					newHeight = (int) (MAX_CACHE_SIZE / (float) width * height);
				}
				else {
					newHeight = MAX_CACHE_SIZE;
					newWidth = (int) (MAX_CACHE_SIZE / (float) height * width);
				}
			}

			try {
				resultJson.put("smallWidth", newWidth);
				resultJson.put("smallHeight", newHeight);
				resultJson.put("local", "file://" + uploadFile.getAbsolutePath());
			}
			catch (JSONException e) {
				e.printStackTrace();
			}

			long result = insertLocalMessage(resultJson.toString(), "image");
			if (result != 0) {
				sendMessage(result);
			}
			// Refreshes the list even if the insert failed, matching send().
			addMessage(null, true);

			success = true;
		}

		return success;
	}

	/**
	 * Input that is only whitespace is ignored.
	 */
	final void send() {
        String input = null;
        try {
            input = inputEdit.getText().toString().trim();
            if (input.length() == 0) {
                return;
            }
        }
        catch (Exception exception) {
        }
        if (!TextUtils.isEmpty(input)) {
            Activity activity = this.getActivity();
            if (activity == null) {
                return;
            }
            inputEdit.setText("");
            // The emoji panel and keyboard are closed so the new message is visible when the list
            // scrolls to the bottom.
            if (this.emojiPanel.getVisibility() == View.VISIBLE) {
                this.emojiPanel.setVisibility(View.GONE);
            }
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.inputEdit.getWindowToken(), 0);
            try {
                long result = insertLocalMessage(input, "text");
                if (result != 0) {
                    sendMessage(result);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            addMessage(null, true);
        }
    }

	@Override
	protected void onConnectionError(int code, String errorMessage) {
		super.onConnectionError(code, errorMessage);
		if (getActivity() != null) {
			if (!NetworkUtils.isNetworkAvailable(getActivity())) {
				networkTipView.setVisibility(View.VISIBLE);
				networkTipView.setText("网络连接不可用，请稍后再试");
			}
		}
		if (adapter == null || messages == null || messages.isEmpty()) {
			return;
		}
		for (Message message : messages) {
			if (message.status == 0) {
				message.status = 2;
			}
		}
		adapter.notifyDataSetChanged();
	}

	public void onBackspaceClick(View v) {
		EmojiconsFragment.backspace(inputEdit);
	}

	// 点击emoji表情
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(inputEdit, emojicon);
	}

	@Override
	protected void onConnected() {
		super.onConnected();
		networkTipView.setVisibility(View.GONE);
	}

	public ChatSession getSession() {
		return session;
	}

	public ChatSession getChatSession() { return getSession(); }

	/**
	 * Returns true when it closed the emoji panel, letting the caller consume the back press
	 * instead of leaving the screen.
	 */
	public boolean handleBackPressed() { return hideEmojiPanel(); }

	public void onEmojiconBackspaceClicked(View v) { onBackspaceClick(v); }

	public boolean hideEmojiPanel() {
		boolean hidden = false;
		if (emojiPanel.getVisibility() == View.VISIBLE) {
			emojiPanel.setVisibility(View.GONE);
			hidden = true;
		}
		return hidden;
	}

	/**
	 * Fetches the post for this session with a loading indicator. It opens the detail screen only
	 * when the response passes the error checks, has status 0, carries a secret and the session
	 * still exists; errors are ignored.
	 */
	public void loadSecretDetail() {
		if (session == null || getActivity() == null)
			return;

		new PostApi().getSecretContent(getActivity(), R.string.loading, session.postId, session.uid, new WupTask.OnWupResultListener() {
			@Override
			public void onResult(int resultCode, UniPacket result) {
				ContentListRsp rsp = result.get("tRsp", new ContentListRsp());
				if (getActivity() == null || WupTask.showErrorIfNull(getActivity(), rsp) || WupTask.checkError(getActivity(), rsp.status)) {
					return;
				}

				if (rsp.status != 0) {
					return;
				}

				if (rsp.secret == null || session == null) {
					return;
				}

				Intent intent = new Intent(getActivity(), PostDetailActivity.class);
				// CLEAR_TOP reuses an existing detail screen in the back stack instead of stacking
				// another copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("sId", session.postId);
				intent.putExtra("uId", session.uid);
				intent.putExtra("source", session.source);
				intent.putExtra("com.duowan.secret.activity。PostDetailActivity。intent.extra.info", rsp.secret);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
			}

			@Override
			public void onError(Throwable throwable) {

			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 2) {
				if (data != null) {
					String result = data.getStringExtra("path");
					cameraImagePath = result;
				}
			}

			try {
				if (!sendImage()) {
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "图片选择失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
			catch (Throwable t) {
				t.printStackTrace();
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "图片发送失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_secret_detail_recipient:
			loadSecretDetail();
			break;
		case R.id.layout_circle_message_rl_status_failed:
			if (view.getTag() != null) {
				int position = (Integer) view.getTag();
				resendMessage(position);
			}
			break;
		case R.id.layout_message_tv_content:
			if (view.getTag() != null) {
				int position = (Integer) view.getTag();
				resendMessage(position);
			}
			break;
		case R.id.layout_message_rl_image:
			if (view.getTag() != null) {
				int position = (Integer) view.getTag();
				openImage(position);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MobclickAgent.onEvent(getActivity(), "3250_sms_into_chat_windown");
		View rootView = inflater.inflate(R.layout.fragment_chat, container, false);
		this.attachButton = (ImageView) rootView.findViewById(R.id.layout_attach_take);
		this.inputEdit = (EditText) rootView.findViewById(R.id.layout_input_edit);
		this.sendButton = (Button) rootView.findViewById(R.id.layout_input_send);
		this.listView = (ListView) rootView.findViewById(R.id.layout_message_list);
		this.networkTipView = (TextView) rootView.findViewById(R.id.layout_circle_message_rl_status_failed);
		this.emojiButton = (ImageView) rootView.findViewById(R.id.layout_emoji_button);
		this.emojiPanel = rootView.findViewById(R.id.layout_emoji_panel);

		EmojiconsFragment emojiconsFragment = new EmojiconsFragment();
		getFragmentManager().beginTransaction().replace(R.id.emojicons, emojiconsFragment).commitAllowingStateLoss();

		titleView = (TextView) rootView.findViewById(R.id.layout_secret_detail_recipient);
		titleView.setOnClickListener(this);

		Context context = container.getContext();

		View footer = new View(context);
		// A 1 px wide, 50 dp tall, non-selectable footer leaves blank space below the last row.
		footer.setLayoutParams(new AbsListView.LayoutParams(1, ViewUtils.dpToPx(context, 50)));
		listView.addFooterView(footer, null, false);

		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false after hiding the keyboard and emoji panel leaves the touch to
				// the list, so scrolling still works.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hideKeyboard(v.getContext());
					if (emojiPanel.getVisibility() == View.VISIBLE) {
						emojiPanel.setVisibility(View.GONE);
					}
				}
				return false;
			}
		});
		this.attachButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAttachDialog();
			}
		});
		emojiButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (emojiPanel != null) {
					hideKeyboard(v.getContext());
					emojiPanel.setVisibility(emojiPanel.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
				}
			}
		});
		inputEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (emojiPanel.getVisibility() == View.VISIBLE) {
					emojiPanel.setVisibility(View.GONE);
				}
				// 旧版本系统上先插入一个空格，稍后再删除
				if (Build.VERSION.SDK_INT < 11 && inputEdit.getText().length() == 0) {
					inputEdit.setText(" ");
					inputEdit.setSelection(inputEdit.getText().length());
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							if (getActivity() != null) {
								getActivity().runOnUiThread(new Runnable() {

									@Override
									public void run() {
										if (inputEdit != null) {
											int length = inputEdit.getText().length() - 1;
											inputEdit.setText(inputEdit.getText().subSequence(0, length));
											inputEdit.setSelection(length);
										}
									}
								});
							}
						}
					}, 100L);
				}
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				send();
			}
		});

		return rootView;

	}

	@Override
	public void onEventMainThread(StatusRsp rsp) {
		super.onEventMainThread(rsp);
		if (rsp == null) {return;}
		if (TextUtils.isEmpty(rsp.status)) {
			return;
		}

		int status = rsp.status.equals("ok") ? 1 : 2;

		View view = listView.findViewWithTag(String.valueOf(rsp.msgId));
		if (view != null) {
			view.findViewById(R.id.layout_circle_message_rl_status_failed).setVisibility(status == 1 ? View.GONE : View.VISIBLE);
			view.findViewById(R.id.layout_circle_message_loading_bar).setVisibility(View.GONE);
		}

		for (Message message : messages) {
			if (message.msgId == rsp.msgId) {
				message.status = status;
				break;
			}
		}
	}

	/**
	 * Takes only events whose sender is this session's partner; each message is marked read in the
	 * database before being appended, and one refresh follows the batch.
	 */
	public void onEventMainThread(MessageEvent event) {
		if (getActivity() == null || session == null) {
			return;
		}

		Context context = getActivity().getApplicationContext();
		MsgSender response = event.response.sender;
		if (response == null) {
			return;
		}
		if (response.uid != session.uid) {
			return;
		}
		if (event.messages == null || event.messages.isEmpty()) {
			return;
		}

		for (Message message : (List<Message>) event.messages) {
			try {
				IMDatabase.setMessageRead(context, message.body.msgId, 1);
			}
			catch (Exception ex) {
			}

			addMessage(message, false);
		}
		addMessage(null, true);
	}

	@Override
	public boolean onLongClick(final View view) {
		final Context applicationContext = view.getContext().getApplicationContext();
		LayoutInflater inflater = LayoutInflater.from(applicationContext);

		View popupView = inflater.inflate(R.layout.popup_copy, null);
		final PopupWindow window = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		Drawable drawable = new BitmapDrawable(applicationContext.getResources(), (Bitmap) null);
		window.setBackgroundDrawable(drawable);

		int[] location = new int[2];
		view.getLocationOnScreen(location);

		Rect rectangle = new Rect();
		view.getLocalVisibleRect(rectangle);

		int padding = rectangle.width() - ViewUtils.dpToPx(applicationContext, 60);

		int x = location[0] + padding / 2;
		int y = location[1] - ViewUtils.dpToPx(applicationContext, 50);

		window.showAtLocation(view, Gravity.NO_GRAVITY, x, y);

		popupView.findViewById(R.id.layout_popup_bt_copy).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapter registers this listener only on the text bubble, so the view is a
				// TextView.
				TextView textView = (TextView) view;
				if (textView != null) {
					ClipboardManager manager = (ClipboardManager) applicationContext.getSystemService(Context.CLIPBOARD_SERVICE);
					manager.setText(textView.getText().toString());
					Toast.makeText(applicationContext, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
					window.dismiss();
				}
			}
		});
		return true;
	}

	@Override
	public void onStart() {
		// The notification tag is uid and postId joined as decimal text, so uid 12 and post 345
		// give "12345".
		super.onStart();

		if (getActivity() != null && session != null) {
			String tag = session.uid + "" + session.postId;

			NotificationHelper.cancelNotification(getActivity(), tag);
		}
		// Runs after onViewCreated in the fragment lifecycle, so the session and adapter exist by
		// then.
		loadMessages();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		final Context applicationContext = view.getContext().getApplicationContext();
		Bundle bundle = getArguments();

		long sessionId = bundle.getLong("id", 0L);
		long postId = bundle.getLong("postsId", 0L);
		long commentId = bundle.getLong("commentId", 0L);
		long uid = bundle.getLong("receiver", 0L);
		String source = bundle.getString("source");

		if (sessionId != 0) {
			session = IMDatabase.getSessionById(applicationContext, sessionId);
			postId = session.postId;
			commentId = session.commentId;
			uid = session.uid;
			source = session.source;
		}
		else {
			session = IMDatabase.getOrCreateSession(applicationContext, uid, postId, commentId);
		}
		if (session.isIncomplete()) {
			SecretInfo secretInfo = (SecretInfo) bundle.getSerializable("secretInfo");
			ContentInfo contentInfo = (ContentInfo) bundle.getSerializable("contentInfo");
			if (secretInfo != null && contentInfo != null) {
				final GetSecretByIdRsp rsp = new GetSecretByIdRsp(secretInfo, contentInfo, contentInfo);
				// applySecretInfo returns three ids that are passed in the order uid, postId,
				// commentId to rebuild the session.
				long[] infoResult = IMDatabase.applySecretInfo(applicationContext, rsp, uid, postId, commentId, source);
				session = IMDatabase.getOrCreateSession(applicationContext, infoResult[0], infoResult[1], infoResult[2]);
				if (session != null) {
					showSession(session);
				}
			}
			else {
				final long finalUid = uid;
				final long finalPostId = postId;
				final long finalCommentId = commentId;
				final String finalSource = source;
				new SecretServerApi().getSecretById(applicationContext, uid, postId, commentId, new WupTask.OnWupResultListener() {
					@Override
					public void onResult(int code, UniPacket result) {
						GetSecretByIdRsp rsp = result.get("tRsp", new GetSecretByIdRsp());
						if (applicationContext == null || getActivity() == null || WupTask.showErrorIfNull(getActivity(), rsp)) {
							return;
						}

						long[] infoResult = IMDatabase.applySecretInfo(applicationContext, rsp, finalUid, finalPostId, finalCommentId, finalSource);
						session = IMDatabase.getOrCreateSession(applicationContext, infoResult[0], infoResult[1], infoResult[2]);
						if (session != null) {
							showSession(session);
						}
					}

					@Override
					public void onError(Throwable ex) {

					}
				});
			}
		}
		else {
			showSession(session);
		}

		// Created last, yet before onStart, which loads messages and refreshes through it.
		adapter = new PrivacyAdapter(this, view.getContext());
		listView.setAdapter(adapter);

	}
}
