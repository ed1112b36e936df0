/*
 * Updates the category fragment's views after a request ends, and parses the category response
 * into the requested list.
 */
package vn.veldetra.its.mytvnet.entertainment;

import android.view.View;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.Category;
import vn.veldetra.its.mytvnet.model.ItemList;
import vn.veldetra.its.mytvnet.network.RequestListener;

class CateListJsonListener implements RequestListener {
	final CateListFragment fragment;
	
	CateListJsonListener(CateListFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onSuccess(String message) {
		fragment.adapter.notifyDataSetChanged();
		fragment.backButton.setText(fragment.getArguments().getString("CateListFragment:mCateName"));
		fragment.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onError(byte errorNo, String errorMessage) {
		fragment.backButton.setText(fragment.getArguments().getString("CateListFragment:mCateName"));
		fragment.progressBar.setVisibility(View.GONE);
		if (errorMessage != null && errorMessage.length() > 0)
			Toast.makeText(fragment.backButton.getContext(), errorMessage, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onJsonResponse(JSONArray jsonArr, BaseData singleData) {
		// Results go to the listener stored on the data, not to this object, so whichever listener
		// is attached there receives them.
		RequestListener listener = singleData.getListener();
		try {
			// Only the first object of the response array is read, and its result must be 0 for
			// the data array to be parsed.
			JSONObject jsonObj = jsonArr.getJSONObject(0);
			
			if (jsonObj.has("message"))
				singleData.setServerMessage(jsonObj.getString("message"));
			
	    	int res = jsonObj.getInt("result");
			if (res == 0) {
				// Array of categories
				JSONArray cateArr = jsonObj.getJSONArray("data");
				int count = cateArr.length();
				// Each entry becomes a Category, with is_leaf above 0 marking a final one; entries
				// are appended, and any already in the list stay.
				for (int i = 0; i < count; i++) {
					JSONObject cate = cateArr.getJSONObject(i);
					
					Category c = new Category(cate.getString("id"), cate.getString("name"), cate.getString("thumbnail_mobile"),
							cate.getString("parent_id"), cate.getInt("is_leaf") > 0);
					
					((ItemList)singleData).addToList(c);
				}
				listener.onSuccess(singleData.getServerMessage());
			} else {
				listener.onError((byte)0, singleData.getServerMessage());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A missing or mistyped field ends parsing with error code 4 and an empty message,
			// which onError does not toast; entries parsed before the failure stay in the list.
			listener.onError((byte)4, "");
		}
	}
}
