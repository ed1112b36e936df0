/*
 * Builds the list of movie tabs from a JSON array in which each element's content_type picks the
 * kind of page. Type 1 is a page bound to one category. Type 0 is the category-list page with its
 * tree. Types 2 and 3 are pages with a name, type and URL, and other types are skipped. Parsed
 * pages are added to the MoviePageList, and success calls onSuccess, which closes dialogs and
 * shows the pages.
 */
package vn.veldetra.its.mytvnet.movie;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.MyTVNetBaseActivity;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.MovieCategory;
import vn.veldetra.its.mytvnet.model.MoviePage;
import vn.veldetra.its.mytvnet.model.MoviePageList;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.mytvnet.network.RequestListener;

class MainMovieRequestCallback extends BottomAlertListener {
	final MainMovieActivity activity;

	MainMovieRequestCallback(MainMovieActivity activity) {
		this.activity = activity;
	}

	@Override
	protected MyTVNetBaseActivity getActivity() {
		return this.activity;
	}

	@Override
	public void onSuccess(String message) {
		this.activity.dismissAllDialogs();
		this.activity.showPages();
	}

	@Override
	public void onJsonResponse(JSONArray response, BaseData data) {
		RequestListener listener = data.getListener();

		try {
			JSONObject jsonObj;
			MoviePage page;
			int size = response.length(), contentType;
			for (int i = 0; i < size; i++) {
				jsonObj = response.getJSONObject(i);
				contentType = jsonObj
						.getInt("content_type");
				page = null;
				if (contentType == 1) {
					// The tab_content id is looked up in the category-list page the data already
					// holds.
					MovieCategory cate = ((MoviePageList) data)
							.getCateListPage().getCateFromId(
									jsonObj.getString(
											"tab_content"));
					// A top-level category is replaced by its first child, so the page opens on a
					// concrete subcategory.
					if (cate.getLevel() == 1) {
						cate = (MovieCategory) cate.getChildFromPosition(0);
					}
					page = new MoviePage(
							jsonObj.getString("name"),
							jsonObj.getString(
									"tab_content"),
							cate.getId(),
							jsonObj.getString(
									"android_url").trim());
				} else if (contentType == 0) {
					page = new MoviePage(
							jsonObj.getString("name"));
					JSONArray cateArray = jsonObj.getJSONArray("tab_content");
					int cateSize = cateArray.length();
					// fixed root categories for movies and series
					page.addToList(new MovieCategory("6101",
							MainApp.getResource().getString(R.string.film_movies), (byte) 1));
					page.addToList(new MovieCategory("5929",
							MainApp.getResource().getString(R.string.film_series), (byte) 2));
					// Each child is attached to the category its parent_id names. A child whose
					// parent the page can't find is dropped, so parents must be findable before
					// their children arrive.
					for (int j = 0; j < cateSize; j++) {
						JSONObject cateObj = cateArray.getJSONObject(j);
						MovieCategory childCate = new MovieCategory(cateObj.getString("id"),
								cateObj.getString("name"));
						MovieCategory parentCate = page.getCateFromId(cateObj.getString("parent_id"));
						if (parentCate != null) {
							// Children of a series category, movie type 2, are marked as series
							// too.
							if (parentCate.getMovieType() == 2) {
								childCate.setMovieType((byte) 2);
							}
							parentCate.addChildCateList(childCate);
						}
					}
					page.getUpdateCountThisLevel();
				} else if (contentType == 2) {
					page = new MoviePage(
							jsonObj.getString("name"),
							(byte) contentType,
							jsonObj.getString(
									"android_url").trim());
				} else if (contentType == 3) {
					page = new MoviePage(
							jsonObj.getString("name"),
							(byte) contentType,
							jsonObj.getString(
									"android_url").trim());
				}

				if (page != null) {
					((MoviePageList) data).add(page);
				}
			}

			// Success is reported with an empty message once every element is parsed.
			listener.onSuccess("");
		} catch (JSONException e) {
			// Any JSON error reports code 4. Pages added before the failure remain in the list.
			e.printStackTrace();
			listener.onError((byte) 4, "");
		}
	}

}
