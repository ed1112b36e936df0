package vn.veldetra.its.mytvnet.profile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.ItemList;
import vn.veldetra.its.mytvnet.model.SmsService;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.mytvnet.network.RequestListener;

/**
 * Handles the reply to the SMS top-up price list: {message?, result:0, data:[{sms, description,
 * phone_number, price}]}. On success the fragment builds one button per service.
 */
class CashRequestListener extends BottomAlertListener {
	final CashInFragment fragment;

	CashRequestListener(CashInFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String message) {
		fragment.showPriceSmsButtons();
	}

	@Override
	public void onJsonResponse(JSONArray json, BaseData data) {
		RequestListener listener = data.getListener();
		try {
			JSONObject responseObj = json.getJSONObject(0);
			if (responseObj.has("message"))
				data.setServerMessage(responseObj.getString("message"));
			if (responseObj.getInt("result") == 0) {
				JSONArray arr = responseObj.getJSONArray("data");
				// Kept in server order: a button's tag is its position in this list.
				for (int i = 0; i < arr.length(); i++) {
					JSONObject item = arr.getJSONObject(i);
					((ItemList) data).addToList(new SmsService(item.getString("sms"), item.getString("description"),
							item.getString("phone_number"), item.getString("price")));
				}
				listener.onSuccess(data.getServerMessage());
			} else
				listener.onError((byte) 0, data.getServerMessage());
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onError((byte) 4, "");
		}
	}

	@Override
	protected MyTVNetBaseActivity getActivity() {
		return fragment.activity;
	}
}
