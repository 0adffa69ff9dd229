/*
 * Robolectric tests of the playback screen for vehicle 101, run against a stub server after a
 * stored login. Each test opens the activity, today's range or a geofence trip's range given in
 * the intent, and waits until the progress bar hides. It then compares what is on the osmdroid map
 * with the same playback data fetched straight from the stub through ApiClient: the line runs
 * coloured by the over-speed limit, the stop markers filtered by the stoppage limit, and the
 * camera bounds. Other tests drive the date pickers, the route and play controls, the settings
 * dialog, geofence polygons, stop details and map types. The looper clock is advanced by hand, so
 * animation steps happen only when a test idles.
 */
package com.taltator.flitrack.vts.main;

import static com.taltator.flitrack.vts.StubHost.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.taltator.coryezdemgps.vts.R;
import com.taltator.flitrack.vts.StubHost;
import com.taltator.flitrack.vts.extra.AppHelper;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.IntentKeys;
import com.taltator.flitrack.vts.models.PlayStopItem;
import com.taltator.flitrack.vts.remote.ApiClient;
import com.taltator.flitrack.vts.slideDatePicker.DatePicker;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The fixed screen size gives the MapView real width and height, which camera fitting and tap
 * hit-testing need.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class PlayBackActivityTest {

    /**
     * A four-hour range that the stub answers with both over- and under-limit segments and with
     * filtered stops.
     */
    private static final String TRIP_FROM = "15-01-2024 07:05:00", TRIP_TO = "15-01-2024 11:05:00";
    private StubServer server;
    private Context context;
    private AppHelper helper;
    /**
     * Parses and prints times as the user reads them, in the stored Kolkata zone set in setUp.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);

    @Before
    public void setUp() {
        server = StubServer.start(0);
        context = RuntimeEnvironment.getApplication();
        helper = StubHost.login(server);
        helper.setDateFormat("dd-MM-yyyy");
        helper.setTimeFormat("24");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        // With the JVM default on UTC and the user on Kolkata, any time the app formats or parses
        // in the device zone would be off by 5:30 and fail the comparisons.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC")); // the device's zone is not the user's
    }

    @After
    public void tearDown() {
        server.stop();
        // Passing null resets the default zone, so later test classes do not run in UTC.
        TimeZone.setDefault(null);
    }


    /** Waits for the playback answer that the map load, the route button or play asked for. */
    private static void awaitAnswer(PlayBackActivity a) throws InterruptedException {
        // The screen hides the progress bar when a playback answer, or its failure, has been
        // handled.
        await(() -> a.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
    }

    private static void idleFor(long millis) {
        // Moves the paused main looper's clock forward, so delayed playback steps run as if that
        // much time had passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens playback of vehicle 101: today's, or a geofence trip's when a range is given. */
    private PlayBackActivity open(String from, String to) throws Exception {
        // The speed unit travels under the extra key " ". The settings dialog and the play tooltip
        // later show it as "km/h".
        Intent intent = new Intent(context, PlayBackActivity.class)
                .putExtra("vehicleId", 101).putExtra("vehicletype", "Car").putExtra(" ", "km/h");
        if (from != null) {
            // A geofence trip's range is passed as epoch millis parsed in the user zone, and it
            // replaces the default of today.
            intent.putExtra("isFromGrofenceTrip", true)
                    .putExtra(IntentKeys.FROM_DATE, format.parse(from).getTime()).putExtra(IntentKeys.TO_DATE, format.parse(to).getTime());
        }
        PlayBackActivity a = Robolectric.buildActivity(PlayBackActivity.class, intent).setup().get();
        awaitAnswer(a);
        // A further second of looper time lets the delayed drawing and camera move after the
        // answer finish.
        idleFor(1000);
        return a;
    }

    private JsonObject stubPlayback(String from, String to) throws Exception {
        // Fetches the answer the activity received (user 11, vehicle 101) through the app's own
        // client, so the expectations come from the stub's real data.
        return ApiClient.create(helper).getPlayBackData("getPlayBackData", 11, 101, from, to).execute().body().getData();
    }

    private static MapView map(PlayBackActivity a) {
        // The map view is added at run time as the first child of map_container.
        return (MapView) ((ViewGroup) a.findViewById(R.id.map_container)).getChildAt(0);
    }

    private static <T> List<T> overlays(PlayBackActivity a, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Overlay o : map(a).getOverlays()) if (type.isInstance(o)) list.add(type.cast(o));
        return list;
    }

    /** Drawn lines of two or more points as colour and point count, in drawing order. */
    private static List<String> drawnRuns(PlayBackActivity a) {
        List<String> runs = new ArrayList<>();
        for (Polyline line : overlays(a, Polyline.class)) {
            int colour = line.getOutlinePaint().getColor();
            // One-point lines draw nothing and are skipped. A colour other than red or blue shows
            // as "?" so the comparison fails.
            if (line.getActualPoints().size() > 1) runs.add((colour == Color.RED ? "red" : colour == Color.BLUE ? "blue" : "?") + line.getActualPoints().size());
        }
        return runs;
    }

    /** Runs of segments over (red) or within (blue) the limit; a segment has its end point's speed. */
    private static List<String> expectedRuns(JsonArray path, int limit) {
        List<String> runs = new ArrayList<>();
        for (int i = 1, start = 1; i < path.size(); i++) {
            boolean over = path.get(i).getAsJsonObject().get("spd").getAsInt() > limit;
            // A run closes at the last index, or where the next segment falls on the other side of
            // the limit.
            if (i == path.size() - 1 || (path.get(i + 1).getAsJsonObject().get("spd").getAsInt() > limit) != over) {
                runs.add((over ? "red" : "blue") + (i - start + 2));
                start = i + 1;
            }
        }
        return runs;
    }

    /** The stops drawn as markers, by stop number in drawing order. */
    private static Map<String, PlayStopItem> stops(PlayBackActivity a) {
        Map<String, PlayStopItem> stops = new LinkedHashMap<>();
        // Only stop markers carry a PlayStopItem. The LinkedHashMap keeps drawing order, and a
        // repeated stop number would keep only the last entry under that number.
        for (Marker m : overlays(a, Marker.class)) if (m.getRelatedObject() != null) stops.put(((PlayStopItem) m.getRelatedObject()).getSTOPNO(), (PlayStopItem) m.getRelatedObject());
        return stops;
    }

    private static List<String> expectedStops(JsonArray stops, int limit) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : stops) {
            String no = e.getAsJsonObject().get("STOPNO").getAsString();
            // Start, Continue and End are always drawn. Any other stop is drawn only if its
            // parking time in minutes reaches the limit, so at limit 10 a "0:10" stop is kept and
            // a "0:09" stop is not.
            if (no.matches("Start|Continue|End") || AppUtils.parseTimeToMinutes(e.getAsJsonObject().get("PARKING").getAsString()) >= limit) list.add(no);
        }
        return list;
    }

    private static String text(PlayBackActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static AppCompatCheckBox play(PlayBackActivity a) {
        return a.findViewById(R.id.tg_play);
    }

    @Test
    public void loadDrawsTheRangeColouredByOverSpeedWithStopsAndFitsTheCamera() throws Exception {
        PlayBackActivity today = open(null, null);
        assertEquals(View.VISIBLE, today.findViewById(R.id.cdSettings).getVisibility());
        // Today's range starts at 00:00:00 in the user zone, not the device's UTC.
        assertEquals(format.format(new Date()).substring(0, 10) + " 00:00:00", stops(today).get("Start").getARRIVAL());
        // Today's range ends at about the current moment: the End arrival is at most 301 seconds
        // behind the clock.
        assertTrue(System.currentTimeMillis() - format.parse(stops(today).get("End").getARRIVAL()).getTime() < 301_000);

        // The limits are set before opening, so the first drawing already uses 18 km/h and 10
        // minutes.
        helper.setOverSpeedLimit(18);
        helper.setStoppageLimit(10);
        PlayBackActivity a = open(TRIP_FROM, TRIP_TO);
        JsonObject data = stubPlayback(TRIP_FROM, TRIP_TO);
        // For a geofence trip the settings card is hidden but still takes its space.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.cdSettings).getVisibility());
        assertEquals(TRIP_FROM, stops(a).get("Start").getARRIVAL());
        List<String> runs = expectedRuns(data.getAsJsonArray("path"), 18);
        // The expected runs hold both colours, so this range really tests the split at the limit.
        assertTrue(runs.toString().contains("red") && runs.toString().contains("blue"));
        assertEquals(runs, drawnRuns(a));
        List<String> stops = expectedStops(data.getAsJsonArray("stops"), 10);
        // Continue is among the drawn stops and some stops are left out, so the stoppage filter
        // really takes effect.
        assertTrue(stops.contains("Continue") && stops.size() < data.getAsJsonArray("stops").size());
        assertEquals(stops, new ArrayList<>(stops(a).keySet()));
        for (int i = 0; i < data.getAsJsonArray("path").size(); i++) {
            JsonObject p = data.getAsJsonArray("path").get(i).getAsJsonObject();
            // The camera has to fit every path point into the visible box, not just the start or
            // end.
            assertTrue(map(a).getBoundingBox().contains(new GeoPoint(p.get("lat").getAsDouble(), p.get("lng").getAsDouble())));
        }
    }

    /**
     * Opens the picker the button gives, checks it shows the label's time, picks a time as the user
     * reads it and checks the label shows it unchanged.
     */
    private void pick(PlayBackActivity a, int button, String time) throws Exception {
        // Each picker button writes to its own label: from-date to tv_from_date, any other button
        // to tv_to_date.
        int label = button == R.id.img_from_date ? R.id.tv_from_date : R.id.tv_to_date;
        a.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is a dialog fragment looked up by its tag once the click has been handled.
        DatePicker.DateDialog dialog = (DatePicker.DateDialog) a.getSupportFragmentManager().findFragmentByTag("slideDatePicker");
        android.widget.DatePicker date = dialog.getDatePicker();
        TimePicker clock = dialog.getTimePicker();
        // The picker has to open on the label's time. Its months count from 0, hence the + 1 to
        // match the label's "dd-MM-yyyy\nHH:mm" form.
        assertEquals(text(a, label), String.format(Locale.ENGLISH, "%02d-%02d-%d\n%02d:%02d",
                date.getDayOfMonth(), date.getMonth() + 1, date.getYear(), clock.getHour(), clock.getMinute()));
        // "dd-MM-yyyy HH:mm:ss" splits into day, month, year, hour, minute and second. Seconds are
        // ignored because the picker only takes minutes.
        String[] f = time.split("[- :]");
        date.updateDate(Integer.parseInt(f[2]), Integer.parseInt(f[1]) - 1, Integer.parseInt(f[0]));
        clock.setHour(Integer.parseInt(f[3]));
        clock.setMinute(Integer.parseInt(f[4]));
        dialog.confirm();
        shadowOf(Looper.getMainLooper()).idle();
        // The label has to show the picked time unchanged. A shift through the UTC device zone
        // would move it.
        assertEquals(time.substring(0, 10) + "\n" + time.substring(11, 16), text(a, label));
    }

    @Test
    public void pickedRangeIsShownAndRefetchedByPlayOrRoute() throws Exception {
        PlayBackActivity a = open(null, null);
        // Yesterday's date in the user zone, so the picked hours are in the past and inside the
        // seven-day limit.
        String day = format.format(new Date(System.currentTimeMillis() - 86_400_000L)).substring(0, 10);
        pick(a, R.id.img_from_date, day + " 08:00:00");
        pick(a, R.id.img_to_date, day + " 09:00:00");
        // Checking play with a newly picked range first fetches that range, and the toggle stays
        // checked once the answer is in.
        play(a).setChecked(true);
        awaitAnswer(a);
        assertTrue(play(a).isChecked());
        assertEquals(day + " 08:00:00", stops(a).get("Start").getARRIVAL());
        assertEquals(day + " 09:00:00", stops(a).get("End").getARRIVAL());
        pick(a, R.id.img_from_date, day + " 10:00:00");
        pick(a, R.id.img_to_date, day + " 11:00:00");
        // Picking a new range stops any playback running on the old one.
        assertFalse(play(a).isChecked());
        a.findViewById(R.id.img_route).performClick();
        awaitAnswer(a);
        // The route button fetches the new range but does not start playing.
        assertFalse(play(a).isChecked());
        assertEquals(day + " 10:00:00", stops(a).get("Start").getARRIVAL());
        assertEquals(day + " 11:00:00", stops(a).get("End").getARRIVAL());
    }

    @Test
    public void routeRefusesToBeforeFrom() throws Exception {
        // The trip is opened with "to" before "from", so the route button has to refuse it with a
        // toast.
        PlayBackActivity a = open("15-01-2024 10:00:00", "15-01-2024 09:30:00");
        a.findViewById(R.id.img_route).performClick();
        assertEquals(a.getString(R.string.to_date_must_be_grater_then_from_date), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void routeRefusesMoreThanSevenDays() throws Exception {
        // Eight days apart, one over the limit.
        PlayBackActivity a = open("08-01-2024 10:00:00", "16-01-2024 10:00:00");
        a.findViewById(R.id.img_route).performClick();
        assertEquals(a.getString(R.string.date_difference_not_allow_more_then_seven_day), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playMovesAlongThePathAtTheChosenSpeed() throws Exception {
        PlayBackActivity a = open("15-01-2024 08:00:00", "15-01-2024 09:00:00");
        JsonObject first = stubPlayback("15-01-2024 08:00:00", "15-01-2024 09:00:00").getAsJsonArray("path").get(0).getAsJsonObject();
        play(a).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.panel_top_tool_tip).getVisibility());
        // The tooltip shows the point's speed with the intent's unit, then a new line and the
        // point's time in the user zone.
        assertEquals(first.get("spd").getAsString() + " km/h\n15-01-2024 08:00:00", text(a, R.id.tv_play_info));
        List<Marker> markers = overlays(a, Marker.class);
        // The moving vehicle marker is the last marker added, and it starts on the first path
        // point.
        assertEquals(first.get("lat").getAsDouble(), markers.get(markers.size() - 1).getPosition().getLatitude(), 1e-9);
        idleFor(1000);
        // At the starting speed one second of looper time moves the marker one step.
        assertTrue(text(a, R.id.tv_play_info).endsWith("08:05:00"));
        ((Spinner) a.findViewById(R.id.sb_speed)).setSelection(5, false);
        idleFor(20);
        assertTrue(text(a, R.id.tv_play_info).endsWith("08:10:00"));
        idleFor(50);
        assertTrue(text(a, R.id.tv_play_info).endsWith("08:15:00"));
        play(a).setChecked(false);
        idleFor(1000);
        // Unchecking pauses the marker, so a further second changes nothing.
        assertTrue(text(a, R.id.tv_play_info).endsWith("08:15:00"));
        play(a).setChecked(true);
        idleFor(1000);
        assertTrue(text(a, R.id.tv_play_info).endsWith("09:00:00"));
        // Once the last point is reached, playback stops by itself and the toggle unchecks.
        assertFalse(play(a).isChecked());
    }

    @Test
    public void playWithoutPathUnchecksTheToggle() throws Exception {
        PlayBackActivity a = open("15-01-2024 08:01:00", "15-01-2024 08:02:00");
        // A range with no path shows the stub's message as a toast.
        assertEquals("No data for the selected range", ShadowToast.getTextOfLatestToast());
        play(a).setChecked(true);
        // With no path, play unchecks itself at once and the tooltip stays hidden.
        assertFalse(play(a).isChecked());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.panel_top_tool_tip).getVisibility());
        PlayBackActivity b = open(TRIP_FROM, TRIP_TO);
        // A failed fetch leaves no path either, so play has to refuse in the same way.
        server.stop(); // no answer at all leaves no path either
        b.findViewById(R.id.img_route).performClick();
        awaitAnswer(b);
        play(b).setChecked(true);
        assertFalse(play(b).isChecked());
    }

    @Test
    public void settingsAreShownStoredAndRedrawn() throws Exception {
        PlayBackActivity a = open(TRIP_FROM, TRIP_TO);
        JsonObject data = stubPlayback(TRIP_FROM, TRIP_TO);
        // With no stored limit the lines split at 60 km/h, the default shown in the dialog.
        assertEquals(expectedRuns(data.getAsJsonArray("path"), 60), drawnRuns(a));
        a.findViewById(R.id.img_setting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("5", ((EditText) dialog.findViewById(R.id.et_stoppage)).getText().toString());
        assertEquals("60", ((EditText) dialog.findViewById(R.id.et_over_speed)).getText().toString());
        assertEquals("km/h", ((TextView) dialog.findViewById(R.id.tv_over_speed_min)).getText().toString());
        // The dialog opens with the stored values: 5-minute stoppage, 60 over-speed, the intent's
        // unit and geofences shown.
        assertTrue(((AppCompatCheckBox) dialog.findViewById(R.id.ch_geofence)).isChecked());
        ((EditText) dialog.findViewById(R.id.et_stoppage)).setText("10");
        ((EditText) dialog.findViewById(R.id.et_over_speed)).setText("18");
        ((AppCompatCheckBox) dialog.findViewById(R.id.ch_geofence)).setChecked(false);
        dialog.findViewById(R.id.btn_positive).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(10, helper.getStoppageLimit());
        assertEquals(18, helper.getOverSpeedLimit());
        assertFalse(helper.isShowGeofence());
        // Saving redraws at once with the new limits, with no new request.
        assertEquals(expectedRuns(data.getAsJsonArray("path"), 18), drawnRuns(a));
        assertEquals(expectedStops(data.getAsJsonArray("stops"), 10), new ArrayList<>(stops(a).keySet()));
        // The geofence-setting toast comes later than the redraw, so the test waits for it.
        await(() -> "Geofence tooltip setting saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Geofence tooltip setting saved", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.img_setting).performClick();
        ((EditText) dialog.findViewById(R.id.et_stoppage)).setText("99");
        dialog.findViewById(R.id.btn_negative).performClick();
        assertFalse(dialog.isShowing());
        // Cancel discards the typed 99 and the stored limit stays 10.
        assertEquals(10, helper.getStoppageLimit());
    }

    @Test
    public void geofencesStopDetailsAndMapType() throws Exception {
        // Stores the geofences the stub returns, so the screen draws them as polygons on open.
        helper.setGeofenceJson(new Gson().toJson(ApiClient.create(helper)
                .getGeofenceData("demo-token-1", "Open", 1, "Overview", 0, 11).blockingFirst().getData()));
        helper.setMapTypeJson("{\"mapId\":1,\"defaultMap\":true,\"types\":[{\"typeId\":1,\"typeName\":\"Normal\"},"
                + "{\"typeId\":2,\"typeName\":\"Satellite\"},{\"typeId\":3,\"typeName\":\"Hybrid\"}]}");
        helper.setMapType(2);
        PlayBackActivity a = open(null, null);
        List<String> names = new ArrayList<>();
        for (Polygon geofence : overlays(a, Polygon.class)) names.add(geofence.getTitle());
        // Geofences are drawn as polygons titled with their names, in the order given.
        assertEquals(List.of("Head Office", "Sola Zone"), names);

        // A tap hits only drawn markers; the Start icon (anchor 0.1, 1) sits above and right of its point.
        PlayStopItem stop = stops(a).get("Start");
        Marker start = overlays(a, Marker.class).get(new ArrayList<>(stops(a).values()).indexOf(stop));
        // Drawing once sets up the map's projection, which toPixels and hit-testing need.
        map(a).draw(new Canvas(Bitmap.createBitmap(map(a).getWidth(), map(a).getHeight(), Bitmap.Config.ARGB_8888)));
        Point pt = map(a).getProjection().toPixels(start.getPosition(), null);
        // The anchor sits at 0.1 of the icon's width and at its bottom. Going 0.4 of the width
        // right and 0.5 of the height up therefore lands in the middle of the icon.
        float x = pt.x + 0.4f * start.getIcon().getIntrinsicWidth(), y = pt.y - 0.5f * start.getIcon().getIntrinsicHeight();
        // The tap has to be taken by the marker, which then fills the stop-detail panel with that
        // stop's fields.
        assertTrue(start.onSingleTapConfirmed(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0), map(a)));
        assertEquals("Start", text(a, R.id.tv_stop_no));
        assertEquals(stop.getLOCATION(), text(a, R.id.tv_stop_location));
        assertEquals(stop.getARRIVAL(), text(a, R.id.tv_stop_arrival));
        assertEquals(stop.getDEPARTURE(), text(a, R.id.tv_stop_departure));
        assertEquals(stop.getPARKING(), text(a, R.id.tv_stop_duration));

        Spinner types = a.findViewById(R.id.sp_map_type);
        assertEquals(View.VISIBLE, types.getVisibility());
        // Stored map type 2 is the list's second entry, so the spinner shows position 1.
        assertEquals(1, types.getSelectedItemPosition());
        types.setSelection(2);
        idleFor(100);
        // Choosing position 2 stores that entry's typeId, 3, once the selection has been handled
        // within 100 ms.
        assertEquals(3, helper.getMapType());
    }
}
