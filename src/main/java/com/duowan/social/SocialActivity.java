/*
 * Hosts a share picker. onCreate reads intent extras to set the background, the title, the
 * configurable extra button and an optional added view, and registers with EventBus. A click
 * stores the matching Social in currentSocial, and launchSocial reads the title, content, url and
 * image from the intent. An http(s) image is downloaded first by ImageDownload, and the share then
 * starts from ShareImageListener. Results come back through onActivityResult, onNewIntent, the
 * Weibo onResponse callback or EventBus events and are forwarded to currentSocial's notify
 * methods; ShareResultListener then shows a toast, logs an analytics event and finishes. A Weibo
 * auth failure relaunches the share at most twice.
 */
package com.duowan.social;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.social.sina.weibo.SWBSocial;
import com.duowan.social.system.MoreSocial;
import com.duowan.social.system.SmsSocial;
import com.duowan.social.tencent.qq.QqSocial;
import com.duowan.social.tencent.qq.QzoneSocial;
import com.duowan.social.wx.WXSocial;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.net.URISyntaxException;

public class SocialActivity extends Activity implements View.OnClickListener,
		IWeiboHandler.Response {
	/**
	 * Full-screen backdrop; tapping it finishes the activity.
	 */
	private RelativeLayout rootLayout;

	/**
	 * Counts Weibo auth-failure retries; startSocial resets it to 0 so each click gets a fresh
	 * budget.
	 */
	private int retryCount;

	private LinearLayout containerLayout;
	private TextView titleView;
	private TextView wechatView;
	private TextView wxCircleView;
	private TextView qqView;
	private TextView qzoneView;
	private TextView sinaView;
	private TextView moreView;

	/**
	 * Taken from the social_title extra; launchSocial substitutes 分享 when it is null.
	 */
	private String defaultTitle;
	/**
	 * Set from the social_toast extra, defaulting to true; when false, showToast shows nothing.
	 */
	private boolean toastEnabled;
	/**
	 * Id of the last clicked button, reported as CallbackEvent.viewId on success.
	 */
	int selectedViewId;
	private LinearLayout addViewContainer;
	/**
	 * Target chosen by the last click. Result callbacks, events and retries all act on it, and
	 * onDestroy clears it.
	 */
	Social currentSocial;

	private void showToast(String message) {
		if (toastEnabled) {
			Toast.makeText(this.getApplicationContext(), message,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Parses an intent URI, then clears the component, the selector and the four URI-permission
	 * grant flags. The returned intent therefore names no explicit target and carries none of
	 * those grants.
	 */
	private static Intent parseCustomUri(String uri) throws URISyntaxException {
		Intent intent = Intent.parseUri(uri, 0);
		intent.setComponent(null);
		intent.setSelector(null);
		intent.setFlags(intent.getFlags()
				& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
						| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
						| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
						| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
		return intent;
	}

	private void startSocial(Social social) {
		retryCount = 0;
		// Progress toast is shown only on user-started launches; retries pass false.
		launchSocial(social, true);
	}

	/**
	 * A null social does nothing, and an unavailable one shows an install prompt. Otherwise the
	 * share arguments are re-read from the activity intent on every call, which lets a retry
	 * repeat the same share.
	 */
	final void launchSocial(Social social, boolean showProgress) {
		if (social != null) {
			Log.d("Social", "start social: " + social.getDisplayName(this));
			if (!social.isAvailable(this)) {
				SocialUtil.showInstallToast(this, social.getDisplayName(this));
			} else {
				String defaultTitle = this.defaultTitle == null ? "分享"
						: this.defaultTitle;
				final Intent intent = getIntent();
				String shareTitle = intent
						.getStringExtra("com.duowan.social.args.share_tile");
				String shareContent = intent
						.getStringExtra("com.duowan.social.args.share_content");
				String shareUrl = intent
						.getStringExtra("com.duowan.social.args.share_url");
				String imageUrl = intent
						.getStringExtra("com.duowan.social.args.image_url");
				String failImageUrl = intent
						.getStringExtra("com.duowan.social.args.image_fail_url");
				// The share is refused only when both title and content are null; an empty string
				// still counts as present.
				boolean empty = shareTitle == null && shareContent == null;
				if (empty) {
					showToast(String.format("%s还没有准备好...", defaultTitle));
				} else {
					social.setName(intent
							.getStringExtra("com.duowan.social.args.name"));
					// A new listener is set on every launch, so a retry replaces the earlier one.
					social.setListener(new ShareResultListener(this, social,
							defaultTitle));
					Log.d("Social", "start social title: " + shareTitle);
					Log.d("Social", "start social content: "
							+ shareContent);
					Log.d("Social", "start social url: " + shareUrl);
					Log.d("Social", "start social image: " + imageUrl);
					if (showProgress) {
						showToast("启动中...");
					}
					// An empty image or a local file path goes straight to share, while an http(s)
					// URL is downloaded first.
					if (TextUtils.isEmpty(imageUrl)
							|| !(imageUrl.startsWith("http://") || imageUrl.startsWith("https://"))) {
						try {
							social.share(this, shareTitle, shareContent,
									shareUrl, imageUrl);
						} catch (Exception e) {
							// A share that throws is reported in a toast, and the activity closes.
							showToast(String.format("启动错误(%s)", e.getMessage()));
							finish();
						}
					} else {// 链接的图片在分享前还要下载
						// The fail image URL is passed second, so loadImage can fall back to it
						// when the download yields no path.
						new ImageDownload(this, new ShareImageListener(this,
								social, shareTitle, shareContent, shareUrl))
								.execute(new String[]{imageUrl, failImageUrl});
					}
				}
			}
		}
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		Log.d("Social", "WB onResponse: " + baseResp);
		// 0 becomes success, 1 cancel and 2 failure; any other code is ignored.
		switch (baseResp.errCode) {
		case 0:
			if (currentSocial != null) {
				currentSocial.notifySuccess();
			}
			break;
		case 1:
			if (currentSocial != null) {
				currentSocial.notifyCancel();
			}
			break;
		case 2:
			// Only this exact message triggers a retry. retryCount reaches 1 and then 2, and each
			// time the share relaunches without the progress toast; at 3 it falls through to
			// notifyError.
			if (baseResp.errMsg.equals("auth faild!!!!")) {
				// 微博转发失败,重试链接
				retryCount += 1;
				if (retryCount < 3) {
					Log.d("Social", "try share sina." + retryCount);
					launchSocial(currentSocial, false);
					// Breaking here skips notifyError, so a retry doesn't also end the share.
					break;
				}
			}
			if (currentSocial != null) {
				currentSocial.notifyError(baseResp.errMsg);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("Social", "SocialActivity onActivityResult: " + requestCode + ", " + resultCode + ", " + data);
		// The base Social implementation acts only on request code 41101.
		if (currentSocial != null) {
			currentSocial.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		// Cleared first, so an id that matches no branch leaves null and startSocial does nothing.
		currentSocial = null;
		selectedViewId = v.getId();
		if (v.getId() == R.id.socialize_wechat) {
			currentSocial = new WXSocial(this, 0);
		} else if (v.getId() == R.id.socialize_wxcircle) {
			currentSocial = new WXSocial(this, 1);
		}  else if (v.getId() == R.id.socialize_qq) {
			currentSocial = new QqSocial(this);
		} else if (v.getId() == R.id.socialize_qzone) {
			currentSocial = new QzoneSocial(this);
		} else if (v.getId() == R.id.socialize_sina) {
			// When onAuthSuccess is called on this listener, the share is relaunched one second
			// later.
			currentSocial = new SWBSocial(this, new RetryAuthListener(this));
		} else if (v.getId() == R.id.socialize_more) {
			// The tag is the social_more_type value stored in onCreate; without that extra there
			// is no tag, it counts as 0, and MoreSocial is used.
			Integer moreType = (Integer) v.getTag();
			if(moreType==null){
				moreType=0;
			}
			if (moreType == 1) {
				currentSocial = new SmsSocial(this);
			}else if(moreType == 2){
				// Type 2 opens custom_uri without any Social. The activity finishes whether
				// opening it succeeds or not.
				String uri = getIntent().getStringExtra("com.duowan.social.args.custom_uri");
				try {
					Intent intent = parseCustomUri(uri);
					startActivity(intent);
                } catch (Exception e) {
                    showToast(e.toString());
                    e.printStackTrace();
                }
				finish();
				return;
			} 
			else {
				currentSocial = new MoreSocial(this);
			}
		}
		startSocial(currentSocial);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_activity);
		// Lets the onEventMainThread methods receive CancelEvent, ComplateEvent and ErrorEvent
		// until onDestroy unregisters.
		EventBus.getDefault().register(this);
		rootLayout = (RelativeLayout) findViewById(R.id.social_root);
		containerLayout = (LinearLayout) findViewById(R.id.social_contrainer);
		addViewContainer = (LinearLayout) findViewById(R.id.social_add_view);
		titleView = (TextView) findViewById(R.id.social_title);
		wechatView = (TextView) findViewById(R.id.socialize_wechat);
		wxCircleView = (TextView) findViewById(R.id.socialize_wxcircle);
		qqView = (TextView) findViewById(R.id.socialize_qq);
		qzoneView = (TextView) findViewById(R.id.socialize_qzone);
		sinaView = (TextView) findViewById(R.id.socialize_sina);
		moreView = (TextView) findViewById(R.id.socialize_more);

		wechatView.setOnClickListener(this);
		wxCircleView.setOnClickListener(this);
		qqView.setOnClickListener(this);
		qzoneView.setOnClickListener(this);
		sinaView.setOnClickListener(this);
		moreView.setOnClickListener(this);

		
		rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		containerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		Intent intent = getIntent();
		if (intent != null) {
			Log.d("Social", intent.toUri(0));
			// Applied only when the extra is present; otherwise the layout's own background stays.
			if (intent.hasExtra("com.duowan.social.args.social_root_bg")) {
				int colorId = intent.getIntExtra(
						"com.duowan.social.args.social_root_bg", 0x99000000);
				rootLayout.setBackgroundColor(colorId);
			}
			if (intent.hasExtra("com.duowan.social.args.social_title")) {
				defaultTitle  = intent.getStringExtra("com.duowan.social.args.social_title");
				titleView.setText(defaultTitle);
			}
			// An absent or empty title hides the title view.
			if (TextUtils.isEmpty(defaultTitle)) {
				titleView.setVisibility(View.GONE);
			}
			if (intent.hasExtra("com.duowan.social.args.social_more_type")) {
				int moreType = intent.getIntExtra(
						"com.duowan.social.args.social_more_type", 0);
				if (moreType == 1) {
					moreView.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.share_sms, 0, 0);
					moreView.setText(R.string.socialize_sms);
				} 
				// Stored as the button's tag for onClick to read.
				moreView.setTag(moreType);
			}
			// Type 1 shows the SMS icon and text. Type 2 shows the caller's drawable and text, and
			// a missing text becomes blank. Any other type keeps the layout's button.
			if (intent.hasExtra("com.duowan.social.args.social_more_type")) {
				int moreType = intent.getIntExtra("com.duowan.social.args.social_more_type", 0);
				if (moreType == 1) {
					moreView.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.share_sms, 0, 0);
					moreView.setText(R.string.socialize_sms);
				} else if (moreType == 2) {
					// A missing custom_img yields 0, which setCompoundDrawablesWithIntrinsicBounds
					// treats as no top drawable.
					int drawableId = intent.getIntExtra("com.duowan.social.args.custom_img", 0);
					String text = intent.getStringExtra("com.duowan.social.args.custom_txt");
					if (TextUtils.isEmpty(text)) {
						text = "";
					}
					moreView.setCompoundDrawablesWithIntrinsicBounds(0,
							drawableId, 0, 0);
					moreView.setText(text);
				}
				moreView.setTag(moreType);
			}
			// Inflates the caller's layout into the extra container and shows it. When
			// social_add_view_intent is non-empty, tapping the container opens that URI.
			if(intent.hasExtra("com.duowan.social.args.social_add_view")){
				int layoutId = intent.getIntExtra("com.duowan.social.args.social_add_view", 0);
				LayoutInflater inflater = getLayoutInflater();
				View addView = inflater.inflate(layoutId, null);
				addViewContainer.addView(addView);
				addViewContainer.setVisibility(View.VISIBLE);
				
				String intentUri = intent.getStringExtra("com.duowan.social.args.social_add_view_intent");
				if(!TextUtils.isEmpty(intentUri)){
					addViewContainer.setOnClickListener(new CustomUriClickListener(this, intentUri));
				}
			}
			toastEnabled = intent.getBooleanExtra("com.duowan.social.args.social_toast",
					true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, so a destroyed activity stops receiving events.
		EventBus.getDefault().unregister(this);
		currentSocial = null;
	}

	/**
	 * EventBus calls these on the main thread. Each forwards to currentSocial, and an event that
	 * arrives with nothing selected is ignored.
	 */
	public void onEventMainThread(CancelEvent event) {
		if (currentSocial != null) {
			currentSocial.notifyCancel();
		}
	}

	public void onEventMainThread(ComplateEvent event) {
		if (currentSocial != null) {
			currentSocial.notifySuccess();
		}
	}

	// 错误的通知事件
	public void onEventMainThread(ErrorEvent event) {
		if (currentSocial != null) {
			currentSocial.notifyError(event.message);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the log line is guarded, so a failure there, such as a null intent, doesn't stop
		// the forward and finish below.
		try{
			Log.e("Social", "SocialActivity onNewIntent: " + intent + ", " + intent.toUri(0));
		}catch(Exception e){
			
		}
		if (currentSocial != null) {
			currentSocial.onNewIntent(this, intent);
		}
		// Any new intent ends the activity once currentSocial has had a chance to read it.
		finish();
	}

	public interface AuthListener {
		public void onAuthSuccess();
	}

	public interface ImageDownloadListener {
		public void onImageDownloaded(String path);
	}

	/**
	 * Opens the caller-supplied intent URI from the added view, then finishes whether or not the
	 * start succeeded.
	 */
	static class CustomUriClickListener implements View.OnClickListener {
	    private final String intentUri;
	    final SocialActivity activity;

	    CustomUriClickListener(SocialActivity activity, String intentUri) {
	        this.activity = activity;
	        this.intentUri = intentUri;
	    }

	    @Override
	    public void onClick(View v) {
	        try {
	            Intent intent = parseCustomUri(intentUri);
	            activity.startActivity(intent);
	        } catch (Exception e) {
	            activity.showToast(e.toString());
	            e.printStackTrace();
	        }
	        activity.finish();
	    }
	}

	static class RetryAuthListener implements AuthListener {
	    final SocialActivity activity;

	    RetryAuthListener(SocialActivity activity) {
	        this.activity = activity;
	    }

	    @Override
	    public void onAuthSuccess() {
	        // The no-argument Handler binds to the calling thread's Looper, so onAuthSuccess has
	        // to run on a thread that has one, such as the main thread.
	        new Handler().postDelayed(new RetryRunnable(this), 1000);
	    }
	}

	static class RetryRunnable implements Runnable {
	    final RetryAuthListener authListener;

	    RetryRunnable(RetryAuthListener retryAuthListener) {
	        authListener = retryAuthListener;
	    }

	    @Override
	    public void run() {
	        // currentSocial is read when this runs, not when auth succeeded, and retryCount is not
	        // reset.
	        authListener.activity.launchSocial(authListener.activity.currentSocial, false);
	    }
	}

	/**
	 * Turns a share outcome into user feedback; each callback finishes the activity.
	 */
	static class ShareResultListener implements Social.SocialListener {
	    private final Social social;
	    private final String shareName;
	    final SocialActivity activity;

	    ShareResultListener(SocialActivity activity, Social social, String name) {
	        this.activity = activity;
	        this.social = social;
	        shareName = name;
	    }

	    @Override
	    public void onSuccess() {
	        if (social != null) {
	            String eventId = social.getEventId();
	            // The toast and analytics event happen only when the target has an event id; the
	            // CallbackEvent is posted either way.
	            if (!TextUtils.isEmpty(eventId)) {
	                activity.showToast(String.format("%s成功", new Object[]{shareName}));
	                MobclickAgent.onEvent(activity, eventId);
	            }
	            CallbackEvent callbackEvent = new CallbackEvent();
	            callbackEvent.viewId = activity.selectedViewId;
	            callbackEvent.shareType = activity.getIntent() != null ? activity.getIntent()
	                    .getIntExtra("com.duowan.social.args.share_type", -1) : -1;
	            EventBus.getDefault().post(callbackEvent);
	        }
	        activity.finish();
	    }

	    @Override
	    public void onError(String message) {
	        activity.showToast(String.format("启动错误(%s)", new Object[]{message}));
	        activity.finish();
	    }

	    @Override
	    public void onCancel() {
	        activity.showToast(String.format("%s取消", new Object[]{shareName}));
	        activity.finish();
	    }
	}

	static class ShareImageListener implements ImageDownloadListener {
	    private final Social social;
	    private final String shareTitle;
	    private final String shareContent;
	    private final String shareUrl;
	    final SocialActivity activity;

	    ShareImageListener(SocialActivity activity, Social social, String shareTitle, String shareContent, String shareUrl) {
	        this.activity = activity;
	        this.social = social;
	        this.shareTitle = shareTitle;
	        this.shareContent = shareContent;
	        this.shareUrl = shareUrl;
	    }

	    @Override
	    public void onImageDownloaded(String image) {
	        try {
	            Log.d("Social", "start social ImageDownload image: " + image);
	            // Here image is the downloaded path, or the fail URL when the download gave an
	            // empty result; that fail URL may itself be null.
	            social.share(activity, shareTitle, shareContent, shareUrl, image);
	        } catch (Exception e) {
	            activity.showToast(String.format("启动错误(%s)", new Object[]{e.getMessage()}));
	            activity.finish();
	        }
	    }
	}

	/**
	 * Downloads the image off the main thread, then passes the resulting path to the listener on
	 * the main thread.
	 */
	class ImageDownload extends AsyncTask {
		private Activity context;
		private ImageDownloadListener listener;

		public ImageDownload(Activity context,
				ImageDownloadListener listener) {
			super();
			this.context = context;
			this.listener = listener;
		}

		protected String loadImage(String... urls) {
			String imageUrl = urls[0];
			String bitmapPath = SocialUtil.downloadImage(context, imageUrl);
			// launchSocial always passes two entries, so an empty download result falls back to
			// the second.
			if (TextUtils.isEmpty(bitmapPath) && urls.length == 2) {
				bitmapPath = urls[1];
			}
			return bitmapPath;
		}

		protected void onImageLoaded(String result) {
			if (listener != null) {
				listener.onImageDownloaded(result);
			}
			// Drops the activity reference once the result has been delivered.
			context = null;
		}

		@Override
		protected Object doInBackground(Object[] param) {
			// The cast holds because execute receives a String[], which arrives here as the same
			// array.
			return loadImage((String[]) param);
		}

		@Override
		protected void onPostExecute(Object result) {
			onImageLoaded((String) result);
		}
	}
}
