/*
 * Contact picker for batch invites, built on ContactsActivity, which supplies allContacts,
 * selectedContacts, the adapter, the list view and the confirm button. Users toggle contacts one
 * by one or select and clear all. They can also type a number: it is selected if already listed,
 * otherwise it is added as a new contact under the "新增" key. Confirming splits the selection by
 * whether each contact has a name and passes both phone lists to OneClickInviteCreateActivity. The
 * confirm button is disabled while nothing is selected and takes the selection count as a format
 * argument of its label.
 */
package com.duowan.privacycircle.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.duowan.android.base.util.LogUtils;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.adapter.ContactsListAdapter;
import com.duowan.privacycircle.view.CircleAlertDialog;

import java.util.ArrayList;

public class OneClickInviteContactsActivity extends ContactsActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_one_click_invite_contacts;
    }

    Button selectAllButton;

    private Button addPhoneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selectAllButton = (Button) findViewById(R.id.select_all);
        addPhoneButton = (Button) findViewById(R.id.add_phone);

        setupConfirmButton();

        bindListeners();

    }

    private void setupConfirmButton() {
        confirmButton.setText(R.string.action_invite);
        updateConfirmButton();
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OneClickInviteContactsActivity.this, OneClickInviteCreateActivity.class);
                ArrayList<String> phones = new ArrayList<String>();
                ArrayList<String> activityPhones = new ArrayList<String>();

                // Unnamed contacts, such as numbers typed in the dialog, go to "activityPhones",
                // and named ones go to "phones". Both extras are always sent, even when empty.
                for (Contact contact : selectedContacts) {
                    if (TextUtils.isEmpty(contact.name)) {
                        activityPhones.add(contact.phone);
                    } else {
                        phones.add(contact.phone);
                    }
                }

                intent.putExtra("phones", phones);
                intent.putExtra("activityPhones", activityPhones);
                startActivity(intent);
            }
        });

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag holds toggle state. Null or 0 means this tap selects all and stores 1; 1
                // means this tap clears and stores 0. Clearing first stops select-all from
                // duplicating contacts that were already chosen.
                Integer tag = (Integer) view.getTag();
                selectedContacts.clear();
                if (tag == null || tag == 0) {
                    selectedContacts.addAll(allContacts);
                    view.setTag(1);
                    selectAllButton.setText(R.string.action_unselect_all);
                } else {
                    view.setTag(0);
                    selectAllButton.setText(R.string.action_select_all);
                }
                adapter.notifyDataSetChanged();
            }
        });

        addPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleAlertDialog dialog = new CircleAlertDialog(OneClickInviteContactsActivity.this);
                dialog.setTitle(R.string.title_add_phone);

                View dialogView = getLayoutInflater().inflate(R.layout.dialog_content_invite_by_phone, null);
                final EditText inviteText = (EditText) dialogView.findViewById(R.id.phone);
                final TextView tipView = (TextView) dialogView.findViewById(R.id.tip);
                dialog.setPositiveButton(R.string.action_cancel, null);
                dialog.setPositiveButtonWithDismiss(R.string.action_add_phone, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // List position to scroll to afterwards. It stays 0 when the number is not
                        // among the existing contacts.
                        int index = 0;
                        String phone = inviteText.getText().toString();
                        // An invalid number shows the tip and returns without dismissing, so the
                        // user can correct it. A valid one hides the keyboard and closes the
                        // dialog first.
                        if (Utils.isPhoneNumber(phone)) {
                            tipView.setVisibility(View.INVISIBLE);
                            inputMethodManager.hideSoftInputFromWindow(inviteText.getWindowToken(), 0);
                            dialog.dismiss();
                        } else {
                            tipView.setVisibility(View.VISIBLE);
                            return;
                        }

                        // A number that is already selected closes the dialog and changes nothing.
                        for (Contact contact : selectedContacts) {
                            if (contact.phone.equals(phone)) {
                                return;
                            }
                        }

                        Contact contact = null;

                        for (int i = 0, size = allContacts.size(); i < size; i++) {
                            Contact c = allContacts.get(i);
                            if (c.phone.equals(phone)) {
                                contact = c;
                                LogUtils.log(c.sortKey);
                                LogUtils.log(((ContactsListAdapter) contactsListView.getAdapter()).getSectionOffset(c.sortKey));
                                LogUtils.log(i);
                                // Position is the section offset of the contact's sortKey plus its
                                // index in allContacts: offset 3 and index 10 scroll to 13.
                                index = ((ContactsListAdapter) contactsListView.getAdapter()).getSectionOffset(c.sortKey) + i;
                                break;
                            }
                        }

                        // The new contact gets only a phone and the "新增" sort key, with no name
                        // assigned, so confirming sends it in activityPhones.
                        if (contact == null) {
                            Contact c = new Contact();
                            c.phone = phone;
                            c.sortKey = "新增";
                            contact = c;
                            addContact(contact);
                        }

                        selectedContacts.add(contact);
                        adapter.notifyDataSetChanged();
                        updateConfirmButton();
                        contactsListView.setSelection(index);
                    }
                }, false);
                dialog.setCustomView(dialogView);
                dialog.show();
            }
        });

    }

    @Override
    protected void toggleContactSelection(View itemView, Contact contact) {
        // Toggles membership, then sets this row's checkbox from the resulting state without
        // refreshing the whole list.
        if (selectedContacts.contains(contact)) {
            selectedContacts.remove(contact);
        } else {
            selectedContacts.add(contact);
        }

        CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.contact_checkbox_view);
        boolean isChecked = selectedContacts.contains(contact);
        checkBox.setChecked(isChecked);

        updateConfirmButton();
    }

    @Override
    protected void updateConfirmButton() {
        int size = selectedContacts.size();

        // With zero contacts selected the button is disabled; any positive count enables it.
        if (size == 0) {
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(true);
        }

        confirmButton.setText(getString(R.string.action_invite, size));
    }

}
