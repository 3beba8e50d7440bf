/*
 * Base for tasks that show a progress dialog while work runs and close it afterwards. Subclasses
 * override start, call super.start first, and later call dismissDialog from their result
 * callbacks. When context is an ActionBarActivity the dialog lives in a ProgressDialogFragment
 * tagged "progress_dialog", otherwise in a plain Dialog held in the dialog field; cancelling
 * either one reaches onCancelled, which subclasses override to mark themselves cancelled. A
 * messageId of 0 or a null context means nothing is shown or dismissed.
 */
package com.duowan.privacycircle.task;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.privacycircle.R;

public abstract class ProgressTask implements DialogInterface.OnCancelListener {
    protected Context context;
    protected int messageId;
    protected Dialog dialog;

    public ProgressTask(Context ctx, int msgId) {
        this.context = ctx;
        this.messageId = msgId;
    }

    /**
     * isDestroyed exists only from API 17, so older versions rely on isFinishing alone; a null
     * activity counts as dead.
     */
    @TargetApi(17)
    private boolean isActivityAlive(FragmentActivity activity) {

        boolean alive = activity != null && !activity.isFinishing();
        if (Build.VERSION.SDK_INT >= 17) {
            alive = alive && !activity.isDestroyed();
        }
        return alive;
    }

    @SuppressLint("ValidFragment")
    public static class ProgressDialogFragment extends DialogFragment {
        private Dialog dialog;
        final ProgressTask task;

        // The fragment manager recreates the fragment with its activity through this one, without
        // a task.
        public ProgressDialogFragment() {
            this(null);
        }

        ProgressDialogFragment(ProgressTask task) {
            this.task = task;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Only the task dismisses the dialog, so a recreated fragment shows none.
            setShowsDialog(task != null);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The hint id comes from the arguments showDialog stores under "executeHint"; an id of
            // 0 leaves the layout's own text.
            Bundle args = getArguments();
            dialog = new Dialog(getActivity(), R.style.dialog);
            dialog.setContentView(R.layout.activity_record_task_dialog);
            int resId = args.getInt("executeHint", 0);
            if (resId != 0) {
                TextView hint = (TextView) dialog.findViewById(R.id.task_message);
                hint.setText(resId);
            }
            ImageView anim = (ImageView) dialog.findViewById(R.id.dialog_progress_img);
            if (null != anim) {
                anim.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_progress_round));
            }
            // The back key cancels and so reaches onCancel below; touches outside are ignored so a
            // stray tap cannot end the wait.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            // Only a fragment built with a task shows a dialog, so a cancel here has a task to
            // notify.
            task.onCancelled();
        }

        @Override
        public void onStop() {
            super.onStop();
            dialog = null;
        }
    }

    public void start() {
        showDialog();
    }

    protected void onCancelled() {

    }

    public void showDialog() {
        // Example: a subclass passing msgId 0 gets no dialog, and dismissDialog checks the same
        // condition, so the two calls stay paired.
        if (messageId != 0 && this.context != null) {
            if (this.context instanceof ActionBarActivity) {
                FragmentActivity activity = (FragmentActivity) this.context;
                // A finishing or destroyed activity gets no fragment; commitAllowingStateLoss lets
                // the add go through even after the activity saved its state.
                if (isActivityAlive(activity)) {
                    ProgressDialogFragment fragment = new ProgressDialogFragment(this);
                    Bundle args = new Bundle();
                    args.putInt("executeHint", messageId);
                    fragment.setArguments(args);
                    FragmentManager fm = activity.getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.add(fragment, "progress_dialog");
                    transaction.commitAllowingStateLoss();
                }
            } else {
                try {
                    // This task is the cancel listener here, and any failure building or showing
                    // the window is logged and swallowed so a subclass's start goes on to send its
                    // request.
                    dialog = new Dialog(context, R.style.dialog);
                    dialog.setContentView(R.layout.activity_record_task_dialog);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(true);
                    dialog.setOnCancelListener(this);
                    TextView hint = (TextView) dialog.findViewById(R.id.task_message);
                    hint.setText(messageId);
                    ImageView anim = (ImageView) dialog.findViewById(R.id.dialog_progress_img);

                    if (null != anim) {
                        anim.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_progress_round));
                    }
                    dialog.show();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void dismissDialog() {
        // Uses the same branch as showDialog; the fragment is looked up again by its tag rather
        // than held, and the transaction is committed even when nothing was found.
        if (messageId != 0 && this.context != null) {
            if (this.context instanceof ActionBarActivity) {
                FragmentActivity activity = (FragmentActivity) this.context;
                if (isActivityAlive(activity)) {
                    FragmentManager fm = activity.getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    Fragment old = fm.findFragmentByTag("progress_dialog");
                    if (old != null) {
                        transaction.remove(old);
                    }
                    transaction.commitAllowingStateLoss();
                }
            } else {
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        onCancelled();
    }
}
