/*
 * Shows one post with its comments in a pull-to-zoom list and lets the user add a comment.
 * onCreate reads the launch extras, builds the header (a PostView), the footer (loading text) and
 * the adapter, wires the listeners, and starts an opening animation. That animation slides and
 * grows the root from the tapped item's place to full height; when it ends, the comments load and
 * a blurred background is prepared. Package-private fields are shared state that the small
 * listener classes beside this one read and write. Closing goes through hideDetail, which plays
 * the reverse animation and returns the post as the result.
 */
package com.duowan.privacycircle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.QUAN.ContentInfo;
import com.duowan.QUAN.SecretInfo;
import com.duowan.android.base.util.ViewUtils;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.activity.base.BaseActivity;
import com.duowan.privacycircle.model.Post;
import com.duowan.privacycircle.task.api.FavMethodObject;
import com.duowan.privacycircle.task.api.PostApi;
import com.duowan.privacycircle.view.PostView;
import com.duowan.privacycircle.view.PostView.OnGuideClickListener;
import com.duowan.privacycircle.view.PullToZoomListView;
import com.duowan.privacycircle.view.ViewWrapper;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.ocpsoft.prettytime.PrettyTime;

public class PostDetailActivity extends BaseActivity {
    /**
     * The post shown. It is null when the launch carried only ids, and each comment-list reply
     * that includes the post replaces it.
     */
    SecretInfo secretInfo;

    EditText commentInput;

    private Button sendButton;

    int screenWidth;

    private float density;

    private int animDuration;

    View rootView;

    /**
     * offsetHeight and offsetY are the tapped item's height and screen y from the launch extras;
     * the opening animation starts from them and the closing one returns to them.
     */
    int offsetHeight;

    int offsetY;

    /**
     * Height in pixels of the blurred strip built by BlurBackgroundTask.
     */
    int blurHeight;

    /**
     * Set by ShowAnimationListener; hideDetail closes only once this is true, so back presses
     * during the opening animation do nothing.
     */
    boolean showAnimationEnded;

    private int topPosition;

    private int firstVisibleIndex;

    /**
     * Row n of the adapter shows element n; CommentListListener replaces the whole list on each
     * load, and SendResultListener appends to it.
     */
    List<ContentInfo> comments = new ArrayList<ContentInfo>();

    PullToZoomListView listView;

    TextView loadingText;

    /**
     * Formats comment times as relative phrases in the zh locale.
     */
    PrettyTime timeFormatter = new PrettyTime(new Locale("zh"));

    private FavMethodObject favoriteApi = new FavMethodObject();

    PostView postView;

    ImageView scrollTopView;

    CommentAdapter commentAdapter;

    // pendingText is the text of last sent message, if send a different message,
    // should make a new request id
    String pendingText = "";

    private String requestId;

    private boolean loaded = false;

    private ImageView backButton;

    /**
     * Passed to PostView; defaults to true when the extra is absent.
     */
    private boolean showFrom;

    /**
     * itype and itext travel into CommentListListener, which uses them to keep the local type and
     * text when the reply replaces the post.
     */
    private void loadComments(final long sId, long uId, int itype, String itext) {
        PostApi postApi = new PostApi();
        postApi.getSecretContentDefault(this, sId, uId, new CommentListListener(this,  itype, itext));
    }

    private void setupListeners() {
        listView.setOnItemClickListener(new ItemClickListener(this));

        listView.setChangeTextAlpha(new TitleAlphaListener(this));

        // Below Honeycomb, taps on an empty input go through EmptyInputClickListener's
        // insert-then-delete of a space.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            commentInput.setOnClickListener(new EmptyInputClickListener(this));
        }

        backButton.setOnClickListener(new BackClickListener(this));

        listView.setOnShowTitleViewListener(new TitleVisibilityListener(this));

