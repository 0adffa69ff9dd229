/*
 * Static helpers and a few instance methods for an Android tracking app: checks of the running
 * package name against fixed names, date and time formatting, geographic calculations on LatLng
 * points, Google Maps marker and map-type setup, and small UI helpers for toasts, snackbars, list
 * selections, text fields and permissions. The formatter and day-boundary helpers that take a
 * Context read the user's time zone ID from AppHelper, so they follow that stored setting. The
 * plain formatting helpers, such as formatTimestamp, formatStartOfDay and formatEndOfDay, use the
 * device default zone instead. An instance holds an AppHelper and a Context: loadMapProvider and
 * applyMapType read map settings through that AppHelper, and playSiren and stopSiren share one
 * MediaPlayer, which playSiren creates on demand and stopSiren releases.
 */
package com.taltator.flitrack.vts.extra;

import com.google.gson.Gson;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.ui.IconGenerator;
import com.taltator.coryezdemgps.vts.R;
import com.taltator.flitrack.vts.models.MapTypeBean;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Most members are static and need no instance; the instance methods are loadMapProvider,
 * applyMapType, playSiren, stopSiren and setStatusBarColor2, and only the first four use the
 * fields.
 */
public class AppUtils {

	/**
	 * Used only to create the siren MediaPlayer; it is held for this object's lifetime, so
	 * whatever Context is passed stays reachable as long as this object is.
	 */
	private final Context context;

	/**
	 * Built from the constructor's context; it supplies the stored map type JSON and the numeric
	 * map type.
	 */
	private AppHelper prefs;

	/**
	 * Null until the first playSiren; stopSiren releases it and sets it back to null, so a later
	 * playSiren builds a new player.
	 */
	private MediaPlayer siren;

	public AppUtils(Context cont)
	{
		this.prefs = new AppHelper(cont);
		this.context=cont;
	}

	/**
	 * Each is*Package helper tests for exact, case-sensitive equality with one full package name,
	 * so a name with any extra suffix does not match; a null argument throws NullPointerException
	 * because equals is called on it.
	 */
	public static boolean isGpsRajaPackage(String packageName)
	{
		return packageName.equals("com.taltator.gpsraja.vts");
	}

	public static boolean isSuperFastGpsPackage(String packageName)
	{
		return packageName.equals("com.taltator.superfastgps.vts");
	}

	/**
	 * Each contains* helper matches its fragment anywhere in the package name, case-sensitively,
	 * so any package whose name holds that text matches whatever comes before or after it.
	 */
	public static boolean containsGpsRobo(String packageName)
	{
		return packageName.contains("gpsrobo");
	}

	public static boolean isTexyesTrackingPackage(String packageName)
	{
		return packageName.equals("com.taltator.texyestracking.vts");
	}

	public static boolean isGpsSwastanPackage(String packageName)
	{
		return packageName.equals("com.taltator.gpsswastan.vts");
	}

	public static boolean isTracermanPackage(String packageName)
	{
		return packageName.equals("com.taltator.tracerman.vts");
	}

	public static boolean containsGpsTrackHub(String packageName)
	{
		return packageName.contains("gpstrackhub");
	}

	public static boolean containsTrackBook(String packageName)
	{
		return packageName.contains("trackbook");
	}

	public static boolean isGpsWheelsPackage(String packageName)
	{
		return packageName.equals("com.taltator.gpswheels.vts");
	}

	public static boolean isTrackIndiaTectronixPackage(String packageName)
	{
		return packageName.equals("com.taltator.trackindiatectronix.vts");
	}

	public static boolean isGpsBharatPackage(String packageName)
	{
		return packageName.equals("com.taltator.gpsbharat.vts");
	}

	public static boolean containsTrackYourSawari(String packageName)
	{
		return packageName.contains("trackyoursawari");
	}

	public static boolean isGpsLiveMetrixPackage(String packageName)
	{
		return packageName.equals("com.taltator.gpslivemetrix.vts");
	}

	public static boolean isTrackGPackage(String packageName)
	{
		return packageName.equals("com.taltator.trackg.vts");
	}

	public static boolean containsGpsMatix(String packageName)
	{
		return packageName.contains("gpsmatix");
	}

	public static boolean containsTrackInfinity(String packageName)
	{
		return packageName.contains("trackinfinity");
	}

	public static boolean containsHudkaGps(String packageName)
	{
		return packageName.contains("hudkagps");
	}

	public static boolean containsTrackingMaster(String packageName)
	{
		return packageName.contains("trackingmaster");
	}

	public static boolean containsHyjackGps(String packageName)
	{
		return packageName.contains("hyjackgps");
	}


	public static boolean containsTrackNSync(String packageName)
	{
		return packageName.contains("tracknsync");
	}

	public static boolean isIacRailTrackPackage(String packageName)
	{
		return packageName.equals("com.taltator.iacrailtrack.vts");
	}

	public static boolean isTransportaGpsPackage(String packageName)
	{
		return packageName.equals("com.taltator.transportagps.vts");
	}

	public static boolean containsIacTrackMatrics(String packageName)
	{
		return packageName.contains("iactrackmatrics");
	}

	public static boolean containsTriputTrack(String packageName)
	{
		return packageName.contains("triputtrack");
	}

	public static boolean containsIndianTrucker(String packageName)
	{
		return packageName.contains("indiantrucker");
	}

	public static boolean isVahanaMobilitySolutionsPackage(String packageName)
	{
		return packageName.equals("com.taltator.vahanamobilitysolutions.vts");
	}

	public static boolean isJmdGpsPackage(String packageName)
	{
		return packageName.equals("com.taltator.jmdgps.vts");
	}

	public static boolean containsVciTracking(String packageName)
	{
		return packageName.contains("vcitracking");
	}

	public static boolean containsKrishTracker(String packageName)
	{
		return packageName.contains("krishtracker");
	}

	public static boolean containsVintechGps(String packageName)
	{
		return packageName.contains("vintechgps");
	}

