/*
 * Part of the stand-in for the app's server (see StandInServer): everything it holds, in memory
 * only. Callers lock the Store while they read or change it.
 */
package standin.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

	static final class Account {
		long uid;
		String phone;
		String password;
		/** decrypted numbers from /onekeyshare.do and /at.do */
		final Set<String> contacts = new HashSet<String>();
		/** the last address-book report (/setAddressBookdevAuthorize.do) */
		Map<String, String> addressBook;
		/** push channel binding (bindMsg): sessionId, channelId, type */
		String[] binding;
	}

	static final class Code {
		String code;
		long expires;
	}

	static final class Post {
		long id;
		long uid;
		int colorId;
		String bitUrl = "";
		String content = "";
		String local = "";
		String coord = "";
		String uuid = "";
		long circleId;
		long time;
		boolean removed;
		int reportNum;
		final Set<Long> favorers = new HashSet<Long>();
	}

	static final class Comment {
		long id;
		long postId;
		long uid;
		long targetId;
		String content = "";
		String extra = "";
		long time;
		boolean removed;
		final Set<Long> favorers = new HashSet<Long>();
	}

	static final class Circle {
		long id;
		long creator;
		String name = "";
		String city = "";
		String location = "";
		String coord = "";
		int locationType;
		long lastPostTime;
		boolean deleted;
		final Set<Long> followers = new HashSet<Long>();
	}

	/** What a post's author has not read yet: other users' comments on it. */
	static final class Notice {
		long postId;
		int unread;
		/** order of the latest comment that touched it */
		long seq;
	}

	static final class SysMsg {
		long id;
		String content;
		long time;
		boolean read;
		long circleId;
		boolean pass;
	}

	/** One stored record of a call that only reports something (report, feedback, share ...). */
	static final class Record {
		final String kind;
		final long uid;
		final Map<String, String> fields;

		Record(String kind, long uid, Map<String, String> fields) {
			this.kind = kind;
			this.uid = uid;
			this.fields = fields;
		}
	}

	final Map<String, Account> accountsByPhone = new HashMap<String, Account>();
	final Map<Long, Account> accountsByUid = new HashMap<Long, Account>();
	final Map<String, Long> tokens = new HashMap<String, Long>();
	final Map<String, Code> codes = new HashMap<String, Code>();
	/** by id, oldest first */
	final LinkedHashMap<Long, Post> posts = new LinkedHashMap<Long, Post>();
	/** guide posts for getSystemList, added through StandInServer.addSystemPost */
	final List<Post> systemPosts = new ArrayList<Post>();
	final LinkedHashMap<Long, Comment> comments = new LinkedHashMap<Long, Comment>();
	final LinkedHashMap<Long, Circle> circles = new LinkedHashMap<Long, Circle>();
	/** author uid -> post id -> notice */
	final Map<Long, Map<Long, Notice>> notices = new HashMap<Long, Map<Long, Notice>>();
	final Map<Long, List<SysMsg>> sysMsgs = new HashMap<Long, List<SysMsg>>();
	final List<Record> records = new ArrayList<Record>();
	/** files uploaded through /api_storage.php and /file/upload.do */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();

	/** set through the public methods of StandInServer */
	String[] activity;
	String[] newestVersion;
	String[] inviteInfo;

	long nextUid = 10001;
	long nextPostId = 1;
	long nextCommentId = 1;
	long nextCircleId = 1;
	long nextSysMsgId = 1;
	long nextSeq = 1;
	long nextFile = 1;

	/** The uid a token was issued to, or 0 for a missing or unknown token. */
	long uidOf(String token) {
		Long uid = token == null ? null : tokens.get(token);
		return uid == null ? 0 : uid;
	}

	String issueToken(long uid) {
		String token = Long.toHexString(uid) + "-" + java.util.UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, uid);
		return token;
	}

	/** Comments of a post in the order they were made, removed ones included (they keep their floor). */
	List<Comment> commentsOf(long postId) {
		List<Comment> list = new ArrayList<Comment>();
		for (Comment c : comments.values()) {
			if (c.postId == postId) {
				list.add(c);
			}
		}
		return list;
	}

	int liveCommentCount(long postId) {
		int n = 0;
		for (Comment c : comments.values()) {
			if (c.postId == postId && !c.removed) {
				n++;
			}
		}
		return n;
	}

	/**
	 * One page of a list ordered newest first: startId <= 0 starts at the top, otherwise the
	 * page begins after the item whose id is startId (or, when that one is gone, at the first
	 * item with a smaller id). next[0] gets the id of the page's last item when more follow, else
	 * -1.
	 */
	static <T> List<T> page(List<T> items, List<Long> ids, long startId, int count, long[] next) {
		int from = 0;
		if (startId > 0) {
			from = items.size();
			for (int i = 0; i < ids.size(); i++) {
				if (ids.get(i) == startId) {
					from = i + 1;
					break;
				}
				if (ids.get(i) < startId) {
					from = i;
					break;
				}
			}
		}
		if (count <= 0) {
			count = 20;
		}
		int to = Math.min(items.size(), from + count);
		next[0] = to < items.size() && to > from ? ids.get(to - 1) : -1;
		return new ArrayList<T>(items.subList(Math.min(from, to), to));
	}

	/**
	 * Metres between two "latitude,longitude" strings, or -1 when either does not parse.
	 */
	static int distance(String a, String b) {
		try {
			String[] p = a.split(",");
			String[] q = b.split(",");
			double lat1 = Math.toRadians(Double.parseDouble(p[0].trim()));
			double lon1 = Math.toRadians(Double.parseDouble(p[1].trim()));
			double lat2 = Math.toRadians(Double.parseDouble(q[0].trim()));
			double lon2 = Math.toRadians(Double.parseDouble(q[1].trim()));
			double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
					+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lon2 - lon1) / 2), 2);
			return (int) Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
		} catch (Exception e) {
			return -1;
		}
	}
}
