/*
 * Drives the contact, setup, help video and media library screens reached from the main menu, and
 * checks the intents they start and the URLs or pages they load. Each test signs in through
 * StubHost.mainMenu, taps a row with StubHost.open, and then reads the views on screen or the
 * intent that StubHost.settle hands back. The last test skips the menu and builds the screens
 * directly, so that a supplier label set by hand is the one they ask about. The two private
 * helpers wrap the same click-then-settle step for list rows, which are not rows of the opening
 * activity.
 */
package com.mivenex.swiftcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.mivenex.cheshirefarm.R;

import dbservices.DbServicesStub;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Contact us, the privacy policy and the terms, the help videos and the media library, from the
 * main menu against the web service stand-in (DbServicesStub).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {
	/**
	 * JUnit wraps every test in this rule, and a new instance is made for each test method; no
	 * test in this class reads the field.
	 */
	@Rule
	public final StubHost.Server server = new StubHost.Server();

	@Test
	public void contactsStartACallOrAnEmail() throws Exception {
		// The contact list is expected to put the help desk first, so row 0 is the phone entry and
		// row 1 is the email entry.
		ContactUs contactUs = StubHost.open(StubHost.mainMenu("anna.baker@example.com", "Orange12"), R.id.relContactUs, ContactUs.class);
		ListView list = contactUs.findViewById(R.id.listContacts);
		View row = StubHost.row(list, 0);
		assertEquals("Help desk", ((TextView) row.findViewById(R.id.cui_tvTitle)).getText().toString());

		// The click goes to the description text rather than the row, and settle then returns the
		// intent that this click started.
		row.findViewById(R.id.cui_tvDescription).performClick();
		Intent dial = StubHost.settle();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The spaces in the number are kept in the tel: URI, so the expected value is the literal
		// text of the data.
		assertEquals("tel:0123 45 678 910", dial.getData().toString());

		StubHost.row(list, 1).findViewById(R.id.cui_tvDescription).performClick();
		Intent mail = StubHost.settle();
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		// The trailing question mark means the mailto URI ends with an empty query part, and the
		// expected string must match it exactly.
		assertEquals("mailto:support@helpdesk.example?", mail.getData().toString());
	}

	@Test
	public void setupShowsThePrivacyPolicyAndTheTerms() throws Exception {
		Setup setup = StubHost.open(StubHost.mainMenu("anna.baker@example.com", "Orange12"), R.id.relSetup, Setup.class);

		// Both documents are opened from the same Setup instance; getLastLoadedUrl only shows the
		// last load, so a page that redirected or loaded twice would show its final URL.
		PrivacyPolicy policy = StubHost.open(setup, R.id.txtPrivacyPolicy, PrivacyPolicy.class);
		assertEquals("https://www.cheshirefarm.example/privacy-policy",
				shadowOf((WebView) policy.findViewById(R.id.webView)).getLastLoadedUrl());

		TermsAndConditions terms = StubHost.open(setup, R.id.txtTermsConditions, TermsAndConditions.class);
		assertEquals("https://www.cheshirefarm.example/terms-and-conditions",
				shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void helpVideoPlaysInTheVideoView() throws Exception {
		HelpVideo help = StubHost.open(StubHost.mainMenu("anna.baker@example.com", "Orange12"), R.id.relHelp, HelpVideo.class);
		ListView list = help.findViewById(R.id.lstVideos);
		// The help list has three entries, and the test taps the last of them (index 2).
		assertEquals(3, list.getAdapter().getCount());
		View row = StubHost.row(list, 2);
		assertEquals("Scanning a barcode", ((TextView) row.findViewById(R.id.txtVideoDescription)).getText().toString());

		// The local open helper is used because the tap target is a view inside a list row, which
		// StubHost.open, taking a row id of the activity, cannot reach.
		VideoPlayback playback = open(help, row.findViewById(R.id.relRow), VideoPlayback.class);
		assertEquals("https://media.cheshirefarm.example/help/scanning.mp4",
				shadowOf((VideoView) playback.findViewById(R.id.video_view)).getVideoURIString());
		// Playback also has to ask for landscape, and getRequestedOrientation reports what the
		// activity requested.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, playback.getRequestedOrientation());
	}

	@Test
	public void mediaLibraryOpensADocumentAPictureOrAVideo() throws Exception {
		MainMenu menu = StubHost.mainMenu("anna.baker@example.com", "Orange12");
		// The media library row has to be visible for this account, or tapping it would do nothing
		// useful.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.relMediaLibrary).getVisibility());
		MediaLibrary library = StubHost.open(menu, R.id.relMediaLibrary, MediaLibrary.class);
		ExpandableListView list = library.findViewById(R.id.listMedia);
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		assertEquals(3, groups.getGroupCount());
		// Passing null as convertView makes the adapter inflate a new group view; group 1 is the
		// pictures heading.
		assertEquals("Product pictures", ((TextView) groups.getGroupView(1, false, null, list).findViewById(R.id.heading)).getText().toString());

		// Each group and child pair picks one kind of item: (0,1) a document, (1,0) a picture,
		// (2,0) a video and (2,1) a YouTube entry.
		Intent document = openMedia(list, 0, 1);
		assertEquals("https://media.cheshirefarm.example/docs/cheese-prices.pdf", document.getStringExtra("url"));
		assertTrue(document.getBooleanExtra("fromMedia", false));
		// openMedia is called twice for the same picture; each call clicks again and gets its own
		// intent, one checked for its target class and one for its extra.
		assertEquals(ImageGalleryActivity.class.getName(), openMedia(list, 1, 0).getComponent().getClassName());
		assertEquals("https://media.cheshirefarm.example/img/cheddar-block.jpg", openMedia(list, 1, 0).getStringExtra("imageurl"));
		assertEquals("https://media.cheshirefarm.example/video/dairy-tour.mp4", openMedia(list, 2, 0).getStringExtra("url"));

		Intent youTube = openMedia(list, 2, 1);
		assertEquals(YouTubePlayerActivity.class.getName(), youTube.getComponent().getClassName());
		// The player is built from the intent it was sent, and it loads HTML through
		// loadDataWithBaseURL rather than a URL, so the embed link is looked for inside the page
		// data.
		YouTubePlayerActivity player = Robolectric.buildActivity(YouTubePlayerActivity.class, youTube).setup().get();
		String page = shadowOf((WebView) player.findViewById(R.id.wvYoutube)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("youtube.com/embed/cheddar2026?"));
	}

	@Test
	public void anUnknownSupplierHasNoContactsAndNoDocuments() throws Exception {
		// Signed in, with no menu polling the service and resetting the chosen supplier.
		StubHost.signIn(StubHost.login(), "anna.baker@example.com", "Orange12");
		// The service's error reply for a supplier that it doesn't know leaves the list empty.
		SwiftCloudApplication.getInstance().setLabel("3999");
		// The screen is built directly rather than opened from a menu, so the label 3999 set above
		// is what it sends to the service.
		ContactUs contacts = Robolectric.buildActivity(ContactUs.class).setup().get();
		StubHost.settle();
		// A null adapter shows that the contact list was never filled, as opposed to being filled
		// with nothing.
		assertNull(contacts.<ListView>findViewById(R.id.listContacts).getAdapter());

		// The library's error reply leaves it empty, and it shows its empty text in place of the list.
		MediaLibrary library = Robolectric.buildActivity(MediaLibrary.class).setup().get();
		StubHost.settle();
		// Unlike ContactUs, the library keeps an adapter, but it has zero groups.
		assertEquals(0, library.<ExpandableListView>findViewById(R.id.listMedia).getExpandableListAdapter().getGroupCount());
		assertEquals(View.VISIBLE, library.findViewById(R.id.txtNoDataFound).getVisibility());
		assertFalse(library.findViewById(R.id.listMedia).getVisibility() == View.VISIBLE);
	}

	/** Clicks the view, opens the activity it starts and lets its requests finish. */
	private static <T extends Activity> T open(Activity from, View view, Class<T> cls) throws Exception {
		view.performClick();
		return StubHost.open(cls, StubHost.settle());
	}

	/** Taps a document of the library and gives the intent that it starts. */
	private static Intent openMedia(ExpandableListView list, int group, int child) throws Exception {
		// A new child view is inflated with no convertView, and its row container is clicked
		// rather than calling the list's own child-click path.
		list.getExpandableListAdapter().getChildView(group, child, false, null, list).findViewById(R.id.relChildItem).performClick();
		return StubHost.settle();
	}
}
