/*
 * Pairs a row's ImageView with the list position it currently shows, so stale image loads can be
 * dropped.
 */
package vn.veldetra.its.mytvnet.model;

import android.widget.ImageView;

public class ImageViewHolder {
	public ImageView imageView = null;
	public int position = 0;

	public ImageViewHolder(ImageView imageView, int position) {
		this.imageView = imageView;
		this.position = position;
	}
}
