/*
 * Part of the stand-in for the app's server (see StandInServer): the WUP functions posted to
 * /wup. Each takes the function's request struct out of "tReq" and answers its response struct
 * under "tRsp" (status 0 = OK, 1004 = bad or missing token, -1 = no such post or circle).
 */
package standin.server;

import com.duowan.QUAN.BINDTYPE;
import com.duowan.QUAN.BindMsgReq;
import com.duowan.QUAN.CircleGroup;
import com.duowan.QUAN.CircleInfo;
import com.duowan.QUAN.CleanTrailReq;
import com.duowan.QUAN.CleanTrailRsp;
import com.duowan.QUAN.ContentInfo;
import com.duowan.QUAN.ContentListReq;
import com.duowan.QUAN.ContentListRsp;
import com.duowan.QUAN.CreateCircleReq;
import com.duowan.QUAN.CreateCircleRsp;
import com.duowan.QUAN.ECircleType;
import com.duowan.QUAN.FeedBackReq;
import com.duowan.QUAN.FeedBackRsp;
import com.duowan.QUAN.GetCircleListReq;
import com.duowan.QUAN.GetCircleListRsp;
import com.duowan.QUAN.GetCircleReq;
import com.duowan.QUAN.GetCircleRsp;
import com.duowan.QUAN.GetMsgNumReq;
import com.duowan.QUAN.GetMsgNumRsp;
import com.duowan.QUAN.GetNewSysMsgReq;
import com.duowan.QUAN.GetNewSysMsgRsp;
import com.duowan.QUAN.GetSecretByIdReq;
import com.duowan.QUAN.GetSecretByIdRsp;
import com.duowan.QUAN.GetSysMsgReq;
import com.duowan.QUAN.GetSysMsgRsp;
import com.duowan.QUAN.IdRange;
import com.duowan.QUAN.PostContentReq;
import com.duowan.QUAN.PostContentRsp;
import com.duowan.QUAN.PostFavorReq;
import com.duowan.QUAN.PostFavorRsp;
import com.duowan.QUAN.PostReportReq;
import com.duowan.QUAN.PostSecretReq;
import com.duowan.QUAN.PostSecretRsp;
import com.duowan.QUAN.PushMsgReq;
import com.duowan.QUAN.PushMsgRsp;
import com.duowan.QUAN.RemoveSecretReq;
import com.duowan.QUAN.RemoveSecretRsp;
import com.duowan.QUAN.SearchCircleReq;
import com.duowan.QUAN.SearchCircleRsp;
import com.duowan.QUAN.SecretInfo;
import com.duowan.QUAN.SecretListReq;
import com.duowan.QUAN.SecretListRsp;
import com.duowan.QUAN.SetCircleReq;
import com.duowan.QUAN.SysMsgInfo;
import com.duowan.QUAN.SystemListReq;
import com.duowan.QUAN.SystemListRsp;
import com.duowan.QUAN.UserId;
import com.duowan.jce.wup.UniPacket;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class WupFunctions {

	private static final int BAD_TOKEN = 1004;

	private final Store store;

	WupFunctions(Store store) {
		this.store = store;
	}

	/** The reply packet for one request packet. */
	byte[] handle(byte[] body) {
		UniPacket in = new UniPacket();
		in.decode(body);
		String fn = in.getFuncName();
		UniPacket out = new UniPacket();
		out.setServantName(in.getServantName());
		out.setFuncName(fn);
		Object rsp;
		synchronized (store) {
			rsp = call(fn, in);
		}
		if (rsp != null) {
			out.put("tRsp", rsp);
		}
		return out.encode();
	}

	private Object call(String fn, UniPacket in) {
		if ("getSecretList".equals(fn)) {
			return getSecretList(in.get("tReq", new SecretListReq()));
		} else if ("getSystemList".equals(fn)) {
			return getSystemList(in.get("tReq", new SystemListReq()));
		} else if ("getPushMsg".equals(fn)) {
			return getPushMsg(in.get("tReq", new PushMsgReq()));
		} else if ("getMsgNum".equals(fn)) {
			return getMsgNum(in.get("tReq", new GetMsgNumReq()));
		} else if ("postSecret".equals(fn)) {
			return postSecret(in.get("tReq", new PostSecretReq()));
		} else if ("getSecretContent".equals(fn)) {
			return getSecretContent(in.get("tReq", new ContentListReq()));
		} else if ("postContent".equals(fn)) {
			return postContent(in.get("tReq", new PostContentReq()));
		} else if ("getSecretById".equals(fn)) {
			return getSecretById(in.get("tReq", new GetSecretByIdReq()));
		} else if ("getSysMsg".equals(fn)) {
			return getSysMsg(in.get("tReq", new GetSysMsgReq()));
		} else if ("getNewSysMsg".equals(fn)) {
			return getNewSysMsg(in.get("tReq", new GetNewSysMsgReq()));
		} else if ("bindMsg".equals(fn)) {
			bindMsg(in.get("tReq", new BindMsgReq()));
		} else if ("postFavor".equals(fn)) {
			return postFavor(in.get("tReq", new PostFavorReq()));
		} else if ("postReport".equals(fn)) {
			postReport(in.get("tReq", new PostReportReq()));
		} else if ("feedBack".equals(fn)) {
			return feedBack(in.get("tReq", new FeedBackReq()));
		} else if ("getCircleList".equals(fn)) {
			return getCircleList(in.get("tReq", new GetCircleListReq()));
		} else if ("getCircle".equals(fn)) {
			return getCircle(in.get("tReq", new GetCircleReq()));
		} else if ("searchCircle".equals(fn)) {
			return searchCircle(in.get("tReq", new SearchCircleReq()));
		} else if ("createCircle".equals(fn)) {
			return createCircle(in.get("tReq", new CreateCircleReq()));
		} else if ("setCircleConcern".equals(fn)) {
			setCircleConcern(in.get("tReq", new SetCircleReq()));
		} else if ("removeSecret".equals(fn)) {
			return removeSecret(in.get("tReq", new RemoveSecretReq()));
		} else if ("cleanTrail".equals(fn)) {
			return cleanTrail(in.get("tReq", new CleanTrailReq()));
		}
		return null;
	}

	private long uid(UserId userId) {
		return userId == null ? 0 : store.uidOf(userId.token);
	}

	// ---- posts ----

	private SecretListRsp getSecretList(SecretListReq req) {
		SecretListRsp rsp = new SecretListRsp();
		rsp.secrets = new ArrayList<SecretInfo>();
		long uid = uid(req.userId);
		if (uid == 0) {
			rsp.status = BAD_TOKEN;
			return rsp;
		}
		long[] next = new long[1];
		rsp.secrets.addAll(postPage(livePosts(-1), req.range, req.count, uid, next));
		rsp.nextBeginId = next[0];
		rsp.friendCount = friendCount(uid);
		return rsp;
	}

	private SystemListRsp getSystemList(SystemListReq req) {
		SystemListRsp rsp = new SystemListRsp();
		rsp.systems = new ArrayList<SecretInfo>();
		long uid = uid(req.userId);
		if (uid == 0) {
			rsp.status = BAD_TOKEN;
			return rsp;
		}
		for (Store.Post p : store.systemPosts) {
			rsp.systems.add(secretInfo(p, uid));
		}
		return rsp;
	}

	private PostSecretRsp postSecret(PostSecretReq req) {
		PostSecretRsp rsp = new PostSecretRsp();
		long uid = uid(req.userId);
		if (uid == 0) {
			rsp.status = BAD_TOKEN;
			return rsp;
		}
		// the composer sends the same request id for every submit from one screen
		if (req.uuid != null && req.uuid.length() > 0) {
			for (Store.Post p : store.posts.values()) {
				if (p.uid == uid && req.uuid.equals(p.uuid)) {
					rsp.secretId = p.id;
					return rsp;
				}
			}
		}
		Store.Post p = new Store.Post();
		p.id = store.nextPostId++;
		p.uid = uid;
		p.colorId = req.colorId;
		p.bitUrl = text(req.bitUrl);
		p.content = text(req.content);
		p.local = text(req.local);
		p.coord = text(req.coord);
		p.uuid = text(req.uuid);
		p.circleId = req.circleId;
		p.time = System.currentTimeMillis();
		store.posts.put(p.id, p);
		Store.Circle circle = store.circles.get(p.circleId);
		if (circle != null) {
			circle.lastPostTime = p.time;
		}
		rsp.secretId = p.id;
		return rsp;
	}

	private RemoveSecretRsp removeSecret(RemoveSecretReq req) {
		RemoveSecretRsp rsp = new RemoveSecretRsp();
		long uid = uid(req.userId);
		if (uid == 0) {
			rsp.status = BAD_TOKEN;
			return rsp;
		}
		Store.Post p = store.posts.get(req.sessionId);
		if (p == null || p.uid != uid) {
			rsp.status = -1;
		} else {
			p.removed = true;
		}
		return rsp;
	}

	/**
	 * sessionId 0: all the user's posts and comments; otherwise the user's comments on that post,
	 * only the one whose id is in circleId when that is not 0.
	 */
	private CleanTrailRsp cleanTrail(CleanTrailReq req) {
		CleanTrailRsp rsp = new CleanTrailRsp();
		long uid = uid(req.userId);
		if (uid == 0) {
			rsp.status = BAD_TOKEN;
			return rsp;
		}
		if (req.sessionId == 0) {
			for (Store.Post p : store.posts.values()) {
				if (p.uid == uid) {
					p.removed = true;
				}
			}
		}
		for (Store.Comment c : store.comments.values()) {
			if (c.uid == uid && (req.sessionId == 0
					|| (c.postId == req.sessionId && (req.circleId == 0 || c.id == req.circleId)))) {
				c.removed = true;
			}
		}
		return rsp;
	}

	private PostFavorRsp postFavor(PostFavorReq req) {
		PostFavorRsp rsp = new PostFavorRsp();
		long uid = uid(req.userId);
		if (uid == 0) {
			rsp.status = BAD_TOKEN;
			return rsp;
		}
		Set<Long> favorers = null;
		if (req.contentId != 0) {
			Store.Comment c = store.comments.get(req.contentId);
			favorers = c == null ? null : c.favorers;
		} else {
			Store.Post p = store.posts.get(req.postId);
			favorers = p == null ? null : p.favorers;
		}
		if (favorers == null) {
			rsp.status = -1;
		} else if (req.status != 0) {
			favorers.add(uid);
		} else {
			favorers.remove(uid);
		}
		return rsp;
	}

	private void postReport(PostReportReq req) {
		long uid = uid(req.userId);
		if (uid == 0) {
			return;
		}
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("postId", "" + req.postId);
		fields.put("type", "" + req.type);
		fields.put("moreId", "" + req.moreId);
		store.records.add(new Store.Record("report", uid, fields));
		Store.Post p = store.posts.get(req.postId);
		if (req.type == 0 && p != null) {
			p.reportNum++;
		}
	}

	private FeedBackRsp feedBack(FeedBackReq req) {
		FeedBackRsp rsp = new FeedBackRsp();
		long uid = uid(req.userId);
		if (uid == 0) {
			rsp.status = BAD_TOKEN;
			return rsp;
		}
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("content", req.content);
		fields.put("platform", req.platform);
		fields.put("system", req.system);
		fields.put("version", req.version);
		store.records.add(new Store.Record("feedback", uid, fields));
		return rsp;
	}

	// ---- comments and notices ----

	private ContentListRsp getSecretContent(ContentListReq req) {
		ContentListRsp rsp = new ContentListRsp();
		rsp.contents = new ArrayList<ContentInfo>();
		long uid = uid(req.userId);
		if (uid == 0) {
			rsp.status = BAD_TOKEN;
			return rsp;
		}
		Store.Post p = store.posts.get(req.postId);
		if (p == null) {
			rsp.status = -1;
			return rsp;
		}
		rsp.secret = secretInfo(p, uid);
		List<Store.Comment> list = store.commentsOf(p.id);
		for (int i = 0; i < list.size(); i++) {
			rsp.contents.add(contentInfo(list.get(i), p, uid));
		}
		// the author has now seen every comment on the post
		Map<Long, Store.Notice> mine = store.notices.get(uid);
		if (p.uid == uid && mine != null && mine.containsKey(p.id)) {
			mine.get(p.id).unread = 0;
		}
		return rsp;
	}

	private PostContentRsp postContent(PostContentReq req) {
		PostContentRsp rsp = new PostContentRsp();
		long uid = uid(req.userId);
		if (uid == 0) {
			rsp.status = BAD_TOKEN;
			return rsp;
		}
		Store.Post p = store.posts.get(req.postId);
		if (p == null || p.removed) {
			rsp.status = -1;
			return rsp;
		}
		// a resend of the same comment carries the same request id
		if (req.extra != null && req.extra.length() > 0) {
			for (Store.Comment c : store.comments.values()) {
				if (c.uid == uid && c.postId == p.id && req.extra.equals(c.extra)) {
					rsp.content = contentInfo(c, p, uid);
					return rsp;
				}
			}
		}
		Store.Comment c = new Store.Comment();
		c.id = store.nextCommentId++;
		c.postId = p.id;
		c.uid = uid;
		c.targetId = req.targetId;
		c.content = text(req.content);
		c.extra = text(req.extra);
		c.time = System.currentTimeMillis();
		store.comments.put(c.id, c);
		if (p.uid != uid) {
			Map<Long, Store.Notice> authors = store.notices.get(p.uid);
			if (authors == null) {
				authors = new HashMap<Long, Store.Notice>();
				store.notices.put(p.uid, authors);
			}
			Store.Notice n = authors.get(p.id);
			if (n == null) {
				n = new Store.Notice();
				n.postId = p.id;
				authors.put(p.id, n);
			}
			n.unread++;
			n.seq = store.nextSeq++;
		}
		rsp.content = contentInfo(c, p, uid);
		return rsp;
	}

	/** The user's notices: unread ones first, each group latest first. */
	private PushMsgRsp getPushMsg(PushMsgReq req) {
		PushMsgRsp rsp = new PushMsgRsp();
		rsp.secrets = new ArrayList<SecretInfo>();
		long uid = uid(req.userId);
		if (uid == 0) {
			rsp.status = BAD_TOKEN;
			return rsp;
		}
		List<Store.Notice> list = liveNotices(uid);
		Collections.sort(list, new Comparator<Store.Notice>() {
			@Override
			public int compare(Store.Notice a, Store.Notice b) {
				if ((a.unread > 0) != (b.unread > 0)) {
					return a.unread > 0 ? -1 : 1;
				}
				return a.seq > b.seq ? -1 : a.seq < b.seq ? 1 : 0;
			}
		});
		List<Long> ids = new ArrayList<Long>();
		for (Store.Notice n : list) {
			ids.add(n.postId);
		}
		long[] next = new long[1];
		for (Store.Notice n : Store.page(list, ids, req.range == null ? -1 : req.range.startId, req.count, next)) {
			SecretInfo info = secretInfo(store.posts.get(n.postId), uid);
			info.unreadNum = n.unread;
			info.read = n.unread == 0;
			rsp.secrets.add(info);
		}
		rsp.nextBeginId = next[0];
		return rsp;
	}

	private GetMsgNumRsp getMsgNum(GetMsgNumReq req) {
		GetMsgNumRsp rsp = new GetMsgNumRsp();
		long uid = uid(req.userId);
		if (uid == 0) {
			rsp.status = BAD_TOKEN;
			return rsp;
		}
		for (Store.Notice n : liveNotices(uid)) {
			if (n.unread > 0) {
				rsp.count++;
			}
		}
		return rsp;
	}

	/**
	 * secret.secretId names the post, content.userId the other user of a chat and
	 * content.contentId (when not 0) the comment the chat started from.
	 */
	private GetSecretByIdRsp getSecretById(GetSecretByIdReq req) {
		GetSecretByIdRsp rsp = new GetSecretByIdRsp();
		long uid = uid(req.userId);
		if (uid == 0 || req.secret == null) {
			return rsp;
		}
		Store.Post p = store.posts.get(req.secret.secretId);
		if (p == null) {
			return rsp;
		}
		rsp.secret = secretInfo(p, uid);
		Store.Comment found = null;
		if (req.content != null) {
			for (Store.Comment c : store.commentsOf(p.id)) {
				if (req.content.contentId != 0 ? c.id == req.content.contentId : c.uid == req.content.userId) {
					found = c;
					break;
				}
			}
		}
		if (found != null) {
			rsp.content = contentInfo(found, p, uid);
			rsp.readContent = rsp.content;
		}
		return rsp;
	}

	// ---- system messages and push binding ----

	private GetSysMsgRsp getSysMsg(GetSysMsgReq req) {
		GetSysMsgRsp rsp = new GetSysMsgRsp();
		rsp.sysMsgInfos = new ArrayList<SysMsgInfo>();
		long uid = uid(req.userId);
		List<Store.SysMsg> list = store.sysMsgs.get(uid);
		if (uid == 0 || list == null) {
			return rsp;
		}
		for (int i = list.size() - 1; i >= 0; i--) {
			Store.SysMsg m = list.get(i);
			SysMsgInfo info = new SysMsgInfo();
			info.id = m.id;
			info.content = m.content;
			info.time = time(m.time);
			info.read = m.read;
			info.circleId = m.circleId;
			info.pass = m.pass;
			rsp.sysMsgInfos.add(info);
			m.read = true;
		}
		return rsp;
	}

	private GetNewSysMsgRsp getNewSysMsg(GetNewSysMsgReq req) {
		GetNewSysMsgRsp rsp = new GetNewSysMsgRsp();
		List<Store.SysMsg> list = store.sysMsgs.get(uid(req.userId));
		if (list != null) {
			for (Store.SysMsg m : list) {
				if (!m.read) {
					rsp.count++;
				}
			}
		}
		return rsp;
	}

	private void bindMsg(BindMsgReq req) {
		Store.Account a = store.accountsByUid.get(uid(req.userId));
		if (a != null) {
			a.binding = req.type == BINDTYPE.msgUnbind.getCode() ? null
					: new String[] { req.sessionId, req.channelId, "" + req.type };
		}
	}

	// ---- circles ----

	/** circleId 0 is the home list of every post; another id must name a circle that exists. */
	private GetCircleListRsp getCircleList(GetCircleListReq req) {
		GetCircleListRsp rsp = new GetCircleListRsp();
		rsp.secrets = new ArrayList<SecretInfo>();
		long uid = uid(req.userId);
		if (uid == 0) {
			rsp.status = BAD_TOKEN;
			return rsp;
		}
		Store.Circle circle = store.circles.get(req.circleId);
		if (req.circleId != 0 && (circle == null || circle.deleted)) {
			rsp.status = -1;
			return rsp;
		}
		if (circle != null) {
			rsp.circleInfo = circleInfo(circle, uid, req.coord);
		}
		long[] next = new long[1];
		rsp.secrets.addAll(postPage(livePosts(req.circleId == 0 ? -1 : req.circleId), req.range, req.count, uid, next));
		rsp.nextBeginId = next[0];
		rsp.friendCount = friendCount(uid);
		return rsp;
	}

	/** The followed circles ("我关注的圈子") and up to count others, nearest first. */
	private GetCircleRsp getCircle(GetCircleReq req) {
		GetCircleRsp rsp = new GetCircleRsp();
		rsp.circleGroups = new ArrayList<CircleGroup>();
		long uid = uid(req.userId);
		if (uid == 0) {
			return rsp;
		}
		ArrayList<CircleInfo> followed = new ArrayList<CircleInfo>();
		ArrayList<CircleInfo> others = new ArrayList<CircleInfo>();
		for (Store.Circle c : store.circles.values()) {
			if (!c.deleted) {
				(c.followers.contains(uid) ? followed : others).add(circleInfo(c, uid, req.coord));
			}
		}
		if (!followed.isEmpty()) {
			rsp.circleGroups.add(new CircleGroup("我关注的圈子", "", "", followed));
		}
		sortByDistance(others);
		if (req.count > 0 && others.size() > req.count) {
			others = new ArrayList<CircleInfo>(others.subList(0, req.count));
		}
		if (!others.isEmpty()) {
			rsp.circleGroups.add(new CircleGroup("附近的圈子", "", "", others));
		}
		return rsp;
	}

	/** Circles whose name contains cond, nearest first, in one group; no group when none. */
	private SearchCircleRsp searchCircle(SearchCircleReq req) {
		SearchCircleRsp rsp = new SearchCircleRsp();
		rsp.circleGroups = new ArrayList<CircleGroup>();
		long uid = uid(req.userId);
		String cond = req.cond == null ? "" : req.cond.trim().toLowerCase();
		if (uid == 0 || cond.length() == 0) {
			return rsp;
		}
		ArrayList<CircleInfo> found = new ArrayList<CircleInfo>();
		for (Store.Circle c : store.circles.values()) {
			if (!c.deleted && c.name.toLowerCase().contains(cond)) {
				found.add(circleInfo(c, uid, req.coord));
			}
		}
		sortByDistance(found);
		if (!found.isEmpty()) {
			rsp.circleGroups.add(new CircleGroup(req.cond.trim(), "", "", found));
		}
		return rsp;
	}

	/** A new circle is open at once; its creator gets a system message saying so. */
	private CreateCircleRsp createCircle(CreateCircleReq req) {
		long uid = uid(req.userId);
		if (uid == 0) {
			return null;
		}
		Store.Circle c = new Store.Circle();
		c.id = store.nextCircleId++;
		c.creator = uid;
		c.name = text(req.name).trim();
		c.city = text(req.city);
		c.location = text(req.location);
		c.coord = text(req.coord);
		c.locationType = req.locationType;
		store.circles.put(c.id, c);
		Store.SysMsg m = new Store.SysMsg();
		m.id = store.nextSysMsgId++;
		m.content = "你创建的圈子“" + c.name + "”已开通";
		m.time = System.currentTimeMillis();
		m.circleId = c.id;
		m.pass = true;
		List<Store.SysMsg> list = store.sysMsgs.get(uid);
		if (list == null) {
			list = new ArrayList<Store.SysMsg>();
			store.sysMsgs.put(uid, list);
		}
		list.add(m);
		return new CreateCircleRsp();
	}

	private void setCircleConcern(SetCircleReq req) {
		long uid = uid(req.userId);
		Store.Circle c = store.circles.get(req.circleId);
		if (uid == 0 || c == null) {
			return;
		}
		if (req.concerned) {
			c.followers.add(uid);
		} else {
			c.followers.remove(uid);
		}
	}

	// ---- building replies ----

	/** Live posts newest first: all of them (circleId -1) or one circle's. */
	private List<Store.Post> livePosts(long circleId) {
		List<Store.Post> list = new ArrayList<Store.Post>();
		for (Store.Post p : store.posts.values()) {
			if (!p.removed && (circleId == -1 || p.circleId == circleId)) {
				list.add(0, p);
			}
		}
		return list;
	}

	private List<SecretInfo> postPage(List<Store.Post> posts, IdRange range, int count, long uid, long[] next) {
		List<Long> ids = new ArrayList<Long>();
		for (Store.Post p : posts) {
			ids.add(p.id);
		}
		List<SecretInfo> page = new ArrayList<SecretInfo>();
		for (Store.Post p : Store.page(posts, ids, range == null ? -1 : range.startId, count, next)) {
			page.add(secretInfo(p, uid));
		}
		return page;
	}

	private List<Store.Notice> liveNotices(long uid) {
		List<Store.Notice> list = new ArrayList<Store.Notice>();
		Map<Long, Store.Notice> mine = store.notices.get(uid);
		if (mine != null) {
			for (Store.Notice n : mine.values()) {
				if (!store.posts.get(n.postId).removed) {
					list.add(n);
				}
			}
		}
		return list;
	}

	/** Registered users among the numbers this user has shared. */
	private int friendCount(long uid) {
		Store.Account me = store.accountsByUid.get(uid);
		int n = 0;
		if (me != null) {
			for (String phone : me.contacts) {
				Store.Account a = store.accountsByPhone.get(phone);
				if (a != null && a.uid != uid) {
					n++;
				}
			}
		}
		return n;
	}

	private SecretInfo secretInfo(Store.Post p, long viewer) {
		SecretInfo s = new SecretInfo();
		s.secretId = p.id;
		s.userId = p.uid;
		s.colorId = p.colorId;
		s.bitUrl = p.bitUrl;
		s.content = p.content;
		s.localText = p.local;
		s.favorNum = p.favorers.size();
		s.favor = p.favorers.contains(viewer);
		s.commentNum = store.liveCommentCount(p.id);
		s.removed = p.removed ? 1 : 0;
		s.reportNum = p.reportNum;
		s.circleId = p.circleId;
		return s;
	}

	/**
	 * floor: place among the post's comments (from 1); portrait: 0 for the author, else the
	 * commenter's place among the post's other commenters (from 1), the same for all their comments.
	 */
	private ContentInfo contentInfo(Store.Comment c, Store.Post p, long viewer) {
		ContentInfo info = new ContentInfo();
		info.contentId = c.id;
		info.sessionId = c.postId;
		info.userId = c.uid;
		info.isFirst = c.uid == p.uid;
		info.time = time(c.time);
		info.content = c.content;
		info.favorNum = c.favorers.size();
		info.isFavor = c.favorers.contains(viewer);
		info.isMe = c.uid == viewer;
		info.isRemoved = c.removed ? 1 : 0;
		List<Long> commenters = new ArrayList<Long>();
		List<Store.Comment> all = store.commentsOf(p.id);
		for (int i = 0; i < all.size(); i++) {
			Store.Comment o = all.get(i);
			if (o.uid != p.uid && !commenters.contains(o.uid)) {
				commenters.add(o.uid);
			}
			if (o.id == c.id) {
				info.floor = i + 1;
			}
		}
		info.portrait = info.isFirst ? 0 : commenters.indexOf(c.uid) + 1;
		return info;
	}

	private CircleInfo circleInfo(Store.Circle c, long viewer, String coord) {
		CircleInfo info = new CircleInfo();
		info.circleId = c.id;
		if (c.followers.contains(viewer)) {
			info.circleType |= ECircleType.CONCERN.getValue();
		}
		info.circleType |= c.creator == viewer ? 1 : 0; // bit 1: the viewer may post in it (its creator)
		info.name = c.name;
		info.lastPostTime = (int) (c.lastPostTime / 1000);
		info.locationType = c.locationType;
		info.location = c.location;
		info.coord = c.coord;
		info.secretCount = livePosts(c.id).size();
		info.concernCount = c.followers.size();
		info.distance = Store.distance(coord, c.coord);
		info.city = c.city;
		info.lockNum = c.followers.size();
		return info;
	}

	private static void sortByDistance(List<CircleInfo> list) {
		Collections.sort(list, new Comparator<CircleInfo>() {
			@Override
			public int compare(CircleInfo a, CircleInfo b) {
				long da = a.distance < 0 ? Long.MAX_VALUE : a.distance;
				long db = b.distance < 0 ? Long.MAX_VALUE : b.distance;
				return da < db ? -1 : da > db ? 1 : 0;
			}
		});
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
