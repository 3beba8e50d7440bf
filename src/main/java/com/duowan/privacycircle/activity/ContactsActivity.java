/*
 * Lets the user pick up to five phone contacts and passes their numbers, with the post id and text
 * from the intent, to atUsers. While no contacts are held and Utils.hasContacts holds, onStart
 * starts a CursorLoader; onLoadFinished cleans the numbers, computes pinyin section keys and
 * sorts. Every list change builds a new ContactsAdapter copy that setupListAdapter wraps with
 * section letters. Search text goes through ContactFilter, which filters allContacts off the UI
 * thread under the activity's lock and publishes a rebuilt adapter. selectedContacts outlives each
 * rebuild and drives the confirm button, whose click calls sendInvites.
 */
package com.duowan.privacycircle.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.duowan.privacycircle.CharacterParser;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.activity.base.BaseActivity;
import com.duowan.privacycircle.adapter.ContactsListAdapter;
import com.duowan.privacycircle.task.HttpTask.OnResultListener;
import com.duowan.privacycircle.task.api.SecretServerApi;
import com.duowan.privacycircle.view.CircleDialog;
import com.duowan.privacycircle.view.ContactGuideView;
import com.duowan.privacycircle.view.ContactsListView;
import com.duowan.privacycircle.view.SearchView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings({
  "unchecked", "rawtypes"
})
public class ContactsActivity extends BaseActivity implements LoaderCallbacks {

  protected SearchView searchView;
  protected ContactsListView contactsListView;
  protected TextView confirmButton;

  // Sorted by section and name after a load; addContact puts entries in front.
  protected final ArrayList<Contact> allContacts = new ArrayList<Contact>();
  // Holds at most maxSelection entries, matched by phone number through Contact.equals.
  protected final ArrayList<Contact> selectedContacts = new ArrayList<Contact>();

  // Replaced on every rebuild; row clicks look items up through whichever adapter is current.
  protected ContactsAdapter adapter;

  private View contentView;

  private ContactGuideView guideView;

  private final int maxSelection = 5;

  // Binds the wrapper to the list view and returns the wrapper's count.
  private int setupListAdapter(ContactsAdapter contactsAdapter) {

    ContactsListAdapter adapterWrapper = new ContactsListAdapter(getLayoutInflater(),
                                                                 contactsAdapter);

    StringBuffer buf = new StringBuffer();
    Iterator iterator = contactsAdapter.items.iterator();
    while (iterator.hasNext()) {
      Contact contact = (Contact) iterator.next();

      // Collects distinct one-character keys in first-seen order, e.g. keys A, A, C, # give the
      // sections "AC#".
      if (buf.indexOf(contact.sortKey) == -1 && contact.sortKey.length() == 1) {
        buf.append(contact.sortKey);
      }
    }

    adapterWrapper.setSections(buf.toString());

    contactsListView.setAdapter(adapterWrapper);

    // With no items, the empty view's link text switches to the contacts guide.
    if (contactsAdapter.getCount() == 0) {
      View viewById = findViewById(R.id.empty_list_view);
      if (viewById != null) {
        TextView seeGuide = (TextView) viewById.findViewById(R.id.article_link_href_view);
        seeGuide.setText(R.string.contacts_empty_guide);
      }
    }

    return adapterWrapper.getCount();
  }

  // Maps pinyin to one upper-case letter, with "#" for everything else: "zhang" gives "Z"; "",
  // null or text starting with "unknown" give "#"; "1abc" gives "#" since "1" is not A to Z.
  private String getSectionLetter(String inputText) {
    String sectionText;
    if (TextUtils.isEmpty(inputText)) {
      sectionText = "#";
    } else if (inputText.startsWith("unknown")) {
      sectionText = "#";
    } else {
      sectionText = inputText.substring(0, 1).toUpperCase();
      if (!sectionText.matches("[A-Z]")) {
        sectionText = "#";
      }
    }

    return sectionText;
  }