        scrollTopView.setOnClickListener(new ScrollTopClickListener(this));
    }

    final void scrollToTop() {
        if (listView != null) {
            firstVisibleIndex = listView.getFirstVisiblePosition();
            // When far down, the list first jumps to row 10 so the smooth scroll covers at most
            // ten rows; e.g. from row 40 it jumps to 10 and then animates to 0.
            if (firstVisibleIndex > 15) {
                listView.setSelection(10);
            }

            listView.smoothScrollToPosition(0);
        }
    }

    final void hideDetail() {
        if (showAnimationEnded) {
            hideWithAnimation();
        }
    }

    private void enableInput() {
        commentInput.setHint(R.string.postdetail_write_anything);
        commentInput.setEnabled(true);
        sendButton.setEnabled(true);
    }

    private void disableInput() {
        commentInput.setHint(R.string.secret_after_sent);
        commentInput.setEnabled(false);
        sendButton.setEnabled(false);
        sendButton.setTextColor(getResources().getColor(R.color.legacy_secret_gray_text_color_7));
    }

    private void setupViews() {
        postView = new PostView(this, true);
        postView.setId(R.id.post_view);
        postView.setActivity(this);
        postView.setInDetail(true);
        postView.setShowFrom(showFrom);

        postView.setOnRemovedListener(new RemovedListener(this));

        Context context = getApplicationContext();

        RelativeLayout headerLayout = new RelativeLayout(context);
        headerLayout.setBackgroundColor(getResources().getColor(R.color.legacy_secret_bg_color_2));
        int margin = ViewUtils.dpToPx(context, 4);
        headerLayout.setPadding(margin, margin, margin, margin);
        headerLayout.addView(postView);

        // Called before the header is attached so the post view shows the post when it is already
        // known; with no post yet, this waits for the first comment reply.
        refreshHeader();

        // The second size is 50dp converted with the display density, e.g. 100 px at density 2.
        listView.setHeaderView(headerLayout, screenWidth, (int) (50 * density));

        LinearLayout footerLayout = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footerParams.gravity = Gravity.CENTER;
        footerLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingText = new TextView(context);
        int padding = ViewUtils.dpToPx(context, 20);
        // The footer shows the loading message until the adapter or an error replaces it; tapping
        // it reloads.
        loadingText.setText("\u52a0\u8f7d\u8bc4\u8bba\u4e2d...");
        loadingText.setPadding(padding, padding, padding, padding);
        loadingText.setGravity(Gravity.CENTER);
        loadingText.setTextColor(0xff999999);
        loadingText.setOnClickListener(new ReloadClickListener(this));
        footerLayout.addView(loadingText, footerParams);
        // Added as not selectable, so the footer is no item-click target. Header and footer are
        // set before setAdapter, which older Android versions require.
        listView.addFooterView(footerLayout, null, false);

        commentAdapter = new CommentAdapter(this);
        listView.setAdapter(commentAdapter);
    }

    /**
     * Enables or disables input per Post.canComment, lays the intent's source extra over localText
     * when present, and pushes the post into the header. Does nothing while secretInfo is null.
     */
    final void refreshHeader() {
        if (secretInfo != null) {
            if (Post.canComment(this, secretInfo)) {
                enableInput();
            } else {
                disableInput();
            }
            Intent intent = getIntent();
            if (intent != null && intent.hasExtra("source") == true) {
                secretInfo.localText = intent.getStringExtra("source");
            }
            if (postView != null) {
                postView.setSecretInfo(secretInfo);
            }
        }
    }

    /**
     * Uses the known post's ids when present. Otherwise it falls back to the launch extras sId,
     * uId, iType and sLocal, which default to 0, 0, 0 and null.
     */
    final void reloadComments() {
        if (secretInfo != null) {
            loadComments(secretInfo.secretId, secretInfo.userId,
                    secretInfo.type, secretInfo.localText);
        } else {
            loadComments(getIntent().getLongExtra("sId", 0L), getIntent()
                    .getLongExtra("uId", 0L), getIntent().getIntExtra(
                    "iType", 0), getIntent().getStringExtra("sLocal"));
        }
    }

    /**
     * The root starts shifted down to the tapped item's y, less the status bar and 4dp, at the
     * item's height; it animates to zero offset and full content height. E.g. offsetY 800, status
     * bar 50 and 4dp = 8 px give a start offset of 742.
     */
    private void showWithAnimation() {
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(rootView, "translationY", offsetY - getStatusBarHeight() - ViewUtils.dpToPx(getApplicationContext(), 4), 0);
        ObjectAnimator layoutAnimator = ObjectAnimator.ofInt(new ViewWrapper(rootView), "height", offsetHeight, getContentHeight());
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(translateAnimator, layoutAnimator);
        animSet.setDuration(animDuration);
        animSet.start();
        // The end callback marks the screen closable and schedules BlurBackgroundTask.
        animSet.addListener(new ShowAnimationListener(this));
    }

    /**
     * Plays the opening animation in reverse. Only the slide carries HideAnimationListener, and
     * both animators share the duration, so the activity finishes when the slide ends.
     */
    private void hideWithAnimation() {
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(rootView, "translationY", 0, offsetY - getStatusBarHeight() - ViewUtils.dpToPx(getApplicationContext(), 4));
        translateAnimator.addListener(new HideAnimationListener(this));
        ObjectAnimator layoutAnimator = ObjectAnimator.ofInt(new ViewWrapper(rootView), "height", rootView.getHeight(), offsetHeight);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(translateAnimator, layoutAnimator);
        animSet.setDuration(animDuration);
        animSet.start();
    }

    /**
     * Places the guide text beside the comment-count view. The left margin is the view's screen x
     * minus a dimension margin, and the anchor's bottom margin is screen height minus the view's y
     * plus the anchor's own height.
     */
    public void showPostGuide(OnGuideClickListener listener) {
        if (postView != null) {
            double margin = getResources().getDimension(R.dimen.secretshareview_txt_scrn_distance);
            TextView numView = (TextView) postView.findViewById(R.id.secretshareview_comment_num);
            int[] position = new int[2];
            numView.getLocationOnScreen(position);

            // A ViewStub leaves the hierarchy once inflated, so showCommentGuide uses the inflated
            // layout's own id when the stub is gone.
            RelativeLayout layout = (RelativeLayout) ((ViewStub) findViewById(R.id.guide)).inflate();

            TextView guideText = (TextView) layout.findViewById(R.id.guide_comment_content);
            guideText.setText(R.string.post_guide_view_2);

            View guideTextLayout = layout.findViewById(R.id.guide_text_layout);

            LinearLayout.LayoutParams guideTextLayoutParams = (LinearLayout.LayoutParams) guideTextLayout.getLayoutParams();
            guideTextLayoutParams.leftMargin = (int) (position[0] - margin);

            View layoutGuideAnchor = layout.findViewById(R.id.layout_guide_anchor);
            RelativeLayout.LayoutParams anchorParams = (RelativeLayout.LayoutParams) layoutGuideAnchor.getLayoutParams();
            // E.g. screen height 1920, count view at y 600 and anchor height 40 give 1920 - 600 +
            // 40 = 1360.
            anchorParams.bottomMargin = Utils.getScreenHeight(this) - position[1] + layoutGuideAnchor.getHeight();
            // On smart-bar devices the margin is reduced by the action bar height.
            if (Utils.hasSmartBar())
                anchorParams.bottomMargin -= getSupportActionBar().getHeight();

            layout.findViewById(R.id.guide_button).setOnClickListener(
                    new PostGuideDismissListener(this,
                                     layout,
                                     listener));
        }
    }

    public void showCommentGuide(OnGuideClickListener listener) {
        // Child 1 is the second laid-out row, which is the first comment while the header is on
        // screen; nothing happens if that row or its avatar is missing.
        View firstItem = listView.getChildAt(1);
        if (firstItem != null) {
            View avatarView = firstItem.findViewById(R.id.commentitem_user_avatar);
            if (avatarView != null) {
                int[] position = new int[2];
                avatarView.getLocationOnScreen(position);

                RelativeLayout layout = null;
                if (findViewById(R.id.guide) != null) {
                    layout = (RelativeLayout) ((ViewStub) findViewById(R.id.guide))
                        .inflate();
                }
                else {
                    layout = (RelativeLayout) findViewById(R.id.comment_guide);
                }
                TextView guideText = (TextView) layout.findViewById(R.id.guide_comment_content);
                guideText.setText(R.string.comment_guide_view_2);

                View guideTextLayout = layout.findViewById(R.id.guide_text_layout);

                LinearLayout.LayoutParams guideTextLayoutParams = (LinearLayout.LayoutParams) guideTextLayout.getLayoutParams();
                // Unlike the post guide, the text starts at the avatar's x with no margin
                // subtracted.
                guideTextLayoutParams.leftMargin = (int) (position[0]);

                View layoutGuideAnchor = layout.findViewById(R.id.layout_guide_anchor);
                RelativeLayout.LayoutParams anchorParams = (RelativeLayout.LayoutParams) layoutGuideAnchor.getLayoutParams();
                anchorParams.bottomMargin = Utils.getScreenHeight(this) - position[1] + layoutGuideAnchor.getHeight();
                if (Utils.hasSmartBar())
                    anchorParams.bottomMargin -= getSupportActionBar().getHeight();

                layout.findViewById(R.id.guide_button).setOnClickListener(
                        new CommentGuideDismissListener(this,
                                                        layout,
                                                        listener));
            }
        }
    }

    public String getCircleName() {
        Intent intent = getIntent();
        return intent != null ?
            intent.getStringExtra("circleName") : null;
    }

    /**
     * Reads the internal status_bar_height resource id through reflection and resolves it to
     * pixels; any failure yields 0, and the animations then leave out the status bar.
     */
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimen = dimenClass.newInstance();
            String heightStr = dimenClass.getField("status_bar_height").get(dimen).toString();
            statusBarHeight = getResources().getDimensionPixelSize(Integer.parseInt(heightStr));
        } catch(Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    public int getContentHeight() {
        // Display height minus the status bar; the opening animation grows the root to this
        // height.
        return ((WindowManager)this.getSystemService(this.WINDOW_SERVICE)).getDefaultDisplay().getHeight() - getStatusBarHeight();
    }

    /**
     * Back closes through the hide animation instead of finishing at once, and does nothing during
     * the opening animation.
     */
    @Override
    public void onBackPressed() {
        hideDetail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobclickAgent.onEvent(this, "1400_view_secret_detail");

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().hide();

        density = getResources().getDisplayMetrics().density;

        animDuration = 200;

        // Launch extras: the tapped item's height and y, the post, its list position and whether
        // to show the origin.
        offsetHeight = getIntent().getIntExtra("offsetHeight", 0);
        offsetY = getIntent().getIntExtra("offsetY", 0);
        secretInfo = (SecretInfo) getIntent().getSerializableExtra(
                "com.duowan.secret.activity\u3002PostDetailActivity\u3002intent.extra.info");
        topPosition = getIntent().getIntExtra("top", 0);
        showFrom = getIntent().getBooleanExtra("showFrom", true);

        rootView = LayoutInflater.from(this).inflate(R.layout.post_detail, null);
        setContentView(rootView);

        listView = (PullToZoomListView) findViewById(R.id.detail_list);
        commentInput = (EditText) findViewById(R.id.detail_edit);
        sendButton = (Button) findViewById(R.id.send_button);
        backButton = (ImageView) findViewById(R.id.back);
        scrollTopView = (ImageView) findViewById(R.id.scroll_top);

        screenWidth = Utils.getMinScreenSize(getApplicationContext());
        blurHeight = getResources().getDimensionPixelSize(R.dimen.post_detail_blur_height);

        setupViews();
        setupListeners();

        // Comments are not requested here; the end of the opening animation schedules the first
        // load.
        showWithAnimation();

        Intent intent = getIntent();
        boolean isFromNotification = intent.getBooleanExtra(
                "com.duowan.secret.activity.PostDetailActivity.intent.extra.FROM_NOTIFICATION", false);
        // Opened from a notification, the screen turns off the home button.
        if (isFromNotification) {
            setHomeButtonEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the header, detaches the adapter, drops references (timeFormatter and
        // secretInfo become null) and clears the image loader's memory cache.
        super.onDestroy();

        if (postView != null) {
            postView.release();
            postView.removeAllViews();
        }
        postView = null;

        listView.setAdapter(null);

        timeFormatter = null;

        if (comments != null) {
            comments.clear();
        }

        favoriteApi = null;
        secretInfo = null;

        ImageLoader.getInstance().clearMemoryCache();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent keeps returning the original intent, since it is not replaced here, so
        // refreshHeader and getCircleName still read the first launch's extras; only the load uses
        // the new ids.
        if (intent != null) {
            loadComments(intent.getLongExtra("sId", 0L), intent.getLongExtra(
                    "uId", 0L), intent.getIntExtra("iType", 0), intent
                    .getStringExtra("sLocal"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            hideDetail();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Empty or whitespace-only input is refused. Resending the same text reuses requestId. A new
     * id is made only when the text differs from pendingText, which is cleared after a successful
     * send. Nothing is sent before the post has arrived.
     */
    public void send(View v) {
        String text = commentInput.getText().toString().trim();
        if (text.length() == 0) {
            Utils.showToast(this, R.string.postdetail_input_at_least_one_character);
        }
        else if (secretInfo != null) {
            if (!pendingText.equals(text)) {
                requestId = UUID.randomUUID().toString();
                pendingText = text;
            }

            // inputMethodManager is inherited from BaseActivity; the keyboard closes before the
            // request goes out.
            inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);

            PostApi postApi = new PostApi();
            // SendResultListener clears pendingText and the box only on success, so after a
            // failure the text and its requestId stay for a retry.
            postApi.postContent(
                    this,
                    secretInfo.secretId,
                    secretInfo.userId,
                    text,
                    requestId,
                    new SendResultListener(this));
        }
    }
}
