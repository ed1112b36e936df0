/*
 * Parses the package-list reply for UserDetailFragment and fills the PackagePluginData it is
 * given. Each "package" entry becomes a PaymentPackage with its payment methods, and each
 * "package_plugin" entry becomes a PluginItem. After that it stores "total_device" in the user
 * session when present, refreshes the fragment's device count, and reports success. The success
 * handler populates the package views and dismisses the activity's dialogs. Failures go to the
 * listener's onError.
 */
package vn.veldetra.its.mytvnet.profile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.DevicePriceInfo;
import vn.veldetra.its.mytvnet.model.PackagePluginData;
import vn.veldetra.its.mytvnet.model.PaymentPackage;
import vn.veldetra.its.mytvnet.model.PluginItem;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.mytvnet.network.RequestListener;

class PackageLoadCallback extends BottomAlertListener {

    final UserDetailFragment fragment;

    PackageLoadCallback(final UserDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected MyTVNetBaseActivity getActivity() {
        return this.fragment.activity;
    }

    @Override
    public void onSuccess(final String message) {
        this.fragment.populatePackageViews();
        this.fragment.activity.dismissAllDialogs();
    }

    @Override
    public void onJsonResponse(final JSONArray jsonData, final BaseData responseData) {
        final RequestListener listener = responseData.getListener();
        try {
            final JSONObject jsonObject = jsonData.getJSONObject(0);
            if (jsonObject.has("message")) {
                responseData.setServerMessage(jsonObject.getString("message"));
            }

            // Success here is an int "result" of 0; getInt also accepts the string "0".
            if (jsonObject.getInt("result") == 0) {
                // responseData is cast to PackagePluginData further down to reach its lists. Any
                // other type throws ClassCastException, which the JSONException catch does not
                // handle.
                final JSONObject jsonResponse = jsonObject.getJSONObject("data");
                final JSONArray jsonPackageArray = jsonResponse
                        .getJSONArray("package");
                // The loop runs from the last index down to 0, so items reach addToList in reverse
                // server order. For example, packages [A, B, C] are added as C, B, A.
                for (int i = jsonPackageArray.length() - 1; i >= 0; i--) {
                    final JSONObject jsonItem = jsonPackageArray.getJSONObject(i);
                    // The byte cast keeps only the low 8 bits of product_type, so a value of 300
                    // would become 44.
                    final PaymentPackage productPackage = new PaymentPackage(
                            jsonItem.getString("product_id"),
                            jsonItem.getString("product_name"),
                            (byte) jsonItem.getInt("product_type"),
                            jsonItem.getInt("product_price"),
                            jsonItem.getInt("price"));
                    final JSONArray jsonPaymentArray = jsonItem
                            .getJSONArray("payment_method");
                    // Payment methods are also added last-first, to the package just built, before
                    // that package goes into the list.
                    for (int j = jsonPaymentArray.length() - 1; j >= 0; j--) {
                        final JSONObject jsonPayment = jsonPaymentArray.getJSONObject(j);
                        final DevicePriceInfo priceInfo = new DevicePriceInfo(
                                jsonPayment.getString("id"),
                                jsonPayment.getInt("money"),
                                jsonPayment.getInt("money_next_device"),
                                jsonPayment.getInt("number_date"));
                        productPackage.addPaymentMethod(priceInfo);
                    }
                    ((PackagePluginData) responseData).getPackageList().addToList(productPackage);
                }

                final JSONArray jsonPluginArray = jsonResponse
                        .getJSONArray("package_plugin");
                for (int i = jsonPluginArray.length() - 1; i >= 0; i--) {
                    final JSONObject jsonItem = jsonPluginArray.getJSONObject(i);
                    // The plugin is marked used only when is_used equals 1; 0, 2 or any other
                    // number gives false.
                    final PluginItem pluginItem = new PluginItem(
                            jsonItem.getString("product_id"),
                            jsonItem.getString("product_name"),
                            (byte) jsonItem.getInt("product_type"),
                            jsonItem.getInt("product_price"),
                            jsonItem.getInt("price"),
                            jsonItem.getString("product_logo"),
                            jsonItem.getInt("is_used") == 1);
                    ((PackagePluginData) responseData).getPluginList().addToList(pluginItem);
                }

                // total_device is optional. Without it the session keeps its previous count, but
                // showTotalDevices still runs.
                if (jsonResponse.has("total_device")) {
                    MainApp.userSession.setTotalDevice(jsonResponse.getInt("total_device"));
                }
                this.fragment.showTotalDevices();
                listener.onSuccess(responseData.getServerMessage());
            } else {
                listener.onError((byte) 0, responseData.getServerMessage());
            }
        } catch (final JSONException e) {
            // If a field is bad partway through, the items already added stay in the lists, and
            // then error code 4 is reported.
            e.printStackTrace();
            listener.onError((byte) 4, "");
        }
    }

}
