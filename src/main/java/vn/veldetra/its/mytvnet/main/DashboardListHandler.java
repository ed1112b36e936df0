/*
 * Parses the homepage content reply into groups of mixed items. Each entry of data.items becomes a
 * ContentTypeGroup titled by "title" and filled from its "content" array with movies, media groups
 * or products according to content_type. Each group is then appended to the ItemList. On success
 * the activity builds its extra content; errors are ignored.
 */
package vn.veldetra.its.mytvnet.main;

import android.text.Html;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vn.veldetra.its.mytvnet.model.BaseData;
import vn.veldetra.its.mytvnet.model.ContentTypeGroup;
import vn.veldetra.its.mytvnet.model.ItemList;
import vn.veldetra.its.mytvnet.model.MediaGroup;
import vn.veldetra.its.mytvnet.model.MediaProduct;
import vn.veldetra.its.mytvnet.model.ThumbnailItem;
import vn.veldetra.its.mytvnet.network.RequestListener;

class DashboardListHandler implements RequestListener
{
	final MainActivity activity;

	DashboardListHandler(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onSuccess(String message)
	{
		activity.buildExtraContent();
	}

	@Override
	public void onError(byte errorCode, String message)
	{
		// do nothing
	}

	@Override
	public void onJsonResponse(JSONArray resultSet, BaseData baseData)
	{
		// Unlike the other handlers, baseData is not reset here, so new groups are added after
		// whatever the list already holds.
		RequestListener listener = baseData.getListener();
		try
		{
			JSONObject result = resultSet.getJSONObject(0);
			if (result.has("message"))
				baseData.setServerMessage(result.getString("message"));

			if (result.getInt("result") == 0)
			{
				JSONObject dataObject = result.getJSONObject("data");
				JSONObject itemObject;
				JSONArray contentArray = dataObject.getJSONArray("items");
				int length = contentArray.length();
				for (int i = 0; i < length; i++)
				{
					itemObject = contentArray.getJSONObject(i);
					ContentTypeGroup item = new ContentTypeGroup(itemObject.getString("title"));
					JSONArray itemArray = itemObject.getJSONArray("content");
					int len = itemArray.length();

					for (int j = 0; j < len; j++)
					{
						// Non-object entries, such as null or a nested array, are skipped instead
						// of failing the whole reply.
						if (!(itemArray.get(j) instanceof JSONObject))
							continue;

						JSONObject contentObject = itemArray.getJSONObject(j);
						// Each added item also records its type byte in the group's
						// contentTypeList, which keeps the two lists aligned by index; unknown
						// types add to neither. Example: content types 3, 9, 5 give two items with
						// types [3, 5].
						switch (contentObject.getInt("content_type"))
						{
						case 3:
							// Movie names are passed through Html.fromHtml and flattened to plain
							// text, so markup and entities are removed.
							item.addToList(new ThumbnailItem(contentObject.getString("MOVIE_ID"), Html.fromHtml(contentObject.getString("MOVIE_NAME")).toString(),
									contentObject.getString("MOVIE_ORIGINAL_THUMB_20"), contentObject.getString("MOVIE_ORIGINAL_THUMB")));
							item.getContentTypeList().add((byte) 3);
							break;
						case 5:
							item.addToList(new MediaGroup(contentObject.getString("id"), contentObject.getString("title"), contentObject.getString("thumbnail"),
									contentObject.getString("url"), contentObject.getString("cate_id")));
							item.getContentTypeList().add((byte) 5);
							break;
						case 6:
							item.addToList(new MediaProduct(contentObject.getString("ads_id"), contentObject.getString("money"), contentObject.getString("picture"),
									contentObject.getString("media"), contentObject.getString("before_msg"), contentObject.getString("after_msg")));
							item.getContentTypeList().add((byte) 6);
							break;
						default:
							break;
						}
					}
					((ItemList) baseData).addToList(item);
				}
				listener.onSuccess(baseData.getServerMessage());
			}
			else
			{
				listener.onError((byte) 0, baseData.getServerMessage());
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			listener.onError((byte) 4, "");
		}
	}
}
