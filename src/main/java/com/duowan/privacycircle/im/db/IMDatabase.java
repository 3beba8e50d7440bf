/*
 * Stores chat sessions and messages in SQLite through static helpers. chat_session rows are keyed
 * by logged-in user, peer uid and post id, and chat_message rows point at a session by session_id.
 * Each database call opens a fresh IMDatabaseHelper, so no connection is shared between calls.
 * Storing a message moves the session's last_msg_id to it, and the session lists inner-join on
 * that column, so a session is listed only once a message is linked. Message status is 0
 * unconfirmed, 1 confirmed or received and 2 failed, and a null update_time keeps a row out of
 * message listings and unread counts.
 */
package com.duowan.privacycircle.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.duowan.QUAN.ContentInfo;
import com.duowan.QUAN.GetSecretByIdRsp;
import com.duowan.QUAN.MessageBody;
import com.duowan.QUAN.MessageRsp;
import com.duowan.QUAN.MsgSender;
import com.duowan.QUAN.SecretInfo;
import com.duowan.QUAN.StatusRsp;
import com.duowan.QUAN.UserId;
import com.duowan.jce.wup.UniPacket;
import com.duowan.privacycircle.BitmapUtils;
import com.duowan.privacycircle.Utils;
import com.duowan.privacycircle.im.entity.ChatSession;
import com.duowan.privacycircle.im.entity.Message;
import com.duowan.privacycircle.manager.AccountManager;
import com.duowan.privacycircle.manager.LandscapeManager;
import com.duowan.privacycircle.task.WupTask;
import com.duowan.privacycircle.task.api.SecretServerApi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IMDatabase {

    /**
     * Maps the named columns of the single-session selects. lastMsgId is filled from the header
     * column, the same value insertMessage copies into an outgoing message's header.
     */
    private static final SQLiteTemplate.RowMapper sessionMapper = new SQLiteTemplate.RowMapper() {

        @Override
        public ChatSession mapRow(Cursor c, int row) {
            ChatSession session = new ChatSession();
            session.sessionId = c.getLong(c.getColumnIndex("_id"));
            session.uid = c.getLong(c.getColumnIndex("u_id"));
            session.postId = c.getLong(c.getColumnIndex("post_id"));
            session.commentId = c.getLong(c.getColumnIndex("comment_id"));
            session.lastMsgId = c.getInt(c.getColumnIndex("header"));
            session.name = c.getString(c.getColumnIndex("name"));
            session.img = c.getString(c.getColumnIndex("img"));
            session.source = c.getString(c.getColumnIndex("source"));
            return session;
        }
    };

    /**
     * Reads columns by position, so it matches only the twelve-column select order shared by
     * getSessionList and getSessionWithUnreadCount. Reordering or adding a column in either query
     * shifts every later field.
     */
    static final SQLiteTemplate.RowMapper joinedSessionMapper = new SQLiteTemplate.RowMapper() {

        @Override
        public ChatSession mapRow(Cursor c, int row) {
            ChatSession session = new ChatSession();
            session.sessionId = c.getLong(0);
            session.postId = c.getLong(1);
            session.commentId = c.getLong(2);
            session.img = c.getString(3);
            session.name = c.getString(4);
            session.source = c.getString(5);
            session.avatar = c.getString(6);
            session.lastMessage = c.getString(7);
            session.unreadCount = c.getInt(8);
            session.updateTime = c.getLong(9);
            session.uid = c.getLong(10);
            session.lastMsgId = c.getInt(11); // HEADER
            return session;
        }
    };

    /**
     * Looks columns up by name, so any select it maps must name all ten message columns; read and
     * uid are never mapped. The rebuilt MessageBody takes its msgId from the row, so body and
     * message agree.
     */
    private static final SQLiteTemplate.RowMapper messageMapper = new SQLiteTemplate.RowMapper() {

        @Override
        public Message mapRow(Cursor c, int row) {
            Message message = new Message();
            message.id = c.getLong(c.getColumnIndex("_id"));
            message.sessionId = c.getLong(c.getColumnIndex("session_id"));
            message.msgId = c.getLong(c.getColumnIndex("msg_id"));
            message.status = c.getInt(c.getColumnIndex("status"));
            message.type = c.getInt(c.getColumnIndex("type"));
            message.header = c.getInt(c.getColumnIndex("header"));

            MessageBody body = new MessageBody();
            body.msgId = message.msgId;
            body.content = c.getString(c.getColumnIndex("content"));
            body.contentType = c.getString(c.getColumnIndex("content_type"));
            body.diy = c.getString(c.getColumnIndex("diy"));
            body.sendTime = c.getLong(c.getColumnIndex("send_time"));
            message.body = body;
            return message;
        }
    };

    /**
     * Records an outgoing message (type 0, status 0, already read) in the given session and
     * returns its new row _id.
     */
    public static long insertMessage(Context context, ChatSession session, Message message) {

        SQLiteTemplate st = SQLiteTemplate.create(getHelper(context), true);
        ContentValues values = new ContentValues();
        values.put("session_id", session.sessionId);
        values.put("msg_id", message.msgId);
        values.put("type", 0);
        values.put("uid", session.uid);

        values.put("header", session.lastMsgId);
        values.put("content", message.body.content);
        values.put("content_type", message.body.contentType);
        values.put("diy", message.body.diy);

        // The local clock fills both send_time and update_time and body.sendTime is ignored. The
        // non-null update_time makes the row visible to the listing and unread queries at once.
        long now = System.currentTimeMillis();
        values.put("send_time", now);
        values.put("update_time", now);
        values.put("status", 0);
        values.put("read", 1);

        long messageId = st.insert("chat_message", values);

        // update last message
        ContentValues sessionValues = new ContentValues();
        sessionValues.put("last_msg_id", messageId);
        // Without this step the joined listing would still show the previous last message. A
        // session fresh from getOrCreateSession would not appear in getSessionList at all.
        st.updateById("chat_session", String.valueOf(session.sessionId), sessionValues);
        st.closeResources(null);
        return messageId;
    }

    /**
     * Matches on the server msg_id, not the row _id, so every stored copy of that id changes.
     * Returns the number of rows updated, which is 0 when none match.
     */
    public static int setMessageStatus(Context context, long msgId, int status) {
        SQLiteTemplate st = SQLiteTemplate.create(getHelper(context));
        ContentValues values = new ContentValues();
        values.put("status", status);
        return st.update("chat_message", values, "msg_id = ?",
                new String[] { String.valueOf(msgId) });
    }

    /**
     * Stores isRead as given; the unread queries count only rows whose read is 0.
     */
    public static int setMessageRead(Context context, long msgId, int isRead) {
        SQLiteTemplate st = SQLiteTemplate.create(getHelper(context));
        ContentValues values = new ContentValues();
        values.put("read", isRead);
        return st.update("chat_message", values, "msg_id = ?",
                new String[] { String.valueOf(msgId) });
    }

    public static int updateMessageContent(Context context, long msgId, String content) {
        SQLiteTemplate st = SQLiteTemplate.create(getHelper(context));
        ContentValues values = new ContentValues();
        values.put("content", content);
        return st.update("chat_message", values, "msg_id = ?",
                new String[] { String.valueOf(msgId) });
    }

    /**
     * Maps the server reply to a stored status: "ok" gives 1, and any other text or a null status
     * gives 2. The new status goes to the rows matching rsp.msgId.
     */
    public static int updateMessageStatus(Context context, StatusRsp rsp) {
        SQLiteTemplate st = SQLiteTemplate.create(getHelper(context));
        ContentValues values = new ContentValues();
        values.put("status",
                rsp.status != null && rsp.status.equals("ok") ? 1
                        : 2);
        return st.update("chat_message", values, "msg_id = ?",
                new String[] { String.valueOf(rsp.msgId) });
    }

    /**
     * Finds the session for the logged-in user, peer uid and postId, and inserts one when absent.
     * commentId is not part of the lookup, so a later call with another commentId returns the
     * existing row with its stored commentId. A new session comes back with only its ids set;
     * name, img and source stay null until updateSession runs.
     */
    public static ChatSession getOrCreateSession(Context context, long uid, long postId,
            long commentId) {

        ChatSession session;

        SQLiteTemplate st = SQLiteTemplate.create(getHelper(context), true);

        UserId userId = AccountManager.getUserId(context);
        // With no account, or a uid of 0, sessions are filed under user_id 0.
        long loginUid = userId != null && userId.uid != 0 ? userId.uid : 0;
        session = (ChatSession) st
                .queryOne(sessionMapper,
                        "select _id, u_id, post_id, comment_id, header, name, img, source from chat_session where user_id = ? and u_id = ? and post_id = ? ",
                        new String[] { String.valueOf(loginUid), String.valueOf(uid),
                                String.valueOf(postId) });
        // New rows start with header -1 and no last_msg_id, so they stay out of getSessionList
        // until a message is linked.
        if (session == null) {
            ContentValues values = new ContentValues();
            values.put("user_id", loginUid);
            values.put("u_id", uid);
            values.put("post_id", postId);
            values.put("comment_id", commentId);
            values.put("header", -1);
            long sessionId = st.insert("chat_session", values);
            session = new ChatSession();
            session.sessionId = sessionId;
            session.uid = uid;
            session.postId = postId;
            session.commentId = commentId;
        }
        st.closeResources(null);
        return session;
    }

    /**
     * Looks up by row _id only, without the logged-in-user filter; returns null when no row
     * matches.
     */
    public static ChatSession getSessionById(Context context, long sessionId) {
        SQLiteTemplate st = SQLiteTemplate.create(getHelper(context));
        return (ChatSession) st
                .queryOne(sessionMapper,
                        "select _id, u_id, post_id, comment_id, header, name, img, source from chat_session where _id = ?",
                        new String[] { String.valueOf(sessionId) });
    }

    /**
     * Returns the session joined to its last message, or null when none is linked. The unread
     * count is written into status, not unreadCount.
     */
    public static ChatSession getSessionWithUnreadCount(Context context, long sessionId) {
        SQLiteTemplate st = SQLiteTemplate.create(getHelper(context));
        ChatSession session = (ChatSession) st
                .queryOne(joinedSessionMapper,
                        "select s._id, s.post_id, s.comment_id, s.img, s.name, s.source, m.content, m.content_type, m.status, m.send_time, s.u_id, s.header from chat_session s join chat_message m on s.last_msg_id = m._id where s._id = ? order by m.send_time desc",
                        new String[] { String.valueOf(sessionId) });
        // Without group by, count always returns one row. When nothing is unread, session_id is
        // null and getLong reads it as 0, so the match below fails for any nonzero session id and
        // status keeps its default. With 3 unread rows in session 7 the row is {7, 3} and status
        // becomes 3.
        List unreadList = st
                .queryList(
                        new SQLiteTemplate.RowMapper() {

                            @Override
                            public long[] mapRow(Cursor c, int row) {
                                return new long[] { c.getLong(0), c.getLong(1) };
                            }
                        },
                        "select session_id, count(_id) from chat_message where read = 0 and session_id = ? and update_time is not null order by read, session_id",
                        new String[] { String.valueOf(sessionId) });
        if (session != null && unreadList != null && !unreadList.isEmpty()) {
            for (Iterator i = unreadList.iterator(); i.hasNext();) {
                long[] unreadMap = (long[]) i.next();
                if (session.sessionId == unreadMap[0]) {
                    session.status = (int) unreadMap[1];
                    break;
                }
            }

        }

        return session;
    }

    /**
     * Returns one page of the logged-in user's linked sessions, newest last message first, each
     * with its unread count in status. A page below 1 is treated as 1, and the offset is (page -
     * 1) * pageSize, so page 3 of 20 starts at row 40.
     */
    public static List getSessionList(Context context, int page, int pageSize) {

        if (page < 1) {
            page = 1;
        }
        UserId userId = AccountManager.getUserId(context);
        long loginUid = userId != null && userId.uid != 0 ? userId.uid : 0;
        SQLiteTemplate st = SQLiteTemplate.create(getHelper(context), true);
        List sessions = st
                .queryPage(
                        joinedSessionMapper,
                        "select s._id, s.post_id, s.comment_id, s.img, s.name, s.source, m.content, m.content_type, m.status, m.send_time, s.u_id, s.header from chat_session s join chat_message m on s.last_msg_id = m._id where s.user_id = '"
                                + loginUid + "' order by m.send_time desc", (page - 1) * pageSize,
                        pageSize);
        // The grouped count covers every session in the table, not just this page or user. The
        // nested loop copies a count only into a session present on the page, so sessions without
        // unread messages keep their default status.
        List unreadList = st
                .queryList(
                        new SQLiteTemplate.RowMapper() {

                            @Override
                            public long[] mapRow(Cursor c, int row) {
                                return new long[] { c.getLong(0), c.getLong(1) };
                            }
                        },
                        "select session_id, count(_id) from chat_message where read = 0 and update_time is not null group by session_id order by read, session_id",
                        null);
        if (unreadList != null && !unreadList.isEmpty()) {
            for (Iterator i = unreadList.iterator(); i.hasNext();) {
                long[] unreadMap = (long[]) i.next();
                for (Iterator j = sessions.iterator(); j.hasNext();) {
                    ChatSession session = (ChatSession) j.next();
                    if (session.sessionId == unreadMap[0]) {
                        session.status = (int) unreadMap[1];
                        break;
                    }
                }
            }

        }

        st.closeResources(null);
        return sessions;
    }

    /**
     * Returns one page of a session's messages whose row _id is above lastMessageId, newest
     * update_time first, leaving out rows still lacking update_time. Unlike getSessionList, page
     * is not clamped here.
     */
    public static List getMessages(Context context, long sessionId, long lastMessageId, int page,
            int pageSize) {
        SQLiteTemplate st = SQLiteTemplate.create(getHelper(context), true);
        List messages = st
                .queryPage(
                        messageMapper,
                        "select _id, session_id, msg_id, type, header, content, content_type, diy, send_time, status from chat_message where session_id = '"
                                + sessionId
                                + "' and _id > '"
                                + lastMessageId
                                + "' and update_time is not null order by update_time desc",
                        (page - 1) * pageSize, pageSize);
        // When get message for current session, make all of them read
        if (messages != null && !messages.isEmpty()) {
            // The first row is the newest by update_time. Every row of the session sent at or
            // before its send_time is marked read, including rows on other pages: if it was sent
            // at 5000, a row sent at 4000 on page 2 is marked read too.
            Message message = (Message) messages.get(0);
            ContentValues values = new ContentValues();
            values.put("read", 1);
            st.update("chat_message", values,
                    "session_id = ? and send_time <= ? and update_time is not null", new String[] {
                            String.valueOf(sessionId), String.valueOf(message.body.sendTime)
                    });
        }
        st.closeResources(null);
        return messages;
    }

    public static Message getMessageById(Context context, long id) {
        SQLiteTemplate st = SQLiteTemplate.create(getHelper(context));
        return (Message) st
                .queryOne(
                        messageMapper,
                        "select _id, session_id, msg_id, type, header, content, content_type, diy, send_time, status from chat_message where _id = ?",
                        new String[] { String.valueOf(id) });
    }

    /**
     * Looks up by server msg_id; saveMessages uses it to skip bodies already stored.
     */
    public static Message getMessageByMsgId(Context context, long id) {
        SQLiteTemplate st = SQLiteTemplate.create(getHelper(context));
        return (Message) st
                .queryOne(
                        messageMapper,
                        "select _id, session_id, msg_id, type, header, content, content_type, diy, send_time, status from chat_message where msg_id = ?",
                        new String[] { String.valueOf(id) });
    }

    /**
     * Stamping update_time makes the row visible to getMessages and the unread counts, and drops
     * it from getPendingMessages.
     */
    public static int markMessageUpdated(Context context, long msgId) {
        SQLiteTemplate st = SQLiteTemplate.create(getHelper(context));
        ContentValues values = new ContentValues();
        values.put("update_time", System.currentTimeMillis());
        return st.update("chat_message", values, "msg_id = ?",
                new String[] { String.valueOf(msgId) });
    }

    /**
     * Turns every status-0 row in the table into status 2, across all sessions and users, and
     * returns how many rows changed.
     */
    public static int markPendingAsFailed(Context context) {
        SQLiteTemplate st = SQLiteTemplate.create(getHelper(context));
        ContentValues values = new ContentValues();
        values.put("status", 2);
        return st.update("chat_message", values, "status = ?",
                new String[] { String.valueOf("0") });
    }

    /**
     * Returns every row, across all sessions, whose update_time is still null, in no stated order.
     */
    public static List getPendingMessages(Context context) {
        SQLiteTemplate st = SQLiteTemplate.create(getHelper(context));
        List pendingMessages = st
                .queryList(
                        messageMapper,
                        "select _id, session_id, msg_id, type, header, content, content_type, diy, send_time, status from chat_message where update_time is null",
                        null);
        return pendingMessages;
    }

    /**
     * Stores the incoming bodies of a server reply under the sender's session. It returns only the
     * newly inserted ones, as Message objects of type 1 and status 1. getOrCreateSession and each
     * duplicate check open their own connections.
     */
    public static List saveMessages(Context context, MessageRsp rsp) {
        SQLiteTemplate st = SQLiteTemplate.create(getHelper(context), true);
        MsgSender source = rsp.sender;
        ChatSession session = getOrCreateSession(context, source.uid, source.postsId,
                source.commentId);
        long messageId = 0;
        List messages = new ArrayList();
        // Bodies whose msg_id is already stored are skipped, so replaying the same response
        // inserts nothing twice, and then the session keeps its last message.
        for (Iterator i = rsp.messageList.iterator(); i.hasNext();) {
            MessageBody body = (MessageBody) i.next();
            // Check existence by id
            if (getMessageByMsgId(context, body.msgId) == null) {
                // No update_time is written. Each stored incoming row stays out of getMessages and
                // the unread counts, and is returned by getPendingMessages, until
                // markMessageUpdated stamps it.
                ContentValues values = new ContentValues();
                values.put("session_id", session.sessionId);
                values.put("msg_id", body.msgId);
                values.put("type", 1);
                values.put("uid", source.uid);
                values.put("header", source.header);
                values.put("content", body.content);
                values.put("content_type", body.contentType);
                values.put("diy", body.diy);
                values.put("send_time", body.sendTime);
                values.put("status", 1);
                values.put("read", 0);
                messageId = st.insert("chat_message", values);
                Message message = new Message();
                message.id = messageId;
                message.sessionId = session.sessionId;
                message.body = body;
                message.msgId = body.msgId;
                message.type = 1;
                message.status = 1;
                messages.add(message);
            }
        }

        // messageId is the row id of the last body inserted in list order, not of the latest
        // send_time. When every body was a duplicate it is still 0, and last_msg_id is left alone.
        ContentValues values = new ContentValues();
        values.put("last_msg_id", messageId);
        if (messageId != 0) st.updateById("chat_session", String.valueOf(session.sessionId), values);
        st.closeResources(null);
        return messages;
    }

    /**
     * Overwrites header, name and img, nulls included, and stores only the text of source before
     * the first comma, so "a,b" becomes "a". An empty or null source is first replaced by a fixed
     * default.
     */
    public static void updateSession(Context context, long sessionId, int header, String name,
            String img, String source) {
        SQLiteTemplate st = SQLiteTemplate.create(getHelper(context));
        ContentValues values = new ContentValues();
        values.put("header", header);
        values.put("name", name);
        values.put("img", img);
        if (TextUtils.isEmpty(source)) {
            source = "\u901a\u8baf\u5f55";
        }
        // The length check covers a source made only of commas: ",".split(",") is empty, so "," is
        // stored whole instead of throwing.
        values.put("source", source.split(",").length > 0 ? source.split(",")[0] : source);
        st.updateById("chat_session", String.valueOf(sessionId), values);
    }

    /**
     * Creates the session if needed, then updates it. Because the lookup ignores commentId, that
     * argument matters only when a new row is inserted.
     */
    public static void updateSessionByIds(Context context, long uid, long postId, long commentId,
            int header, String name, String img, String source) {
        ChatSession session = IMDatabase.getOrCreateSession(context, uid, postId, commentId);
        updateSession(context, session.sessionId, header, name, img, source);
    }

    /**
     * Refreshes a session's display data and reports it on the EventBus; a null context returns
     * before anything is touched.
     */
    public static void fetchSecretAndUpdate(Context context, long uid, long postsId,
            final long commentId,
            final String source) {
        if (context == null) {
            return;
        }
        final ChatSession session = getOrCreateSession(context, uid, postsId, commentId);
        if (session != null) {
            final ChatSession refreshSession = getSessionWithUnreadCount(context, session.sessionId);
            // The current session is posted right away when it has a last message. The server is
            // asked only when the session is incomplete, a second post follows a non-null reply,
            // and errors are ignored.
            if (refreshSession != null) EventBus.getDefault().post(refreshSession);
            if (session.isIncomplete()) {
                // Final copies let the anonymous listener read these parameters.
                final Context ctx = context;
                final long ownerUid = uid;
                final long finalPostsId = postsId;
                new SecretServerApi().getSecretById(context, uid, postsId, commentId,
                        new WupTask.OnWupResultListener() {

                    @Override
                    public void onResult(int result, UniPacket rsp) {
                        // The reply is read from the packet's "tRsp" entry, and session data is
                        // written only when WupTask.showErrorIfNull returns false.
                        GetSecretByIdRsp
                        resp = rsp.get("tRsp",
                                new GetSecretByIdRsp());
                        if (!WupTask.showErrorIfNull(ctx, resp)) {
                            applySecretInfo(ctx, resp, ownerUid, finalPostsId, commentId, source);
                            final ChatSession updatedSession = getSessionWithUnreadCount(ctx, session.sessionId);
                            if (updatedSession != null) EventBus.getDefault().post(updatedSession);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                    });
            }
        }
    }

    /**
     * Derives the session's title, thumbnail path and portrait from a GetSecretByIdRsp and writes
     * them with updateSessionByIds. It returns {ownerUid, postsId, commentId} for the key actually
     * used. Without secret data, postsId stays as passed, name and img stay empty, and commentId
     * is 0 unless readContent applies.
     */
    public static long[] applySecretInfo(Context ctx, GetSecretByIdRsp rsp,
            final long ownerUid, final long finalPostsId, final long commentId,
            final String source) {
        long postsId = finalPostsId;
        long finalCommentId = 0;
        String name = "";
        String img = "";

        SecretInfo secretInfo = rsp.secret;
        ContentInfo content = rsp.content;
        ContentInfo readContent = rsp.readContent;
        // Render the topic text onto a thumbnail and save it
        if (secretInfo != null) {
            postsId = secretInfo.secretId;
            name = "主题：" + secretInfo.content;
            try {
                // Any Throwable while drawing or saving is printed and swallowed below. img then
                // stays empty and the session update still runs.
                Bitmap bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                // Without an image URL the background is a bundled drawable chosen by colorId - 1.
                // Otherwise the disk-cache copy of the URL is used when it exists, else the bytes
                // are downloaded. Either way the picture is stretched over the whole 200x200
                // canvas.
                if (TextUtils.isEmpty(secretInfo.bitUrl)) {
                    int resId = new LandscapeManager().getLargeDrawableId(ctx, secretInfo.colorId - 1);
                    Bitmap img_bmp = BitmapUtils.decodeResource(ctx.getResources(), resId, 200, 200);
                    canvas.drawBitmap(img_bmp,
                            new Rect(0, 0, img_bmp.getWidth(), img_bmp.getHeight()),
                            new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), null);
                } else {
                    File imgFile;
                    Bitmap img_bmp;
                    if ((imgFile = ImageLoader.getInstance().getDiscCache().get(secretInfo.bitUrl)) != null && imgFile.exists()) {
                        img_bmp = BitmapUtils.decodeFile(imgFile.getAbsolutePath(), 200, 200);
                    } else {
                        byte[] bytes = BitmapUtils.downloadBytes(secretInfo.bitUrl);
                        img_bmp = BitmapUtils.decodeByteArray(bytes, 200, 200);
                    }
                    canvas.drawBitmap(img_bmp,
                            new Rect(0, 0, img_bmp.getWidth(), img_bmp.getHeight()),
                            new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), null);
                }

                DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
                Paint textPaint = new Paint();
                textPaint.setColor(Color.WHITE);
                float sp = 30;
                // Text size is 30 scaled by canvas width over screen width: on a 1080-pixel-wide
                // screen, 30 * 200 / 1080 is about 5.6 px.
                float zoom = (float)200 / metrics.widthPixels;
                float textSize = sp * zoom;
                textPaint.setTextSize(textSize);
                textPaint.setAntiAlias(true);
                textPaint.setTextAlign(Paint.Align.CENTER);

                // The block is centred vertically from its height measured at a 160-pixel wrap; a
                // height of 60 puts the first baseline at 70.
                int textHeight = com.duowan.privacycircle.TextUtils.getTextHeight(secretInfo.content, 160,
                        textSize, Typeface.DEFAULT);
                int startY = (200 - textHeight) / 2;
                int length = secretInfo.content.length();
                int start = 0;
                int end = 0;
                // breakText returns how many characters fit in 160 px from end, so each pass draws
                // one wrapped line centred at x = 100. It then moves 20 px down, a step that does
                // not follow the text size.
                while (end < length)
                {
                    end += textPaint.breakText(secretInfo.content, end, length, true, 160, null);
                    String line = secretInfo.content.substring(start, end);
                    canvas.drawText(line, 100, startY, textPaint);
                    start = end;
                    startY += 20;
                }

                File localFile = Utils.getFileDir(ctx, "chat");
                // The file name joins ownerUid and the possibly replaced postsId, so a later call
                // for the same pair overwrites the same thumbnail.
                File imgFile = new File(localFile, ownerUid + "-" + postsId + ".jpg");
                FileOutputStream out = new FileOutputStream(imgFile);
                bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
                out.close();

                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
                img = imgFile.getAbsolutePath();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Portrait
        int header = -1;
        if (content != null) {
            header = content.portrait;
        }
        // The key switches to readContent's sessionId and contentId, and the title to the comment
        // text, only when the caller passed a non-zero commentId and the reply names a comment.
        // The topic thumbnail in img is kept.
        if (readContent != null && commentId != 0 && readContent.contentId != 0) {
            postsId = readContent.sessionId;
            finalCommentId = readContent.contentId;
            name = "评论：" + readContent.content;
        }

        // The update is keyed on ownerUid and the possibly changed postsId, so it can create or
        // update a session other than the one the caller started from.
        updateSessionByIds(ctx, ownerUid, postsId, finalCommentId, header, name, img, source);
        return new long[] { ownerUid, postsId, finalCommentId };
    }

    /**
     * Returns a new helper on every call; nothing is cached.
     */
    public static SQLiteOpenHelper getHelper(Context context) {
        return new IMDatabaseHelper(context);
    }

    /**
     * Deletes a session and all its messages, messages first, and returns the number of session
     * rows removed. For an unknown id it returns 0 without logging the analytics event or touching
     * the tables.
     */
    public static int deleteSession(Context context, long sessionId) {
        int rowsDeleted = 0;
        ChatSession session = getSessionById(context, sessionId);
        if (session != null) {
            MobclickAgent.onEvent(context, "3400_sms_remove_a_chat");
            SQLiteTemplate st = SQLiteTemplate.create(getHelper(context), true);
            st.delete("chat_message", "session_id = ?", new String[]{String.valueOf(sessionId)});
            rowsDeleted = st.deleteById("chat_session", String.valueOf(sessionId));
            st.closeResources(null);
        }
        return rowsDeleted;
    }

    /**
     * Counts unread, stamped messages across the logged-in user's sessions, using user_id 0
     * without an account. It runs a raw query and closes the cursor and database itself; the long
     * count is cast to int.
     */
    public static int getUnreadCount(Context context) {
        SQLiteDatabase db = getHelper(context).getReadableDatabase();
        UserId userId = AccountManager
                .getUserId(context);
        long loginUid = userId != null && userId.uid != 0 ? userId.uid : 0;
        long unreadCount = 0;
        Cursor cursor = db
                .rawQuery(
                        "select count(m._id) from chat_message m join chat_session s on s._id = m.session_id where s.user_id = ? and m.read = ? and update_time is not null",
                        new String[] { String.valueOf(loginUid), String.valueOf("0") });
        if (cursor.moveToNext()) {
            unreadCount = cursor.getLong(0);
        }
        cursor.close();
        db.close();
        return (int) unreadCount;
    }
}
