/*
 * Base for screens that need a live application session: verifySession runs on every onCreate and
 * onResume and redirects when the application instance or its userData is missing. Subclasses must
 * supply initViews.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import unnamed.DialogListener;
import unnamed.SessionManager;

/**
 * An abstract class to handle common actions for all subclasses
 */
public abstract class BaseActivity extends Activity{
	
	/**
	 * Session dialog callbacks: positive restarts at Splash in a fresh task, negative hands expiry
	 * to SessionManager.
	 */
	DialogListener sessionListener = new DialogListener() {
		
		@Override
		public void onPositiveClick(String from, String result) {
			Intent intent=new Intent(BaseActivity.this, Splash.class);
			// NEW_TASK with CLEAR_TASK empties the back stack, so Back from Splash cannot return
			// to stale screens.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}
		
		@Override
		public void onNegativeClick(String from, String result) {
			SessionManager.getInstance(getApplication()).handleSessionExpired(BaseActivity.this);
		}
	};
	/**
	 * Method to initialize views
	 */
	protected abstract void initViews();
	
	/**
	 * Returns false after redirecting and true when both the application and userData exist; both
	 * checks lead to the same redirects.
	 */
	public boolean verifySession() {
		try {
			if (SwiftCloudApplication.getInstance() == null) {
				// Login only starts Splash without finishing itself, while other screens go to
				// ErrorReporterActivity and finish.
				if (this instanceof Login) {
					Intent intent = new Intent(this, Splash.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
				} else {
					Log.e("error", "ErrorReporterActivity called from BaseActivity 1st else block");
					Intent intent = new Intent(this, ErrorReporterActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
							Intent.FLAG_ACTIVITY_CLEAR_TOP |
							Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
							Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();
				}
				return false;
			} if (SwiftCloudApplication.getInstance() != null && SwiftCloudApplication.getInstance().userData == null) {
				if (this instanceof Login) {
					Intent intent = new Intent(this, Splash.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
				} else {
					Log.e("error", "ErrorReporterActivity called from BaseActivity 2nd else block");
					Intent intent = new Intent(this, ErrorReporterActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
							Intent.FLAG_ACTIVITY_CLEAR_TOP |
							Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
							Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();
				}
				return false;
			}
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			// An unexpected exception is printed and treated as a valid session.
			return true;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		verifySession();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		verifySession();
	}
}
