package com.taltator.flitrack.vts.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taltator.coryezdemgps.vts.R;
import com.taltator.flitrack.vts.extra.AppHelper;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.IntentKeys;
import com.taltator.flitrack.vts.models.PlayStopItem;
import com.taltator.flitrack.vts.remote.ApiClient;
import com.taltator.flitrack.vts.slideDatePicker.DatePicker;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class PlayBackActivityTest {

    private static final String ZONE = "Asia/Kolkata";
    private StubServer server;
    private Context context;
    private AppHelper helper;
    private final SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);

    @Before
    public void setUp() {
        server = StubServer.start(0);
        context = RuntimeEnvironment.getApplication();
        helper = AppHelper.getInstance(context);
        helper.setServerUrl(server.url());
        helper.setToken("demo-token-1");
        helper.setUserId(11);
        helper.setTimeZone(ZONE);
        helper.setDateFormat("dd-MM-yyyy");
        helper.setTimeFormat("24");
        format.setTimeZone(TimeZone.getTimeZone(ZONE));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the playback answer started by the map load or a refetch. */
    private static void awaitAnswer(PlayBackActivity a) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> a.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
    }

    private long at(String time) throws Exception {
        return format.parse(time).getTime();
    }

    /** Opens playback of vehicle 101, for a geofence trip when a range is given. */
    private PlayBackActivity open(String from, String to) throws Exception {
        Intent intent = new Intent(context, PlayBackActivity.class)
                .putExtra("vehicleId", 101).putExtra("vehicletype", "Car").putExtra(" ", "km/h");
        if (from != null) {
            intent.putExtra("isFromGrofenceTrip", true).putExtra(IntentKeys.FROM_DATE, at(from)).putExtra(IntentKeys.TO_DATE, at(to));
        }
        PlayBackActivity a = Robolectric.buildActivity(PlayBackActivity.class, intent).setup().get();
        awaitAnswer(a);
        idleFor(1000);
        return a;
    }

    private JsonObject stubPlayback(String from, String to) throws Exception {
        return ApiClient.create(helper).getPlayBackData("getPlayBackData", 11, 101, from, to).execute().body().getData();
    }

    private static MapView map(PlayBackActivity a) {
        return (MapView) ((ViewGroup) a.findViewById(R.id.map_container)).getChildAt(0);
    }

    private static List<Overlay> overlays(PlayBackActivity a, Class<?> type) {
        List<Overlay> list = new ArrayList<>();
        for (Overlay o : map(a).getOverlays()) if (type.isInstance(o)) list.add(o);
        return list;
    }

    /** Drawn runs of two or more points as colour + point count, in drawing order. */
    private static List<String> drawnRuns(PlayBackActivity a) {
        List<String> runs = new ArrayList<>();
        for (Overlay o : overlays(a, Polyline.class)) {
            Polyline line = (Polyline) o;
            int colour = line.getOutlinePaint().getColor();
            if (line.getActualPoints().size() > 1) runs.add((colour == Color.RED ? "red" : colour == Color.BLUE ? "blue" : "?") + line.getActualPoints().size());
        }
        return runs;
    }

    /** Runs of path segments that are over (red) or within (blue) the limit; a point's speed is its segment's. */
    private static List<String> expectedRuns(JsonArray path, int limit) {
        List<String> runs = new ArrayList<>();
        for (int i = 1, start = 1; i < path.size(); i++) {
            boolean over = path.get(i).getAsJsonObject().get("spd").getAsInt() > limit;
            boolean ends = i == path.size() - 1 || (path.get(i + 1).getAsJsonObject().get("spd").getAsInt() > limit) != over;
            if (ends) {
                runs.add((over ? "red" : "blue") + (i - start + 2));
                start = i + 1;
            }
        }
        return runs;
    }

    private static List<String> drawnStops(PlayBackActivity a) {
        List<String> stops = new ArrayList<>();
        for (Overlay o : overlays(a, Marker.class)) {
            Object item = ((Marker) o).getRelatedObject();
            if (item != null) stops.add(((PlayStopItem) item).getSTOPNO());
        }
        return stops;
    }

    private static List<String> expectedStops(JsonArray stops, int limit) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < stops.size(); i++) {
            JsonObject stop = stops.get(i).getAsJsonObject();
            String no = stop.get("STOPNO").getAsString();
            if (no.matches("Start|Continue|End") || AppUtils.parseTimeToMinutes(stop.get("PARKING").getAsString()) >= limit) list.add(no);
        }
        return list;
    }

    private static PlayStopItem stop(PlayBackActivity a, String no) {
        for (Overlay o : overlays(a, Marker.class)) {
            Object item = ((Marker) o).getRelatedObject();
            if (item != null && no.equals(((PlayStopItem) item).getSTOPNO())) return (PlayStopItem) item;
        }
        return null;
    }

    private static String text(PlayBackActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void assertPlayTime(PlayBackActivity a, String time) {
        String shown = text(a, R.id.tv_play_info);
        assertEquals(time, shown.substring(Math.max(0, shown.length() - time.length())));
    }

    private static AppCompatCheckBox play(PlayBackActivity a) {
        return a.findViewById(R.id.tg_play);
    }

    @Test
    public void loadDrawsTheTripRangeColouredByOverSpeedWithStopsAndFitsTheCamera() throws Exception {
        helper.setOverSpeedLimit(18);
        helper.setStoppageLimit(10);
        PlayBackActivity a = open("15-01-2024 07:05:00", "15-01-2024 11:05:00");
        JsonObject data = stubPlayback("15-01-2024 07:05:00", "15-01-2024 11:05:00");
        assertEquals(View.INVISIBLE, a.findViewById(R.id.cdSettings).getVisibility());
        List<String> runs = expectedRuns(data.getAsJsonArray("path"), 18);
        assertTrue(runs.toString().contains("red") && runs.toString().contains("blue"));
        assertEquals(runs, drawnRuns(a));
        List<String> stops = expectedStops(data.getAsJsonArray("stops"), 10);
        assertTrue(stops.contains("Continue") && stops.size() < data.getAsJsonArray("stops").size());
        assertEquals(stops, drawnStops(a));
        for (int i = 0; i < data.getAsJsonArray("path").size(); i++) {
            JsonObject p = data.getAsJsonArray("path").get(i).getAsJsonObject();
            assertTrue(map(a).getBoundingBox().contains(new GeoPoint(p.get("lat").getAsDouble(), p.get("lng").getAsDouble())));
        }
    }

    @Test
    public void normalPlaybackFetchesTodayFromMidnightToNow() throws Exception {
        PlayBackActivity a = open(null, null);
        Calendar midnight = AppUtils.getUserCalendar(context);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.cdSettings).getVisibility());
        for (Overlay o : overlays(a, Marker.class)) {
            PlayStopItem stop = (PlayStopItem) ((Marker) o).getRelatedObject();
            if ("Start".equals(stop.getSTOPNO())) assertEquals(format.format(midnight.getTime()), stop.getARRIVAL());
            if ("End".equals(stop.getSTOPNO())) assertTrue(System.currentTimeMillis() - at(stop.getARRIVAL()) < 301_000);
        }
        assertEquals(expectedStops(stubPlayback(format.format(midnight.getTime()), format.format(new Date())).getAsJsonArray("stops"), 5),
                drawnStops(a));
    }

    /** Picks a date and time of the user's zone in the open picker dialog. */
    private void pick(PlayBackActivity a, int button, String time) throws Exception {
        a.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePicker.DateDialog dialog = (DatePicker.DateDialog) a.getSupportFragmentManager().findFragmentByTag("slideDatePicker");
        Calendar local = Calendar.getInstance();
        local.setTimeInMillis(at(time));
        dialog.getDatePicker().updateDate(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
        dialog.getTimePicker().setHour(local.get(Calendar.HOUR_OF_DAY));
        dialog.getTimePicker().setMinute(local.get(Calendar.MINUTE));
        dialog.confirm();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppUtils.createUserFormatter(a, "dd-MM-yyyy\nHH:mm").format(new Date(at(time))),
                text(a, button == R.id.img_from_date ? R.id.tv_from_date : R.id.tv_to_date));
    }

    @Test
    public void pickedRangeIsShownAndRefetchedByPlayOrRoute() throws Exception {
        PlayBackActivity a = open(null, null);
        String day = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH) {{ setTimeZone(TimeZone.getTimeZone(ZONE)); }}
                .format(new Date(System.currentTimeMillis() - 86_400_000L));
        pick(a, R.id.img_from_date, day + " 08:00:00");
        pick(a, R.id.img_to_date, day + " 09:00:00");
        play(a).setChecked(true);
        awaitAnswer(a);
        assertTrue(play(a).isChecked());
        assertEquals(day + " 08:00:00", stop(a, "Start").getARRIVAL());
        assertEquals(day + " 09:00:00", stop(a, "End").getARRIVAL());
        pick(a, R.id.img_from_date, day + " 10:00:00");
        pick(a, R.id.img_to_date, day + " 11:00:00");
        assertFalse(play(a).isChecked());
        a.findViewById(R.id.img_route).performClick();
        awaitAnswer(a);
        assertFalse(play(a).isChecked());
        assertEquals(day + " 10:00:00", stop(a, "Start").getARRIVAL());
        assertEquals(day + " 11:00:00", stop(a, "End").getARRIVAL());
    }

    @Test
    public void routeRefusesToBeforeFrom() throws Exception {
        PlayBackActivity a = open("15-01-2024 10:00:00", "15-01-2024 09:30:00");
        a.findViewById(R.id.img_route).performClick();
        assertEquals(a.getString(R.string.to_date_must_be_grater_then_from_date), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void routeRefusesMoreThanSevenDays() throws Exception {
        PlayBackActivity a = open("08-01-2024 10:00:00", "15-01-2024 10:01:00");
        a.findViewById(R.id.img_route).performClick();
        assertEquals(a.getString(R.string.date_difference_not_allow_more_then_seven_day), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playMovesAlongThePathAtTheChosenSpeed() throws Exception {
        PlayBackActivity a = open("15-01-2024 08:00:00", "15-01-2024 09:00:00");
        JsonArray path = stubPlayback("15-01-2024 08:00:00", "15-01-2024 09:00:00").getAsJsonArray("path");
        play(a).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.panel_top_tool_tip).getVisibility());
        JsonObject first = path.get(0).getAsJsonObject();
        assertEquals(first.get("spd").getAsString() + " km/h\n15-01-2024 08:00:00", text(a, R.id.tv_play_info));
        Marker marker = (Marker) overlays(a, Marker.class).get(overlays(a, Marker.class).size() - 1);
        assertEquals(first.get("lat").getAsDouble(), marker.getPosition().getLatitude(), 1e-9);
        idleFor(1000);
        assertPlayTime(a, "08:05:00");
        ((Spinner) a.findViewById(R.id.sb_speed)).setSelection(5, false);
        idleFor(20);
        assertPlayTime(a, "08:10:00");
        idleFor(50);
        assertPlayTime(a, "08:15:00");
        play(a).setChecked(false);
        idleFor(1000);
        assertPlayTime(a, "08:15:00");
        play(a).setChecked(true);
        idleFor(50L * path.size());
        assertPlayTime(a, "09:00:00");
        assertFalse(play(a).isChecked());
    }

    @Test
    public void playWithoutPathUnchecksTheToggle() throws Exception {
        PlayBackActivity a = open("15-01-2024 08:01:00", "15-01-2024 08:02:00");
        assertEquals("No data for the selected range", ShadowToast.getTextOfLatestToast());
        play(a).setChecked(true);
        assertFalse(play(a).isChecked());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.panel_top_tool_tip).getVisibility());
    }

    @Test
    public void settingsAreShownStoredAndRedrawn() throws Exception {
        PlayBackActivity a = open("15-01-2024 07:05:00", "15-01-2024 11:05:00");
        JsonObject data = stubPlayback("15-01-2024 07:05:00", "15-01-2024 11:05:00");
        assertEquals(expectedRuns(data.getAsJsonArray("path"), 60), drawnRuns(a));
        a.findViewById(R.id.img_setting).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("5", ((EditText) dialog.findViewById(R.id.et_stoppage)).getText().toString());
        assertEquals("60", ((EditText) dialog.findViewById(R.id.et_over_speed)).getText().toString());
        assertEquals("km/h", ((TextView) dialog.findViewById(R.id.tv_over_speed_min)).getText().toString());
        assertTrue(((AppCompatCheckBox) dialog.findViewById(R.id.ch_geofence)).isChecked());
        ((EditText) dialog.findViewById(R.id.et_stoppage)).setText("10");
        ((EditText) dialog.findViewById(R.id.et_over_speed)).setText("18");
        ((AppCompatCheckBox) dialog.findViewById(R.id.ch_geofence)).setChecked(false);
        dialog.findViewById(R.id.btn_positive).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(10, helper.getStoppageLimit());
        assertEquals(18, helper.getOverSpeedLimit());
        assertFalse(helper.isShowGeofence());
        assertEquals(expectedRuns(data.getAsJsonArray("path"), 18), drawnRuns(a));
        assertEquals(expectedStops(data.getAsJsonArray("stops"), 10), drawnStops(a));
        await(() -> "Geofence tooltip setting saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Geofence tooltip setting saved", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.img_setting).performClick();
        ((EditText) dialog.findViewById(R.id.et_stoppage)).setText("99");
        dialog.findViewById(R.id.btn_negative).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(10, helper.getStoppageLimit());
    }

    @Test
    public void geofencesStopDetailsAndMapType() throws Exception {
        helper.setGeofenceJson(new Gson().toJson(ApiClient.create(helper)
                .getGeofenceData("demo-token-1", "Open", 1, "Overview", 0, 11).blockingFirst().getData()));
        helper.setMapTypeJson("{\"mapId\":1,\"defaultMap\":true,\"types\":[{\"typeId\":1,\"typeName\":\"Normal\"},"
                + "{\"typeId\":2,\"typeName\":\"Satellite\"},{\"typeId\":3,\"typeName\":\"Hybrid\"}]}");
        helper.setMapType(2);
        PlayBackActivity a = open(null, null);
        List<String> names = new ArrayList<>();
        for (Overlay o : overlays(a, Polygon.class)) names.add(((Polygon) o).getTitle());
        assertEquals(List.of("Head Office", "Sola Zone"), names);

        Marker start = null;
        for (Overlay o : overlays(a, Marker.class)) if ("Start".equals(((PlayStopItem) ((Marker) o).getRelatedObject()).getSTOPNO())) start = (Marker) o;
        assertNotNull(start);
        PlayStopItem stop = (PlayStopItem) start.getRelatedObject();
        // A tap hits only drawn markers; a Start marker's icon sits above and right of its point.
        map(a).draw(new Canvas(Bitmap.createBitmap(map(a).getWidth(), map(a).getHeight(), Bitmap.Config.ARGB_8888)));
        Point pt = map(a).getProjection().toPixels(start.getPosition(), null);
        int w = start.getIcon().getIntrinsicWidth(), h = start.getIcon().getIntrinsicHeight();
        long now = SystemClock.uptimeMillis();
        assertTrue(start.onSingleTapConfirmed(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, pt.x + 0.4f * w, pt.y - 0.5f * h, 0), map(a)));
        assertEquals(stop.getSTOPNO(), text(a, R.id.tv_stop_no));
        assertEquals(stop.getLOCATION(), text(a, R.id.tv_stop_location));
        assertEquals(stop.getARRIVAL(), text(a, R.id.tv_stop_arrival));
        assertEquals(stop.getDEPARTURE(), text(a, R.id.tv_stop_departure));
        assertEquals(stop.getPARKING(), text(a, R.id.tv_stop_duration));

        Spinner types = a.findViewById(R.id.sp_map_type);
        assertEquals(View.VISIBLE, types.getVisibility());
        assertEquals(1, types.getSelectedItemPosition());
        types.setSelection(2);
        idleFor(100);
        assertEquals(3, helper.getMapType());
    }
}
