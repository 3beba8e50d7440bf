/*
 * Drives the one-click invite from the home's invite page, using a contacts provider that
 * PhoneContacts.install fills from addContact. Four contacts are seeded with differently formatted
 * numbers, and one of them is not a mobile number. The test checks section headers, normalized
 * numbers, select all and unselect all, the dialog for typing a number, and the nickname screen.
 * It ends with the request that the test server recorded as "onekeyshare". Rows are looked up
 * among the children the list has laid out, which is why the screen is made tall.
 */
package com.duowan.privacycircle.activity;

import static com.duowan.privacycircle.AppDriver.click;
import static com.duowan.privacycircle.AppDriver.clickInDialog;
import static com.duowan.privacycircle.AppDriver.next;
import static com.duowan.privacycircle.AppDriver.server;
import static com.duowan.privacycircle.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.privacycircle.AppDriver;
import com.duowan.privacycircle.PhoneContacts;
import com.duowan.privacycircle.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Issue 9: the one-click invite from the home's invite page, with the phone's contacts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp") // all rows shown
public class InviteTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PhoneContacts.install();
        // The three mobile numbers come with a +86 prefix and dashes, plain, and with an 86
        // prefix, and each is expected as eleven digits. For example, the first contact is shown
        // as 13800000001.
        addContact("张三", "+86 138-0000-0001");
        addContact("李四", "13900000002");
        addContact("Bob", "8613700000003");
        addContact("Nobody", "12345"); // not a mobile number: left out
        AppDriver.startServer(true);
        AppDriver.register(AppDriver.launch(), "13812345678", "secret1");
    }

    @After
    public void tearDown() {
        AppDriver.finishAll();
    }

    private void addContact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put(Phone.DISPLAY_NAME, name);
        values.put(Phone.NUMBER, number);
        app.getContentResolver().insert(Phone.CONTENT_URI, values);
    }

    /** The shown row of the contact with that name. */
    private static View row(Activity contacts, String name) {
        // Only rows the list has laid out are searched. Section header rows have no name view,
        // hence the null check. A missing row fails the test.
        ListView list = (ListView) contacts.findViewById(R.id.contacts_listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameView = (TextView) list.getChildAt(i).findViewById(R.id.contact_name_view);
            if (nameView != null && name.equals(nameView.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static boolean checked(Activity contacts, String name) {
        return ((CheckBox) row(contacts, name).findViewById(R.id.contact_checkbox_view)).isChecked();
    }

    @Test
    public void inviteSelectedAndAddedNumbersWithANickname() throws Exception {
        SlidingMainActivity home = AppDriver.home();
        SettingsTest.openPage(home, R.string.title_one_click_invite);
        click(home, R.string.title_one_click_invite);
        OneClickInviteContactsActivity contacts = (OneClickInviteContactsActivity) next();
        ListView list = (ListView) contacts.findViewById(R.id.contacts_listview);
        // sections B, L, Z before their contacts; the malformed number is left out
        waitFor(() -> list.getCount() == 6 && list.getChildCount() == 6);
        // The first child is a section header, which is itself a TextView.
        assertEquals("B", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("13800000001", ((TextView) row(contacts, "张三").findViewById(R.id.contact_tel_view)).getText().toString());
        assertFalse(contacts.confirmButton.isEnabled());

        row(contacts, "张三").performClick();
        assertTrue(checked(contacts, "张三"));
        // The confirm label counts the selected numbers, one here.
        assertEquals(app.getString(R.string.action_invite, 1), contacts.confirmButton.getText().toString());

        click(contacts, R.string.action_select_all);
        assertTrue(checked(contacts, "Bob") && checked(contacts, "李四") && checked(contacts, "张三"));
        click(contacts, R.string.action_unselect_all);
        assertFalse(checked(contacts, "张三") || contacts.confirmButton.isEnabled());
        // After unselect all, these two are chosen in this order, and that order shows up in the
        // sent contact field.
        row(contacts, "李四").performClick();
        row(contacts, "Bob").performClick();

        // a number typed by hand: a malformed one is refused, a good one joins the selection
        click(contacts, R.string.title_add_phone);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.phone)).setText("1360000");
        clickInDialog(R.string.action_add_phone);
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tip).getVisibility());
        ((TextView) dialog.findViewById(R.id.phone)).setText("13600000004");
        clickInDialog(R.string.action_add_phone);
        assertFalse(dialog.isShowing());
        // The typed number is counted with the two selected rows, giving 3.
        assertEquals(app.getString(R.string.action_invite, 3), contacts.confirmButton.getText().toString());

        contacts.confirmButton.performClick();
        OneClickInviteCreateActivity create = (OneClickInviteCreateActivity) next();
        create.inviteInput.setText("小明");
        // The tip text updates from the nickname as it is typed.
        assertTrue(create.tipText.getText().toString().contains("小明"));
        click(create, R.string.action_sure);
        waitFor(create::isFinishing);
        assertEquals(app.getString(R.string.onekey_invite_send_succeed), ShadowToast.getTextOfLatestToast());
        assertTrue(next() instanceof SlidingMainActivity);

        // The first record holds the fields of the invite request.
        Map<String, String> sent = server.records("onekeyshare").get(0);
        assertEquals("小明", sent.get("nickname"));
        assertEquals("13900000002,13700000003", sent.get("contact")); // decrypted, in selection order
        // The typed number goes in a separate field from the contacts picked from the list.
        assertEquals("13600000004", sent.get("activity_contact"));
    }
}
