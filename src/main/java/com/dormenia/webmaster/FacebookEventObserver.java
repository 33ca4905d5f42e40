package com.dormenia.webmaster;

/**
 * Observes the Facebook session for TestHTML5WebView, which only creates it.
 */
public class FacebookEventObserver {

	public static FacebookEventObserver newInstance() {
		return new FacebookEventObserver();
	}
}
