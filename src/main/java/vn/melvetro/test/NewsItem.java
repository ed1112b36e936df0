/*
 * Holds one RSS news entry: title, description, publication date, optional image and link, plus a
 * read flag. The title and description click listeners set read, and NewsListAdapter shows unread
 * titles green and read ones blue. A null image makes the adapter draw a default bitmap.
 */
package vn.melvetro.test;

import android.graphics.Bitmap;

public class NewsItem {
	private String title;
	private String description;
	private String pubDate;
	private Bitmap image;
	private String link;
	public boolean read;
	public NewsItem() {
		this.read=false;
	}
	public void setTitle(String title){ this.title = title;}
	public void setDescription(String desc){this.description = desc;}
	public void setPubDate(String date){this.pubDate = date;}
	public void setImage(Bitmap image){this.image = image;}
	public void setLink(String link){this.link = link;}
	
	public String getTitle(){return this.title;}
	public String getDescription(){return this.description;}
	public String getPubDate(){return this.pubDate;}
	public Bitmap getImage(){return this.image;}
	public String getLink(){return this.link;}
	

}
