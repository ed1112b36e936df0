/*
 * Thumbnail with name, image URL and an optional alternate URL, plus a helper that loads an image
 * into a recycled row.
 */
package vn.veldetra.its.mytvnet.model;

import vn.veldetra.its.mytvnet.MainApp;

public final class ThumbnailItem extends BaseData {
	private String name = "";
	private String imageUrl = "";
	private String altImageUrl = "";
	
	public ThumbnailItem(String id, String name, String imageUrl) {
		super(id);
		
		this.name = (name == null)? "" : name;
		this.imageUrl = (imageUrl == null)? "" : imageUrl;
	}
	
	public ThumbnailItem(String id, String name, String imageUrl, String altImageUrl) {
		this(id, name, imageUrl);
		
		this.altImageUrl = (altImageUrl == null)? "" : altImageUrl;
	}
	
	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getAltImageUrl() {
		return altImageUrl;
	}
	
	/**
	 * The old bitmap is cleared first so a reused row shows nothing until its own image arrives;
	 * the position read now lets the listener drop the result if the row has moved on.
	 */
	public static void loadImageForMovieInfoHolder(ImageViewHolder viewHolder, String imageUrl) {
		final int position = viewHolder.position;
		viewHolder.imageView.setImageBitmap(null);
		MainApp.getInstance().getImageLoader().get(imageUrl, new ImageLoadListener(viewHolder, position));
	}
}
