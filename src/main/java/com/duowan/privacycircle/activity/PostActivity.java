/*
 * Runs the new-post screen, where the user writes text over either a built-in background template
 * or a cropped photo, then publishes it to a circle. onCreate sizes the square preview, picks a
 * random template and reads a fixed circle from the launching intent. The camera, gallery, crop
 * and circle pickers report back through onActivityResult on request codes 1 to 4. The shared
 * fields chosenPhotoPath, croppedPhotoPath, templateGroup/templateItem and circleId carry the
 * choices. submit validates the text, uploads a cropped photo if there is one, then calls
 * publishPost, which finishes with RESULT_OK on status 0.
 */
package com.duowan.privacycircle.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.QUAN.PostSecretRsp;
import com.duowan.android.base.util.LogUtils;
import com.duowan.android.base.util.StringUtils;
import com.duowan.android.base.util.ViewUtils;
import com.duowan.jce.wup.UniPacket;
import com.duowan.privacycircle.DomainUtils;
import com.duowan.privacycircle.ModeConfig;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.activity.base.BaseActivity;
import com.duowan.privacycircle.adapter.TemplatePagerAdapter;
import com.duowan.privacycircle.manager.GuideManager;
import com.duowan.privacycircle.manager.LandscapeManager;
import com.duowan.privacycircle.manager.LocationManager;
import com.duowan.privacycircle.task.HttpTask;
import com.duowan.privacycircle.task.WupTask;
import com.duowan.privacycircle.task.api.PostApi;
import com.duowan.privacycircle.view.CircleDialog;
import com.duowan.privacycircle.view.PostView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

/** 新帖 */
public class PostActivity extends BaseActivity {

	/**
	 * Header height and weight are switched between useKeyboardLayout (keyboard layout) and
	 * useTemplateLayout (template panel layout).
	 */
	private View headerView;
	/**
	 * Holds the template pager area; it is hidden while typing and shown again on the next layout
	 * pass by the global layout listener set in onCreate.
	 */
	View templateContainer;
	private ScrollView scrollView;
	EditText contentEditText;
	ImageView toggleIcon;
	View keyboardBar;
	LinearLayout templatePanel;
	private ImageView photoPreview;
	private ViewPager templatePager;

	/**
	 * Built in onCreate before setContentView; its tick listener and selection state must exist
	 * before randomizeTemplate runs.
	 */
	TemplatePagerAdapter pagerAdapter;
	/**
	 * A UUID made once per activity instance, so every submit from this screen sends the same
	 * value.
	 */
	private String requestId;
	/**
	 * Image that will be cropped: the camera's output file or the gallery file path. It is saved
	 * in the instance state, so it survives the activity being recreated while the camera app is
	 * in front.
	 */
	private String chosenPhotoPath;
	/**
	 * Output of the crop screen; when it is non-null, submit uploads it and the post carries a
	 * photo URL instead of a template id.
	 */
	private String croppedPhotoPath;

	private TextView postButton;
	private RelativeLayout titleBar;
	private Toast toast;
	/**
	 * Time in milliseconds of the last "post later" toast, used to throttle it to one per 2000 ms.
	 */
	private long lastToastTime;

	/**
	 * Current built-in template as a pager page (0 or 1) and a cell on that page (0 to 14); both
	 * are -1 while a cropped photo is shown.
	 */
	int templateGroup;
	int templateItem;

	// 默认0
	private long circleId = 0;

	// 发表帖子
	private void publishPost(String photoUrl, String words) {
		// The keyboard is hidden before the network call so it does not cover the screen while the
		// request runs.
		inputMethodManager.hideSoftInputFromWindow(
				contentEditText.getWindowToken(), 0);
		// 贴模版
		int templateId = 0;
		// A photo post sends templateId 0; only a text-on-template post sends the 1-based template
		// id.
		if (photoUrl == null) {
			templateId = getTemplateId();
		}
		// Location is sent as its name plus a "latitude,longitude" string built from the static
		// LocationManager fields, whatever they hold when the request starts.
		new PostApi().postSecret(this, photoUrl, templateId, words,
				LocationManager.locationName, LocationManager.latitude + ","
						+ LocationManager.longitude,
				requestId, circleId, new WupTask.OnWupResultListener() {
					@Override
					public void onResult(int seq, UniPacket packet) {
						PostSecretRsp rsp = (PostSecretRsp) packet.get("tRsp",
								new PostSecretRsp());

						// A missing response or an error status is reported by WupTask, and the
						// screen stays open for another try.
						if (WupTask.showErrorIfNull(PostActivity.this, rsp)) {
							return;
						}
						if (WupTask.checkError(PostActivity.this, rsp.status)) {
							return;
						}

						// Only status 0 closes the screen; the caller sees RESULT_OK.
						if (rsp.status == 0) {
							Utils.showCustomToast(PostActivity.this,
									R.string.activity_postsecret_succeed);
							setResult(RESULT_OK);
							finish();
						}
					}

					@Override
					public void onError(Throwable t) {

					}
				});
	}

