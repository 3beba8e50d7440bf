/*
 * Handles callbacks from Baidu's push service. Bind and unbind results update the saved session
 * and report the userId and channelId to the app's own server through PushRegistrar. Pass-through
 * messages are decoded into fields, turned into EventBus events, and shown as status-bar
 * notifications unless notifications are muted. Notification ids come from an Adler32 checksum of
 * a string key, and the keys shown are recorded in notificationKeys so cancelNotification can
 * cancel by the same key.
 */
package com.duowan.privacycircle.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.duowan.android.base.util.Logger;
import com.duowan.push.PushConfig;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.event.PushEvent;
import com.duowan.privacycircle.event.TrackClearEvent;
import com.duowan.privacycircle.activity.PostDetailActivity;
import com.duowan.privacycircle.activity.SystemNotificationActivity;
import com.duowan.privacycircle.net.api.PushRegistrar;
import com.duowan.privacycircle.SessionManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.Adler32;

import org.json.JSONObject;

public class BaiduPushMessageReceiver extends FrontiaPushMessageReceiver {
    public static final String TAG = BaiduPushMessageReceiver.class.getSimpleName();

    //根据字符串生成通知ID
    public static int notificationId(String sId) {
        // Empty or null keys all map to id 0.
        if (TextUtils.isEmpty(sId)) return 0;
        // 计算Adler32校验值
        Adler32 crc = new Adler32();
        crc.update(sId.getBytes());
        // The checksum fits in 32 unsigned bits, and the cast keeps those bits. Values of 2^31 and
        // above become negative and are folded back to positive by abs.
        int id = (int) crc.getValue();
        if (id < 0) id = Math.abs(id);
        if (id < 0) id = Math.abs(id);
        return id;
    }
    /**
     * Turns the numeric id into the same decimal string that showNotification uses as its key, so
     * both produce the same id.
     */
    public static void cancelNotificationById(Context context, long sId){
        cancelNotification(context,String.valueOf(sId));
    }
    public static void cancelNotification(Context context, String data){
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId(data));
        // Removes only the first matching entry, since the list can hold the same key more than
        // once.
        try {
            notificationKeys.remove(data);
        } catch (Exception ignore) {
        }
    }

    private static void showNotification(Context context, String message, long sId, long uId, int iType, String sLocal, boolean isDefault) {
        String title = String.format("%s有新的消息", context.getApplicationInfo().loadLabel(context.getPackageManager()));
        NotificationManager systemService = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(true);
        builder.setContentTitle(title)
                .setTicker(message)
                .setContentText(message)
                .setSmallIcon(R.drawable.ic_logo);
        int idx ;
        // Default notifications all use the key made from the SystemNotificationActivity class
        // name, so each new one replaces the one before. Post notifications use the post id as
        // their key, so a second message for the same post also replaces the first.
        if (isDefault){
            Intent notificationIntent = new Intent(context,
                    SystemNotificationActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Unique data makes each Intent differ under Intent.filterEquals. Without it, request
            // code 0 with FLAG_UPDATE_CURRENT would give every notification the same PendingIntent
            // and overwrite the extras of earlier ones.
            notificationIntent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentIntent);
            String systemNotification = SystemNotificationActivity.class.getName();
            idx = notificationId(systemNotification);
            try {
                notificationKeys.add(systemNotification);
            } catch (Exception ignore) {
            }
        }
        else {
            Intent notificationIntent = new Intent(context,
                    PostDetailActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notificationIntent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
            notificationIntent.putExtra("sId", sId);
            notificationIntent.putExtra("uId", uId);
            notificationIntent.putExtra("iType", iType);
            notificationIntent.putExtra("sLocal", sLocal);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentIntent);
            String data =String.valueOf(sId);
            idx = notificationId(data);
            try {
                notificationKeys.add(data);
            } catch (Exception ignore) {
            }
        }
        // Every shown notification also vibrates for 500 ms.
        systemService.notify(idx, builder.build());
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(500L);
    }
    /**
     * A raw list shared by all instances through the static field. It records the key of each
     * shown notification until it is cancelled.
     */
    private static final ArrayList notificationKeys = new ArrayList();

    @Override
    public void onBind(Context context, int errorCode, String appid,
                       String userId, String channelId, String requestId) {
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        Log.d(TAG, responseString);

        // 绑定成功，保存绑定状态
        if (errorCode == 0) {
            SessionManager.saveSession(context,userId,channelId,true);
            new PushRegistrar().registerPush(context, userId, channelId, PushConfig.BIND.getKey());
        }
    }

    @Override
    public void onDelTags(Context context, int errorCode,
                          List sucessTags, List failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);
    }

    @Override
    public void onListTags(Context context, int errorCode, List tags,
                           String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
        Log.d(TAG, responseString);
    }

    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
        String messageString = "透传消息 message=\"" + message
                + "\" customContentString=" + customContentString;
        Log.d(TAG, messageString);
        Logger.log(messageString);

        try {

            // The message is JSON with a description and custom_content.content, a Base64 string
            // that decodes to space-separated fields.
            if (message != null & !TextUtils.isEmpty(message)){
                JSONObject jsonObject = new JSONObject(message);
                final String description = jsonObject.getString("description");

                JSONObject custom_content = jsonObject.getJSONObject("custom_content");
                String contents = custom_content.getString("content");

                String dStr = new String(Base64.decode(contents, Base64.DEFAULT));
                Log.d(TAG, dStr);
                Logger.log(dStr);


                // Example: a decoded "3 1001 42 2 x true" gives six fields ending in "true". That
                // sets pushState to 1, posts PushEvent and TrackClearEvent, and opens
                // SystemNotificationActivity from the notification. Any other shape posts a
                // PushEvent whose type is the first field.
                String[] strings = dStr.split(" ");
                if (strings != null && strings.length == 6 && strings[5].equals("true")){
                    PushRegistrar.pushState = 1;
                    EventBus.getDefault().post(new PushEvent());
                    EventBus.getDefault().post(new TrackClearEvent());
                }else {
                    PushEvent pushEvent = new PushEvent();
                    pushEvent.type = Integer.parseInt(strings[0]);
                    EventBus.getDefault().post(pushEvent);
                }
                if (!SessionManager.isNotificationMuted(context)) {
                    // Fields 1 to 3 become sId, uId and iType. The fifth field is used as sLocal
                    // only when present, otherwise an empty string. If there are too few fields or
                    // a number is bad, the exception is caught below and the message is dropped.
                    showNotification(context, description, Long.parseLong(strings[1]), Long.parseLong(strings[2]), Integer.parseInt(strings[3]), strings.length >= 5 ? strings[4] : "", strings.length > 5 && strings[5].equals("true"));
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContentString) {
        String notifyString = "通知点击 title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContentString;
        Log.d(TAG, notifyString);

    }

    @Override
    public void onSetTags(Context context, int errorCode,
                          List sucessTags, List failTags, String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode
                + " sucessTags=" + sucessTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Log.d(TAG, responseString);
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        Log.d(TAG, responseString);

        // 解绑定成功，设置未绑定flag，
        if (errorCode == 0) {
            if (SessionManager.isLoggedIn(context)) {
                String[] info = SessionManager.getSavedSession(context);
                new PushRegistrar().registerPush(context, info[0], info[1],PushConfig.UNBIND.getKey());
            }
            // Clears the ids and marks the session unbound even when the user was not logged in.
            SessionManager.saveSession(context,"","",false);
        }

    }
}
