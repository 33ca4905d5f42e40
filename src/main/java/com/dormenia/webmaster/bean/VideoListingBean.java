/*
 * Holds six text values for one listing entry, each reached through a plain getter and setter pair
 * with no checks, so null or any string is stored as given. Every value, including the counts and
 * the average, is kept as a String, so callers must parse them before doing arithmetic.
 */
package com.dormenia.webmaster.bean;

public class VideoListingBean {

    String title;

	/**
	 * Fields have package access, so code in this package can read or write them without going
	 * through the accessors.
	 */
	String gd$rating_numRaters;
	
	String gd$rating_average;
	
	String yt$statistics_viewCount;
	
	String yt_description;
	
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getYt_description() {
		return yt_description;
	}

	public void setYt_description(String yt_description) {
		this.yt_description = yt_description;
	}

	public String getGd$rating_numRaters() {
		return gd$rating_numRaters;
	}

	public void setGd$rating_numRaters(String gd$rating_numRaters) {
		this.gd$rating_numRaters = gd$rating_numRaters;
	}

	public String getGd$rating_average() {
		return gd$rating_average;
	}

	public void setGd$rating_average(String gd$rating_average) {
		this.gd$rating_average = gd$rating_average;
	}

	public String getYt$statistics_viewCount() {
		return yt$statistics_viewCount;
	}

	public void setYt$statistics_viewCount(String yt$statistics_viewCount) {
		this.yt$statistics_viewCount = yt$statistics_viewCount;
	}

	public String getMedia$group_media$thumbnail_url() {
		return media$group_media$thumbnail_url;
	}

	public void setMedia$group_media$thumbnail_url(
			String media$group_media$thumbnail_url) {
		this.media$group_media$thumbnail_url = media$group_media$thumbnail_url;
	}

	public String getMedia$group_media$player_url() {
		return media$group_media$player_url;
	}

	public void setMedia$group_media$player_url(String media$group_media$player_url) {
		this.media$group_media$player_url = media$group_media$player_url;
	}

	/**
	 * These two fields are declared after their accessors; field order in Java does not change how
	 * they are reached.
	 */
	String media$group_media$thumbnail_url;
	
	String media$group_media$player_url;
	
}
