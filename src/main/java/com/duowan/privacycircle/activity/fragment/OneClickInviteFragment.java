/*
 * Shows the one-click invite screen with a tip link and an invite button. onViewCreated builds the
 * tip dialog once and wires both views; showTipDialog reuses that dialog, so it needs
 * onViewCreated to have run first. The invite button logs an analytics event, then opens the
 * contacts invite screen, or, when Utils.hasContacts is false, shows a contact-guide dialog at its
 * third step.
 */
package com.duowan.privacycircle.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.activity.OneClickInviteContactsActivity;
import com.duowan.privacycircle.view.CircleDialog;
import com.duowan.privacycircle.view.ContactGuideView;
import com.umeng.analytics.MobclickAgent;

public class OneClickInviteFragment extends SlidingFragment
{

    private CircleDialog dialog;

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public OneClickInviteFragment()
    {
    }

    @Override
    public View getActionBarRight()
    {
        // This screen puts no view on the right of the action bar.
        return null;
    }

    @Override
    public String getTitle()
    {
        return getString(R.string.title_one_click_invite);
    }

    public void onInviteClick(View view)
    {
        // Without an attached activity the click does nothing, not even the analytics event.
        if (getActivity() != null)
        {
            FragmentActivity context = getActivity();
            MobclickAgent.onEvent(context, "1900_click_onekey_invite_btn");
            if (!Utils.hasContacts(context))
            {
                // A fresh guide dialog is built on each click without contacts, unlike the tip
                // dialog, which is built once.
                ContactGuideView contactGuideView = new ContactGuideView(context, true);
                contactGuideView.showStepThree();
                CircleDialog circleDialog = new CircleDialog(context);
                circleDialog.setCustomView(contactGuideView);
                circleDialog.setConfirmButton(R.string.i_known, null);
                circleDialog.show();
            } else
            {
                Intent intent = new Intent(context, OneClickInviteContactsActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Built once per view creation, so each tap on the tip shows the same dialog instance.
        dialog = new CircleDialog(getActivity());
        dialog.setMessage(R.string.onekey_invite_tip_message);
        dialog.setConfirmButton(R.string.onekey_invite_tip_button, null);
        view.findViewById(R.id.invite_tip).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                showTipDialog(v);
            }
        });
        view.findViewById(R.id.invite_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                onInviteClick(v);
            }
        });
    }

    public void showTipDialog(View view)
    {
        dialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        // Inflated with no parent, so the layout root's own layout parameters are not applied.
        return inflater.inflate(R.layout.fragment_one_click_invite, null);
    }
}
