/*
 * Draws a vehicle's recorded route for a chosen time range on a map and animates a marker along
 * it. onCreate sets up the calendars, formatters, views and settings dialog. Once the map loads,
 * fetchPlaybackData clears the map and requests the range. PlaybackDataCallback then fills htPath
 * and htStoppage, and drawPlaybackPath draws speed-coloured polylines and stop markers. Checking
 * the play toggle starts a PlayCountDownTimer whose ticks walk playIndex through htPath. Drawing
 * and playback share routePoints, lastLatLng, isWithinSpeedLimit, playIndex and playMarker, so
 * each resets them before use, and the autoPlay flag set by the date pickers turns the next play
 * press into a refetch.
 */
package com.taltator.flitrack.vts.main

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.support.design.widget.BottomSheetBehavior
import android.support.v4.widget.NestedScrollView
import android.support.v7.app.AppCompatDialog
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.CardView
import android.text.Spannable
import android.text.SpannableString
import android.text.format.DateUtils
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.maps.android.SphericalUtil
import com.taltator.coryezdemgps.vts.R
import com.taltator.flitrack.vts.adapters.MapTypeAdapter
import com.taltator.flitrack.vts.extra.IntentKeys
import com.taltator.flitrack.vts.extra.MarkerFactory
import com.taltator.flitrack.vts.extra.AppUtils
import com.taltator.flitrack.vts.extra.MarkerIconProvider
import com.taltator.flitrack.vts.models.GeofenceDataBean
import com.taltator.flitrack.vts.models.MapTypeBean
import com.taltator.flitrack.vts.models.PlayPathItem
import com.taltator.flitrack.vts.models.PlayStopItem
import com.taltator.flitrack.vts.remote.ApiCallback
import com.taltator.flitrack.vts.response.ApiResponse
import com.taltator.flitrack.vts.slideDatePicker.DateSelectListener
import com.taltator.flitrack.vts.slideDatePicker.DatePicker
import com.taltator.flitrack.vts.widgets.map.BaseActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap

/**
 * Listens to the play toggle as a CompoundButton and to the speed spinner as an AdapterView; the
 * map type spinner uses this listener only until setupMapTypeSpinner replaces it.
 */
class PlayBackActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    /**
     * True after a date is picked. While true, checking the play toggle fetches the new range
     * instead of playing; drawPlaybackPath then clears it and checks the toggle so playback starts
     * on the fresh path.
     */
    private var autoPlay: Boolean = false
    /**
     * Points of the fetched range in response order; drawing and the play timer both index it, and
     * each response clears it first.
     */
    private lateinit var htPath: ArrayList<PlayPathItem>
    /**
     * Stops keyed by stop number, so a later stop with a number already used replaces the earlier
     * one while keeping the first position in iteration order.
     */
    private lateinit var htStoppage: LinkedHashMap<String, PlayStopItem>
    private var playTimer: CountDownTimer? = null
    private var zoomLevel: Float = 0f
    private var tilt: Float = 0f
    /**
     * Timer tick intervals in milliseconds, indexed by the speed spinner's position: position 0
     * moves the marker one point per 1000 ms, position 5 one point per 50 ms.
     */
    private lateinit var arrPlaySpeed: Array<Int>
    private lateinit var fromDateListener: FromDateListener
    private lateinit var calTo: Calendar
    private var vehicleId: Int = 0
    private var vehicleType: String? = null
    /**
     * Points of the currently open run of one colour; drawPathSegment flushes it as a polyline
     * when the colour changes.
     */
    private val routePoints: ArrayList<LatLng> = ArrayList()
    /**
     * Polylines returned by addPolyline, kept so clearPlayback can remove them from the map.
     */
    private lateinit var alPolyLine: ArrayList<Any>
    /**
     * Stop markers returned by addMarker, kept for clearPlayback in the same way.
     */
    private lateinit var alMarker: ArrayList<Any>
    /**
     * Previous path point. drawPathSegment treats null as the first point of a draw, and the play
     * timer uses it for the marker heading.
     */
    private var lastLatLng: LatLng? = null
    /**
     * The moving marker; it is replaced on every tick and removed before each fresh start.
     */
    private var playMarker: Any? = null
    private lateinit var etOverSpeed: EditText
    private lateinit var etStoppage: EditText
    private lateinit var chGeofence: AppCompatCheckBox
    private lateinit var toDateListener: ToDateListener
    /**
     * Colour state of the open run: true means the run is at or below the over-speed limit and is
     * flushed blue, false means it is over the limit and is flushed red.
     */
    private var isWithinSpeedLimit: Boolean = false
    /**
     * Index of the next point the timer shows; stopping the timer keeps it, so play resumes where
     * it paused.
     */
    private var playIndex: Int = 0
    private lateinit var tvOverSpeedMin: TextView
    private lateinit var mapHelper: MarkerFactory
    private lateinit var dSetting: AppCompatDialog
    private var endPoint: LatLng? = null
    /**
     * When true the range comes from intent extras and cannot be changed, the settings card is
     * hidden and geofences are not drawn.
     */
    private var isFromGeofenceTrip: Boolean = false
    private lateinit var sdfDisplay: SimpleDateFormat
    /**
     * Formats the range for the request as day-month-year with 24-hour time.
     */
    private lateinit var sdfMain: SimpleDateFormat
    private lateinit var bottomSheetTooltip: BottomSheetBehavior<ViewGroup>
    private lateinit var calFrom: Calendar
    private var speedUnit: String = ""

    override fun getMapContainerId(): Int {
        return R.id.map_container
    }

    override fun onLoadMap() {
        googleMap?.let { AppUtils.enableMyLocationIfPermitted(this, it) }
        // Geofences are drawn only for normal playback and only when the stored JSON is not an
        // empty array.
        if (!isFromGeofenceTrip && !helper.geofenceJson.equals("[]", true)) {
            drawGeofences(Gson().fromJson<ArrayList<GeofenceDataBean>>(helper.geofenceJson, GeofenceTypeToken().type))
        }
        // The first fetch waits for the map because clearing and drawing add and remove map
        // objects.
        fetchPlaybackData()
        setMarkerClickListener(MarkerClick(this))
        setCameraIdleListener(OnCameraIdleCallback(this))
        setupMapTypeSpinner()
    }

    companion object {
        private val TAG = PlayBackActivity::class.java.simpleName

    }

    /**
     * Handles the route button and both date buttons, then pauses playback whichever was pressed.
     */
    private fun onViewClick(v: View) {
        when (v.id) {
            R.id.img_route -> if (isDateRangeValid()) {
                if (isInternetAvailable()) {
                    // Clearing autoPlay makes the drawn path wait for a play press instead of
                    // starting by itself.
                    autoPlay = false
                    fetchPlaybackData()
                }
            }
            R.id.img_to_date, R.id.img_from_date -> {
                val datePickerBuilder = DatePicker.DatePickerBuilder(supportFragmentManager)
                val calendar: Calendar
                if (v.id == R.id.img_from_date) {
                    datePickerBuilder.setListener(fromDateListener)
                    calendar = calFrom
                } else {
                    datePickerBuilder.setListener(toDateListener)
                    calendar = calTo
                }
                // The picker opens on the current value of the chosen end of the range and cannot
                // go past now on the user calendar.
                datePickerBuilder.setInitialDate(calendar.time)
                datePickerBuilder.setTheme(1)
                datePickerBuilder.setIs24HourTime(AppUtils.is24HourFormat(this))
                datePickerBuilder.setMaxDate(AppUtils.getUserCalendar(this).time)
                datePickerBuilder.setIndicatorColor(Color.parseColor("#1B9FCF"))
                datePickerBuilder.build().show()
            }

        }
        // Unchecking the toggle and cancelling the timer pauses playback but keeps playIndex.
        val tgPlay: AppCompatCheckBox = this.findViewById(R.id.tg_play)
        tgPlay.isChecked = false
        stopPlayTimer()
    }

    /**
     * Shows text1 enlarged to 20 dp converted to pixels and text2 at the view's own size; the
     * timer passes the speed with its unit as text1 and a newline plus the point time as text2.
     */
    private fun setStyledText(view: TextView, text1: String, text2: String) {
        val combinedText = SpannableString(text1 + text2)
        combinedText.setSpan(
                AbsoluteSizeSpan(
                        AppUtils.dpToPx(applicationContext, 20)),
                0,
                text1.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        view.setText(combinedText, TextView.BufferType.SPANNABLE)
    }

    // Collected points are flushed as a polyline whenever the speed crosses the over-speed limit.
    private fun drawPathSegment(pathItem: PlayPathItem) {
        val latLng = LatLng(pathItem.lat, pathItem.lng)
        Log.e("SPEED_POLYLINE", pathItem.spd)
        // The first point only opens the run and sets no colour, because both branches below
        // return while lastLatLng is null.
        if (lastLatLng == null)
            routePoints.add(latLng)
        // Each segment takes its colour from the speed at its end point. With limit 60 and speeds
        // 40, 70, 80, 30: p0 opens [p0]; 70 and 80 extend it while the flag stays false; 30
        // flushes red [p0, p1, p2], restarts at p2 and leaves [p2, p3] open for drawPlaybackPath
        // to close in blue. A speed that is not an integer string throws here, and the catch in
        // drawPlaybackPath stops drawing the rest of the path.
        if (pathItem.spd.toInt() > helper.overSpeedLimit) {
            if (lastLatLng == null) return
            if (isWithinSpeedLimit) {
                alPolyLine.add(addPolyline(Color.BLUE, 5, routePoints))
                Log.e("red", pathItem.spd)
                routePoints.clear()
                // Restarting the run at the previous point joins the new polyline to the one just
                // flushed.
                routePoints.add(0, lastLatLng!!)
            }
            isWithinSpeedLimit = false
        } else {
            if (lastLatLng == null) return
            if (!isWithinSpeedLimit) {
                alPolyLine.add(addPolyline(Color.RED, 5, routePoints))
                routePoints.clear()
                routePoints.add(0, lastLatLng!!)
            }
            isWithinSpeedLimit = true
        }
        routePoints.add(latLng)
    }

    /**
     * Start, Continue and End stops are shown whatever their duration; other stops only when their
     * parking time in minutes reaches stoppageLimit. A failure while parsing or placing skips only
     * this stop.
     */
    private fun placeStopMarker(stopItem: PlayStopItem) {

        try {
            val totalStoppageTime = AppUtils.parseTimeToMinutes(stopItem.getPARKING())
            val stopNo = stopItem.getSTOPNO()
            if (stopNo.equals("Start", true) ||
                    stopNo.equals("Continue", true) ||
                    stopNo.equals("End", true)) {
                // The stop item is passed with the marker so MarkerClick can show its details.
                alMarker.add(addMarker(stopItem, LatLng(stopItem.getLAT(), stopItem.getLON()), mapHelper.getStoppageMarker(stopNo, true), 0.1f, 1f, 0f))
            } else if (totalStoppageTime >= helper.stoppageLimit) {
                alMarker.add(addMarker(stopItem, LatLng(stopItem.getLAT(), stopItem.getLON()), mapHelper.getStoppageMarker(stopNo, true), 0f, 0f, 0f))
            }
        } catch (exception : Exception){
          Log.e("e","error in place marker")
        }

    }

    /**
     * A null list or any failing entry ends the loop in the catch, so geofences after it are not
     * drawn.
     */
    private fun drawGeofences(geofenceList: ArrayList<GeofenceDataBean>?) {
        try {
            for (geofenceBean in geofenceList!!) {
                val geofenceType = geofenceBean.getGeotype()
                val region: Double = geofenceBean.getRegion()
                val geofenceName: String? = geofenceBean.getGeoname()
                val latLng: ArrayList<LatLng> = arrayListOf()
                // Each geofence's points become LatLngs in their stored order before the shape is
                // drawn.
                for (points in geofenceBean.getGeopoint()!!) {
                    latLng.add(LatLng(points.getLat(), points.getLon()))
                }
                drawGeofence(latLng, region, geofenceType, geofenceName)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The request runs on the io scheduler and its result is observed on the main thread, where
     * GeofenceTooltipCallback shows the server message.
     */
    private fun loadGeofenceTooltip(isChecked: Boolean) {
        showProgress(true)
        apiService.setGeofenceTooltip("setGeofenceTooltip", helper.userId, isChecked)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(GeofenceTooltipCallback(this, isChecked))
    }

    /**
     * Removes the play marker, every stop marker and every polyline and empties both lists, so the
     * next draw starts on a clean map.
     */
    private fun clearPlayback() {
        if (playMarker != null) {
            removeMarker(playMarker!!)
            playMarker = null
        }
        if (alMarker.size > 0) {
            for (m in alMarker)
                removeMarker(m)
            alMarker.clear()
        }
        if (alPolyLine.size > 0)
            for (p in alPolyLine)
                removeMapObject(p)
        alPolyLine.clear()
    }


    /**
     * Uses the stoppage field's window token, which belongs to the settings dialog, so it hides a
     * keyboard opened there.
     */
    private fun hideSoftKeyboard() {
        try {
            val inputManager: InputMethodManager = getSystemService(
                    Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(etStoppage.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rejects an end before the start and ranges longer than seven whole days.
     */
    private fun isDateRangeValid(): Boolean {
        val fromTime = calFrom.timeInMillis
        val toTime = calTo.timeInMillis
        val diffInTime: Long = toTime - fromTime
        // Integer division drops the partial day: 7 days 23 hours gives 7 and passes, 8 days gives
        // 8 and fails; equal times give 0 and pass.
        val diffInDays = diffInTime / DateUtils.DAY_IN_MILLIS
        when {
            diffInTime < 0 -> {
                showMessage(getString(R.string.to_date_must_be_grater_then_from_date))
                return false
            }
            diffInDays <= 7 -> return true
            else -> {
                showMessage(getString(R.string.date_difference_not_allow_more_then_seven_day))
                return false
            }
        }
    }

    /**
     * Clears the map and resets play state before the request, so nothing from the previous range
     * stays visible while waiting.
     */
    private fun fetchPlaybackData() {
        val fromDate = sdfMain.format(calFrom.time)
        val toDate = sdfMain.format(calTo.time)
        clearPlayback()
        showProgress(true)
        playIndex = 0
        val llToolTip: LinearLayout = findViewById(R.id.panel_top_tool_tip)
        llToolTip.visibility = View.INVISIBLE
        lastLatLng = null
        playMarker = null
        // Retrofit's enqueue delivers PlaybackDataCallback on the main thread, where it updates
        // views and the map.
        apiService.getPlayBackData("getPlayBackData", helper.userId, vehicleId, fromDate, toDate)
                .enqueue(PlaybackDataCallback(this))
    }

    private fun setupBottomSheet() {
        try {
            bottomSheetTooltip = BottomSheetBehavior.from<ViewGroup>(findViewById(R.id.bottomsheet_playback))
            bottomSheetTooltip.setBottomSheetCallback(BottomSheetStateCallback(this))
            // A peek height of 0 hides the collapsed sheet completely; MarkerClick expands it and
            // startPlayback collapses it.
            bottomSheetTooltip.peekHeight = 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Selects the item whose id matches the stored map type, or index 0 if none matches; nothing
     * changes when the stored JSON parses to null or holds no types.
     */
    private fun setupMapTypeSpinner() {
        val mapTypes = Gson().fromJson(helper.mapTypeJson, MapTypeBean::class.java)
        if (mapTypes != null && mapTypes.getTypes().size > 0) {
            val spMap: Spinner = findViewById(R.id.sp_map_type)
            spMap.visibility = View.VISIBLE
            val mapTypeNames = arrayOfNulls<String>(mapTypes.getTypes().size)
            var defaultTypeIndex = 0
            for (index in 0 until mapTypeNames.size) {
                mapTypeNames[index] = mapTypes.getTypes()[index].getTypeName()
                if (mapTypes.getTypes()[index].getTypeId() == helper.mapType) {
                    defaultTypeIndex = index
                    helper.mapType = mapTypes.getTypes()[index].getTypeId()
                }
            }
            findViewById<Spinner>(R.id.sp_map_type).adapter = MapTypeAdapter(this)
            findViewById<Spinner>(R.id.sp_map_type).setSelection(defaultTypeIndex)
            // This listener replaces the activity set in onCreate, so onItemSelected no longer
            // sees map spinner changes.
            findViewById<Spinner>(R.id.sp_map_type).onItemSelectedListener = MapTypeSelectedListener(this, mapTypes)

        }
    }

    /**
     * Redraws the whole path from htPath and htStoppage with the current limits, so settings
     * changes call it without a new fetch.
     */
    private fun drawPlaybackPath() {
        try {
            routePoints.clear()
            // Reset so the first point opens a new run instead of continuing the previous draw.
            isWithinSpeedLimit = false
            showProgress(true)
            clearPlayback()
            val bound = ArrayList<LatLng>()
            val tgPlay: AppCompatCheckBox = this.findViewById(R.id.tg_play)
            // Unchecking fires onCheckedChanged, which cancels a running timer; if the toggle is
            // already unchecked no event fires.
            tgPlay.isChecked = false
            lastLatLng = null
            playMarker = null
            try {
                // A one-point path opens and closes the same run: p0 alone becomes a red polyline
                // because the flag is still false.
                for (i in 0 until htPath.size) {
                    val pathItem = htPath[i]
                    val latLng = LatLng(pathItem.lat, pathItem.lng)
                    Log.e("lat", "" + pathItem.lat + "\t lng" + pathItem.lng + "\t" + htPath.size)
                    // Every point goes into bound so the camera can fit the whole route.
                    bound.add(latLng)
                    drawPathSegment(pathItem)
                    // Set only after drawPathSegment, so during that call it still holds the
                    // previous point.
                    lastLatLng = latLng
                    // The last point closes the open run. Its colour comes from isWithinSpeedLimit
                    // as left by drawPathSegment. Clearing lastLatLng makes the next draw start a
                    // fresh first point.
                    if ((htPath.size - 1 == i)) {
                        lastLatLng = null
                        alPolyLine.add(addPolyline(
                                if (isWithinSpeedLimit) Color.BLUE else Color.RED,
                                5,
                                routePoints))
                        routePoints.clear()
                    }
                }
            } catch (e: Exception) {
                Log.e("e", "error in draw polyline", e)
            }


            // Stops are placed in map order after all lines are drawn.
            for (stopItem in ArrayList(htStoppage.values))
                placeStopMarker(stopItem)
            showProgress(false)

            try {
                // Fits all route points with 150 padding.
                moveCameraToBounds(150, bound, true)
                // After a date change the fetched path starts playing: autoPlay is cleared first,
                // so checking the toggle reaches startPlayback in onCheckedChanged.
                if (autoPlay) {
                    autoPlay = false
                    val tgPlay: AppCompatCheckBox = this.findViewById(R.id.tg_play)
                    tgPlay.isChecked = true
                }
            } catch (e: Exception) {
                showProgress(false)
                e.printStackTrace()
            }
        } catch (e: Exception) {
            showProgress(false)
            showMessage("error")
            e.printStackTrace()
            Log.e("e", "error in set playback data" + e.localizedMessage, e)
        }
    }

    /**
     * The dialog cannot be cancelled, so only its two buttons close it.
     */
    private fun setupSettingDialog() {
        dSetting = AppCompatDialog(this)

        dSetting.setContentView(R.layout.dialog_live_tracking_playback_setting)

        val window = dSetting.window
        val layoutParams: WindowManager.LayoutParams? = window?.attributes
        layoutParams?.gravity = Gravity.CENTER
        window?.attributes = layoutParams
        dSetting.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dSetting.setCancelable(false)
        // The !! calls throw if the layout lacks one of these views, which would fail onCreate.
        etStoppage = dSetting.findViewById(R.id.et_stoppage)!!
        etOverSpeed = dSetting.findViewById(R.id.et_over_speed)!!
        chGeofence = dSetting.findViewById(R.id.ch_geofence)!!
        tvOverSpeedMin = dSetting.findViewById(R.id.tv_over_speed_min)!!
        dSetting.findViewById<View>(R.id.btn_positive)?.setOnClickListener(SettingPositiveClick(this))
        dSetting.findViewById<View>(R.id.btn_negative)?.setOnClickListener(SettingNegativeClick(this))

    }

    private fun startPlayback() {
        if (htPath.size > 0) {
            bottomSheetTooltip.state = BottomSheetBehavior.STATE_COLLAPSED
            // At index 0 playback starts fresh: the old marker goes and lastLatLng is cleared so
            // the first tick has heading 0. Otherwise play resumes from playIndex.
            if (playIndex == 0) {
                if (playMarker != null) {
                    removeMarker(playMarker!!)
                    playMarker = null
                }
                lastLatLng = null
            }
            val llToolTip: LinearLayout = findViewById(R.id.panel_top_tool_tip)
            if (llToolTip.visibility != View.VISIBLE) findViewById<LinearLayout>(R.id.panel_top_tool_tip).visibility = View.VISIBLE
            try {
                // The duration is the current epoch time in milliseconds, decades long, so the
                // timer runs until the end-of-path tick or stopPlayTimer cancels it; the interval
                // comes from arrPlaySpeed at the speed spinner position.
                playTimer = PlayCountDownTimer(this, System.currentTimeMillis(), arrPlaySpeed[findViewById<Spinner>(R.id.sb_speed).selectedItemPosition].toLong()).start()
            } catch (ex: Exception) {
                showMessage("error in play ")
                Log.e("e", "error in play", ex)
                ex.printStackTrace()
            }
        } else {
            // With no points the toggle is unchecked, the tooltip hidden and the index reset.
            playMarker = null
            playIndex = 0
            findViewById<AppCompatCheckBox>(R.id.tg_play).isChecked = false
            val llToolTip: LinearLayout = findViewById(R.id.panel_top_tool_tip)
            llToolTip.visibility = View.INVISIBLE
            stopPlayTimer()
        }
    }

    /**
     * Stores the picked start and sets autoPlay so the next play press refetches.
     */
    private inner class FromDateListener : DateSelectListener() {
        override fun onDateSelected(date: Date) {
            calFrom.time = date
            findViewById<TextView>(R.id.tv_from_date).text = sdfDisplay.format(calFrom.time)
            autoPlay = true

        }
    }

    /**
     * Stores the picked end and sets autoPlay in the same way.
     */
    private inner class ToDateListener : DateSelectListener() {
        override fun onDateSelected(date: Date) {
            calTo.time = date
            findViewById<TextView>(R.id.tv_to_date).text = sdfDisplay.format(calTo.time)
            autoPlay = true
        }
    }

    /**
     * Cancels without touching playIndex, so the next start resumes.
     */
    private fun stopPlayTimer() {
        if (playTimer != null) playTimer?.cancel()
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            // Without a pending date change the toggle just starts or resumes playback.
            if (!autoPlay) {
                startPlayback()
                return
            }
            if (isDateRangeValid()) {
                if (isInternetAvailable()) {
                    // Unchecking here re-enters this method with false, which stops the timer;
                    // autoPlay stays true so drawPlaybackPath checks the toggle again once data
                    // arrives.
                    findViewById<AppCompatCheckBox>(R.id.tg_play).isChecked = false
                    stopPlayTimer()
                    fetchPlaybackData()
                    return
                }
                showNoInternet()
                findViewById<AppCompatCheckBox>(R.id.tg_play).isChecked = false
                return
            }
            // An invalid range leaves autoPlay set and the toggle off.
            findViewById<AppCompatCheckBox>(R.id.tg_play).isChecked = false
        }
        stopPlayTimer()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.playback_activity)
        setupToolbar()
        setBackEnabled(true)
        setVehicleTitle(getString(R.string.playback))
        calFrom = AppUtils.getUserCalendar(this)
        calTo = AppUtils.getUserCalendar(this)
        // The default range runs from midnight today to the current time on the user calendar.
        calFrom[Calendar.SECOND] = 0
        calFrom[Calendar.MINUTE] = 0
        calFrom[Calendar.HOUR_OF_DAY] = 0
        isFromGeofenceTrip = intent.getBooleanExtra("isFromGrofenceTrip", false)
        // For a geofence trip the range comes from the extras, defaulting to 0 when one is absent.
        if (isFromGeofenceTrip) {
            findViewById<CardView>(R.id.cdSettings).visibility = View.INVISIBLE
            calTo.timeInMillis = intent.getLongExtra(IntentKeys.TO_DATE, 0)
            calFrom.timeInMillis = intent.getLongExtra(IntentKeys.FROM_DATE, 0)
        }
        setupMap()
        initMapViews()
        htPath = ArrayList()
        htStoppage = LinkedHashMap()
        alPolyLine = ArrayList()
        alMarker = ArrayList()
        arrPlaySpeed = arrayOf(1000, 800, 600, 250, 150, 50)
        mapHelper = MarkerFactory(this)
        findViewById<AppCompatCheckBox>(R.id.tg_play).setOnCheckedChangeListener(this)
        findViewById<Spinner>(R.id.sp_map_type).adapter = MapTypeAdapter(this)
        findViewById<Spinner>(R.id.sp_map_type).onItemSelectedListener = this
        val speedAdapter = ArrayAdapter<String>(this, R.layout.lay_playback_spin, resources.getStringArray(R.array.spinner_item))
        val sbSpeed: Spinner = this.findViewById(R.id.sb_speed)
        sbSpeed.adapter = speedAdapter
        sbSpeed.onItemSelectedListener = this
        sdfMain = AppUtils.createUserFormatter(this, "dd-MM-yyyy HH:mm:ss")
        // The display format puts the date and the time on separate lines.
        sdfDisplay = AppUtils.createUserFormatter(this, helper.dateFormat + "\n" + helper.timeFormatPref)
        val tvFrom: TextView = this.findViewById(R.id.tv_from_date)
        tvFrom.text = sdfDisplay.format(calFrom.time)
        val tvTo: TextView = this.findViewById(R.id.tv_to_date)
        tvTo.text = sdfDisplay.format(calTo.time)
        fromDateListener = FromDateListener()
        toDateListener = ToDateListener()
        vehicleId = intent.getIntExtra("vehicleId", 0)
        vehicleType = intent.getStringExtra("vehicletype")
        speedUnit = intent.getStringExtra(" ")
        setupBottomSheet()
        // Must run before SettingClick can show the dialog, since it creates dSetting and its
        // fields.
        setupSettingDialog()
        try {
            // On screens with density below 2 the tooltip scroll area is set to 250 pixels.
            if (resources.displayMetrics.density < 2) findViewById<NestedScrollView>(R.id.nsv_tooltip).layoutParams.height = 250
        } catch (e: Exception) {
            e.printStackTrace()
        }
        findViewById<ImageView>(R.id.img_setting).setOnClickListener(SettingClick(this))
        // For a geofence trip the date buttons get no listener, so the range stays fixed.
        if (!isFromGeofenceTrip) {
            findViewById<LinearLayout>(R.id.img_from_date).setOnClickListener(FromDateClick(this))
            findViewById<LinearLayout>(R.id.img_to_date).setOnClickListener(ToDateClick(this))
        }
        findViewById<ImageView>(R.id.img_route).setOnClickListener(RouteClick(this))

    }




    /**
     * Only a speed change while playing matters: the timer restarts with the new interval from the
     * current playIndex.
     */
    override fun onItemSelected(parent:
                                AdapterView<*>, view: View?, position: Int, id: Long) {
        if (parent.id == R.id.sb_speed && findViewById<AppCompatCheckBox>(R.id.tg_play).isChecked) {
            stopPlayTimer()
            startPlayback()
        }
    }

    override fun onNothingSelected(adapterView: AdapterView<*>) {}

    private class RouteClick(private val a: PlayBackActivity) : View.OnClickListener {
        override fun onClick(v: View) = a.onViewClick(v)
    }

    private class FromDateClick(private val a: PlayBackActivity) : View.OnClickListener {
        override fun onClick(v: View) = a.onViewClick(v)
    }

    private class ToDateClick(private val a: PlayBackActivity) : View.OnClickListener {
        override fun onClick(v: View) = a.onViewClick(v)
    }

    /**
     * Fills the dialog from stored values each time, so edits cancelled earlier do not show again.
     */
    private class SettingClick(private val a: PlayBackActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            a.etStoppage.setText(a.helper.stoppageLimit.toString())
            a.etOverSpeed.setText(a.helper.overSpeedLimit.toString())
            a.tvOverSpeedMin.text = a.speedUnit
            a.chGeofence.isChecked = a.helper.isShowGeofence
            a.dSetting.show()
        }
    }

    private class SettingPositiveClick(private val a: PlayBackActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            // A blank or non-numeric field keeps the stored value.
            a.helper.stoppageLimit = a.etStoppage.text.toString().trim().toIntOrNull() ?: a.helper.stoppageLimit
            a.helper.overSpeedLimit = a.etOverSpeed.text.toString().trim().toIntOrNull() ?: a.helper.overSpeedLimit
            a.helper.isShowGeofence = a.chGeofence.isChecked
            // Sends the geofence choice to the server as well as storing it locally.
            a.loadGeofenceTooltip(a.chGeofence.isChecked)
            a.hideSoftKeyboard()
            a.dSetting.dismiss()
            // Redraws with the new limits from the data already fetched; this also unchecks the
            // play toggle.
            a.drawPlaybackPath()
        }
    }

    private class SettingNegativeClick(private val a: PlayBackActivity) : View.OnClickListener {
        override fun onClick(v: View) = a.dSetting.dismiss()
    }

    private class PlaybackDataCallback(private val a: PlayBackActivity) : Callback<ApiResponse<JsonObject>> {
        override fun onResponse(call: Call<ApiResponse<JsonObject>>, response: Response<ApiResponse<JsonObject>>) {
            // A failure answer leaves no path, so play does not replay the previous range.
            a.htPath.clear()
            a.htStoppage.clear()
            val body = response.body()
            if (body != null && body.isSuccess) {
                val gson = Gson()
                // Path points keep server order; stops go into htStoppage by stop number.
                for (point in body.data.getAsJsonArray("path"))
                    a.htPath.add(gson.fromJson(point, PlayPathItem::class.java))
                for (stop in body.data.getAsJsonArray("stops")) {
                    val stopItem = gson.fromJson(stop, PlayStopItem::class.java)
                    a.htStoppage[stopItem.getSTOPNO()] = stopItem
                }
                a.drawPlaybackPath()
            } else {
                a.showProgress(false)
                a.showMessage(body?.message ?: response.message())
            }
        }

        override fun onFailure(call: Call<ApiResponse<JsonObject>>, t: Throwable) {
            // No answer leaves no path either.
            a.htPath.clear()
            a.htStoppage.clear()
            a.showProgress(false)
            a.showMessage(t.message ?: t.toString())
        }
    }

    private class GeofenceTooltipCallback(private val a: PlayBackActivity, isChecked: Boolean) : ApiCallback<ApiResponse<JsonObject>>(a) {
        override fun onSuccess(result: ApiResponse<JsonObject>) = a.showMessage(result.message)
    }

    // Each tick moves the play marker to the point at playIndex and shows its speed and time.
    private class PlayCountDownTimer(private val a: PlayBackActivity, millisInFuture: Long, interval: Long) : CountDownTimer(millisInFuture, interval) {
        /**
         * The icon is built once per timer from vehicleType in the RUNNING state.
         */
        private val icon = MarkerIconProvider(a).getMarkerIcon(a.vehicleType, "RUNNING")

        override fun onTick(millisUntilFinished: Long) {
            // Past the end the index resets to 0 so the next play starts over; unchecking the
            // toggle runs stopPlayTimer through onCheckedChanged.
            if (a.playIndex >= a.htPath.size) {
                a.playIndex = 0
                a.findViewById<AppCompatCheckBox>(R.id.tg_play).isChecked = false
                cancel()
                return
            }
            val pathItem = a.htPath[a.playIndex]
            val latLng = LatLng(pathItem.lat, pathItem.lng)
            // Heading from the previous point to this one; the first point gets 0.
            val rotation = if (a.lastLatLng == null) 0f else SphericalUtil.computeHeading(a.lastLatLng, latLng).toFloat()
            // The marker is removed and re-added rather than moved, so each tick shows one marker.
            if (a.playMarker != null) a.removeMarker(a.playMarker!!)
            a.playMarker = a.addMarker(null, latLng, icon, 0.5f, 0.5f, rotation)
            a.lastLatLng = latLng
            a.setStyledText(a.findViewById(R.id.tv_play_info), pathItem.spd + " " + a.speedUnit, "\n" + pathItem.time)
            a.playIndex++
        }

        override fun onFinish() {}
    }

    private class BottomSheetStateCallback(a: PlayBackActivity) : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {}

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
    }

    // A tapped stop marker shows that stop in the bottom sheet; the play marker carries no stop.
    private class MarkerClick(private val a: PlayBackActivity) : BaseActivity.OnMapMarkerClickListener {
        override fun onMarkerClick(item: Any?) {
            // Items that are not a PlayStopItem, including null from the play marker, are ignored.
            val stopItem = item as? PlayStopItem ?: return
            a.findViewById<TextView>(R.id.tv_stop_no).text = stopItem.getSTOPNO()
            a.findViewById<TextView>(R.id.tv_stop_location).text = stopItem.getLOCATION()
            a.findViewById<TextView>(R.id.tv_stop_arrival).text = stopItem.getARRIVAL()
            a.findViewById<TextView>(R.id.tv_stop_departure).text = stopItem.getDEPARTURE()
            a.findViewById<TextView>(R.id.tv_stop_duration).text = stopItem.getPARKING()
            a.bottomSheetTooltip.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private class OnCameraIdleCallback(a: PlayBackActivity) : BaseActivity.OnCameraIdleListener {
        override fun onCameraIdle() {}
    }
}
