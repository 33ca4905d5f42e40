package com.dormenia.webmaster.common;

import java.util.ArrayList;

public class Global {
	
	//url changeable here
	public static String Url = "http://gdata.youtube.com/feeds/api/playlists/PL761B9C3A321560ED?alt=json&safeSearch=none&max-results=50&v=2";
	
	public static ArrayList<String> titlearray;

	
	public static String packagename="com.ratcatch.urdughazal";
	/**
	 * The tapped row's watch link. TestHTML5WebView overwrites it with the embed form.
	 */
	public static String PlayerVideo;

	
	//change ad unit id here 
	
	public static String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	public static String AD_UNIT_ID_Interstitial= "ca-app-pub-0000000000000000/1111111111";
	
	
}
