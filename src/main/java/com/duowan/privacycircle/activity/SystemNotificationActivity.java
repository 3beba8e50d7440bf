/*
 * Lists the server's system messages. The adapter reads directly from the messages list, and the
 * getSysMsg callback refills that list and then calls notifyDataSetChanged. The empty view also
 * serves as a status line: it shows the no-notification text after a result and the error text
 * after a failure.
 */
package com.duowan.privacycircle.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.QUAN.GetSysMsgRsp;
import com.duowan.QUAN.SysMsgInfo;
import com.duowan.jce.wup.UniPacket;
import com.duowan.privacycircle.ErrorMessage;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.activity.base.BaseActivity;
import com.duowan.privacycircle.task.WupTask;
import com.duowan.privacycircle.task.api.SecretServerApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统通知: the server's system messages (getSysMsg) as a plain list, each its text and time;
 * those still unread when fetched are in bold.
 */
public class SystemNotificationActivity extends BaseActivity {

	/**
	 * Read by the adapter on every call; it changes only in the result callback, which is followed
	 * by notifyDataSetChanged.
	 */
	final List<SysMsgInfo> messages = new ArrayList<SysMsgInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_notification);
		ListView listView = (ListView) findViewById(android.R.id.list);
		final TextView emptyView = (TextView) findViewById(android.R.id.empty);
		// The empty view shows whenever the list has no rows, including before the first answer.
		listView.setEmptyView(emptyView);
		final BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return messages.size();
			}

			@Override
			public Object getItem(int position) {
				return messages.get(position);
			}

			@Override
			public long getItemId(int position) {
				return messages.get(position).id;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are filled again below, so every field is set on each bind.
				View view = convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.system_notification_item, parent, false);
				SysMsgInfo info = messages.get(position);
				TextView content = (TextView) view.findViewById(android.R.id.text1);
				content.setText(info.content);
				// The style is set in both cases, because a recycled row would otherwise keep the
				// bold of an earlier unread message.
				content.setTypeface(null, info.read ? Typeface.NORMAL : Typeface.BOLD);
				((TextView) view.findViewById(android.R.id.text2)).setText(info.time);
				return view;
			}
		};
		listView.setAdapter(adapter);

		new SecretServerApi().getSysMsg(this, new WupTask.OnWupResultListener() {
			@Override
			protected void onResult(int statusCode, UniPacket packet) {
				GetSysMsgRsp rsp = packet.get("tRsp", new GetSysMsgRsp());
				// Each result replaces the whole list; a null sysMsgInfos leaves it empty, so the
				// empty view shows.
				messages.clear();
				if (rsp.sysMsgInfos != null) {
					messages.addAll(rsp.sysMsgInfos);
				}
				emptyView.setText(R.string.has_no_notification);
				adapter.notifyDataSetChanged();
			}

			@Override
			protected void onError(Throwable t) {
				// The list keeps what it had, so this text is visible only while the list is
				// empty.
				emptyView.setText(ErrorMessage.getErrorMessage(SystemNotificationActivity.this, t));
			}
		});
	}
}
