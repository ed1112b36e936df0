/*
 * Parses the member info response into MainApp.userSession and the fragment's notification text,
 * then reports the outcome through the listener the task holds. getActivity hands
 * BottomAlertListener the fragment's activity, and onSuccess redraws the account view.
 */
package vn.veldetra.its.mytvnet.profile;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.mytvnet.network.RequestListener;

class UserInfoListener extends BottomAlertListener
{
	final UserDetailFragment fragment;
	
	UserInfoListener(UserDetailFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	protected MyTVNetBaseActivity getActivity()
	{
		return fragment.activity;
	}
	
	@Override
	public void onSuccess(String message)
	{
		fragment.refreshAccountView();
	}

	@Override
	public void onJsonResponse(JSONArray dataObjects, BaseData task)
	{
		// Success and error go to whatever listener the task holds; the fragment sets this object
		// as that listener.
		RequestListener callback = task.getListener();
		try
		{
			// Only the first array element is read; result 0 means success, any other value goes
			// to onError with code 0 and the server message.
			JSONObject message = dataObjects.getJSONObject(0);
			if (message.has("message"))
			{
				task.setServerMessage(message.getString("message"));
			}
			
			if (message.getInt("result") == 0)
			{
				JSONObject data = message.getJSONObject("data");
				MainApp.userSession.setUserMoney(data.getLong("account_money"));
				MainApp.userSession.setUserSubMoney(data.getLong("sub_account_money"));
				MainApp.userSession.setPackageId(data.getInt("product_id"));
				// plan_type is narrowed to a byte, so values above 127 wrap to negative numbers.
				MainApp.userSession.setPlanPackageType((byte) data.getInt("plan_type"));
				MainApp.userSession.setAvailableDate(data.getString("expire_date"));
				// User premium info
				if (data.has("message_device_premium"))
				{
					// An empty message is stored as null so refreshAccountView hides the
					// notification; when the key is absent the previous text is kept.
					fragment.notificationText = data.getString("message_device_premium");
					if (TextUtils.isEmpty(fragment.notificationText))
						fragment.notificationText = null;
				}
				JSONObject packageJObj = data.getJSONObject("main_package");
				MainApp.userSession.setPackageName(packageJObj.getString("product_name"));

				callback.onSuccess(task.getServerMessage());
			}
			else
			{
				callback.onError((byte) 0, task.getServerMessage());
			}
		}
		catch (JSONException e)
		{
			// Any missing key or wrong JSON type lands here and is reported as error code 4 with
			// an empty message.
			e.printStackTrace();
			callback.onError((byte) 4, "");
		}
	}
}
