/*
 * Parses the package list response into the shared PackagePluginData and, on success, opens the
 * package-change dialog. onJsonResponse stores any message. When result is 0, it reads the
 * packages with their payment methods, the plugins and an optional device total, then calls the
 * data's onSuccess listener. Any other result calls onError with code 0 and the server message.
 * When that listener is this callback, as the fragment sets it in onResume, onSuccess closes all
 * dialogs and shows PackageChangeDialog under the host's tag. getActivity hands TopAlertListener
 * the fragment's activity.
 */
package vn.veldetra.its.mytvnet.channel;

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

class TvodPackageListCallback extends TopAlertListener {

	final TvodChannelDetailFragment fragment;

	TvodPackageListCallback(TvodChannelDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String message) {
		fragment.activity.dismissAllDialogs();
		PackageChangeDialog.showNewDialog(fragment.getFragmentManager(),
				fragment.host.getTagShowPackageListDialog());
	}

	@Override
	public void onJsonResponse(JSONArray jsonResponse, BaseData baseData) {
		RequestListener listener = baseData.getListener();
		try {
			JSONObject status = jsonResponse.getJSONObject(0);

			if (status.has("message")) {
				baseData.setServerMessage(status.getString("message"));
			}

			if (status.getInt("result") == 0) {
				// data available and get success
				JSONObject objData = status.getJSONObject("data");

				JSONArray packageList = objData.getJSONArray("package");
				// Walks from last to first, so packages A, B, C are added as C, B, A; payment
				// methods and plugins are added the same way.
				for (int i = packageList.length() - 1; i >= 0; i--) {
					JSONObject objPackage = packageList.getJSONObject(i);
					// product_type is narrowed to byte, so values outside -128..127 wrap.
					PaymentPackage packageType = new PaymentPackage(
							objPackage.getString("product_id"),
							objPackage.getString("product_name"),
							(byte) objPackage.getInt("product_type"),
							objPackage.getInt("product_price"),
							objPackage.getInt("price"));

					JSONArray paymentList = objPackage
							.getJSONArray("payment_method");
					for (int j = paymentList.length() - 1; j >= 0; j--) {
						JSONObject objPayment = paymentList.getJSONObject(j);
						// The arguments are the method id, the price, the price for each further
						// device and number_date.
						packageType.addPaymentMethod(new DevicePriceInfo(
								objPayment.getString("id"), objPayment
										.getInt("money"), objPayment
										.getInt("money_next_device"),
								objPayment.getInt("number_date")));
					}

					((PackagePluginData) baseData).getPackageList().addToList(
							packageType);
				}

				JSONArray pluginList = objData.getJSONArray("package_plugin");
				for (int i = pluginList.length() - 1; i >= 0; i--) {
					// An is_used of 1 becomes true, and any other value becomes false.
					JSONObject objPlugin = pluginList.getJSONObject(i);
					((PackagePluginData) baseData).getPluginList().addToList(
							new PluginItem(
									objPlugin.getString("product_id"),
									objPlugin.getString("product_name"),
									(byte) objPlugin.getInt("product_type"),
									objPlugin.getInt("product_price"),
									objPlugin.getInt("price"),
									objPlugin.getString("product_logo"),
									(objPlugin.getInt("is_used") == 1)));
				}

				// Without total_device, the session keeps its previous count.
				if (objData.has("total_device")) {
					MainApp.userSession.setTotalDevice(objData
							.getInt("total_device"));
				}

				listener.onSuccess(baseData.getServerMessage());
			} else {
				// result != 0
				listener.onError((byte) 0,
						baseData.getServerMessage());
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			// A JSON error reports code 4 with an empty message; entries added before it stay in
			// the lists.
			listener.onError((byte) 4, "");
		}
	}

	@Override
	protected MyTVNetBaseActivity getActivity() {
		return fragment.activity;
	}
}
