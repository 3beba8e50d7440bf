/*
 * Builds three full-size overlays (loading, no-data and error) in one FrameLayout, and show keeps
 * exactly one of them visible at a time. The constructor inserts the frame into the list's parent
 * just after the list and registers it as the list's empty view. The list then shows or hides the
 * whole frame depending on whether its adapter is empty, while the show methods choose which
 * overlay appears inside it. It starts on loading. The error overlay can be replaced by an
 * inflated layout, and the remembered error listener carries over to the new view.
 */
package com.duowan.privacycircle.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.duowan.privacycircle.R;

/**
 * What a list shows while it has no rows: loading, a no-data text (with a title and a button when
 * given), or an error view that retries on a tap. It becomes the list's empty view, next to the
 * list in the list's parent, so the list itself decides when it shows.
 */
public class EmptyLayout {

	/**
	 * The no-data button: its text and what a tap does.
	 */
	public interface OnClickListener {
		String getText();

		void onClick(View v);
	}

	/**
	 * Kept for setErrorLayout, which inflates after construction.
	 */
	private final Context context;
	private final FrameLayout root;
	private final View loadingView;
	private final LinearLayout emptyView;
	private final TextView titleView;
	private final TextView textView;
	private final Button button;
	/**
	 * Not final because setErrorLayout swaps it. Always read this field rather than holding an
	 * earlier reference.
	 */
	private View errorView;
	/**
	 * Remembered so a later setErrorLayout can give the new view the same listener.
	 */
	private View.OnClickListener errorClickListener;

	public EmptyLayout(Context context, ListView listView) {
		this.context = context;
		root = new FrameLayout(context);
		// 24dp, truncated: at density 1.5 it is 36 pixels.
		int pad = (int) (24 * context.getResources().getDisplayMetrics().density);

		LinearLayout loading = new LinearLayout(context);
		loading.setOrientation(LinearLayout.VERTICAL);
		loading.setGravity(Gravity.CENTER);
		loading.addView(new ProgressBar(context));
		TextView loadingText = text(context);
		loadingText.setText(R.string.loading);
		loading.addView(loadingText);
		loadingView = loading;

		emptyView = new LinearLayout(context);
		emptyView.setOrientation(LinearLayout.VERTICAL);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setPadding(pad, pad, pad, pad);
		titleView = text(context);
		titleView.setTextSize(18);
		emptyView.addView(titleView);
		textView = text(context);
		emptyView.addView(textView);
		button = new Button(context);
		emptyView.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView error = text(context);
		error.setText(R.string.label_retry);
		errorView = error;

		for (View v : new View[] { loadingView, emptyView, errorView }) {
			root.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Starts with the button hidden and without a click handler.
		setNoDataClickListener(null);
		show(loadingView);

		ViewGroup parent = (ViewGroup) listView.getParent();
		if (parent != null) {
			// The index just after the list places the frame above it in the parent's drawing
			// order. Without a parent, the frame is only registered as the empty view and is not
			// attached here.
			parent.addView(root, parent.indexOfChild(listView) + 1, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		listView.setEmptyView(root);
	}

	private static TextView text(Context context) {
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(context.getResources().getColor(R.color.legacy_secret_gray_text_color_7));
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		return text;
	}

	private void show(View view) {
		// The comparison is by identity against the current fields, so errorView must be the view
		// actually held in root.
		loadingView.setVisibility(view == loadingView ? View.VISIBLE : View.GONE);
		emptyView.setVisibility(view == emptyView ? View.VISIBLE : View.GONE);
		errorView.setVisibility(view == errorView ? View.VISIBLE : View.GONE);
	}

	public void showLoading() {
		show(loadingView);
	}

	/**
	 * The no-data text set last, without a title.
	 */
	public void showEmpty() {
		// The title is only hidden. Its text stays for a later showNoData.
		titleView.setVisibility(View.GONE);
		show(emptyView);
	}

	/**
	 * The no-data text under the given title.
	 */
	public void showNoData(String title) {
		titleView.setText(title);
		// A null or empty title hides the title row.
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		show(emptyView);
	}

	public void showError() {
		show(errorView);
	}

	public void setNoDataText(String text) {
		textView.setText(text);
	}

	/**
	 * A button under the no-data text; null takes it away.
	 */
	public void setNoDataClickListener(final OnClickListener listener) {
		if (listener == null) {
			button.setVisibility(View.GONE);
			button.setOnClickListener(null);
			return;
		}
		button.setText(listener.getText());
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wraps the listener so the button gets a plain View.OnClickListener.
				listener.onClick(v);
			}
		});
	}

	/**
	 * The error view's layout, in place of the plain retry text.
	 */
	public void setErrorLayout(int layoutId) {
		// Visibility is read before removal, so swapping the layout while the error shows keeps it
		// showing.
		boolean shown = errorView.getVisibility() == View.VISIBLE;
		// Reusing the same index keeps the overlays' stacking order. Since all of them use
		// MATCH_PARENT, order only decides what draws on top.
		int index = root.indexOfChild(errorView);
		root.removeView(errorView);
		// With attachToRoot false, inflate returns the new view itself and uses root only for its
		// layout params.
		errorView = LayoutInflater.from(context).inflate(layoutId, root, false);
		root.addView(errorView, index);
		// Reapplies the remembered listener. If none was set, the new view has no click handler.
		errorView.setOnClickListener(errorClickListener);
		errorView.setVisibility(shown ? View.VISIBLE : View.GONE);
	}

	public void setErrorClickListener(View.OnClickListener listener) {
		errorClickListener = listener;
		// Also stored, so a later setErrorLayout applies it again.
		errorView.setOnClickListener(listener);
	}
}
