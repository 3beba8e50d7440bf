/*
 * Collects feedback text in an EditText that is the whole content view and sends it from an image
 * button in the action bar through MiscApi. Empty or whitespace-only text only shows a hint toast.
 * The reply's "tRsp" FeedBackRsp goes through the WupTask null and error checks, and only status 0
 * shows the success toast and closes the screen.
 */
package com.duowan.privacycircle.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.duowan.android.base.util.StringUtils;
import com.duowan.jce.wup.UniPacket;
import com.duowan.QUAN.FeedBackRsp;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.activity.base.BaseActivity;
import com.duowan.privacycircle.task.WupTask;
import com.duowan.privacycircle.task.api.MiscApi;

public class FeedBackActivity extends BaseActivity {

    EditText feedbackInput;

    /**
     * Reads feedbackInput when clicked, so onCreate must assign that field before a click can
     * happen.
     */
    private void setupSendButton() {
        ImageView imageView = new ImageView(FeedBackActivity.this);
        imageView.setImageResource(R.drawable.android_btn_save);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = feedbackInput.getText().toString().trim();
                if (StringUtils.isEmpty(content)) {
                    Toast.makeText(FeedBackActivity.this, R.string.feedback_hint_content_empty, Toast.LENGTH_SHORT).show();
                } else {
                    new MiscApi().sendFeedBack(FeedBackActivity.this, content, new WupTask.OnWupResultListener() {
                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onResult(int seq, UniPacket packet) {
                            FeedBackRsp rsp = packet.get("tRsp", new FeedBackRsp());
                            // Each WupTask check lets the code continue only when it returns
                            // false, so the success branch needs a non-null response and a status
                            // that checkError passes.
                            if (!WupTask.showErrorIfNull(FeedBackActivity.this, rsp))
                                if (!WupTask.checkError(FeedBackActivity.this, rsp.status))
                                    if (rsp.status == 0){
                                        Utils.showToast(FeedBackActivity.this,R.string.feedback_send_succ);
                                        FeedBackActivity.this.finish();
                                    }
                        }
                    });
                }

            }
        });
        setActionBarCustomRight(imageView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout's root is itself the EditText; it is inflated without a parent and becomes
        // the content view.
        feedbackInput = (EditText) LayoutInflater.from(this).inflate(R.layout.layout_feedback, null);
        setContentView(feedbackInput);

        setupSendButton();
    }
}
