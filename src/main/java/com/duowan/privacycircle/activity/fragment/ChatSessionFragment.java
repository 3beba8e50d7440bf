/*
 * Shows the user's chat sessions in a ListView under a header row, filled from IMDatabase on every
 * resume and kept current by ChatSession events from EventBus, each of which moves that session to
 * the top. The view setup has to happen in order: onCreateView stores the inflater and builds the
 * list, header and empty layout, and then onViewCreated attaches the adapter. All rows are read
 * from the one shared sessions list. A long press opens a two-item context menu whose dialogs,
 * once completed, remove the row and post a new ChatSession event. Connection callbacks show or
 * hide the header.
 */
package com.duowan.privacycircle.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.privacycircle.R;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.activity.IMPrivacyChatActivity;
import com.duowan.privacycircle.im.db.IMDatabase;
import com.duowan.privacycircle.im.entity.ChatSession;
import com.duowan.privacycircle.view.EmptyLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChatSessionFragment extends PushFragment {
	
	private LinearLayout headerView;
	private ListView listView;
	ChatSessionAdapter adapter;
	LayoutInflater layoutInflater;
	EmptyLayout emptyLayout;
	
	/**
	 * Rows from the current day use timeFormat, and all others use dateTimeFormat.
	 */
	SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	
	/**
	 * The list is final and is only ever cleared and refilled, so the adapter always reads this
	 * same instance after each notifyDataSetChanged.
	 */
	final List<ChatSession> sessions = new ArrayList<ChatSession>();
	
	class ChatSessionAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return sessions == null ? 0 : sessions.size();
		}

		@Override
		public Object getItem(int position) {
			return sessions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The inflater is stored in onCreateView, so before that this returns no row;
			// otherwise each call inflates a new row.
			if (layoutInflater == null) return null;
			View view = layoutInflater.inflate(R.layout.im_chat_item, null);
			final ChatSession entity = (ChatSession)getItem(position);
			ImageView imgHeadPic = (ImageView)view.findViewById(R.id.im_chat_item_imgHeadPic);
			//添加头像
			String uri ="file://" + entity.img;
			ImageLoader.getInstance().displayImage(uri, imgHeadPic);
			((TextView)view.findViewById(R.id.im_chat_textName)).setText(entity.source);

			//添加最后一条信息
			TextView lastMsg =  (TextView)view.findViewById(R.id.im_chat_text_last_message);
			// When lastMessage is "text" the avatar field is shown; any other value shows the
			// fixed privacy-message string.
			if(entity.lastMessage.equals("text")){
				lastMsg.setText(entity.avatar);//TODO text字段
			}else{
				lastMsg.setText(R.string.im_chat_message_last_privacy_message);
			}
			// unreadCount picks the left icon of the message line: 0 gives the success icon, 1
			// gives none, 2 gives the fail icon, and other values keep the layout's own.
			switch (entity.unreadCount) {
			case 0:
				lastMsg.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_success),null, null,null);
				break;
			case 1:
				lastMsg.setCompoundDrawablesWithIntrinsicBounds(null, null, null,null);
				break;
			case 2:
				lastMsg.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_fail), null, null,null);
				break;
			default:
				break;
			}
			
			TextView tvSysCount = (TextView)view.findViewById(R.id.textChatTip);
			// When status is above zero it is shown as a badge through Utils.formatCount; when it
			// is zero or below, the badge is removed from layout.
			if (entity.status > 0) {
				tvSysCount.setVisibility(View.VISIBLE);
				tvSysCount.setText(Utils.formatCount(entity.status));
			} else {
				tvSysCount.setVisibility(View.GONE);
			}
			
			TextView tvDate = (TextView)view.findViewById(R.id.timeChatTip);
			Date date = new Date(entity.updateTime);
			// Same day means same year, month and day of month, against the clock when the row is made.
			Date today = Calendar.getInstance().getTime();
			boolean sameDay = today.getYear() == date.getYear() && today.getMonth() == date.getMonth()
					&& today.getDate() == date.getDate();
			// For example, if today is 03-14 and the update was at 09:05 today, the row shows
			// "09:05"; an update from 03-13 shows "03-13 09:05".
			tvDate.setText(sameDay ? timeFormat.format(date) : dateTimeFormat.format(date));
			
			// The row is long-clickable so that the context menu registered on the list in
			// onViewCreated can open from it.
			view.setLongClickable(true);
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ChatSessionFragment.this.getActivity() != null) {
						Intent i = new Intent(ChatSessionFragment.this.getActivity(),IMPrivacyChatActivity.class);
						// The chat screen receives the session id under the extra key "id".
						i.putExtra("id", entity.sessionId);
						ChatSessionFragment.this.startActivity(i);
					}
				}
			});
			
			
			return view;
		}
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			// An empty list switches to the empty view here; non-empty data does not change the
			// empty layout in this method.
			if (sessions == null || sessions.isEmpty()) {
				emptyLayout.showEmpty();
			}
		}
	};
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		// Item ids 0 and 1 are read back in onContextItemSelected: 0 opens the forbid dialog and
		// any other id opens the delete dialog.
		menu.add(0, 0, 0, getString(R.string.im_chat_session_forbid));
		menu.add(0,1,0,getString(R.string.delete));
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		// the list has a header view, so item positions are shifted by one
		int position = menuInfo.position - 1;
		if (sessions != null && position >= 0 && position <sessions.size()) {
			final ChatSession session = sessions.get(position);
			if (session != null && this.getActivity() != null) {
				final int index = position;
				// After a dialog completes, the listener removes the row at the captured index,
				// refreshes the list and posts a new ChatSession; the catch ignores a failed
				// removal if the list shrank in the meantime, for example after a reload in
				// onResume.
				ChatSession.OnClickListener listener = new ChatSession.OnClickListener() {
					@Override
					public void onComplete() {
						try {
							sessions.remove(index);
						} catch (Exception e) {}
						adapter.notifyDataSetChanged();
						EventBus.getDefault().post(new ChatSession());
					}
				};
				if (item.getItemId() == 0) {
					ChatSession.showForbidChatDialog(this.getActivity(), session, listener);
				} else {
					ChatSession.showDeleteDialog(this.getActivity(), session, listener);
				}
				// The result of super is returned when a dialog was shown, and true is returned
				// when no valid session was found.
				return super.onContextItemSelected(item);
			}
		}
		return true; 
	}
	
	@Override
	public String getTitle() {
		//私密交谈
		return getString(R.string.im_chat_buttom_private_chat_title);
	}

	@Override
	public View getActionBarRight() {
		return null;
	}

	@Override
	protected void onConnected() {
		super.onConnected();
		// The header is hidden while connected and shown again by onConnectionError.
		headerView.setVisibility(View.GONE);
	}

	@Override
	protected void onConnectionError(int error, String key) {
		super.onConnectionError(error, key);
		headerView.setVisibility(View.VISIBLE);
	}
	protected void loadSessions() {
		if (getActivity() != null) {
			sessions.clear();
			// The list is replaced with at most 1000 sessions starting at offset 0; before
			// onViewCreated the adapter is null, so only the list is filled.
			sessions.addAll(IMDatabase.getSessionList(getActivity(), 0, 1000));
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}		
	}
	/**
	 * EventBus calls this on the main thread; an existing entry with the same sessionId is removed
	 * first, so each session appears once, at the top; a null event or one with sessionId 0 is
	 * ignored.
	 */
	public void onEventMainThread(final ChatSession session) {
		if (session != null && session.sessionId != 0) {
			for (int i = 0; i < sessions.size(); i++) {
				if (sessions.get(i).sessionId == session.sessionId) {
					sessions.remove(i);
					break;
				}
			}
			sessions.add(0, session);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The sessions are reloaded on every resume, so changes made on other screens are shown
		// when the user returns.
		loadSessions();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MobclickAgent.onEvent(getActivity(), "3200_sms_view_mylist");
		layoutInflater = inflater;
		
		View view = inflater.inflate(R.layout.im_chat_session_fragment, null);
		listView = (ListView) view.findViewById(R.id.listView);
		LinearLayout header =  (LinearLayout)inflater.inflate(R.layout.chat_session_header_view, null);
		headerView = (LinearLayout)header.findViewById(R.id.headView);
		
		// The header is added here, before onViewCreated calls setAdapter, because older ListView
		// versions accept headers only before an adapter is set.
		listView.addHeaderView(header);
		
		emptyLayout = new EmptyLayout(getActivity(), listView);
		emptyLayout.setNoDataText(getString(R.string.im_chat_session_empty));
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		adapter = new ChatSessionAdapter();
		listView.setAdapter(adapter);
		
		// This first notify shows the empty layout if no sessions are held yet; the real data
		// arrives from loadSessions in onResume.
		adapter.notifyDataSetChanged();
		registerForContextMenu(listView);
	}
}
