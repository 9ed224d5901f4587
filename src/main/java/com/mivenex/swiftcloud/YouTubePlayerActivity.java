/*
 * Plays a YouTube video inside a WebView by wrapping the video id, taken from the "url" extra, in
 * an embed iframe. onCreate runs initPlayer only when AppUtils.checkAppState passes. initPlayer
 * enables JavaScript and DOM storage, extracts the id, builds the HTML and loads it.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivenex.cheshirefarm.R;

import unnamed.AppUtils;

public class YouTubePlayerActivity extends Activity {

	private String videoUrl;
	private WebView webView;
	private Activity activity;
	private SwiftCloudApplication app;

	public String buildEmbedHtml(String videoId) {
		// The id is URI-encoded before it goes into the iframe src. The frame fills the full width
		// and 95% of the height, and "fs=0" is appended as a query parameter.
		String embedHtml =
				"<iframe class=\"youtube-player\" " +
						"style=\"border: 0; width: 100%; " +
						"height: 95%; " +
						"padding:0px; margin:0px\" " +
						"id=\"ytplayer\" type=\"text/html\" " + 
						"src=\"http://www.youtube.com/embed/" +       
						Uri.encode(videoId) + "?fs=0\" " +
						"frameborder=\"0\">\n" +
						"</iframe>\n";
		return embedHtml;
	}


	public void initPlayer() {		
		this.activity = this;
		app = (SwiftCloudApplication)getApplication();
		webView = (WebView)findViewById(R.id.wvYoutube);
		videoUrl = getIntent().getStringExtra("url");
		// Setting a WebViewClient keeps page loads inside this WebView rather than passing them to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		WebSettings webSettings=webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		String videoId = extractVideoId(videoUrl);
		String html = buildEmbedHtml(videoId);
		// The HTML is loaded as inline data with an empty base URL, so only the iframe's absolute
		// src reaches the network.
		webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");

	}

	// Returns the part of the URL after the last "?v=", or null on failure
	public String extractVideoId(String videoURL) {
		String videoId = null;		
		try {			
			videoId = videoURL.substring(videoURL.lastIndexOf("?v=") + 3);
		} catch (Throwable e) {
			e.printStackTrace();
		}		
		return videoId;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.youtube_player);
		if(AppUtils.checkAppState(this)) {
			initPlayer();
		}
	}
}