	/**
	 * Returns a new empty .jpg in the public Pictures directory, or null if it cannot be created.
	 * The name is typeIndicator, then a yyyyMMdd_HHmmss stamp and "_", then a unique part added by
	 * createTempFile.
	 */
	private File createImageFile(String typeIndicator) {

		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = typeIndicator + timeStamp + "_";

		File dir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// The result of mkdir is ignored; if the directory cannot be made, createTempFile throws
		// and null is returned.
		dir.mkdir();

		File image = null;
		try {
			image = File
					.createTempFile(imageFileName, /* prefix */
							".jpg", /* suffix */
							dir /* directory */);
		} catch (Exception e) {

		}

		return image;
	}

	/**
	 * Header wraps its content and the template container fills the rest; useTemplateLayout
	 * reverses this so the header takes the leftover space (height 0, weight 1) above a
	 * content-sized panel.
	 */
	private void useKeyboardLayout() {
		((LinearLayout.LayoutParams) headerView.getLayoutParams()).height = LinearLayout.LayoutParams.WRAP_CONTENT;
		((LinearLayout.LayoutParams) headerView.getLayoutParams()).weight = 0;

		((LinearLayout.LayoutParams) templateContainer.getLayoutParams()).height = LinearLayout.LayoutParams.MATCH_PARENT;
	}

	final void useTemplateLayout() {
		((LinearLayout.LayoutParams) headerView.getLayoutParams()).height = 0;
		((LinearLayout.LayoutParams) headerView.getLayoutParams()).weight = 1;

		((LinearLayout.LayoutParams) templateContainer.getLayoutParams()).height = LinearLayout.LayoutParams.WRAP_CONTENT;
	}

	private void showPostLaterToast() {
		// Throttle: with a last toast at 10000 ms, a tap at 11500 ms is ignored because 12000 >
		// 11500; a tap at 12000 ms shows it again.
		if (lastToastTime + 2000 <= System.currentTimeMillis()) {
			lastToastTime = System.currentTimeMillis();
			toast = new Toast(getApplicationContext());
			View toastView = getLayoutInflater().inflate(
					R.layout.toast_post_later, null);
			// Measuring with unspecified specs gives the inflated view a size before it is handed
			// to the toast.
			toastView.measure(0, 0);

			toast.setView(toastView);
			toast.setDuration(Toast.LENGTH_LONG);
			int marginX = ViewUtils.dpToPx(getApplicationContext(), 10);
			// Places the toast 10 dp from the left, at the title bar's top edge.
			toast.setGravity(Gravity.TOP | Gravity.LEFT, marginX,
					titleBar.getTop());
			toast.show();
		}
	}

	private void randomizeTemplate() {
		Random rand = new Random();
		// Picks one of 2 pages × 15 cells, matching the 15-per-page arithmetic in
		// getTemplateIndex.
		templateGroup = rand.nextInt(2);
		templateItem = rand
				.nextInt(15);

		applyTemplate(templateGroup, templateItem, null);
	}

	// 输入文字
	final void showKeyboard() {
		// Switches to typing mode: keyboard up, caret shown, template container and panel hidden,
		// keyboard bar shown. The toggle icon then offers the panel.
		inputMethodManager.showSoftInput(contentEditText, 0);

		// 设置光标
		contentEditText.setCursorVisible(true);
		toggleIcon.setImageResource(R.drawable.toggle_panel);
		templateContainer.setVisibility(View.GONE);

		keyboardBar.setVisibility(View.VISIBLE);
		templatePanel.setVisibility(View.GONE);
		useKeyboardLayout();
	}