	/**
	 * A null or empty stored JSON selects OSM. Otherwise the stored list is parsed, and the
	 * default entry decides the provider: mapId 1 gives Google, anything else gives OSM. That
	 * entry then replaces the stored list in prefs as a single object, which a later call reads
	 * as a list of one. If several entries are default, the last one wins. If none is default,
	 * the provider is left as it was.
	 */
	public void loadMapProvider() {


		if (prefs.getMapTypeJson() != null && !prefs.getMapTypeJson().equalsIgnoreCase("")) {


			// The Type from MapTypeListToken tells Gson what to build, and the result is used as a
			// list of MapTypeBean, so that Type must describe such a list.
			Type type = new MapTypeListToken(this).getType();
			// Trimming lets the bracket test below see the first real character even when the
			// stored text starts with whitespace.
			String json = prefs.getMapTypeJson().trim();
			// Wrapping makes both stored shapes parse as a list: a single object such as
			// {"mapId":1} becomes [{"mapId":1}], while text already starting with [ passes through
			// unchanged. Malformed JSON makes Gson throw JsonSyntaxException, which is not caught
			// here.
			ArrayList<MapTypeBean> mapTypes = new Gson().fromJson(json.startsWith("[") ? json : "[" + json + "]", type);

			// The prefs write happens inside this loop while walking the already parsed list, so
			// replacing the stored text does not disturb the iteration.
			for (MapTypeBean mapTypeBean : mapTypes) {

				if (mapTypeBean.isDefaultMap()) {


					prefs.setMapTypeJson(new Gson().toJson(mapTypeBean));
					if (mapTypeBean.getMapId() == 1) {
						VTSApplication.instance.setMapProvider(MapProvider.MAP_PROVIDER_GOOGLE);
					} else {
						VTSApplication.instance.setMapProvider(MapProvider.MAP_PROVIDER_OSM);
					}


				}
			}

		} else {
			VTSApplication.instance.setMapProvider(MapProvider.MAP_PROVIDER_OSM);
		}

	}

	public static boolean isAvailableLocale(String locale){

		boolean isAvail = false;

		// Arrays.toString joins every available locale into one text of the form "[en, en_US,
		// ...]", and the test is a plain substring search on it, so "US" or "en" matches as a
		// fragment of a longer tag. Locales print with underscores, so a hyphenated tag such as
		// "en-US" finds no match.
		if(Arrays.toString(Locale.getAvailableLocales()).contains(locale)){
			isAvail = true;
		}
		return isAvail;
	}

	public static boolean isVipasaTrackingPackage(String packageName) {
		return packageName.equals("com.taltator.vipasatracking.vts");
	}

	public static boolean isLogistechPackage(String packageName)
	{
		return packageName.equals("com.taltator.logistech.vts");
	}

	/**
	 * The product is truncated toward zero, not rounded: 10 dp at density 2.75 gives 27.5 and
	 * returns 27, and at density 1.0 the dp value comes back unchanged.
	 */
	public static int dpToPx(Context con, int dp) {
		float density = con.getResources().getDisplayMetrics().density;
		return (int) (dp * density);
	}

	/**
	 * Expects "H:mm" or "HH:mm" text: "13:45" gives 13 * 60 + 45 = 825, and "12:05:30" gives 725
	 * because parts after the second are ignored. Text without a colon throws
	 * ArrayIndexOutOfBoundsException, non-numeric parts throw NumberFormatException, and hours are
	 * not range-checked, so "25:00" gives 1500.
	 */
	public static int parseTimeToMinutes(String time)
	{
		String[] arr = time.split(":");

		int hour = Integer.parseInt(arr[0]);
		int min = Integer.parseInt(arr[1]);

		return (hour * 60) + min;
	}
	public static boolean containsWeapon(String pname){
		return pname.contains("weapon");
	}

	public static boolean containsMappingWorldKN(String packageName)
	{
		// The fragment holds upper-case letters and contains is case-sensitive, so a name must
		// carry them exactly as written to match.
		return packageName.contains("mappingworldKN");
	}

	public static boolean isWahegurugpsPackage(String packageName) {
		return packageName.equals("com.taltator.wahegurugps.vts");
	}

	public static boolean isMarutiPackage(String packageName) {
		// Unlike the other is*Package helpers, this comparison ignores letter case.
		return packageName.equalsIgnoreCase("com.taltator.maruti.vts");
	}
	public static boolean isWayTrack(String packageName)
	{
		// Compares with a bare word rather than a dotted package name, so it matches only an
		// argument that is exactly that word, not a package name that merely contains it.
		return packageName.equals("waytrack");
	}

	/**
	 * Spherical forward calculation: starting at pointA, travel distanceAB metres along a great
	 * circle at the given bearing, in degrees clockwise from north, and return where that ends.
	 */
	public static LatLng destinationPoint(LatLng pointA, double distanceAB, double bearing) {
		double lat1 = Math.toRadians(pointA.latitude);
		double lon1 = Math.toRadians(pointA.longitude);

		// Radius of the sphere in metres; dividing a distance in metres by it gives the angle
		// subtended at the centre, in radians.
		double earthQuadraticMeanRadius = 6373403;
		// For 1000 m this angle is 1000 / 6373403, about 0.000157 rad, which at bearing 0 moves
		// the latitude north by about 0.009 degrees and leaves the longitude unchanged.
		double angularDistance = distanceAB / earthQuadraticMeanRadius;
		double cosAngularDistance = Math.cos(angularDistance);
		double sinAngularDistance = Math.sin(angularDistance);

		bearing = Math.toRadians(bearing);
		double sinLat1 = Math.sin(lat1);
		double cosLat1 = Math.cos(lat1);

		// New latitude from spherical trigonometry, where cos(bearing) is the north-south share of
		// the movement; asin keeps the result within -90 to 90 degrees.
		double latB = Math.asin(sinLat1 * cosAngularDistance + cosLat1 * sinAngularDistance * Math.cos(bearing));
		// atan2 gives the longitude change with the correct sign for east or west bearings; the
		// sum is not wrapped here, so it can fall outside -180 to 180 before it is passed to
		// LatLng.
		double lonB = lon1 + Math.atan2(
				sinAngularDistance * cosLat1 * Math.sin(bearing),
				cosAngularDistance - sinLat1 * Math.sin(latB));

		return new LatLng(Math.toDegrees(latB), Math.toDegrees(lonB));
	}

	/**
	 * The list must not be empty, because get(0) throws. The loop keeps the element whose distance
	 * in metres from the south-west corner is least. A value of exactly 0 counts as unset, so it
	 * is replaced by the next element's value.
	 */
	public static LatLng nearestPoint(LatLngBounds viewPort, ArrayList<LatLng> arrayList) {

		LatLng southwest = viewPort.southwest;
		LatLng result = arrayList.get(0);

		double dist = 0;
		// Example: distances of 50, 0 and 30 m set dist to 50 for the first point, then 0 for the
		// second, and because 0 counts as unset the third then replaces it, so the third point is
		// returned.
		for (LatLng point : arrayList) {
			// Only the south-west corner is used; the rest of viewPort does not affect the result.
			double new_dist = SphericalUtil.computeDistanceBetween(point, southwest);
			if (dist == 0) {
				dist = new_dist;
				result = point;
			} else if (new_dist < dist) {
				dist = new_dist;
				result = point;
			}

		}

		return result;
	}