  /**
   * 发送邀请
   */
  private void sendInvites() {
    if (selectedContacts == null || selectedContacts.isEmpty()) {
      return;
    }

    // Logged before the sId check, so it is recorded even when no request is sent.
    MobclickAgent.onEvent(this, "2355_invite_friend_viewpost_success");

    Intent intent = getIntent();
    // Without an sId extra nothing is sent and the activity stays open.
    if (intent != null && intent.hasExtra("sId")) {

      long sId = intent.getLongExtra("sId", 0);
      String sContent = intent.getStringExtra("sContent");
      List<String> uidList = new ArrayList<String>();
      Object[] contacts = selectedContacts.toArray();
      // The list handed over as user ids holds phone numbers.
      for (Object contact : contacts) {
        String phone = ((Contact) contact).phone;
        uidList.add(phone);
      }

      SecretServerApi secretServerApi = new SecretServerApi();
      secretServerApi.atUsers(this, sId, sContent, uidList, new OnResultListener() {
        @Override public void onResponse(boolean success, String response) {
          // Success shows one toast and closes; a false flag shows another and keeps the
          // selection; onFailure does nothing.
          if (success) {
            Utils.showCustomToast(ContactsActivity.this, R.string.score_reached_limit);
            finish();
          } else {
            Utils.showToast(ContactsActivity.this, R.string.score_limit);
          }
        }

        @Override public void onFailure(Throwable throwable) {

        }
      });
    }
  }

