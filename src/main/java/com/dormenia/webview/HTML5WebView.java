/*
 * Builds a frame that holds the WebView and, stacked over it, a hidden container. When the page
 * asks for full screen, the chrome client moves the offered view into that container and hides the
 * page; hiding reverses both steps. The shared state is customView and its callback, and only one
 * full-screen view is held at a time.
 */
package com.dormenia.webview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * A WebView for the embed player. getLayout holds the page and, above it, a holder where a video
 * that the page takes full screen is shown in place of the page.
 */
public class HTML5WebView extends WebView {

	private FrameLayout layout;
	private FrameLayout customViewContainer;
	private View customView;
	private WebChromeClient.CustomViewCallback customViewCallback;
	private WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// A second full-screen request while one is shown is refused at once by telling its
			// callback that the view was hidden.
			if (customView != null) {
				callback.onCustomViewHidden();
				return;
			}
			customViewContainer.addView(view);
			customView = view;
			customViewCallback = callback;
			setVisibility(View.GONE);
			customViewContainer.setVisibility(View.VISIBLE);
		}

		@Override
		public void onHideCustomView() {
			if (customView == null) {
				return;
			}
			customViewContainer.removeView(customView);
			customViewContainer.setVisibility(View.GONE);
			customView = null;
			setVisibility(View.VISIBLE);
			// The callback runs last, after the page is visible again; hideCustomView routes
			// through this same method, so a caller and the page end full screen on one path.
			customViewCallback.onCustomViewHidden();
		}
	};

	public HTML5WebView(Context context) {
		super(context);
		layout = new FrameLayout(context);
		customViewContainer = new FrameLayout(context);
		customViewContainer.setVisibility(View.GONE);
		// The web view goes in first, so the container added after it draws on top.
		layout.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layout.addView(customViewContainer, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient());
		setWebChromeClient(chromeClient);
	}

	public FrameLayout getLayout() {
		return layout;
	}

	public boolean inCustomView() {
		return customView != null;
	}

	public void hideCustomView() {
		chromeClient.onHideCustomView();
	}
}
