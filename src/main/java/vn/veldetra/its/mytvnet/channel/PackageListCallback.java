/*
 * Turns the package list response into the session's PackagePluginData and, on success, opens the
 * package change dialog for the hosting activity. ChannelListFragment installs it on the shared
 * package data in onResume, so requests from either activity's showPackageListDialog end up here.
 * onJsonResponse reports its result to the listener stored on the data object, and onSuccess then
 * closes pending dialogs and opens the dialog under the host's tag.
 */
package vn.veldetra.its.mytvnet.channel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.dialog.PackageChangeDialog;
import vn.veldetra.its.mytvnet.network.RequestListener;
import vn.veldetra.its.mytvnet.network.TopAlertListener;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.DevicePriceInfo;
import vn.veldetra.its.mytvnet.model.PackagePluginData;
import vn.veldetra.its.mytvnet.model.PaymentPackage;
import vn.veldetra.its.mytvnet.model.PluginItem;

/**
 * Parses the package list response for {@link ChannelListFragment} and shows
 * the package list dialog on success.
 */
class PackageListCallback extends TopAlertListener {
	final ChannelListFragment fragment;

	PackageListCallback(ChannelListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected MyTVNetBaseActivity getActivity() {
		return fragment.activity;
	}

	@Override
	public void onSuccess(String message) {
		// This closes the loading dialog that showPackageListDialog opened before the package
		// dialog appears.
		fragment.activity.dismissAllDialogs();
		PackageChangeDialog.showNewDialog(fragment.getFragmentManager(),
				fragment.channelHost.getTagShowPackageListDialog());
	}

	@Override
	public void onJsonResponse(JSONArray response, BaseData retrievedData) {
		// The outcome goes to whatever listener the data currently holds, not necessarily this
		// object.
		RequestListener listener = retrievedData.getListener();
		try {
			// Only the first object of the response array is read.
			JSONObject json = response.getJSONObject(0);
			if (json.has("message"))
				retrievedData.setServerMessage(json
						.getString("message"));
			// Result 0 means success. Any other value reports error code 0 with the server
			// message, which may be the one just read.
			if (json.getInt("result") == 0) {
				json = json.getJSONObject("data");
				// packages
				JSONArray packageArray = json.getJSONArray("package");
				// Packages are walked from last to first, so three entries at 0, 1 and 2 reach
				// addToList in the order 2, 1, 0.
				for (int i = packageArray.length() - 1; i >= 0; --i) {
					JSONObject itemJson = packageArray.getJSONObject(i);
					// The type is cast to a byte, so values outside -128..127 wrap; for example,
					// 300 becomes 44.
					PaymentPackage currentPackage = new PaymentPackage(
							itemJson.getString("product_id"),
							itemJson.getString("product_name"),
							(byte) itemJson.getInt("product_type"),
							itemJson.getInt("product_price"),
							itemJson.getInt("price"));
					// price list
					JSONArray paymentArray = itemJson.getJSONArray("payment_method");
					for (int j = paymentArray.length() - 1; j >= 0; --j) {
						JSONObject paymentJson = paymentArray.getJSONObject(j);
						currentPackage.addPaymentMethod(new DevicePriceInfo(
								paymentJson.getString("id"),
								paymentJson.getInt("money"),
								paymentJson.getInt("money_next_device"),
								paymentJson.getInt("number_date")));
					}
					// add new item to package list
					((PackagePluginData) retrievedData).getPackageList()
							.addToList(currentPackage);

				}
				// plugins
				packageArray = json.getJSONArray("package_plugin");
				// Plugins are also walked in reverse. is_used maps to true only for exactly 1.
				for (int i = packageArray.length() - 1; i >= 0; --i) {
					JSONObject itemJson = packageArray.getJSONObject(i);
					((PackagePluginData) retrievedData).getPluginList()
							.addToList(
									new PluginItem(itemJson
											.getString("product_id"),
											itemJson.getString("product_name"),
											(byte) itemJson
													.getInt("product_type"),
											itemJson.getInt("product_price"),
											itemJson.getInt("price"),
											itemJson.getString("product_logo"),
											itemJson.getInt("is_used") == 1));
				}
				// get total registered device
				if (json.has("total_device"))
					MainApp.userSession.setTotalDevice(json
							.getInt("total_device"));
				// on success
				listener.onSuccess(retrievedData.getServerMessage());
			} else {
				listener.onError((byte) 0,
						retrievedData.getServerMessage());
			}
		} catch (JSONException e) {
			// A missing key or wrong type reports error code 4 with an empty message. Items added
			// before the failure stay in the lists.
			e.printStackTrace();
			listener.onError((byte) 4, "");
		}
	}
}
