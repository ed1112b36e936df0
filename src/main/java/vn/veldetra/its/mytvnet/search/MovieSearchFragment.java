/*
 * Movie tab of the search screen: builds the movie-search URL, draws each grid row as a movie tile
 * or as the trailing loading row, and opens the movie detail screen on tap. Server replies go to a
 * MovieSearchResponseHandler that holds a reference back to this fragment, and it fills the shared
 * data list and refreshes the adapter.
 */
package vn.veldetra.its.mytvnet.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import vn.veldetra.its.mytvnet.MainApp;
import vn.veldetra.its.mytvnet.R;
import vn.veldetra.its.mytvnet.model.ImageViewHolder;
import vn.veldetra.its.mytvnet.model.ThumbnailItem;
import vn.veldetra.its.mytvnet.network.BottomAlertListener;
import vn.veldetra.its.mytvnet.network.RequestListener;
import vn.veldetra.its.mytvnet.movie.MovieDetailActivity;

public class MovieSearchFragment extends SearchListFragment {
    /**
     * Created once with the fragment, so every call to onServerResponseItemListListener hands the
     * same handler to the data list.
     */
    final BottomAlertListener responseHandler = new MovieSearchResponseHandler(this);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_simple_movie_list;
    }

    @Override
    protected RequestListener onServerResponseItemListListener() {
        return responseHandler;
    }

    @Override
    protected void onItemClickListener(int position) {
        try {
            Intent intent = new Intent(activity, MovieDetailActivity.class);
            // Any failure in the lookup or the cast is only printed, so a tap that cannot be
            // resolved to a movie opens nothing.
            ThumbnailItem obj = (ThumbnailItem) dataList.getChildFromPosition(position);
            intent.putExtra("MovieDetailActivity:mMovieId", obj.getId());
            intent.putExtra("MovieDetailActivity:mMovieName", obj.getName());
            intent.putExtra("MovieDetailActivity:mMovieImageUrl", obj.getImageUrl());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected String getSearchUrl(String query, int page) throws UnsupportedEncodingException {
        // With query "a b", page 1 and an itemsPerPage of 20, this gives
        // "/android/movie-search?keyword=a+b&num=20&page=1", because URLEncoder turns the space
        // into "+".
        return String.format("/android/movie-search?keyword=%s&num=%d&page=%d", URLEncoder.encode(query, "UTF-8"), itemsPerPage, page);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // Type 0 is a movie tile; any other type is the trailing loading row that
        // SearchResultAdapter adds while more pages may follow.
        if (adapter.getItemViewType(position) == 0) {
            if (convertView == null) { // if it's not recycled, initialize some attributes
                LayoutInflater inflater = (LayoutInflater) MainApp.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = (View) inflater.inflate(R.layout.movie_item, parent, false);
            }
            try {
                ThumbnailItem obj = (ThumbnailItem) dataList.getChildFromPosition(position);
                ((TextView) convertView.findViewById(R.id.movie_item_title_txt)).setText(obj.getName());
                ImageViewHolder holder;
                // The holder is cached in the view tag, and on reuse its position is updated so
                // the holder carries the row the recycled view now shows.
                if (convertView.getTag() == null) {
                    holder = new ImageViewHolder((ImageView) convertView.findViewById(R.id.movie_item_img), position);
                    convertView.setTag(holder);
                } else {
                    holder = (ImageViewHolder) convertView.getTag();
                    holder.position = position;
                }
                ThumbnailItem.loadImageForMovieInfoHolder(holder, obj.getImageUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (convertView == null) { // if it's not recycled, initialize some attributes
                LayoutInflater inflater = (LayoutInflater) MainApp.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The loading row is inflated once and then reused as is, with no data bound to
                // it.
                convertView = (View) inflater.inflate(R.layout.dialog_layout_loading, parent, false);
            }
        }
        return convertView;
    }

    @Override
    protected byte getItemType() {
        // Passed to host.getIdDataItemList to select this tab's data list in the activity.
        return 0;
    }
}