	private void showTemplatePanel() {
		inputMethodManager.hideSoftInputFromWindow(
				contentEditText.getWindowToken(), 0);

		// The layout switch runs 100 ms after the keyboard hide request, on a Handler bound to the
		// calling (UI) thread's looper, instead of in the same frame.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				useTemplateLayout();

				// 设置光标隐藏
				contentEditText.setCursorVisible(false);

				toggleIcon.setImageResource(R.drawable.toggle_keyboard);
				templateContainer.setVisibility(View.VISIBLE);

				keyboardBar.setVisibility(View.GONE);
				templatePanel.setVisibility(View.VISIBLE);

				// Re-selects the current cell each time the panel opens; after a photo crop this
				// receives -1, -1.
				pagerAdapter.selectItem(templateGroup, templateItem);
			}

		}, 100);
	}

	@Override
	protected int getBackButtonIcon() {
		return R.drawable.back;
	}

	/**
	 * A null customPhoto shows the built-in template and selects its
	 * cell. Otherwise the local file is shown and no cell is selected.
	 */
	private void applyTemplate(int group, int item, String customPhoto) {
		// Stores the indices first because getTemplateIndex below reads the fields, not the
		// arguments.
		templateItem = item;
		templateGroup = group;
		if (customPhoto == null) {
			try {
				// A failed drawable lookup is only logged; the previous preview image stays.
				photoPreview.setImageResource(new LandscapeManager()
						.getLargeDrawableId(this, getTemplateIndex()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			pagerAdapter.selectItem(group, item);
		} else {
			ImageLoader.getInstance().displayImage("file://" + customPhoto,
					photoPreview);
			pagerAdapter.clearSelection();
		}
	}

	/**
	 * Flattens page and cell into one index: page 1, cell 3 gives 1 × 15 + 3 = 18, and
	 * getTemplateId then gives 19.
	 */
	private int getTemplateIndex() {
		return templateGroup
				* 15
				+ templateItem;
	}

	private int getTemplateId() {
		return getTemplateIndex() + 1;
	}

	// 点击进入选择圈子
	public void clickOnSelectCircle(View v) {
		TextView circleNameView = (TextView) v.findViewById(R.id.select_name);
		// Leaves the circle unchanged when the name view carries a tag, which onCreate sets when
		// the intent fixed the circle.
		if (circleNameView != null && circleNameView.getTag() != null) {
			return;
		}

		// Any pending "post later" toast is cancelled before leaving for the circle picker.
		if (toast != null) {
			toast.cancel();
		}
		toast = null;

		Intent intent = new Intent(this, SelectCircleActivity.class);
		startActivityForResult(intent, 4);
	}

	// 点击切换模板显示
	public void clickOnTemplate(View view) {
		if (templatePanel.getVisibility() == View.VISIBLE) {
			showKeyboard();
		} else {
			showTemplatePanel();
		}
	}

	public void clickOnTip(View view) {
		CircleDialog dialog = new CircleDialog(this);
		dialog.setTitle(R.string.selectphotodialog_title);
		dialog.setMessage(R.string.selectphotodialog_des);
		dialog.setConfirmButton(R.string.selectphotodialog_btn, null);
		dialog.show();
	}

	// 发表
	final void submit() {
		// 未选择圈子时提示
		if (circleId == -1) {
			showPostLaterToast();
		} else {
			MobclickAgent.onEvent(this, "1800_click_post_new_secret_btn");

			final String content = contentEditText.getText().toString().trim();
			// Length is checked after trim: "  hi  " becomes "hi", length 2, and is rejected; at
			// least 5 characters are needed.
			if (content.length() < 5) {
				Utils.showToast(this, R.string.toast_content_too_short);
			} else {
				inputMethodManager.hideSoftInputFromWindow(
						contentEditText.getWindowToken(), 0);

				// A cropped photo is uploaded first. The returned name is appended to the image
				// base URL. An empty reply publishes nothing and shows the failure toast.
				if (croppedPhotoPath == null) {
					publishPost(null, content);
				} else {
					new PostApi().uploadImage(this, croppedPhotoPath,
							new HttpTask.OnResultListener() {
								@Override
								public void onResponse(boolean success, String fileName) {
									// Example: a reply of "a.jpg" publishes the URL baseUrl +
									// "/files/a.jpg".
									if (!StringUtils.isEmpty(fileName)) {
										publishPost(ModeConfig.baseUrl + "/files/"
												+ fileName, content);
									} else {
										Utils.showToast(PostActivity.this, R.string.request_fail_post);
									}
								}

								@Override
								public void onFailure(Throwable e) {
								}
							});
				}
			}
		}
	}

	// 拍照
	final void takePhoto() {
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// Only starts when some app can handle the capture intent; otherwise the tap does nothing.
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			File photoFile = null;
			try {
				photoFile = createImageFile("JPEG_");
			} catch (Exception ex) {

			}
			if (photoFile != null) {
				chosenPhotoPath = photoFile.getAbsolutePath();
				LogUtils.debug(chosenPhotoPath);
				// EXTRA_OUTPUT makes the camera write the full image to this file, so the result
				// for request 1 only needs its status, not its data.
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(photoFile));
				startActivityForResult(takePictureIntent,
						1);
			}
		}
	}

	// 从相册选择照片
	final void pickPhoto() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// Request code 2 routes the picked image to onActivityResult; the chooser has an empty
		// title.
		startActivityForResult(
				Intent.createChooser(intent, ""),
				2);
	}

	private void cropPhoto() {
		Intent i = new Intent(this, CropImageActivity.class);
		LogUtils.debug(chosenPhotoPath);
		// The crop screen reads the source from "image_path" and returns its output in
		// "cropped_image_path" for request 3.
		i.putExtra("image_path", chosenPhotoPath);

		startActivityForResult(i, 3);
	}

	/**
	 * Request codes: 1 camera, 2 gallery, 3 crop, 4 circle picker. Each block checks both code and
	 * RESULT_OK, so a cancelled child screen changes nothing.
	 */
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent i) {
		super.onActivityResult(requestCode, resultCode, i);

		if (requestCode == 1
				&& resultCode == RESULT_OK) {
			cropPhoto();
		}

		if (requestCode == 2
				&& resultCode == RESULT_OK) {
			String fileSrc = null;
			// Get the Uri of the selected file
			Uri uri = i.getData();
			if (uri == null) {
				return;
			}

			// content URIs are resolved to a file path through the MediaStore DATA column, file
			// URIs use their path directly, and any other scheme leaves fileSrc null and shows the
			// failure toast.
			if (uri.getScheme().startsWith("content")) {
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = this.getContentResolver().query(uri,
						filePathColumn, null, null, null);
				if (cursor == null) {
					Toast.makeText(getApplicationContext(),
							"选取图片失败", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				// No row or no DATA column leaves fileSrc null, which shows the failure toast.
				if (cursor.moveToFirst() && columnIndex != -1) {
					fileSrc = cursor.getString(columnIndex);
				}
				cursor.close();
			} else if (uri.getScheme().startsWith("file")) {
				fileSrc = uri.getPath();
			}

			if (fileSrc == null) {
				Toast.makeText(getApplicationContext(),
						"选取图片失败",
						Toast.LENGTH_SHORT).show();
				return;
			}
			chosenPhotoPath = fileSrc;
			cropPhoto();
		}

		if (requestCode == 3
				&& resultCode == RESULT_OK) {
			croppedPhotoPath = i.getStringExtra("cropped_image_path");
			// -1, -1 marks no built-in template while the cropped file is shown and the pager
			// selection is cleared.
			applyTemplate(-1, -1, croppedPhotoPath);
		}

		if (requestCode == 4
				&& resultCode == RESULT_OK) {
			// A result without a "circleId" extra sets it to 0.
			circleId = i.getLongExtra("circleId", 0);
			((TextView) findViewById(R.id.select_name)).setText(i
					.getStringExtra("circleName"));
		}
	}

	@Override
	public void onBackPressed() {
		// With the template panel open, back returns to the keyboard bar and layout instead of
		// leaving the screen; the template container stays visible.
		if (templatePanel.getVisibility() == View.VISIBLE) {
			keyboardBar.setVisibility(View.VISIBLE);
			templatePanel.setVisibility(View.GONE);

			toggleIcon.setImageResource(R.drawable.toggle_panel);
			useKeyboardLayout();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Location lookup starts here so LocationManager fields can be filled by the time
		// publishPost reads them.
		LocationManager.getInstance(this).requestLocation();
		requestId = UUID.randomUUID().toString();

		pagerAdapter = new TemplatePagerAdapter(this,
				Utils.getMinScreenSize(this));

		pagerAdapter
				.setPageTickClickListener(new TemplatePagerAdapter.OnPageTickClickListener() {
					@Override
					public void onPageTick(int page, int tick) {
						// A built-in template replaces any cropped photo.
						croppedPhotoPath = null;
						applyTemplate(page, tick, null);
					}
				});

		setContentView(R.layout.activity_post);

		headerView = findViewById(R.id.header);
		templateContainer = findViewById(R.id.goods_container);
		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		contentEditText = (EditText) findViewById(R.id.content);
		toggleIcon = (ImageView) findViewById(R.id.toggle_keyboard);
		templatePanel = (LinearLayout) findViewById(R.id.template_panel);
		keyboardBar = findViewById(R.id.keyboard_bar);
		templatePager = (ViewPager) findViewById(R.id.post_activity_template_panel_pager);
		photoPreview = (ImageView) findViewById(R.id.photo_preview);
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);

		View postBtn = getLayoutInflater().inflate(
				R.layout.title_bar_post_right, null);
		postButton = (TextView) postBtn.findViewById(R.id.next);
		postButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				submit();
			}
		});
		setActionBarCustomRight(postBtn);

		templatePager.setAdapter(pagerAdapter);
		// Pager height comes from the adapter's grid size for the smaller screen dimension.
		templatePager.getLayoutParams().height = TemplatePagerAdapter
				.getGridHeight(Utils.getMinScreenSize(this));

		CirclePageIndicator indicator = (CirclePageIndicator) templatePanel
				.findViewById(R.id.indicator);
		indicator.setViewPager(templatePager);

		// resize views
		int previewSize = Utils.getMinScreenSize(this);
		scrollView.getLayoutParams().height = previewSize;
		findViewById(R.id.preview_wrapper).getLayoutParams().height = previewSize;
		photoPreview.getLayoutParams().height = previewSize;
		contentEditText.getLayoutParams().height = previewSize;
		DomainUtils.fitTextViewToScreen(this, contentEditText);

		findViewById(R.id.black_cover).getLayoutParams().height = previewSize;
		findViewById(R.id.black_cover).getLayoutParams().width = previewSize;

		// 设置光标
		contentEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_UP) {
					showKeyboard();
				}

				// Returning false lets the EditText still handle the touch itself, so the caret
				// and focus keep working.
				return false;
			}
		});

		contentEditText.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Restores the template container after showKeyboard hides it, on
						// whichever layout pass comes next.
						if (templateContainer.getVisibility() == View.GONE) {
							templateContainer.setVisibility(View.VISIBLE);
						}
					}
				});

		// Runs after the views are found because applyTemplate writes to photoPreview and the
		// adapter.
		randomizeTemplate();

		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra gives -1, the "no circle chosen" value that submit and the guide
			// below check.
			circleId = intent.getLongExtra("circleId", -1);
			if (circleId > -1) {
				TextView circleNametv = (TextView) findViewById(R.id.select_name);
				String circleName = intent
						.getStringExtra("circleName");
				circleNametv.setText(circleName);
				// setTag不为空代表circleId固定，不能点击弹选择圈子
				circleNametv.setTag(circleName);
			}
		}
		// Without a fixed circle, the circle selection guide is shown 150 ms later.
		if (circleId == -1) {
			// 延迟弹引导
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					new GuideManager().showSelectCircleGuide(PostActivity.this);
				}
			}, 150);
		}
	}

	/**
	 * Restores the photo paths saved in onSaveInstanceState, so a camera or crop result that
	 * arrives after recreation still finds its source file.
	 */
	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			chosenPhotoPath = savedInstanceState
					.getString("chosenPhotoPath");
			croppedPhotoPath = savedInstanceState
					.getString("croppedPhotoPath");
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("chosenPhotoPath", chosenPhotoPath);
		outState.putString("croppedPhotoPath", croppedPhotoPath);
	}

	public void showGuide(final PostView.OnGuideClickListener listener) {
		ViewStub guideStub = (ViewStub) findViewById(R.id.select_image_guide_stub);
		final RelativeLayout guideLayout = (RelativeLayout) guideStub.inflate();
		// Places the guide's top margin at the bottom of the square preview, minus a dimension; a
		// 1080 px screen and a 150 px dimension give 930 px.
		int topMargin = (int) (Utils.getMinScreenSize(PostActivity.this) - getResources()
				.getDimension(R.dimen.post_clear_margin_top));
		View marginV = guideLayout
				.findViewById(R.id.top_margin);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) marginV
				.getLayoutParams();
		params.topMargin = topMargin;
		guideLayout.findViewById(R.id.got_it)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the button hides the inflated guide and then notifies the
						// optional listener.
						guideLayout.setVisibility(View.GONE);
						if (listener != null) {
							listener.onGuideClick();
						}
					}
				});
	}

	public void clickOnCamera(View view) {
		MobclickAgent.onEvent(this, "1700_click_camera_btn");

		// Bottom-anchored dialog with no background; each source option starts its picker and then
		// dismisses the dialog.
		final CircleDialog dialog = new CircleDialog(this);
		dialog.setGravity(Gravity.BOTTOM);
		dialog.setBackground((Drawable) null);

		View dialogLayout = getLayoutInflater().inflate(
				R.layout.dialog_select_picture_source, null);

		TextView fromAlbum = (TextView) dialogLayout
				.findViewById(R.id.select_from_album);
		TextView takePhoto = (TextView) dialogLayout
				.findViewById(R.id.take_photo);
		TextView cancel = (TextView) dialogLayout
				.findViewById(R.id.cancel);

		fromAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickPhoto();
				dialog.dismiss();
			}
		});

		takePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhoto();
				dialog.dismiss();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setCustomViewMode(dialogLayout, true);
		dialog.show();
	}
}