	public static Marker addTextMarker(LatLng point, Context con, GoogleMap map, String text) {
		// The content is rotated 90 degrees and the whole icon -90 degrees, which turns the bubble
		// sideways while the two rotations cancel out for the text.
		IconGenerator iconFactory = new IconGenerator(con);
		iconFactory.setContentRotation(90);
		iconFactory.setRotation(-90);
		// The blue bubble style is fixed here; addTextMarkerWithStyle takes the style as a
		// parameter instead.
		iconFactory.setStyle(IconGenerator.STYLE_BLUE);
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(point);
		// makeIcon renders the text into a bitmap at call time, so showing different text on the
		// marker later needs a new icon.
		markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(text)));
		//approximately half way across the text vertically
		markerOptions.anchor(0f, 0.5f);
		// Returns the marker so the caller can move or remove it later; map must not be null,
		// since addMarker is called on it directly.
		return map.addMarker(markerOptions);

	}

	/**
	 * Same marker as addTextMarker, but style is passed straight to setStyle and should be one of
	 * the IconGenerator STYLE_ constants.
	 */
	public static Marker addTextMarkerWithStyle(LatLng point, Context con, GoogleMap map, String text, int style) {
		IconGenerator iconFactory = new IconGenerator(con);
		iconFactory.setContentRotation(90);
		iconFactory.setRotation(-90);
		iconFactory.setStyle(style);
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(point);
		markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(text)));
		//approximately half way across the text vertically
		markerOptions.anchor(0f, 0.5f);
		return map.addMarker(markerOptions);

	}


	public static String getOnOffLabel(Context context, String online) {
		// Only "on", in any letter case, gives the on label; every other non-null value gives the
		// off label, and null throws.
		return online.equalsIgnoreCase("on") ? context.getString(R.string.on) : context.getString(R.string.off);
	}
	public static void dialPhone(Context context,String number){
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call, so
		// no call permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + number));
		context.startActivity(intent);
	}
	/**
	 * Joins the string forms of the checked rows' adapter items with commas and no spaces: with
	 * rows A, B, C and rows 0 and 2 checked the result is "A,C", and with none checked it is
	 * empty. The list must have an adapter, because getAdapter() is dereferenced without a check.
	 */
	public static String getCheckedItemsCsv(ListView listview) {
		String items = "";
		for (int i = 0; i < listview.getAdapter().getCount(); i++) {
			if (listview.isItemChecked(i)) {
				// The separator is added only once something is already collected, so there is no
				// leading comma; commas inside item text are not escaped, so such items cannot be
				// split back apart.
				items += (items.length() > 0) ? "," + listview.getItemAtPosition(i) : listview.getItemAtPosition(i);
			}
		}
		return items;
	}
	/**
	 * Labels come from arrayList by row position rather than from the adapter, so arrayList must
	 * hold at least as many entries as the adapter has rows; a missing adapter counts as zero
	 * rows.
	 */
	public static String getCheckedItemsFromList(ListView listview, ArrayList<String> arrayList) {
		String items = "";
		int count = 0;
		if(listview.getAdapter() != null){
			count = listview.getAdapter().getCount();
		}
		for (int i = 0; i < count; i++) {
			if (listview.isItemChecked(i)) {
				items += (items.length() > 0) ? ","+arrayList.get(i) : arrayList.get(i);
			}
		}

		// Nothing checked returns null, unlike getCheckedItemsCsv, so callers must test for null.
		if(items.equals("")){
			items = null;
		}
		return items;
	}

	public static String formatTimestamp(String timeFormat, Long times) {

		// The pattern is parsed outside the try, so an invalid pattern throws
		// IllegalArgumentException to the caller; formatting uses the device default time zone.
		SimpleDateFormat simple = new SimpleDateFormat(timeFormat, Locale.ENGLISH);

		Date date = null;
		String str = "";

		try {
			// A null times fails while unboxing inside the try and is caught, so the method
			// returns an empty string instead of throwing.
			date = new Date(times);
			str = simple.format(date);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return str;
	}

	/**
	 * Digits and colons are not pattern letters in SimpleDateFormat, so "00:00:00" is copied
	 * unchanged and only day, month and year come from times, taken in the device default zone;
	 * the result is text, not an instant at midnight.
	 */
	public static String formatStartOfDay(long times) {
		Date date = new Date(times);
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy 00:00:00", Locale.ENGLISH);

		String formattedDate = sdf.format(date);

		return formattedDate;
	}

	/**
	 * Same as formatStartOfDay but with a fixed "23:59:00" suffix, so the seconds are always 00,
	 * unlike endOfDay, which ends at 23:59:59.999.
	 */
	public static String formatEndOfDay(long times) {
		Date date = new Date(times);
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy 23:59:00", Locale.ENGLISH);

		String formattedDate = sdf.format(date);

		return formattedDate;
	}

	/**
	 * "12" in any letter case selects the 12-hour pattern with an AM/PM marker; any other non-null
	 * value, such as "24", selects 24-hour time, and null throws.
	 */
	public static String getTimeFormat(String timeFormatPref) {
		String timeFormat = "";
		if(timeFormatPref.equalsIgnoreCase("12")) {
			timeFormat = "hh:mm a";
		}else{
			timeFormat = "HH:mm";
		}

		return timeFormat;
	}

	/**
	 * The zone ID is read from AppHelper on every call; TimeZone.getTimeZone falls back to GMT for
	 * an ID it does not recognise, so an unknown stored value gives GMT times without an error.
	 */
	public static SimpleDateFormat createUserFormatter(Context context, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
		String userTimezone = AppHelper.getInstance(context).getTimeZone();
		sdf.setTimeZone(TimeZone.getTimeZone(userTimezone));
		return sdf;
	}

	/**
	 * Parses and re-formats with the same pattern to normalise the text: with "HH:mm", "7:5"
	 * becomes "07:05", and because parsing is lenient "25:00" rolls over to "01:00". Text that
	 * cannot be parsed returns an empty string.
	 */
	public static String reformatDate(String timeFormat, String strdate) {

		SimpleDateFormat simple = new SimpleDateFormat(timeFormat, Locale.ENGLISH);

		String str = "";

		try {
			Date date = simple.parse(strdate);
			str = simple.format(date);
			// Each successful call writes the result to the error log under the tag "time".
			Log.e("time", str);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return str;
	}

	/**
	 * An unparseable input returns "". The output formatter uses the default locale and time
	 * zone, unlike the English-locale parser.
	 */
	public static String convertDateFormat(String existingFormat, String strdate, String newFormat) {

		// Example: existing format "HH:mm", text "14:30" and new format "hh:mm a" give "02:30 PM"
		// when the default locale uses that AM/PM text.
		SimpleDateFormat simple = new SimpleDateFormat(existingFormat, Locale.ENGLISH);

		Calendar cal = Calendar.getInstance();

		String str = "";
		try {
			Date date = simple.parse(strdate);
			// str only feeds the log line; the text actually returned on success is produced by
			// outputFormat below.
			str = simple.format(date);

			// cal holds the same instant as date and cal.getTime() hands it back unchanged, so the
			// Calendar round trip does not alter the value.
			cal.setTime(date);

			Log.e("time", str);
		} catch (Exception e) {
			e.printStackTrace();
			return str;
		}

		SimpleDateFormat outputFormat = new SimpleDateFormat(newFormat);

		return outputFormat.format(cal.getTime());
	}

	/**
	 * Splits the segment from startPoint to endPoint into steps of about 2 metres and returns the
	 * intermediate points followed by endPoint; startPoint itself is included only when the two
	 * points are 2 metres apart or less.
	 */
	public static ArrayList<LatLng> interpolatePoints(LatLng startPoint, LatLng endPoint) {
		ArrayList<LatLng> points = new ArrayList<>();
		// This value is both the loop bound, so the outer loop runs once with i = 1, and the step
		// length in metres.
		int interpolation = 2;
		LatLng lastAddedPoint = startPoint;
		for (int i = 1; i < interpolation; i++) {
			double d = haversineMeters(startPoint, endPoint);
			// portion is the fraction of the whole segment that one 2-metre step covers: for d =
			// 10 m it is 0.2, so each step adds a fifth of the latitude and longitude difference.
			double portion = interpolation / d;

			double interpolatedLatDiff = portion * (endPoint.latitude - startPoint.latitude);
			double interpolatedLngDiff = portion * (endPoint.longitude - startPoint.longitude);

			double distanceFromStartedPoint = d;
			// Steps are straight lines in latitude and longitude, and the remaining distance is
			// measured again after each step; for d = 10 m points are added at about 2, 4, 6 and 8
			// m, and the loop stops once the remaining distance is no longer above 2 m.
			if (distanceFromStartedPoint > interpolation) {
				while (distanceFromStartedPoint > interpolation) {
					LatLng interpolatedPoint = new LatLng(
							lastAddedPoint.latitude + interpolatedLatDiff,
							lastAddedPoint.longitude + interpolatedLngDiff
					);
					lastAddedPoint = interpolatedPoint;
					distanceFromStartedPoint = haversineMeters(interpolatedPoint, endPoint);
					points.add(interpolatedPoint);
				}
			} else {
				points.add(startPoint);
			}
		}

		points.add(endPoint);
		return points;
	}

	/**
	 * R * c is the great-circle distance in miles, and multiplying by 1609 turns it into metres,
	 * so the result is in metres.
	 */
	private static double haversineMeters(LatLng p1, LatLng p2) {
		double R = 3958.75; // miles
		double dLat = Math.toRadians(p2.latitude - p1.latitude);
		double dLng = Math.toRadians(p2.longitude - p1.longitude);
		// a is the haversine of the central angle, and c = 2 * atan2(sqrt(a), sqrt(1 - a))
		// recovers that angle in radians.
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
				Math.cos(Math.toRadians(p1.latitude)) * Math.cos(Math.toRadians(p2.latitude)) *
						Math.sin(dLng / 2) * Math.sin(dLng / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		// For 1 degree of latitude, c is about 0.017453 rad, giving about 69.09 miles and about
		// 111,170 m.
		double distance = R * c * 1609;
		// The value is narrowed to float precision and then widened back to double by the return,
		// so distances keep about seven significant digits.
		return new Double(distance).floatValue();
	}

	/**
	 * Midnight of the day containing date in the user's time zone, returned as an instant: with a
	 * zone of UTC+05:30 and an input of 20:00 UTC, the local time is 01:30 on the next day, so the
	 * result is 18:30 UTC on the input's day.
	 */
	public static Date startOfDay(Date date, Context context) {
		Calendar cal = Calendar.getInstance(
				TimeZone.getTimeZone(AppHelper.getInstance(context).getTimeZone()),
				Locale.ENGLISH);
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * Sets the last millisecond, 23:59:59.999, of the same local day, so a range from startOfDay
	 * to endOfDay covers the whole day inclusively.
	 */
	public static Date endOfDay(Date date, Context context) {
		Calendar cal = Calendar.getInstance(
				TimeZone.getTimeZone(AppHelper.getInstance(context).getTimeZone()),
				Locale.ENGLISH);
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 999);
		return cal.getTime();
	}

	/**
	 * Current time in the user's stored time zone with English locale, matching the zone used by
	 * startOfDay and endOfDay.
	 */
	public static Calendar getUserCalendar(Context context) {
		return Calendar.getInstance(
				TimeZone.getTimeZone(AppHelper.getInstance(context).getTimeZone()),
				Locale.ENGLISH);
	}

	/**
	 * Any exception, such as one from a null view, is caught and printed, so this call does not
	 * pass an Exception to its caller.
	 */
	public static void hideKeyboard(Context context, View v) {
		try {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Trims the field's text and hides the keyboard for it, before its value is sent.
	 */
	public static void setupEditText(Context context, EditText editText)
	{
		editText.setText(editText.getText().toString().trim());
		hideKeyboard(context, editText);
	}


	public static boolean containsProsoftek(String packageName) {
		return packageName.contains("prosoftek");
	}

	public static boolean isMobilfox2Package(String packageName)
	{
		return packageName.equals("com.taltator.mobilfox2.vts");
	}

	public static boolean containsWoodword(String packageName)
	{
		return packageName.contains("woodword");
	}

	public static boolean isMytrackPackage(String packageName)
	{
		return packageName.equals("com.taltator.mytrack.vts");
	}

	public static boolean containsWroadTrack(String packageName)
	{
		return packageName.contains("wroadtrack");
	}

	public static boolean isMeeragpsPackage(String packageName)
	{
		return packageName.equals("com.taltator.meeragps.vts");
	}

	public static boolean containsWefleet(String packageName)
	{
		return packageName.contains("wefleet");
	}

	public static boolean isAbhedyasurkshaPackage(String packageName)
	{
		return packageName.equals("com.taltator.abhedyasurksha.vts");
	}

	public static boolean isReckontagPackage(String packageName)
	{
		return packageName.equals("com.taltator.reckontag.vts");
	}

	public static boolean containsNeovinTracker(String packageName)
	{
		return packageName.contains("neovintracker");
	}

	public static boolean containsOneditrack(String packageName)
	{
		return packageName.contains("oneditrack");
	}

	public static boolean containsPinnTrack(String packageName)
	{
		return packageName.contains("pinntrack");
	}

	public static boolean isRoadGpsPackage(String packageName)
	{
		return packageName.equals("com.taltator.roadgps.vts");
	}

	public static boolean containsAssetTrack(String packageName)
	{
		return packageName.contains("assettrack");
	}

	public static boolean containsAtapata(String packageName)
	{
		return packageName.contains("atapata");
	}

	public static boolean containsRoadRExpress(String packageName)
	{
		return packageName.contains("roadrexpress");
	}

	public static boolean isAvtrack1Package(String packageName)
	{
		return packageName.equals("com.taltator.avtrack1.vts");
	}

	public static boolean containsRootTrace(String packageName)
	{
		return packageName.contains("roottrace");
	}

	public static boolean isCrystalGpsPackage(String packageName)
	{
		return packageName.equals("com.taltator.crystalgps.vts");
	}

	public static boolean containsDurvaInfotech(String packageName)
	{
		return packageName.contains("durvainfotech");
	}


	/**
	 * "male" and "female" must match the whole name ignoring case, while the other two are
	 * case-sensitive substrings, so any name holding either fragment counts; a null name throws,
	 * which is why isNonRotatingVehicle checks for null first.
	 */
	public static boolean isPersonOrWeaponType(String name)
	{
		boolean isVisible = false;
		if(name.equalsIgnoreCase("male") || name.equalsIgnoreCase("female") || name.contains("pistol") || name.contains("raifal")){
			isVisible = true;
		}
		return isVisible;
	}

	/**
	 * Person and weapon icons (the isPersonOrWeaponType types) are never rotated. A null type is
	 * rotated.
	 */
	public static boolean isNonRotatingVehicle(String vehicleType)
	{
		return vehicleType != null && isPersonOrWeaponType(vehicleType);
	}

	public static boolean isRrGpsPackage(String packageName)
	{
		return packageName.equals("com.taltator.rrgps.vts");
	}

	public static boolean isSsi(String packageName)
	{
		return packageName.equals("ssi");
	}

	public static boolean containsEagleEyes(String packageName)
	{
		return packageName.contains("eagleeyes");
	}

	public static boolean isSahibGpsPackage(String packageName)
	{
		return packageName.equals("com.taltator.sahibgps.vts");
	}

	public static boolean containsEasySecureGpsIndia(String packageName)
	{
		return packageName.contains("easysecuregpsindia");
	}

	public static boolean containsSaidrushti(String packageName)
	{
		return packageName.contains("saidrushti");
	}

	public static boolean isEasyTrackIndiaPackage(String packageName)
	{
		return packageName.equals("com.taltator.easytrackindia.vts");
	}

	public static boolean isSaiInfoTrackingPackage(String packageName)
	{
		return packageName.equals("com.taltator.saiinfotracking.vts");
	}

	public static boolean isEzztagPackage(String packageName)
	{
		return packageName.equals("com.taltator.ezztag.vts");
	}

	public static boolean isSamTrackerPackage(String packageName)
	{
		return packageName.equals("com.taltator.samtracker.vts");
	}

	public static boolean containsFindMe(String packageName)
	{
		return packageName.contains("findme");
	}

	public static boolean isSanaGpsPackage(String packageName)
	{
		return packageName.equals("com.taltator.sanagps.vts");
	}

	public static boolean isFleetSurakshaPackage(String packageName)
	{
		return packageName.equals("com.taltator.fleetsuraksha.vts");
	}

	public static boolean containsSatrun(String packageName)
	{
		return packageName.contains("satrun");
	}

	public static boolean isFreightIndiaGpsPackage(String packageName)
	{
		return packageName.equals("com.taltator.freightindiagps.vts");
	}

	public static boolean containsSecureMeVtrack(String packageName)
	{
		return packageName.contains("securemevtrack");
	}

	public static boolean containsGpsDeskRetail(String packageName)
	{
		return packageName.contains("gpsdeskretail");
	}

	public static boolean isSglGpsPackage(String packageName)
	{
		return packageName.equals("com.taltator.sglgps.vts");
	}

	public static boolean isGadimalikPackage(String packageName)
	{
		return packageName.equals("com.taltator.gadimalik.vts");
	}

	public static boolean containsSkGps(String packageName)
	{
		return packageName.contains("skgps");
	}

	public static boolean containsGoTracker(String packageName)
	{
		return packageName.contains("gotracker");
	}

	public static boolean isSkurzGpsPackage(String packageName) {
		return packageName.equals("com.taltator.skurzgps.vts");
	}

	public static boolean isGoldTrackPackage(String packageName)
	{
		return packageName.equals("com.taltator.goldtrack.vts");
	}

	public static boolean containsSmartEyeTrack(String packageName)
	{
		return packageName.contains("smarteyetrack");
	}

	public static boolean isGpsWalapictorPackage(String packageName)
	{
		return packageName.equals("com.taltator.gpswalapictor.vts");
	}

	public static boolean isSocusVehicleTrackingPackage(String packageName)
	{
		return packageName.equals("com.taltator.socusvehicletracking.vts");
	}

	public static boolean isGoyoPackage(String packageName)
	{
		return packageName.equals("com.taltator.goyo.vts");
	}

	public static boolean containsSpotYourCar(String packageName)
	{
		return packageName.contains("spotyourcar");
	}

	public static boolean isGpsBharatFleetPackage(String packageName)
	{
		return packageName.equals("com.taltator.gpsbharatfleet.vts");
	}

	public static boolean containsSragGps(String packageName)
	{
		return packageName.contains("sraggps");
	}

	public static boolean containsGpsDekho(String packageName)
	{
		return packageName.contains("gpsdekho");
	}

	public static boolean isStarGpsTrackerPackage(String packageName)
	{
		return packageName.equals("com.taltator.stargpstracker.vts");
	}

	public static boolean isGpsDeskMyCabPackage(String packageName)
	{
		// This name lacks the prefix shared by the other is*Package helpers, so it is compared in
		// full exactly as written.
		return packageName.equals("com.gpsdeskmycab.vts");
	}

	public static boolean containsStarkTrack(String packageName)
	{
		return packageName.contains("starktrack");
	}

	public static boolean isGpsFleetManagementSystemPackage(String packageName)
	{
		return packageName.equals("com.taltator.gpsfleetmanagementsystem.vts");
	}

	public static boolean isStarlinePackage(String packageName)
	{
		return packageName.equals("com.taltator.starline.vts");
	}

	public static boolean containsGpsLinker(String packageName)
	{
		return packageName.contains("gpslinker");
	}

	public static boolean containsSunshineGps(String packageName)
	{
		return packageName.contains("sunshinegps");
	}

	public static boolean containsPrathikshaTechnologies(String packageName)
	{
		return packageName.contains("prathikshatechnologies");
	}


	/**
	 * The x offset of 50 is in pixels, not dp, and moves the toast in from the end edge, which is
	 * the right edge in left-to-right layouts.
	 */
	public static void showTopRightToast(Context context, String msg){
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.END, 50, 0);
		toast.show();
	}

	/**
	 * Great-circle distance in metres from SphericalUtil, narrowed to float; it uses the library's
	 * Earth radius rather than the constants in haversineMeters.
	 */
	public static float distanceBetween(LatLng start, LatLng end) {
		return (float) SphericalUtil.computeDistanceBetween(start, end);
	}

	public static void showLongToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void showShortToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showSnackbar(View parent, String message) {
		Snackbar.make(parent, message, Snackbar.LENGTH_SHORT).show();
	}

	/**
	 * setMyLocationEnabled requires a location permission and throws SecurityException without
	 * one, so it is called only after fine location is granted; the permission result is logged on
	 * both paths and no permission request is made here.
	 */
	public static void enableMyLocationIfPermitted(Context context, GoogleMap googleMap) {
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			Log.e("if fragment_tracking", "" + ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION));
			if (googleMap != null) {
				googleMap.setMyLocationEnabled(true);
			}
		} else {
			Log.e("else fragment_tracking", "" + ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION));
		}
	}

	public static final boolean isValidEmail(CharSequence target) {
		// Null and empty text return false before the pattern runs; otherwise the whole text must
		// match the platform's email address pattern.
		return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	/**
	 * Returns false at the first permission not granted; an empty array returns true.
	 */
	public static boolean hasPermissions(Context context, String[] REQUIRED_PERMISSIONS) {
		for (String permission : REQUIRED_PERMISSIONS) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public static boolean validateNotEmpty(EditText editText, String message, View parent) {
		boolean isValid = true;
		// Text that is only whitespace counts as empty, but the field's own text is left
		// untrimmed.
		if (editText.getText().toString().trim().length() <= 0) {
			// On failure the message is shown on parent and focus moves to the field, so the
			// caller only needs to stop when false comes back.
			showSnackbar(parent, message);
			editText.requestFocus();
			isValid = false;
		}
		return isValid;
	}

	public static boolean hasSpace(EditText editText) {
		// Only the space character is tested, not tabs or other whitespace, and the text is not
		// trimmed, so a trailing space counts.
		return editText.getText().toString().contains(" ");
	}

	/**
	 * shStart and shEnd are character indices into fullText with shEnd exclusive; indices outside
	 * the text make setSpan throw IndexOutOfBoundsException.
	 */
	public static void highlightText(String fullText, int shStart, int shEnd, TextView textView) {
		Spannable spannable = Spannable.Factory.getInstance().newSpannable(fullText);
		StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
		spannable.setSpan(colorSpan, shStart, shEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The bold span is inclusive at its start while the red span is exclusive, so text
		// inserted at shStart would take the bold style but not the red colour.
		spannable.setSpan(boldSpan, shStart, shEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		textView.setText(spannable, TextView.BufferType.SPANNABLE);
	}

	public static boolean is24HourFormat(Context con) {
		boolean is24Hour = true;
		String timePattern = new AppHelper(con).getTimeFormatPref();
		// Only the exact 12-hour pattern that getTimeFormat produces gives false; any other stored
		// pattern counts as 24-hour.
		if (timePattern.equals("hh:mm a")) {
			is24Hour = false;
		}
		return is24Hour;
	}

	public void applyMapType(GoogleMap googleMap) {
		if (googleMap != null) {
			// Stored values 1 to 4 select normal, satellite, hybrid and terrain; any other value
			// leaves the map's current type as it is, and a null map is ignored.
			switch (prefs.getMapType()) {
				case 1:
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					break;
				case 2:
					googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
					break;
				case 3:
					googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
					break;
				case 4:
					googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
					break;
			}
		}
	}

	public void playSiren() {
		// The player is created once from this object's context and reused across calls.
		if (siren == null) {
			siren = MediaPlayer.create(context, R.raw.siren);
		}
		// Looping keeps the sound going until stopSiren is called.
		siren.setLooping(true);
		siren.start();
	}

	public void stopSiren() {
		// Only a playing player is stopped and released, stop before release; the field is cleared
		// so playSiren later builds a fresh player, because a released MediaPlayer cannot be
		// started again. A player that exists but is not playing is left in place.
		if (siren != null && siren.isPlaying()) {
			siren.stop();
			siren.release();
			siren = null;
		}
	}

	/**
	 * color is a colour resource ID resolved through ContextCompat.getColor, not an ARGB value;
	 * below API 21 nothing changes.
	 */
	public void setStatusBarColor2(Activity activity, int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, color));
			int apiLevel = Build.VERSION.SDK_INT;
			// On API 21 and 22 the colour just set is replaced with black, so the requested colour
			// shows only from API 23 up.
			if (apiLevel == Build.VERSION_CODES.LOLLIPOP || apiLevel == Build.VERSION_CODES.LOLLIPOP_MR1) {
				activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, android.R.color.black));
			}
		}
	}

	public static boolean isValidDateRange(Context con, Calendar cFrom, Calendar cTo) {
		boolean isValid = true;
		// Both ends are compared as epoch milliseconds, so the calendars' own time zones do not
		// affect the difference.
		long fromdStart = cFrom.getTimeInMillis();
		long dEnd = cTo.getTimeInMillis();

		//in milliseconds
		long diff = dEnd - fromdStart;
		long dseconds = diff / 1000;
		// Integer division truncates toward zero, so a to-date up to 59,999 ms before the
		// from-date still gives 0 minutes and passes the order check.
		long dminutes = diff / (60 * 1000);
		long dhours = diff / (60 * 60 * 1000);
		// ddays > 7 rejects only a difference of 8 full days or more: 7 days and 23 hours gives
		// ddays = 7 and is accepted.
		long ddays = diff / (24 * 60 * 60 * 1000);

		if (dminutes < 0) {
			// dhours appears only in this log line.
			Log.e("dhours", "" + dhours + "\t from millie" + fromdStart + "\tto millies" + dEnd);
			isValid = false;
			Toast.makeText(con, con.getString(R.string.to_date_must_be_grater_then_from_date), Toast.LENGTH_LONG).show();
		} else if (ddays > 7) {
			isValid = false;
			Toast.makeText(con, con.getString(R.string.date_difference_not_allow_more_then_seven_day), Toast.LENGTH_LONG).show();
		}
		return isValid;
	}


	/**
	 * Same checks, messages and toasts as isValidDateRange; only the parameter order differs, with
	 * the context last.
	 */
	public static boolean isValidDateRangeReversed(Calendar cFrom, Calendar cTo,Context con) {
		boolean isValid = true;
		long fromdStart = cFrom.getTimeInMillis();
		long dEnd = cTo.getTimeInMillis();

		//in milliseconds
		long diff = dEnd - fromdStart;
		long dseconds = diff / 1000;
		long dminutes = diff / (60 * 1000);
		long dhours = diff / (60 * 60 * 1000);
		long ddays = diff / (24 * 60 * 60 * 1000);

		if (dminutes < 0) {
			Log.e("dhours", "" + dhours + "\t from millie" + fromdStart + "\tto millies" + dEnd);
			isValid = false;
			Toast.makeText(con, con.getString(R.string.to_date_must_be_grater_then_from_date), Toast.LENGTH_LONG).show();
		} else if (ddays > 7) {
			isValid = false;
			Toast.makeText(con, con.getString(R.string.date_difference_not_allow_more_then_seven_day), Toast.LENGTH_LONG).show();
		}
		return isValid;
	}

	/**
	 * The is*Build helpers, one per build Activation knows, require an exact, case-sensitive match
	 * of the whole package name, like the is*Package helpers.
	 */
	public static boolean isHydrogenBuild(String packageName)
	{
		return packageName.equals("com.taltator.hydrogen.vts");
	}

	public static boolean isHeliumBuild(String packageName)
	{
		return packageName.equals("com.taltator.helium.vts");
	}

	public static boolean isLithiumBuild(String packageName)
	{
		return packageName.equals("com.taltator.lithium.vts");
	}

	public static boolean isBerylliumBuild(String packageName)
	{
		return packageName.equals("com.taltator.beryllium.vts");
	}

	public static boolean isBoronBuild(String packageName)
	{
		return packageName.equals("com.taltator.boron.vts");
	}

	public static boolean isCarbonBuild(String packageName)
	{
		return packageName.equals("com.taltator.carbon.vts");
	}

	public static boolean isNitrogenBuild(String packageName)
	{
		return packageName.equals("com.taltator.nitrogen.vts");
	}

	public static boolean isOxygenBuild(String packageName)
	{
		return packageName.equals("com.taltator.oxygen.vts");
	}

	public static boolean isFluorineBuild(String packageName)
	{
		return packageName.equals("com.taltator.fluorine.vts");
	}

	public static boolean isNeonBuild(String packageName)
	{
		return packageName.equals("com.taltator.neon.vts");
	}

	public static boolean isSodiumBuild(String packageName)
	{
		return packageName.equals("com.taltator.sodium.vts");
	}

	public static boolean isMagnesiumBuild(String packageName)
	{
		return packageName.equals("com.taltator.magnesium.vts");
	}

	public static boolean isAluminiumBuild(String packageName)
	{
		return packageName.equals("com.taltator.aluminium.vts");
	}

	public static boolean isSiliconBuild(String packageName)
	{
		return packageName.equals("com.taltator.silicon.vts");
	}

	public static boolean isPhosphorusBuild(String packageName)
	{
		return packageName.equals("com.taltator.phosphorus.vts");
	}

	public static boolean isSulfurBuild(String packageName)
	{
		return packageName.equals("com.taltator.sulfur.vts");
	}

	public static boolean isChlorineBuild(String packageName)
	{
		return packageName.equals("com.taltator.chlorine.vts");
	}

	public static boolean isArgonBuild(String packageName)
	{
		return packageName.equals("com.taltator.argon.vts");
	}

	public static boolean isPotassiumBuild(String packageName)
	{
		return packageName.equals("com.taltator.potassium.vts");
	}

	public static boolean isCalciumBuild(String packageName)
	{
		return packageName.equals("com.taltator.calcium.vts");
	}

	public static boolean isScandiumBuild(String packageName)
	{
		return packageName.equals("com.taltator.scandium.vts");
	}

	public static boolean isTitaniumBuild(String packageName)
	{
		return packageName.equals("com.taltator.titanium.vts");
	}

	public static boolean isVanadiumBuild(String packageName)
	{
		return packageName.equals("com.taltator.vanadium.vts");
	}

	public static boolean isChromiumBuild(String packageName)
	{
		return packageName.equals("com.taltator.chromium.vts");
	}

	public static boolean isManganeseBuild(String packageName)
	{
		return packageName.equals("com.taltator.manganese.vts");
	}

	public static boolean isIronBuild(String packageName)
	{
		return packageName.equals("com.taltator.iron.vts");
	}

	public static boolean isCobaltBuild(String packageName)
	{
		return packageName.equals("com.taltator.cobalt.vts");
	}

	public static boolean isNickelBuild(String packageName)
	{
		return packageName.equals("com.taltator.nickel.vts");
	}

	public static boolean isCopperBuild(String packageName)
	{
		return packageName.equals("com.taltator.copper.vts");
	}

	public static boolean isZincBuild(String packageName)
	{
		return packageName.equals("com.taltator.zinc.vts");
	}

	public static boolean isGalliumBuild(String packageName)
	{
		return packageName.equals("com.taltator.gallium.vts");
	}

	public static boolean isGermaniumBuild(String packageName)
	{
		return packageName.equals("com.taltator.germanium.vts");
	}

	public static boolean isArsenicBuild(String packageName)
	{
		return packageName.equals("com.taltator.arsenic.vts");
	}

	public static boolean isSeleniumBuild(String packageName)
	{
		return packageName.equals("com.taltator.selenium.vts");
	}

	public static boolean isBromineBuild(String packageName)
	{
		return packageName.equals("com.taltator.bromine.vts");
	}

	public static boolean isKryptonBuild(String packageName)
	{
		return packageName.equals("com.taltator.krypton.vts");
	}

	public static boolean isRubidiumBuild(String packageName)
	{
		return packageName.equals("com.taltator.rubidium.vts");
	}

	public static boolean isStrontiumBuild(String packageName)
	{
		return packageName.equals("com.taltator.strontium.vts");
	}

	public static boolean isYttriumBuild(String packageName)
	{
		return packageName.equals("com.taltator.yttrium.vts");
	}

	public static boolean isZirconiumBuild(String packageName)
	{
		return packageName.equals("com.taltator.zirconium.vts");
	}

	public static boolean isNiobiumBuild(String packageName)
	{
		return packageName.equals("com.taltator.niobium.vts");
	}

	public static boolean isMolybdenumBuild(String packageName)
	{
		return packageName.equals("com.taltator.molybdenum.vts");
	}

	public static boolean isTechnetiumBuild(String packageName)
	{
		return packageName.equals("com.taltator.technetium.vts");
	}

	public static boolean isRutheniumBuild(String packageName)
	{
		return packageName.equals("com.taltator.ruthenium.vts");
	}

	public static boolean isRhodiumBuild(String packageName)
	{
		return packageName.equals("com.taltator.rhodium.vts");
	}

	public static boolean isPalladiumBuild(String packageName)
	{
		return packageName.equals("com.taltator.palladium.vts");
	}

	public static boolean isSilverBuild(String packageName)
	{
		return packageName.equals("com.taltator.silver.vts");
	}

	public static boolean isCadmiumBuild(String packageName)
	{
		return packageName.equals("com.taltator.cadmium.vts");
	}

	public static boolean isIndiumBuild(String packageName)
	{
		return packageName.equals("com.taltator.indium.vts");
	}

	public static boolean isTinBuild(String packageName)
	{
		return packageName.equals("com.taltator.tin.vts");
	}

	public static boolean isAntimonyBuild(String packageName)
	{
		return packageName.equals("com.taltator.antimony.vts");
	}

	public static boolean isTelluriumBuild(String packageName)
	{
		return packageName.equals("com.taltator.tellurium.vts");
	}

	public static boolean isIodineBuild(String packageName)
	{
		return packageName.equals("com.taltator.iodine.vts");
	}

	public static boolean isXenonBuild(String packageName)
	{
		return packageName.equals("com.taltator.xenon.vts");
	}

	public static boolean isCaesiumBuild(String packageName)
	{
		return packageName.equals("com.taltator.caesium.vts");
	}

	public static boolean isBariumBuild(String packageName)
	{
		return packageName.equals("com.taltator.barium.vts");
	}

	public static boolean isLanthanumBuild(String packageName)
	{
		return packageName.equals("com.taltator.lanthanum.vts");
	}

	public static boolean isCeriumBuild(String packageName)
	{
		return packageName.equals("com.taltator.cerium.vts");
	}

	public static boolean isPraseodymiumBuild(String packageName)
	{
		return packageName.equals("com.taltator.praseodymium.vts");
	}

	public static boolean isNeodymiumBuild(String packageName)
	{
		return packageName.equals("com.taltator.neodymium.vts");
	}

	public static boolean isPromethiumBuild(String packageName)
	{
		return packageName.equals("com.taltator.promethium.vts");
	}

	public static boolean isSamariumBuild(String packageName)
	{
		return packageName.equals("com.taltator.samarium.vts");
	}

	public static boolean isEuropiumBuild(String packageName)
	{
		return packageName.equals("com.taltator.europium.vts");
	}

	public static boolean isGadoliniumBuild(String packageName)
	{
		return packageName.equals("com.taltator.gadolinium.vts");
	}

	public static boolean isTerbiumBuild(String packageName)
	{
		return packageName.equals("com.taltator.terbium.vts");
	}

	public static boolean isDysprosiumBuild(String packageName)
	{
		return packageName.equals("com.taltator.dysprosium.vts");
	}

	public static boolean isHolmiumBuild(String packageName)
	{
		return packageName.equals("com.taltator.holmium.vts");
	}

	public static boolean isErbiumBuild(String packageName)
	{
		return packageName.equals("com.taltator.erbium.vts");
	}

	public static boolean isThuliumBuild(String packageName)
	{
		return packageName.equals("com.taltator.thulium.vts");
	}

	public static boolean isYtterbiumBuild(String packageName)
	{
		return packageName.equals("com.taltator.ytterbium.vts");
	}

	public static boolean isLutetiumBuild(String packageName)
	{
		return packageName.equals("com.taltator.lutetium.vts");
	}

	public static boolean isHafniumBuild(String packageName)
	{
		return packageName.equals("com.taltator.hafnium.vts");
	}

	public static boolean isTantalumBuild(String packageName)
	{
		return packageName.equals("com.taltator.tantalum.vts");
	}

	public static boolean isTungstenBuild(String packageName)
	{
		return packageName.equals("com.taltator.tungsten.vts");
	}

	public static boolean isRheniumBuild(String packageName)
	{
		return packageName.equals("com.taltator.rhenium.vts");
	}

	public static boolean isOsmiumBuild(String packageName)
	{
		return packageName.equals("com.taltator.osmium.vts");
	}

	public static boolean isIridiumBuild(String packageName)
	{
		return packageName.equals("com.taltator.iridium.vts");
	}

	public static boolean isPlatinumBuild(String packageName)
	{
		return packageName.equals("com.taltator.platinum.vts");
	}

	public static boolean isGoldBuild(String packageName)
	{
		return packageName.equals("com.taltator.gold.vts");
	}

	public static boolean isMercuryBuild(String packageName)
	{
		return packageName.equals("com.taltator.mercury.vts");
	}

	public static boolean isThalliumBuild(String packageName)
	{
		return packageName.equals("com.taltator.thallium.vts");
	}

	public static boolean isLeadBuild(String packageName)
	{
		return packageName.equals("com.taltator.lead.vts");
	}

	public static boolean isBismuthBuild(String packageName)
	{
		return packageName.equals("com.taltator.bismuth.vts");
	}

	public static boolean isPoloniumBuild(String packageName)
	{
		return packageName.equals("com.taltator.polonium.vts");
	}

	public static boolean isAstatineBuild(String packageName)
	{
		return packageName.equals("com.taltator.astatine.vts");
	}

	public static boolean isRadonBuild(String packageName)
	{
		return packageName.equals("com.taltator.radon.vts");
	}

	public static boolean isFranciumBuild(String packageName)
	{
		return packageName.equals("com.taltator.francium.vts");
	}

	public static boolean isRadiumBuild(String packageName)
	{
		return packageName.equals("com.taltator.radium.vts");
	}

	public static boolean isActiniumBuild(String packageName)
	{
		return packageName.equals("com.taltator.actinium.vts");
	}

	public static boolean isThoriumBuild(String packageName)
	{
		return packageName.equals("com.taltator.thorium.vts");
	}

	public static boolean isProtactiniumBuild(String packageName)
	{
		return packageName.equals("com.taltator.protactinium.vts");
	}

	public static boolean isUraniumBuild(String packageName)
	{
		return packageName.equals("com.taltator.uranium.vts");
	}

	public static boolean isNeptuniumBuild(String packageName)
	{
		return packageName.equals("com.taltator.neptunium.vts");
	}

}
