/*
 * Click handler for one thumbnail that opens MovieDetailActivity. It passes the movie's id, name
 * and image URL as intent extras, under keys prefixed with the target activity's name.
 */
package vn.veldetra.its.mytvnet.main;

import android.content.Intent;
import android.view.View;

import vn.veldetra.its.mytvnet.model.ThumbnailItem;
import vn.veldetra.its.mytvnet.movie.MovieDetailActivity;

class MovieClickListener implements View.OnClickListener {
    
    final ThumbnailItem movie;
    final MainActivity activity;
    
    MovieClickListener(final MainActivity activity, final ThumbnailItem movie) {
        this.activity = activity;
        this.movie = movie;
    }
    
    @Override
	public void onClick(View v) {
		// Any exception while building or starting the intent is only printed, so a failed click
		// leaves the user on the current screen.
		try {
	        final Intent intent = new Intent(activity, MovieDetailActivity.class);
	        intent.putExtra("MovieDetailActivity:mMovieId", movie.getId());
	        intent.putExtra("MovieDetailActivity:mMovieName", movie.getName());
	        intent.putExtra("MovieDetailActivity:mMovieImageUrl", movie.getImageUrl());
	        activity.startActivity(intent);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

}