  /**
   * 首次 @ 联系人时显示一次提示
   */
  private void showAtTip() {
    Intent intent = getIntent();
    if (intent != null) {
      boolean isAt = intent.getBooleanExtra("at", false);

      final SharedPreferences preferences = getSharedPreferences("notify_ta", MODE_PRIVATE);

      // The "ok" key is written only by the confirm button, so until it is pressed the dialog
      // shows on each onStart while the "at" extra is true.
      if (isAt && !preferences.contains("ok")) {
        CircleDialog pDialog = new CircleDialog(this);
        pDialog.setTitle(R.string.at_dialog_title);
        pDialog.setMessage(R.string.at_dialog_content);
        pDialog.setConfirmButton(R.string.i_known, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            preferences.edit().putBoolean("ok", true).commit();
          }
        });
        pDialog.show();
      }
    }
  }

  // Inserts at the top without re-sorting. The rebuilt adapter covers all contacts, so any active
  // filter is dropped. Changes to allContacts hold the activity's lock, which the filter thread
  // holds while it walks the list.
  public synchronized int addContact(Contact contact) {
    allContacts.add(0, contact);
    adapter = new ContactsAdapter(this, allContacts);
    return setupListAdapter(adapter);
  }

  // onLoadFinished reads column 0 as the name and column 1 as the number, so the projection order
  // matters; no selection or sort order is given, sorting happens in Java.
  @Override public Loader onCreateLoader(int id, Bundle params) {
    String[] projection = new String[] {
      Phone.DISPLAY_NAME, Phone.NUMBER
    };

    return new CursorLoader(this, Phone.CONTENT_URI, projection, null, null, null);
  }

  @Override public void onLoaderReset(Loader loader) {

  }

  // Holds the activity lock while clearing and refilling, the same lock ContactFilter takes while
  // iterating. A null or empty cursor keeps the old list but still rebuilds the adapter.
  public synchronized void onLoadFinished(Loader loader, Cursor cursor) {
    if (cursor != null && cursor.getCount() > 0) {

      allContacts.clear();
      while (cursor.moveToNext()) {
        Contact contact = new Contact();
        contact.name = cursor.getString(0);
        String phoneNo = cursor.getString(1);
        // stripSeparators drops separators such as spaces and dashes, keeping digits and a leading
        // plus sign.
        phoneNo = PhoneNumberUtils.stripSeparators(phoneNo);

        // 兼容两种格式的通讯录
        if (phoneNo.startsWith("86")) {
          phoneNo = phoneNo.substring(2);
        } else if (phoneNo.startsWith("+86")) {
          phoneNo = phoneNo.substring(3);
        }

        // Numbers left empty or rejected by Utils.isPhoneNumber are skipped. Duplicate numbers
        // stay as separate rows, but being equal they select and deselect together.
        if (TextUtils.isEmpty(phoneNo) || !Utils.isPhoneNumber(phoneNo)) {
          continue;
        }

        contact.phone = phoneNo;
        contact.pinyin = CharacterParser.getInstance().getPinyin(contact.name);
        contact.sortKey = getSectionLetter(contact.pinyin);
        allContacts.add(contact);
      }

      // Orders by section, then by raw name; '#' sorts before 'A' in String.compareTo, so the "#"
      // group comes first.
      Collections.sort(allContacts, new Comparator<Contact>() {
        @Override public int compare(Contact lhs, Contact rhs) {
          int i = lhs.sortKey.compareTo(rhs.sortKey);
          if (i == 0) {
            i = lhs.name.compareTo(rhs.name);
          }
          return i;
        }
      });

    }

    adapter = new ContactsAdapter(this, allContacts);
    setupListAdapter(adapter);
  }

  // The raw LoaderCallbacks signature takes Object; this casts and hands off to the Cursor
  // overload.
  @Override public void onLoadFinished(Loader loader, Object cursor) {
    onLoadFinished(loader, (Cursor) cursor);
  }

  // Selection is looked up by phone number, so a row from a rebuilt adapter still matches. A sixth
  // pick shows a toast and is not added.
  protected void toggleContactSelection(View anchorView, Contact contact) {
    if (selectedContacts.contains(contact)) {
      selectedContacts.remove(contact);
    } else {
      // 默认最多可以选择5人
      if (selectedContacts.size() < maxSelection) {
        selectedContacts.add(contact);
      } else {
        String format = "最多选择%d个联系人";
        Utils.showToast(getApplicationContext(), String.format(format, maxSelection));
      }
    }

    // anchorView is the clicked area, so the checkbox must lie inside it.
    CheckBox checkbox = (CheckBox) anchorView.findViewById(R.id.contact_checkbox_view);
    checkbox.setChecked(selectedContacts.contains(contact));

    updateConfirmButton();
  }

  protected int getLayoutId() {
    return (R.layout.invite_contacts);
  }

  // Disabled at zero; the text shows the selected count against the cap.
  protected void updateConfirmButton() {
    int selectedSize = selectedContacts.size();
    if (selectedSize == 0) {
      confirmButton.setEnabled(false);
    } else {
      confirmButton.setEnabled(true);
    }

    String title = getString(R.string.menu_contacts_confirm_title_has_checked,
                             selectedSize,
                             maxSelection);
    confirmButton.setText(title);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Content and guide are stacked in one FrameLayout; onStart decides which is visible.
    FrameLayout root = new FrameLayout(this);
    contentView = LayoutInflater.from(this).inflate(getLayoutId(), null);
    root.addView(contentView);

    // 通讯录权限教程
    guideView = new ContactGuideView(this, true);
    guideView.showStepTwo();
    root.addView(guideView);

    setContentView(root);

    searchView = (SearchView) findViewById(R.id.atfriends_searchview);
    contactsListView = (ContactsListView) findViewById(R.id.contacts_listview);
    contactsListView.setFastScrollEnabled(true);
    contactsListView.setSpinnedShadowEnabled(true);
    contactsListView.setRecyclerViewEnabled(false);

    contactsListView.setEmptyView(findViewById(android.R.id.empty));

    searchView.setOnActionListener(new SearchView.OnActionListener() {
      // One filter for every query, so the results publish in the order the queries were typed.
      private final Filter filter = new ContactFilter(ContactsActivity.this);

      protected void search(String query) {
        // Filter.filter runs performFiltering on a worker thread and publishResults on the UI
        // thread.
        filter.filter(query);
      }

      @Override public void onClearSearch() {
        search("");
      }

      @Override public void onSearchChanged(String s) {
        search(s);
      }

      @Override public void onSearchCancel() {
        onClearSearch();
      }

      // Results follow each change of text, so submit and focus need no action.
      @Override public void onSearchSubmit(String query) {

      }

      @Override public void onSearchFocus() {

      }
    });

    confirmButton = (TextView) LayoutInflater.from(this)
        .inflate(R.layout.invite_contacts_confirm, null);

    setActionBarCustomRight(confirmButton);

    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        sendInvites();
      }
    });

    updateConfirmButton();
  }

  @Override protected void onStart() {
    super.onStart();

    // Rechecked on every start, switching between guide and list. initLoader reuses a loader
    // already registered under id 0.
    if (!Utils.hasContacts(getApplicationContext())) {
      // 显示引导教程界面，交互是判断通讯录权限
      contentView.setVisibility(View.GONE);
      guideView.setVisibility(View.VISIBLE);
    } else {
      contentView.setVisibility(View.VISIBLE);
      guideView.setVisibility(View.GONE);

      if (allContacts.isEmpty()) {
        getSupportLoaderManager().initLoader(0, null, ContactsActivity.this);
      }

      showAtTip();
    }
  }

  // Holds the activity to read allContacts and to rebind its adapter.
  static class ContactFilter extends Filter {

    final ContactsActivity activity;

    ContactFilter(ContactsActivity parent) {
      this.activity = parent;
    }

    @Override protected FilterResults performFiltering(CharSequence constraint) {
      FilterResults results = new FilterResults();
      // A non-empty query is lowercased and matched as a substring of Contact.toString; e.g. "138"
      // keeps every contact whose text, such as the number, contains 138.
      if (null != constraint && constraint.toString().length() > 0) {

        String key = constraint.toString().toLowerCase();

        ArrayList finalContacts = new ArrayList();
        synchronized (activity) {
          for (Contact one : activity.allContacts) {
            if (one.toString().contains(key)) {
              finalContacts.add(one);
            }
          }
        }

        results.count = finalContacts.size();
        results.values = finalContacts;
      } else {
        synchronized (this) {
          results.count = activity.allContacts.size();
          // Hands over the live list rather than a copy; ContactsAdapter copies it in
          // publishResults.
          results.values = activity.allContacts;
        }
      }
      return results;
    }

    /**
     * Runs on the UI thread; a new adapter replaces the old one, and checkmarks survive because
     * they are read from selectedContacts.
     */
    @Override protected void publishResults(CharSequence constraint, FilterResults results) {
      List items = (ArrayList<Contact>) results.values;

      activity.adapter = new ContactsAdapter(activity, items);
      activity.setupListAdapter(activity.adapter);
    }
  }

  // Keeps its own copy of the list, so later changes to allContacts show only after the next
  // rebuild.
  static class ContactsAdapter extends ContactsListAdapter.ListAdapter implements View.OnClickListener,
                                                                                  Filterable {

    final ContactsActivity activity;

    List items = new ArrayList();

    ContactsAdapter(final ContactsActivity parent, final List list) {
      this.activity = parent;
      items.addAll(list);
    }

    // 按电话号码判断联系人是否已选中
    private boolean isSelected(Contact contact) {
      // Any exception is printed and the contact counts as not selected.
      try {
        for (Contact selected : activity.selectedContacts) {
          if (selected.phone.equals(contact.phone)) {
            return true;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      return false;
    }

    @Override public int getCount() {
      return items == null ? 0 : items.size();
    }

    @Override public Filter getFilter() {
      return new ContactFilter(activity);
    }

    @Override public Object getItem(int position) {
      return items.get(position);
    }

    @Override public long getItemId(int position) {
      // Ids are positions, so they shift whenever a filter changes the list.
      return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = activity.getLayoutInflater()
            .inflate(R.layout.invite_contacts_list_item, null, false);
      }

      final Contact contact = (Contact) items.get(position);
      // The row is tagged with the number and the click area with its position, which onClick
      // reads back.
      convertView.setTag(contact.phone);

      View clickArea = convertView.findViewById(R.id.contact_click_area);
      clickArea.setTag(position);
      clickArea.setOnClickListener(ContactsAdapter.this);

      TextView name = (TextView) convertView.findViewById(R.id.contact_name_view);
      TextView phone = (TextView) convertView.findViewById(R.id.contact_tel_view);
      CheckBox mentionCheckBox = (CheckBox) convertView.findViewById(R.id.contact_checkbox_view);

      name.setText(contact.name);
      phone.setText(contact.phone);
      mentionCheckBox.setChecked(isSelected(contact));
      return convertView;
    }

    /**
     * Keeps the confirm button in step whenever the data is reported changed.
     */
    @Override public void notifyDataSetChanged() {
      super.notifyDataSetChanged();

      activity.updateConfirmButton();
    }

    /**
     * Resolves the tagged position through activity.adapter; any exception, such as a stale
     * position, is swallowed and the click does nothing.
     */
    @Override public void onClick(View v) {
      int itemIndex = (Integer) v.getTag();
      try {
        Contact contact = (Contact) activity.adapter.getItem(itemIndex);
        activity.toggleContactSelection(v, contact);
      } catch (Exception e) {
      }

    }
  }

  public static class Contact extends ContactsListAdapter.Group {
    public String sortKey;
    public String pinyin;
    public String name;
    public String phone;

    /**
     * Contacts with the same sortKey share a section.
     */
    @Override public String getGroupKey() {
      return sortKey;
    }

    // The same number is the same contact, also after the address book is read again.
    @Override public boolean equals(Object o) {
      return o instanceof Contact && TextUtils.equals(phone, ((Contact) o).phone);
    }

    /**
     * Equal contacts share a phone, so they share a hash; a null phone hashes to 0, matching
     * equals, where two null phones are equal.
     */
    @Override public int hashCode() {
      return phone == null ? 0 : phone.hashCode();
    }

    /**
     * The result is the search text: sortKey, name, pinyin and the dash-free number in that order.
     * Null fields other than phone appear as "null"; a null phone throws, and the default Object
     * text is returned.
     */
    @Override public String toString() {
      StringBuilder builder = null;
      try {
        builder = new StringBuilder();
        builder.append(sortKey);
        builder.append(name);
        builder.append(pinyin);
        builder.append(phone.replaceAll("-", ""));

      } catch (Exception e) {
        e.printStackTrace();
        return super.toString();
      }

      return builder.toString();
    }

  }
}
