/*
 * Hosts one IMPrivacyChatFragment under the tag "im" in fl_content. It is built from the intent
 * extras at creation and replaced for each new intent. The action bar's "more" button opens a
 * popup whose three items call this activity's onClick; each action works on the chat fragment,
 * and the popup is then dismissed. Emoji clicks, emoji backspace and the back key are passed on to
 * the fragment found by its tag. The delete and report dialogs end with RESULT_OK and the session
 * id under "id".
 */
package com.duowan.privacycircle.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.duowan.privacycircle.R;
import com.duowan.privacycircle.activity.base.BaseActivity;
import com.duowan.privacycircle.activity.fragment.IMPrivacyChatFragment;
import com.duowan.privacycircle.im.entity.ChatSession;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.List;

public class IMPrivacyChatActivity extends BaseActivity implements View.OnClickListener,
        EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    /**
     * Popup menu; a new one is created each time the "more" button is tapped, and dismissMenu
     * closes the latest one.
     */
    PopupWindow popupWindow;

    /**
     * Copies every intent extra into the fragment's arguments. replace drops the previous chat
     * fragment, so a new intent switches the chat. commitAllowingStateLoss avoids the exception a
     * plain commit throws after the state is saved, which can happen around onNewIntent.
     */
    private void showChatFragment(Intent data) {
        IMPrivacyChatFragment fragment = new IMPrivacyChatFragment();
        Bundle bundle = new Bundle();
        if(data != null)
            bundle.putAll(data.getExtras());
        fragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fl_content, fragment, "im");
        ft.commitAllowingStateLoss();
    }

    private void dismissMenu() {

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Only the first IMPrivacyChatFragment in the manager's list is asked to reload its details.
     */
    private void markAllStale() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof IMPrivacyChatFragment) {
                ((IMPrivacyChatFragment) fragment).loadSecretDetail();
                break;
            }
        }
    }

    /**
     * The session is taken from the fragment before the dialog opens. When the dialog completes,
     * its id is returned under "id" and the screen closes.
     */
    private void navigateBack() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof IMPrivacyChatFragment) {
                final ChatSession session = ((IMPrivacyChatFragment)fragment).getChatSession();
                ChatSession.showDeleteDialog(this, session, new ChatSession.OnClickListener() {

                    @Override
                    public void onComplete() {
                        Intent data = new Intent();
                        data.putExtra("id", session.sessionId);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
                break;
            }
        }
    }

    private void onReportChat() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof IMPrivacyChatFragment) {
                final ChatSession session = ((IMPrivacyChatFragment)fragment).getChatSession();
                // Both the dialog and the completion check use the same session. A null session
                // lets the dialog finish while the activity stays open with no result set.
                ChatSession.showForbidChatDialog(this, ((IMPrivacyChatFragment) fragment).getChatSession(), new ChatSession.OnClickListener() {
                    @Override
                    public void onComplete() {
                        if (session != null) {
                            Intent data = new Intent();
                            data.putExtra("id", session.sessionId);
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    }
                });
                break;
            }
        }
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        IMPrivacyChatFragment fragment = (IMPrivacyChatFragment)getSupportFragmentManager().findFragmentByTag("im");
        if (fragment != null)
            fragment.onEmojiconClicked(emojicon);
    }

    @Override
    public void onBackPressed() {
        IMPrivacyChatFragment fragment = (IMPrivacyChatFragment)getSupportFragmentManager().findFragmentByTag("im");
        if (fragment != null && !fragment.handleBackPressed())
            super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_chat_menu_mark_all_stale:
                markAllStale();
                break;
            case R.id.ll_chat_menu_back:
                navigateBack();
                break;
            case R.id.ll_chat_menu_report_privacy:
                onReportChat();
                break;

            default:
                break;
        }
        dismissMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myqz_list);
        ImageView imageView = new ImageView(getApplicationContext());
        imageView.setImageResource(R.drawable.com_title_btn_more);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                View contentView = getLayoutInflater().inflate(R.layout.layout_chat_menu, null);
                // Passing true makes the popup focusable. The non-null background drawable lets
                // outside taps and the back key dismiss it on older platform versions.
                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setTouchable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));

                contentView.findViewById(R.id.ll_chat_menu_mark_all_stale).setOnClickListener(IMPrivacyChatActivity.this);
                contentView.findViewById(R.id.ll_chat_menu_back).setOnClickListener(IMPrivacyChatActivity.this);
                contentView.findViewById(R.id.ll_chat_menu_report_privacy).setOnClickListener(IMPrivacyChatActivity.this);

                // The menu drops down under the tapped button.
                popupWindow.showAsDropDown(view);
            }
        });
        setActionBarCustomRight(imageView);

        showChatFragment(getIntent());
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        IMPrivacyChatFragment fragment = (IMPrivacyChatFragment)getSupportFragmentManager().findFragmentByTag("im");
        if (fragment != null)
            fragment.onEmojiconBackspaceClicked(v);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent != null)
            showChatFragment(intent);
    }
}
