/*
 * Builds circle requests (list, follow toggle, single fetch, search, create) and sends each as a
 * named WupTask that the method starts right away. Every method first checks
 * AccountManager.isLoggedIn and returns without starting a task or calling the listener when the
 * user is signed out, then stamps the request with AccountManager.getUserId. Coordinates travel as
 * one string: latitude, then a comma, then longitude. Results reach the caller only through the
 * OnWupResultListener passed in; nothing is kept on the instance.
 */
package com.duowan.privacycircle.task.api;

import android.content.Context;

import com.duowan.QUAN.CreateCircleReq;
import com.duowan.QUAN.GetCircleListReq;
import com.duowan.QUAN.GetCircleReq;
import com.duowan.QUAN.IdRange;
import com.duowan.QUAN.SearchCircleReq;
import com.duowan.QUAN.SetCircleReq;
import com.duowan.privacycircle.R;
import com.duowan.privacycircle.manager.AccountManager;
import com.duowan.privacycircle.task.WupTask;
import com.duowan.privacycircle.task.WupTask.OnWupResultListener;

public class CircleApi {
	public void getCircleList(Context context, long circleId, IdRange range, int count,int locationType,double latitude,double longitude,
			OnWupResultListener listener) {
		if (!AccountManager.isLoggedIn(context)) {
			return;
		}
		GetCircleListReq circleListReq = new GetCircleListReq();
		circleListReq.userId = AccountManager.getUserId(context);
		circleListReq.circleId = circleId;
		circleListReq.type = locationType;
		circleListReq.count = count;
		// Double concatenation gives, for latitude 31.23 and longitude 121.47, the string
		// "31.23,121.47".
		circleListReq.coord = latitude+","+longitude+"";
		circleListReq.range = range;
		WupTask task = new WupTask(context, "getCircleList", circleListReq,
				0, 0, true, listener);
		task.start();
	}

	public void setCircleConcern(Context context, long id, boolean isAdd) {
		if (!AccountManager.isLoggedIn(context)) {
			return;
		}
		SetCircleReq setReq = new SetCircleReq(
				AccountManager.getUserId(context), id, isAdd);

		// No listener is passed, so the caller learns neither success nor failure of this follow
		// change.
		WupTask task = new WupTask(context, "setCircleConcern", setReq, 0, 0,
				true, null);

		task.start();
	}

	public void getCircle(Context context, boolean showToast,
			int hotCircleCount, double latitude, double longitude,
			OnWupResultListener listener) {
		if (!AccountManager.isLoggedIn(context)) {
			return;
		}
		GetCircleReq req = new GetCircleReq(AccountManager.getUserId(context),
				hotCircleCount, latitude + "," + longitude + "");
		// The failure string resource is passed only when showToast is true; otherwise 0 goes in
		// that slot.
		WupTask task = new WupTask(context, "getCircle", req,
				showToast ? R.string.request_fail_get_circle : 0, 0, true,
				listener);
		task.start();

	}

	public void searchCircle(Context context, boolean showToast,
			String cirlceName, double latitude, double longitude,
			OnWupResultListener listener) {
		if (!AccountManager.isLoggedIn(context)) {
			return;
		}
		SearchCircleReq req = new SearchCircleReq(
				AccountManager.getUserId(context), cirlceName, latitude + ","
						+ longitude + "");
		WupTask task = new WupTask(context, "searchCircle", req, showToast ? R.string.request_fail_search_circle
				: 0, 0, true, listener);
		task.start();
	}

	public void createCircle(Context context, boolean showToast,
			String circleName,String cityName, int locationType,String dirctorName,double latitude, double longitude,
			OnWupResultListener listener) {
		if (!AccountManager.isLoggedIn(context)) {
			return;
		}
		CreateCircleReq req = new CreateCircleReq();
		req.userId = AccountManager.getUserId(context);
		req.name = circleName;
		req.city = cityName;
		req.locationType = locationType;
		// This coord is built without the trailing empty string but has the same "lat,lng" form,
		// and dirctorName is sent in the location field.
		req.coord = latitude + "," + longitude;
		req.location = dirctorName;
		WupTask task = new WupTask(context, "createCircle", req, showToast ? R.string.request_fail_create_circle
				: 0, 0, true, listener);
		task.start();
	}
}
