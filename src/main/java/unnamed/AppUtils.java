/*
 * Static helpers used across the app: colour contrast, bitmap sizing, image path lookup,
 * downloads, formatting, keyboard and intent shortcuts, drawables, logging, input checks and a
 * session check. The network helpers post to the base read by getSubtitle, storing a default with
 * setServerUrl when it is null or empty. On failure they hand off to the AcrossServers variants,
 * which compare the current base against four fixed bases, store and use the next one, and recurse
 * until a request succeeds or the final base fails. checkAppState redirects when the application
 * instance or its userData is missing.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.database.Cursor;
import android.provider.MediaStore;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.mivenex.swiftcloud.ErrorReporterActivity;
import com.mivenex.swiftcloud.Login;
import com.mivenex.swiftcloud.Splash;
import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.TextUtils;
import org.xml.sax.InputSource;

public class AppUtils
{

	/**
	 * Read by checkAppState: while false, a missing session on the Login screen restarts at
	 * Splash; once true, it goes to ErrorReporterActivity instead. Nothing in this class sets it.
	 */
	public static boolean crashReported;

	public static int contrastColor(int colour)
	{
		int d = 0;

		// Counting the perceptive luminance - human eye favors green color...
		int luminance = (Color.red(colour) * 299 + Color.green(colour) * 587 + Color.blue(colour) * 114) / 1000;

		// Weights are 299, 587 and 114 per thousand; e.g. pure green (0,255,0) gives 255*587/1000
		// = 149, at least 128, so black is returned, while pure blue gives 29 and white.
		if (luminance >= 128)
		{
			d = Color.BLACK; // bright colours - black font
		}
		else
		{
			d = Color.WHITE; // dark colors - white font
		}
		return d;
	}

	/**
	 * Returns the largest power of two that keeps both halved dimensions, divided by it, above the
	 * requested ones; options must come from a bounds-only decode. E.g. 4000x3000 toward 256x256:
	 * halves are 2000 and 1500, the loop goes 1, 2, 4, then 8 since 1500/4 = 375 > 256, and stops
	 * because 1500/8 = 187, giving 8 and a 500x375 bitmap.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// An image already within the request in both dimensions keeps a sample size of 1.
		if (height > reqHeight || width > reqWidth)
		{

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth)
			{
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Reads a picked image's file path from MediaStore's DATA column, first row only. The path
	 * given is returned when the provider gives no cursor, no row or no such column.
	 */
	public static String readImagePath(Context context, Uri image, String path)
	{
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(image, filePathColumn, null, null, null);
		if (cursor != null)
		{
			try
			{
				// Checking the index first keeps getString from being called with -1 when the
				// provider has no DATA column.
				if (cursor.moveToFirst() && cursor.getColumnIndex(filePathColumn[0]) >= 0)
				{
					path = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
				}
			}
			finally
			{
				// Closed in finally so the cursor is released even if reading throws.
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * Queues fileURL with the system DownloadManager into the public Downloads folder under
	 * fileName, with a notification on completion. Returns the download id, or -1 when any step
	 * throws.
	 */
	public static long enqueueDownload(Context context, String fileURL, String fileName)
	{
		long downloadReference = -1;
		try
		{
			Uri Download_Uri = Uri.parse(fileURL);
			DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			request.allowScanningByMediaScanner();

			DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			downloadReference = dm.enqueue(request);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return downloadReference;
	}

	/**
	 * Two passes over the file: the first, with inJustDecodeBounds, only fills outWidth and
	 * outHeight so calculateInSampleSize can choose a factor; the second decodes pixels at that
	 * reduced size. The flag must be cleared before the second pass, because a bounds-only decode
	 * returns no bitmap.
	 */
	public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight)
	{
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * Groups thousands and always shows two decimals, e.g. 1234567.5 gives "1,234,567.50"; the
	 * integer part is optional in the pattern, so 0.5 gives ".50". Returns an empty string if
	 * formatting throws.
	 */
	public static String formatAmount(double amount)
	{
		String formattedAmount = "";

		try
		{
			DecimalFormat formatter = new DecimalFormat("###,###.00");
			formattedAmount = formatter.format(amount);
		}
		catch (Exception e)
		{
		}

		return formattedAmount;
	}

	/**
	 * Joins every line of the stream with the line breaks dropped, decoding with the platform
	 * default charset; closing the stream is left to the caller.
	 */
	public static String readStream(InputStream is) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		BufferedReader r = new BufferedReader(new InputStreamReader(is));
		for (String line = r.readLine(); line != null; line = r.readLine())
		{
			sb.append(line);
		}
		return sb.toString();
	}

	/**
	 * Uploads the image at filePath to the imagetest endpoint as a multipart form, with cmpId in
	 * the p_cmp_id part and the image in body. Returns the reply text with line breaks dropped; a
	 * connect or socket timeout passes the same arguments to uploadImageAcrossServers, and any
	 * other failure returns null.
	 */
	public static String uploadImage(String filePath, String cmpId)
	{
		try
		{
			// With no slash, lastIndexOf gives -1 and the whole path becomes the part name.
			int index = filePath.lastIndexOf("/");
			String name = filePath.substring(index + 1);
			logDebug(filePath + " - " + name + " - " + cmpId);

			Bitmap finalBitmap = decodeSampledBitmap(filePath, 256, 256);

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Whatever format the file held, the uploaded bytes are re-encoded as JPEG at quality
			// 100.
			finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			byte[] imgBytes = bos.toByteArray();

			HttpClient client = new DefaultHttpClient();

			// The default is stored before the URL below is built from getSubtitle.
			if (SwiftCloudApplication.getInstance().getSubtitle() == null || TextUtils.isEmpty(SwiftCloudApplication.getInstance().getSubtitle()))
			{
				SwiftCloudApplication.getInstance().setServerUrl("https://www.appserver.example:8181");
			}

			String url = SwiftCloudApplication.getInstance().getSubtitle() + "/apex/swiftcloud/imagetest/";
			HttpPost post = new HttpPost(url);
			ByteArrayBody fileBody = new ByteArrayBody(imgBytes, name);
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("p_cmp_id", new StringBody(cmpId));
			reqEntity.addPart("body", fileBody);
			post.setEntity(reqEntity);
			HttpResponse response = client.execute(post);
			// The reply is read as UTF-8, not the platform default that readStream uses.
			BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			String line = "";
			StringBuilder sb = new StringBuilder();
			while ((line = rd.readLine()) != null)
			{
				sb.append(line);
			}

			logDebug(sb.toString());
			return sb.toString();
		}
		catch (org.apache.http.conn.ConnectTimeoutException connectTimeout)
		{
			connectTimeout.printStackTrace();
			return uploadImageAcrossServers(filePath, cmpId);
		}
		catch (java.net.SocketTimeoutException socketTimeout)
		{
			socketTimeout.printStackTrace();
			return uploadImageAcrossServers(filePath, cmpId);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Posts params form-encoded to the dbservices endpoint and wraps the whole reply text in a SAX
	 * InputSource for a parser. Each parameter is logged first. A connect timeout or any other
	 * Exception hands the same params to fetchInputSourceAcrossServers; only a Throwable that is
	 * not an Exception ends with null.
	 */
	@SuppressLint("TrulyRandom")
	public static InputSource fetchInputSource(List<NameValuePair> params)
	{
		Log.e("getInputSource()", "........................................................");
		try
		{
			logDebug("........................................................");

			for (NameValuePair nameValuePair : params)
			{
				logLongString(nameValuePair.getName() + " - " + nameValuePair.getValue());
			}

			int timeoutConnection = 15000;
			HttpParams httpParameters = new BasicHttpParams();
			try
			{
				timeoutConnection = 15000;
				Log.e("getInputSourceRetry", "timeoutConnection -->" + timeoutConnection);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				timeoutConnection = 5000;
			}
			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = timeoutConnection;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpClient httpClient = new DefaultHttpClient(httpParameters);

			if (SwiftCloudApplication.getInstance().getSubtitle() == null || TextUtils.isEmpty(SwiftCloudApplication.getInstance().getSubtitle()))
			{
				SwiftCloudApplication.getInstance().setServerUrl("https://www.appserver.example:8181");
			}

			logDebug("URL --> " + SwiftCloudApplication.getInstance().getSubtitle() + "/apex/swiftcloud/dbservices");

			HttpPost httpPost = new HttpPost(SwiftCloudApplication.getInstance().getSubtitle() + "/apex/swiftcloud/dbservices");

			// UrlEncodedFormEntity without a charset argument encodes with HttpClient's default,
			// ISO-8859-1.
			httpPost.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse response = httpClient.execute(httpPost);

			InputStream is = response.getEntity().getContent();

			String data = readStream(is);
			logDebug(data);
			// The reply is logged twice: once whole at error level, and once in 3000-character
			// pieces at info level.
			logLongString(data);
			InputSource is1 = new InputSource(new StringReader(data));
			return is1;
		}
		catch (org.apache.http.conn.ConnectTimeoutException connectTimeout)
		{
			connectTimeout.printStackTrace();
			return fetchInputSourceAcrossServers(params);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return fetchInputSourceAcrossServers(params);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Hides the soft keyboard for whichever view in act holds focus; nothing happens when act is
	 * null or no view has focus, and any exception is only printed.
	 */
	public static void hideKeyboard(Activity act)
	{
		try
		{
			if (act != null)
			{
				InputMethodManager imm = (InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE);
				if (act.getCurrentFocus() != null && act.getCurrentFocus().getWindowToken() != null)
					imm.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void noOp(Activity act, String what)
	{

	}

	/**
	 * Opens one mail app's compose screen by explicit component, prefilled with recipients,
	 * subject and body; the result comes back to act's onActivityResult with request code 1. If
	 * that app is absent, nothing happens.
	 */
	public static void sendEmail(Activity act, String emailID[], String subject, String msg)
	{
		Intent shareIntent = new Intent();

		shareIntent.putExtra(Intent.EXTRA_EMAIL, emailID);
		shareIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
		shareIntent.setType("text/plain");
		try
		{
			act.startActivityForResult(shareIntent, 1);
		}
		catch (ActivityNotFoundException e)
		{
			// Gmail is not installed
		}
	}

	/**
	 * ACTION_DIAL only fills in the dialer, so no call permission is needed.
	 */
	public static void callNumber(Activity act, String number)
	{
		// Opens the dialer with the number filled in; the user places the call.
		Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		try
		{
			act.startActivity(callIntent);
		}
		catch (ActivityNotFoundException e)
		{
			// No dialer on this device
		}
	}

	/**
	 * Works from any Context and a given view's window token, so it serves where hideKeyboard
	 * finds no focused view; any exception is only printed.
	 */
	public static void hideKeyboardFromView(Context context, View view)
	{
		try
		{
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Gives view a rectangle with 8-pixel radii on all four corners (each as an x,y pair), a fill
	 * and a 2-pixel border, both parsed by Color.parseColor, e.g. "#RRGGBB"; a string it rejects
	 * throws IllegalArgumentException to the caller. createRoundedDrawable builds the same shape
	 * but returns it.
	 */
	public static void setRoundedBackground(View view, String bottomColor, String borderColor)
	{
		GradientDrawable fillColor = new GradientDrawable();
		fillColor.setShape(GradientDrawable.RECTANGLE);
		fillColor.setCornerRadii(new float[] { 8, 8, 8, 8, 8, 8, 8, 8 });
		fillColor.setColor(Color.parseColor(bottomColor));
		fillColor.setStroke(2, Color.parseColor(borderColor));
		view.setBackgroundDrawable(fillColor);
	}

	/**
	 * Logs s in 3000-character pieces, recursing on the rest, since logcat cuts long entries. E.g.
	 * 7000 characters log as 3000, 3000 and 1000; exactly 3000 logs one piece, then recurses once
	 * on an empty string and logs an empty entry.
	 */
	public static void logLongString(String s)
	{
		if (s.length() / 3000 > 0)
		{
			Log.i("Utils", s.substring(0, 3000));
			logLongString(s.substring(3000));
		}
		else
		{
			Log.i("Utils", s);
		}
	}

	/**
	 * Every message goes out at error level under one tag, prefixed with a dash.
	 */
	public static void logDebug(String message)
	{
		Log.e("Swift cloud", "-" + message);
	}

	public static boolean isLollipopOrLater()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			return true;
		}
		return false;
	}

	/**
	 * True as soon as any network from getAllNetworkInfo is CONNECTED; false when the service or
	 * list is missing or none is connected.
	 */
	public static boolean isNetworkConnected(Context ctx)
	{
		boolean connected = false;
		ConnectivityManager connecMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connecMgr != null)
		{
			NetworkInfo[] netInfo = connecMgr.getAllNetworkInfo();
			if (netInfo != null)
			{
				for (int i = 0; i < netInfo.length; i++)
				{
					if (netInfo[i].getState() == NetworkInfo.State.CONNECTED)
					{
						connected = true;
						break;
					}
				}
			}
		}
		return connected;
	}

	/**
	 * Null gives false; otherwise the whole text must match the platform's EMAIL_ADDRESS pattern.
	 */
	public static boolean isValidEmail(CharSequence target)
	{
		if (target == null)
		{
			return false;
		}
		else
		{
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	/**
	 * Returns the default display's height in pixels, using getSize from API 13 and the older
	 * getHeight below it.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public static int getScreenHeight(Activity act)
	{
		int height = 0;
		WindowManager wm = (WindowManager) act.getWindowManager();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			Point size = new Point();
			wm.getDefaultDisplay().getSize(size);
			height = size.y;
		}
		else
		{
			Display d = wm.getDefaultDisplay();
			height = d.getHeight();
		}
		return height;
	}

	public static Drawable createRoundedDrawable(String bottomColor, String borderColor)
	{
		GradientDrawable fillColor = new GradientDrawable();
		fillColor.setShape(GradientDrawable.RECTANGLE);
		fillColor.setCornerRadii(new float[] { 8, 8, 8, 8, 8, 8, 8, 8 });
		fillColor.setColor(Color.parseColor(bottomColor));
		fillColor.setStroke(2, Color.parseColor(borderColor));
		Drawable d = fillColor;
		return d;

	}

	/**
	 * True when s is non-empty and has at least one digit, e.g. "abc1" but not "abc"; null or
	 * empty gives false. Since . does not match line breaks, a string containing one gives false.
	 */
	public static final boolean hasDigit(String s)
	{
		if (s == null)
			return false;

		return java.util.regex.Pattern.compile("^(?=.*\\d).+$").matcher(s).matches();
	}

	/**
	 * Encodes the UTF-8 bytes with DEFAULT flags, which break output every 76 characters and end
	 * it with a newline; trim drops only the final break, so longer results keep inner ones.
	 * Returns an empty string if UTF-8 is unsupported.
	 */
	public static String base64Encode(String input)
	{
		// simple base64 encoding
		String encoded = "";
		try
		{
			encoded = Base64.encodeToString(input.getBytes("UTF-8"), Base64.DEFAULT).trim();
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			return "";
		}

		return encoded;
	}

	/**
	 * Same lookahead rule as hasDigit, for at least one ASCII capital letter A to Z.
	 */
	public static boolean hasUppercase(String s)
	{
		if (s == null)
			return false;

		return java.util.regex.Pattern.compile("^(?=.*[A-Z]).+$").matcher(s).matches();
	}

	/**
	 * Same lookahead rule as hasDigit, for at least one ASCII lowercase letter a to z.
	 */
	public static boolean hasLowercase(String s)
	{
		if (s == null)
			return false;

		return java.util.regex.Pattern.compile("^(?=.*[a-z]).+$").matcher(s).matches();
	}

	/**
	 * Retry path for uploadImage: matches getSubtitle, ignoring case, against four fixed bases,
	 * stores the next base with setServerUrl and sends the same multipart upload there. A connect
	 * or socket timeout recurses unless the current base is the final one, which ends with null;
	 * other failures also return null.
	 */
	public static String uploadImageAcrossServers(String filePath, String cmpId)
	{
		try
		{
			int index = filePath.lastIndexOf("/");
			String name = filePath.substring(index + 1);
			logDebug(filePath + " - " + name + " - " + cmpId);

			Bitmap finalBitmap = decodeSampledBitmap(filePath, 256, 256);

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			byte[] imgBytes = bos.toByteArray();

			HttpClient client = new DefaultHttpClient();
			HttpPost post = null;

			// Move on to the next fallback server
			if (SwiftCloudApplication.getInstance().getSubtitle().equalsIgnoreCase("https://www.appserver.example:8181"))
			{
				SwiftCloudApplication.getInstance().setServerUrl("http://www.appserver.example:8080");
				post = new HttpPost("http://www.appserver.example:8080" + "/apex/swiftcloud/imagetest/");
			}
			else if (SwiftCloudApplication.getInstance().getSubtitle().equalsIgnoreCase("http://www.appserver.example:8080"))
			{
				SwiftCloudApplication.getInstance().setServerUrl("https://www.appserver.example:443");
				post = new HttpPost("https://www.appserver.example:443" + "/apex/swiftcloud/imagetest/");
			}
			else if (SwiftCloudApplication.getInstance().getSubtitle().equalsIgnoreCase("https://www.appserver.example:443"))
			{
				SwiftCloudApplication.getInstance().setServerUrl("https://www.appserver.example:10788");
				post = new HttpPost("https://www.appserver.example:10788" + "/apex/swiftcloud/imagetest/");
			}
			else if (SwiftCloudApplication.getInstance().getSubtitle().equalsIgnoreCase("https://www.appserver.example:10788"))
			{
				SwiftCloudApplication.getInstance().setServerUrl("http://www.appserver.example:10787");
				post = new HttpPost("http://www.appserver.example:10787" + "/apex/swiftcloud/imagetest/");
			}
			ByteArrayBody fileBody = new ByteArrayBody(imgBytes, name);
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("p_cmp_id", new StringBody(cmpId));
			reqEntity.addPart("body", fileBody);
			post.setEntity(reqEntity);
			HttpResponse response = client.execute(post);
			BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			String line = "";
			StringBuilder sb = new StringBuilder();
			while ((line = rd.readLine()) != null)
			{
				sb.append(line);
			}

			logDebug(sb.toString());
			return sb.toString();
		}
		catch (org.apache.http.conn.ConnectTimeoutException connectTimeout)
		{
			connectTimeout.printStackTrace();

			// The stop test compares getSubtitle with the final base, the one the last branch
			// above stores with setServerUrl.
			if (!SwiftCloudApplication.getInstance().getSubtitle().equalsIgnoreCase("http://www.appserver.example:10787"))
				return uploadImageAcrossServers(filePath, cmpId);
			else
				return null;
		}
		catch (java.net.SocketTimeoutException socketTimeout)
		{
			socketTimeout.printStackTrace();
			if (!SwiftCloudApplication.getInstance().getSubtitle().equalsIgnoreCase("http://www.appserver.example:10787"))
				return uploadImageAcrossServers(filePath, cmpId);
			else
				return null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Retry path for fetchInputSource, with the same 15000 ms timeouts and form post to
	 * dbservices, sent to the base after the current one in the same four-step chain. Unlike
	 * fetchInputSource, every failure, any Throwable included, recurses until the current base is
	 * the final one, which ends with null.
	 */
	@SuppressLint("TrulyRandom")
	public static InputSource fetchInputSourceAcrossServers(List<NameValuePair> params)
	{
		try
		{
			logDebug("........................................................");

			for (NameValuePair nameValuePair : params)
			{
				logDebug(nameValuePair.getName() + " - " + nameValuePair.getValue());
			}

			int timeoutConnection = 15000;
			HttpParams httpParameters = new BasicHttpParams();
			try
			{
				timeoutConnection = 15000;
				Log.e("getInputSourceRetry", "timeoutConnection -->" + timeoutConnection);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				timeoutConnection = 5000;
			}
			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = timeoutConnection;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpClient httpClient = new DefaultHttpClient(httpParameters);

			HttpPost httpPost = null;

			// Move on to the next fallback server
			if (SwiftCloudApplication.getInstance().getSubtitle().equalsIgnoreCase("https://www.appserver.example:8181"))
			{
				httpPost = new HttpPost("http://www.appserver.example:8080" + "/apex/swiftcloud/dbservices");
				SwiftCloudApplication.getInstance().setServerUrl("http://www.appserver.example:8080");
			}
			else if (SwiftCloudApplication.getInstance().getSubtitle().equalsIgnoreCase("http://www.appserver.example:8080"))
			{
				SwiftCloudApplication.getInstance().setServerUrl("https://www.appserver.example:443");
				httpPost = new HttpPost("https://www.appserver.example:443" + "/apex/swiftcloud/dbservices");
			}
			else if (SwiftCloudApplication.getInstance().getSubtitle().equalsIgnoreCase("https://www.appserver.example:443"))
			{
				SwiftCloudApplication.getInstance().setServerUrl("https://www.appserver.example:10788");
				httpPost = new HttpPost("https://www.appserver.example:10788" + "/apex/swiftcloud/dbservices");
			}
			else if (SwiftCloudApplication.getInstance().getSubtitle().equalsIgnoreCase("https://www.appserver.example:10788"))
			{
				SwiftCloudApplication.getInstance().setServerUrl("http://www.appserver.example:10787");
				httpPost = new HttpPost("http://www.appserver.example:10787" + "/apex/swiftcloud/dbservices");
			}

			logDebug(SwiftCloudApplication.getInstance().getSubtitle());

			httpPost.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse response = httpClient.execute(httpPost);

			InputStream is = response.getEntity().getContent();

			String data = readStream(is);
			logDebug(data);
			InputSource is1 = new InputSource(new StringReader(data));
			return is1;
		}
		catch (org.apache.http.conn.ConnectTimeoutException connectTimeout)
		{
			connectTimeout.printStackTrace();

			if (!SwiftCloudApplication.getInstance().getSubtitle().equalsIgnoreCase("http://www.appserver.example:10787"))
				return fetchInputSourceAcrossServers(params);
			else
				return null;
		}
		catch (java.net.SocketTimeoutException socketTimeout)
		{
			socketTimeout.printStackTrace();
			if (!SwiftCloudApplication.getInstance().getSubtitle().equalsIgnoreCase("http://www.appserver.example:10787"))
				return fetchInputSourceAcrossServers(params);
			else
				return null;
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			if (!SwiftCloudApplication.getInstance().getSubtitle().equalsIgnoreCase("http://www.appserver.example:10787"))
				return fetchInputSourceAcrossServers(params);
			else
				return null;
		}
	}

	/**
	 * Returns true when the application instance and its userData both exist. Otherwise it starts
	 * a new task and returns false: on the Login screen with crashReported false it opens Splash;
	 * in every other case it opens ErrorReporterActivity, kept out of recents, and finishes the
	 * caller. A context that is not an Activity fails the cast, which is caught, ending with true.
	 */
	public static boolean checkAppState(Context context)
	{
		try
		{
			if (SwiftCloudApplication.getInstance() == null)
			{
				// Login gets one restart through Splash without being finished; once crashReported
				// is true it goes to the error screen like other screens.
				if ((((Activity) context) instanceof Login))
				{
					if (!crashReported)
					{
						Intent goToSplash = new Intent(context, Splash.class);
						goToSplash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						goToSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						goToSplash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

						context.startActivity(goToSplash);

						return false;
					}

					Log.e("error", "ErrorReporterActivity called from Utils 1st block CRASHED_IN_LOGIN");

					Intent intent = new Intent(context, ErrorReporterActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					context.startActivity(intent);
					((Activity) context).finish();
					return false;
				}
				else
				{
					Log.e("error", "ErrorReporterActivity called from Utils 1st block else");

					Intent intent = new Intent(context, ErrorReporterActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					context.startActivity(intent);
					((Activity) context).finish();
					return false;
				}
			}

			// Same routing as above, for a live application whose userData is null.
			if (SwiftCloudApplication.getInstance() != null && SwiftCloudApplication.getInstance().userData == null)
			{
				if ((((Activity) context) instanceof Login))
				{
					if (!crashReported)
					{
						Intent goToSplash = new Intent(context, Splash.class);
						goToSplash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						goToSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						goToSplash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

						context.startActivity(goToSplash);

						return false;
					}

					Log.e("error", "ErrorReporterActivity called from Utils 2nd block else");

					Intent intent = new Intent(context, ErrorReporterActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					context.startActivity(intent);
					((Activity) context).finish();
					return false;
				}
				else
				{
					Log.e("error", "ErrorReporterActivity called from Utils 3rd block else");

					Intent intent = new Intent(context, ErrorReporterActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					context.startActivity(intent);
					((Activity) context).finish();
					return false;
				}
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}

		return true;
	}
}
