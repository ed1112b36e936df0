/*
 * Handles replies to the package-list request made for the TVOD screen. onJsonResponse reads the
 * first JSON object of the reply and fills the shared package data with payment packages, their
 * payment methods and plugin items. It records an optional device total, then reports success or
 * error to the listener attached to that data. onSuccess closes open dialogs and shows the
 * package-change dialog on the fragment's manager.
 */
package vn.veldetra.its.mytvnet.tvod;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.dialog.PackageChangeDialog;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.DevicePriceInfo;
import vn.veldetra.its.mytvnet.model.PackagePluginData;
import vn.veldetra.its.mytvnet.model.PaymentPackage;
import vn.veldetra.its.mytvnet.model.PluginItem;
import vn.veldetra.its.mytvnet.network.RequestListener;
import vn.veldetra.its.mytvnet.network.TopAlertListener;

class PackageListResponseHandler extends TopAlertListener {

	final TvodChannelDetailFragment fragment;

	PackageListResponseHandler(TvodChannelDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected MyTVNetBaseActivity getActivity() {
		return fragment.activity;
	}

	@Override
	public void onSuccess(String message) {
		fragment.activity.dismissAllDialogs();
		PackageChangeDialog.showNewDialog(fragment.getFragmentManager(),
				fragment.connector.getTagShowPackageListDialog());
	}

	@Override
	public void onJsonResponse(JSONArray jsonArray, BaseData data) {
		// The listener comes from the data object rather than from this handler, so whichever
		// listener is attached to the data receives the outcome.
		RequestListener listener = data.getListener();
		try {
			JSONObject result = jsonArray.getJSONObject(0);
			if (result.has("message")) {
				data.setServerMessage(result.getString("message"));
			}
			// A result of 0 means success; any other value reports error code 0 with whatever
			// message was stored.
			if (result.getInt("result") == 0) {
				JSONObject jsonData = result.getJSONObject("data");
				JSONArray jsonArr = jsonData.getJSONArray("package");
				JSONArray jsonArray2;
				// Arrays are walked from last to first, so addToList receives items in reverse of
				// the reply order.
				for (int j = jsonArr.length() - 1; j >= 0; j--) {
					JSONObject object = jsonArr.getJSONObject(j);
					// product_type is narrowed to a byte, keeping its low 8 bits; for example, 300
					// becomes 44.
					PaymentPackage packageMovie = new PaymentPackage(
							object.getString("product_id"),
							object.getString("product_name"),
							(byte) object.getInt("product_type"),
							object.getInt("product_price"),
							object.getInt("price")
					);
					jsonArray2 = object.getJSONArray("payment_method");
					DevicePriceInfo deviceInfo;
					JSONObject jsonObject;
					for (int k = jsonArray2.length() - 1; k >= 0; k--) {
						jsonObject = jsonArray2.getJSONObject(k);
						deviceInfo = new DevicePriceInfo(
								jsonObject.getString("id"),
								jsonObject.getInt("money"),
								jsonObject.getInt("money_next_device"),
								jsonObject.getInt("number_date")
						);
						packageMovie.addPaymentMethod(deviceInfo);
					}
					((PackagePluginData) data).getPackageList().addToList(packageMovie);
				}
				jsonArr = jsonData.getJSONArray("package_plugin");
				for (int j = jsonArr.length() - 1; j >= 0; j--) {
					// is_used equal to 1 marks the plugin as in use; any other number gives false.
					JSONObject object = jsonArr.getJSONObject(j);
					((PackagePluginData) data).getPluginList().addToList(new PluginItem(
							object.getString("product_id"),
							object.getString("product_name"),
							(byte) object.getInt("product_type"),
							object.getInt("product_price"),
							object.getInt("price"),
							object.getString("product_logo"),
							object.getInt("is_used") == 1
					));
				}
				// total_device is optional; the session value is left unchanged when it is
				// missing.
				if (jsonData.has("total_device")) {
					MainApp.userSession.setTotalDevice(jsonData.getInt("total_device"));
				}
				listener.onSuccess(data.getServerMessage());
			} else {
				listener.onError((byte) 0, data.getServerMessage());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			listener.onError((byte) 4, "");
		}
	}
}
