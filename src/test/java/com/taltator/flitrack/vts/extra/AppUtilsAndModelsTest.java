/*
 * Robolectric tests that pin the rules of the shared app helpers and the parsed models on the
 * running application. The model tests feed JSON shaped like server answers through Gson and
 * compare each row's cells with its column titles. The AppUtils tests first store settings in the
 * AppHelper singleton and then check map-provider choice, date-range limits, geometry, user
 * time-zone formatting, the siren and small string checks. Tests share that singleton and the
 * application's map provider, so a test that reads a value must set it first.
 */
package com.taltator.flitrack.vts.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.taltator.coryezdemgps.vts.R;
import com.taltator.flitrack.vts.models.MapTypeBean;
import com.taltator.flitrack.vts.models.ParkingObjectBean;
import com.taltator.flitrack.vts.models.PetrolManReportItem;
import com.taltator.flitrack.vts.models.PlayStopItem;
import com.taltator.flitrack.vts.models.PoiBean;
import com.taltator.flitrack.vts.models.RailwayEmployeeDetailItem;
import com.taltator.flitrack.vts.models.RailwayEmployeeSummaryItem;
import com.taltator.flitrack.vts.models.TemperatureDetailItem;
import com.taltator.flitrack.vts.models.TemperatureDetailSummaryItem;
import com.uffizio.report.overview.model.TitleItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsAndModelsTest {

    /**
     * One plain Gson instance, so each model is parsed only by its own field annotations, as the
     * server JSON would be.
     */
    private final Gson gson = new Gson();
    private Context context;
    private AppHelper helper;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        helper = AppHelper.getInstance(context);
    }

    /**
     * Returns the title texts in column order, so they can be compared with the strings a row
     * gives.
     */
    private static List<String> titles(List<TitleItem> items) {
        ArrayList<String> titles = new ArrayList<>();
        for (TitleItem item : items) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    @Test
    public void reportRowsParseServerJsonInTheirTitlesOrder() {
        RailwayEmployeeDetailItem detail = gson.fromJson(
                "{\"stop_no\":3,\"start_time\":\"10:00\",\"stop_duration\":\"0:15\",\"end_time\":\"10:15\",\"location\":\"Depot\"}",
                RailwayEmployeeDetailItem.class);
        // The row lists its cells in column order, not JSON order, and stop_no 3 becomes the text
        // "3".
        assertEquals(Arrays.asList("3", "10:00", "0:15", "10:15", "Depot"), detail.getTableRowData());
        List<TitleItem> detailTitles = RailwayEmployeeDetailItem.Companion.getTitleItems(context);
        assertEquals(context.getString(R.string.master_report_stop_no), detailTitles.get(0).getTitle());
        // The first column, the stop number, is 80 wide and centred. The fifth column, the
        // location, is 200 wide and start-aligned.
        assertEquals(80, detailTitles.get(0).getWidth());
        assertEquals(Gravity.CENTER, detailTitles.get(0).getGravity());
        assertEquals(200, detailTitles.get(4).getWidth());
        assertEquals(Gravity.START, detailTitles.get(4).getGravity());

        TemperatureDetailItem temperature = gson.fromJson(
                "{\"date\":\"01-12-2026\",\"distance\":12.5,\"distance_unit\":\"km\",\"avg_temp\":4.5,\"min_temp\":2.0,"
                        + "\"max_temp\":7.0,\"temperature_unit\":\"C\",\"start_location\":\"A\",\"end_location\":\"B\"}",
                TemperatureDetailItem.class);
        // Distance gets its unit after a space ("12.5 km"). Temperatures get theirs with no space
        // ("4.5C"), each from the row's own unit field.
        assertEquals(Arrays.asList("01-12-2026", "12.5 km", "4.5C", "2.0C", "7.0C", "A", "B"), temperature.getTableRowData());
        assertEquals(context.getString(R.string.master_report_date),
                TemperatureDetailItem.Companion.getTitleItems(context).get(0).getTitle());

        PetrolManReportItem petrolMan = gson.fromJson(
                "{\"employee_name\":\"Asha\",\"max_speed\":60,\"avg_speed\":30,\"speed_unit\":\"km/h\"}", PetrolManReportItem.class);
        RailwayEmployeeSummaryItem summary = gson.fromJson(
                "{\"employee_name\":\"Ravi\",\"avg_speed\":40,\"speed_unit\":\"km/h\"}", RailwayEmployeeSummaryItem.class);
        TemperatureDetailSummaryItem temperatureSummary = gson.fromJson(
                "{\"time\":0,\"temperature_value\":5.5,\"temperature_unit\":\"C\",\"location\":\"Yard\"}", TemperatureDetailSummaryItem.class);
        assertEquals("Asha", petrolMan.getTableRowData().get(0));
        // max_speed arrives as the integer 60 but is shown as "60.0 km/h", so the speed goes
        // through a floating-point value before it is joined with its unit.
        assertTrue(petrolMan.getTableRowData().contains("60.0 km/h"));
        assertEquals("Ravi", summary.getTableRowData().get(0));
        assertEquals("5.5C", temperatureSummary.getTableRowData().get(1));
        assertEquals(context.getString(R.string.master_report_employee_name),
                titles(RailwayEmployeeSummaryItem.Companion.getTitleItems(context)).get(0));
        // For each report, the row must have exactly as many cells as there are title items, or
        // the table's columns would shift.
        assertEquals(petrolMan.getTableRowData().size(), PetrolManReportItem.Companion.getTitleItems(context).size());
        assertEquals(summary.getTableRowData().size(), RailwayEmployeeSummaryItem.Companion.getTitleItems(context).size());
        assertEquals(temperatureSummary.getTableRowData().size(), TemperatureDetailSummaryItem.Companion.getTitleItems(context).size());
    }

    @Test
    public void mapItemsParseTheirPositionAndType() {
        // A POI keeps its name in the vehicle-number slot and its image id in the vehicle-id slot,
        // which is why the string IMAGEID "12" comes back as the int 12.
        PoiBean poi = gson.fromJson("{\"LAT\":23.02,\"LON\":72.57,\"NAME\":\"Fuel stop\",\"IMAGEID\":\"12\"}", PoiBean.class);
        assertEquals(new LatLng(23.02, 72.57), poi.getPosition());
        assertEquals(IntentKeys.TYPE_POI, poi.getType());
        assertEquals(12, poi.getVehicleId());
        assertEquals("Fuel stop", poi.getVehicleNumber());

        ParkingObjectBean parking = gson.fromJson("{\"object_id\":7,\"object_number\":\"P-7\",\"object_status\":\"PARKED\","
                + "\"lat\":23.05,\"lon\":72.53,\"angle\":359.9}", ParkingObjectBean.class);
        assertEquals(new LatLng(23.05, 72.53), parking.getPosition());
        assertEquals(IntentKeys.TYPE_PARKING_OBJECT, parking.getType());
        assertEquals(7, parking.getVehicleId());
        assertEquals("PARKED", parking.getVehicleStatus());
        // An angle of 359.9 comes back as 359, so the fraction is cut off rather than rounded up
        // to 360.
        assertEquals(359, parking.getAngle());
    }

    @Test
    public void playStopItemParsesThePlaybackStop() {
        PlayStopItem stop = gson.fromJson("{\"STOPNO\":\"1\",\"LAT\":23.04,\"LON\":72.54,\"PARKING\":\"0:20\","
                + "\"ARRIVAL\":\"17-12-2026 08:00:00\",\"spdUnit\":\"km/h\",\"millis\":\"1000\"}", PlayStopItem.class);
        assertEquals("1", stop.getSTOPNO());
        assertEquals(23.04, stop.getLAT(), 0);
        // PARKING "0:20" is read as hours:minutes and gives 20 minutes, the same figure the
        // playback tests compare with the stoppage limit.
        assertEquals(20, AppUtils.parseTimeToMinutes(stop.getPARKING()));
        assertEquals("km/h", stop.getSpdUnit());
    }

    /**
     * Builds a two-entry map-type list in which only the entry whose mapId equals defaultId has
     * defaultMap true. Passing 0 marks neither entry.
     */
    private static String mapTypes(int defaultId) {
        return "[{\"mapId\":1,\"defaultMap\":" + (defaultId == 1) + ",\"types\":[{\"typeId\":1,\"typeName\":\"Normal\"}]},"
                + "{\"mapId\":2,\"defaultMap\":" + (defaultId == 2) + ",\"types\":[{\"typeId\":1,\"typeName\":\"Street\"}]}]";
    }

    @Test
    public void mapProviderFollowsTheStoredDefaultMap() {
        VTSApplication application = VTSApplication.getInstance();
        helper.setMapTypeJson(mapTypes(1));
        new AppUtils(context).loadMapProvider();
        assertEquals(MapProvider.MAP_PROVIDER_GOOGLE, application.getMapProvider());
        // After loading, the stored JSON parses as a single MapTypeBean, so loadMapProvider
        // replaces the stored list with the chosen default entry. The next call then has to read
        // that single object.
        assertEquals(1, gson.fromJson(helper.getMapTypeJson(), MapTypeBean.class).getMapId());
        new AppUtils(context).loadMapProvider(); // the saved single default is read again
        assertEquals(MapProvider.MAP_PROVIDER_GOOGLE, application.getMapProvider());

        helper.setMapTypeJson(mapTypes(2));
        new AppUtils(context).loadMapProvider();
        // mapId 2 selects OSM and mapId 1 selects Google.
        assertEquals(MapProvider.MAP_PROVIDER_OSM, application.getMapProvider());

        application.setMapProvider(MapProvider.MAP_PROVIDER_GOOGLE);
        helper.setMapTypeJson(mapTypes(0));
        new AppUtils(context).loadMapProvider();
        // The provider is set to Google first, so that staying Google proves a list without a
        // default changes nothing.
        assertEquals("no default leaves the provider", MapProvider.MAP_PROVIDER_GOOGLE, application.getMapProvider());

        helper.setMapTypeJson("");
        new AppUtils(context).loadMapProvider();
        // An empty stored JSON string falls back to OSM.
        assertEquals(MapProvider.MAP_PROVIDER_OSM, application.getMapProvider());
    }

    @Test
    public void dateRangeIsBoundedToSevenWholeDaysForward() {
        Calendar from = Calendar.getInstance();
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.MINUTE, -1);
        // A "to" one minute before "from" is refused and the reason is shown as a toast.
        assertFalse(AppUtils.isValidDateRange(context, from, to));
        assertEquals(context.getString(R.string.to_date_must_be_grater_then_from_date), ShadowToast.getTextOfLatestToast());
        to = (Calendar) from.clone();
        to.add(Calendar.SECOND, -30);
        // isValidDateRange and isValidDateRangeReversed take their arguments in a different order,
        // and both are checked against the same rules.
        assertTrue("under a minute back truncates to 0", AppUtils.isValidDateRangeReversed(from, to, context));
        to = (Calendar) from.clone();
        // 7 × 24 + 23 = 191 hours counts as 7 whole days and is accepted. One more hour gives 192
        // hours, which is 8 days and is refused.
        to.add(Calendar.HOUR_OF_DAY, 7 * 24 + 23);
        assertTrue(AppUtils.isValidDateRange(context, from, to));
        to.add(Calendar.HOUR_OF_DAY, 1);
        assertFalse(AppUtils.isValidDateRangeReversed(from, to, context));
        assertEquals(context.getString(R.string.date_difference_not_allow_more_then_seven_day), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void geometryHelpersWorkInMetres() {
        LatLng start = new LatLng(23.0225, 72.5714);
        LatLng end = AppUtils.destinationPoint(start, 10, 90);
        // destinationPoint moves 10 m on bearing 90 (east), and distanceBetween measures the gap
        // back as 10 m within 0.1 m. Both therefore use metres and agree with each other.
        assertEquals(10, AppUtils.distanceBetween(start, end), 0.1);

        ArrayList<LatLng> points = AppUtils.interpolatePoints(start, end);
        assertEquals(end, points.get(points.size() - 1));
        assertFalse("a far start is left out", points.contains(start));
        // Over 10 m the path splits into 5 points that end exactly at the end point and leave the
        // start out. Over 1 m the pair is returned unchanged, start included.
        assertEquals(5, points.size());
        LatLng near = AppUtils.destinationPoint(start, 1, 0);
        assertEquals(Arrays.asList(start, near), AppUtils.interpolatePoints(start, near));
        LatLngBounds view = new LatLngBounds(new LatLng(23.00, 72.50), new LatLng(26.0, 76.0));
        // The expected answer is the candidate closest to the bounds' southwest corner. Nearest
        // the centre (24.5, 74.25) would be 25.0, 75.0, so the test fixes which reference point
        // nearestPoint measures from.
        assertEquals(new LatLng(23.001, 72.501), AppUtils.nearestPoint(view,
                new ArrayList<>(Arrays.asList(new LatLng(23.05, 72.55), new LatLng(23.001, 72.501), new LatLng(25.0, 75.0)))));
    }

    @Test
    public void dateAndTimeHelpersUseTheStoredZoneAndFormats() {
        helper.setTimeZone("Asia/Kolkata");
        helper.setTimeFormat("12");
        // A stored time format of "12" means the helpers use the 12-hour clock, whatever the
        // device setting is.
        assertFalse(AppUtils.is24HourFormat(context));
        assertEquals(TimeZone.getTimeZone("Asia/Kolkata"), AppUtils.getUserCalendar(context).getTimeZone());
        Date noonUtc = new Date(1_765_972_800_000L); // 17-12-2025 12:00 UTC = 17:30 in Kolkata
        // The formatter applies the stored zone, not the JVM default: 12:00 UTC plus 5:30 gives
        // 05:30 PM.
        assertEquals("17-12-2025 05:30 PM", AppUtils.createUserFormatter(context, "dd-MM-yyyy " + helper.getTimeFormatPref()).format(noonUtc));
        // startOfDay is 63,000,000 ms (17.5 h) before the given noon UTC, which is 00:00 local.
        // endOfDay is 23,399,999 ms after it, which is 23:59:59.999 local.
        assertEquals(1_765_909_800_000L, AppUtils.startOfDay(noonUtc, context).getTime());
        assertEquals(1_765_996_199_999L, AppUtils.endOfDay(noonUtc, context).getTime());
        helper.setTimeFormat("24");
        assertTrue(AppUtils.is24HourFormat(context));
    }

    @Test
    public void sirenLoopsUntilStopped() throws Exception {
        // Without media info Robolectric's MediaPlayer cannot prepare. This gives every source a
        // 300 ms duration and no preparation delay, so playSiren can start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        AppUtils utils = new AppUtils(context);
        // siren is private, so it is read through reflection to check the player's real state.
        Field field = AppUtils.class.getDeclaredField("siren");
        field.setAccessible(true);
        utils.playSiren();
        MediaPlayer siren = (MediaPlayer) field.get(utils);
        assertTrue(siren.isPlaying());
        assertTrue(siren.isLooping());
        utils.stopSiren();
        // stopSiren has to clear the field as well as stop playback, so that a later playSiren
        // creates a fresh player.
        assertNull(field.get(utils));
    }

    @Test
    public void smallHelpersFollowTheirRules() {
        assertTrue(AppUtils.isValidEmail("fleet@example.com"));
        assertFalse(AppUtils.isValidEmail("fleet@"));
        assertFalse(AppUtils.isValidEmail(""));
        assertEquals(context.getString(R.string.on), AppUtils.getOnOffLabel(context, "ON"));
        // Any value other than "ON", "na" here for example, gives the "off" label.
        assertEquals(context.getString(R.string.off), AppUtils.getOnOffLabel(context, "na"));
        assertTrue(AppUtils.isNonRotatingVehicle("Male"));
        assertFalse(AppUtils.isNonRotatingVehicle("Car"));
        // A null vehicle type counts as rotating, so the check gives false instead of failing.
        assertFalse(AppUtils.isNonRotatingVehicle(null));
        // With an empty list there is nothing to check, and the result is null rather than an
        // empty list.
        assertNull(AppUtils.getCheckedItemsFromList(new android.widget.ListView(context), new ArrayList<>()));
    }
}
