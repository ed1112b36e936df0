/*
 * Movie record built from API data: name and poster URL plus detail fields, price, ownership and a
 * price message. Every string field starts empty and setters skip null, so getters never return
 * null; the id is kept across a data reset.
 */
package vn.veldetra.its.mytvnet.model;

import android.text.TextUtils;

public final class MovieItem extends ItemList {
	private String name = "";
	private String imageUrl = "";
	private String extraInfo = "";
	
	private String subcontent = "";
	private String director = "";
	private String company = "";
	private String actor = "";
	private String country = "";
	private String year = "";
	
	private int price = 0;
	private boolean owned = false;
	private String messagePrice = "";
	
	public MovieItem(String id, String name, String imageUrl) {
		super(id);
		
		this.name = (name == null)? "" : name;
		this.imageUrl = (imageUrl == null)? "" : imageUrl;
	}
	
	/**
	 * Builds an item with no poster; the URL stays empty.
	 */
	public MovieItem(String id, String name) {
		this(id, name, null);
	}
	
	/**
	 * The id is saved before the base reset and put back after, so the item keeps its identity
	 * whatever the base reset does.
	 */
	@Override
	public synchronized void resetData() {
		String id = this.id;
		super.resetData();
		this.id = id;
	}
	
	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getSubcontent() {
		return subcontent;
	}

	public String getDirector() {
		return director;
	}

	public String getCompany() {
		return company;
	}

	public String getActor() {
		return actor;
	}

	public String getCountry() {
		return country;
	}

	public String getYear() {
		return year;
	}
	
	public int getPrice() {
		return price;
	}
	
	public boolean isOwned() {
		return owned;
	}
	
	public String getMessagePrice() {
		return messagePrice;
	}

	public void setName(String name) {
		if (name != null)
			this.name = name;
	}

	public void setImageUrl(String imageUrl) {
		if (imageUrl != null)
			this.imageUrl = imageUrl;
	}

	public void setSubcontent(String subcontent) {
		if (subcontent != null)
			this.subcontent = subcontent;
	}

	public void setDirector(String director) {
		if (director != null)
			this.director = director;
	}

	public void setCompany(String company) {
		if (company != null)
			this.company = company;
	}

	public void setActor(String actor) {
		if (actor != null)
			this.actor = actor;
	}

	public void setCountry(String country) {
		if (country != null)
			this.country = country;
	}

	public void setYear(String year) {
		if (year != null)
			this.year = year;
	}

	/**
	 * Negative prices are ignored, leaving the previous value (0 at first).
	 */
	public void setPrice(int price) {
		if (price >= 0)
			this.price = price;
	}

	public void setOwn(boolean owned) {
		this.owned = owned;
	}

	/**
	 * Unlike the other setters, an empty message is skipped too, so the previous message stays.
	 */
	public void setMessagePrice(String message) {
		if (!TextUtils.isEmpty(message))
			this.messagePrice = message;
	}
}
