/*
 * Shows one vehicle's live position and status on a map, with a bottom sheet that displays the
 * latest tooltip data and offers sharing, playback, alerts, immobilize, driver contact and trip
 * entry. onCreate sets up the map and views from the LiveTrackingItem in the launching intent.
 * onResume starts a repeating timer whose ticks request fresh tooltip data, and onPause or a jump
 * to another screen disposes it. Each fetched TooltipItem flows through showTooltip into
 * populateTooltip, which toggles panels according to which fields are present, permission keys,
 * saved settings and the running package name. Network replies come back on the main thread
 * through small nested observer and callback classes, which write their results into this
 * activity's fields before the dialogs read them.
 */
package com.taltator.flitrack.vts.main

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.TextInputLayout
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatDialog
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatSpinner
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.taltator.coryezdemgps.vts.R
import com.taltator.flitrack.vts.adapters.MapTypeAdapter
import com.taltator.flitrack.vts.adapters.TemperatureAdapter
import com.taltator.flitrack.vts.extra.AppHelper
import com.taltator.flitrack.vts.extra.AppUtils
import com.taltator.flitrack.vts.extra.IntentKeys
import com.taltator.flitrack.vts.extra.MapProvider
import com.taltator.flitrack.vts.extra.MarkerIconProvider
import com.taltator.flitrack.vts.extra.VTSApplication
import com.taltator.flitrack.vts.models.GeofenceDataBean
import com.taltator.flitrack.vts.models.LiveTrackingItem
import com.taltator.flitrack.vts.models.MapTypeBean
import com.taltator.flitrack.vts.models.TemperatureItems
import com.taltator.flitrack.vts.models.TooltipItem
import com.taltator.flitrack.vts.remote.ApiCallback
import com.taltator.flitrack.vts.reports.AlertReport
import com.taltator.flitrack.vts.response.ApiResponse
import com.taltator.flitrack.vts.slideDatePicker.DatePicker
import com.taltator.flitrack.vts.slideDatePicker.DateSelectListener
import com.taltator.flitrack.vts.widgets.TooltipPortView
import com.taltator.flitrack.vts.widgets.map.BaseActivity
import com.taltator.flitrack.vts.widgets.map.MapDrawHelper
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Hashtable
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Hosts the map through BaseActivity and handles every clickable view itself through a single
 * onClick switch on view id. Most view fields are nullable and filled once in
 * readIntentAndInitViews. The dialog views are lateinit and are bound when their dialogs are
 * built, which happens before any click can reach them.
 */
class SingleVehicleActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * This points at the most recently created instance, set in onCreate and cleared when that
         * instance is destroyed. The lint check for static Activity references is suppressed.
         */
        @SuppressLint("StaticFieldLeak")
        var instance: SingleVehicleActivity? = null
        /**
         * Period of the tooltip refresh timer. The first tick fires at once, and later ticks come
         * every 29500 ms, so about two requests a minute while the screen is resumed.
         */
        private var refreshIntervalMs: Long = 29500
    }

    // Layout reference fields
    private var ivAddTrip: ImageView? = null
    private var spinnerMapType: Spinner? = null
    private var ttLocation: TextView? = null
    private var tooltipPanel: ViewGroup? = null
    private var rvTemperature: RecyclerView? = null
    private var ivSetting: ImageView? = null
    private var ttDriver: ViewGroup? = null
    private var panelShare: ViewGroup? = null
    private var ivPlayback: ImageView? = null
    private var ivAlert: ImageView? = null
    private var tvDriverNo1: TextView? = null
    private var tvDriverNo2: TextView? = null
    private var driverDataPanel: ViewGroup? = null
    private var ivCloseDriver: ImageView? = null
    private var tooltipDataPanel: ViewGroup? = null
    private var ivStoppage: ImageView? = null
    private var panelLocation: ViewGroup? = null
    private var panelAlert: ViewGroup? = null
    private var layTemperature: ViewGroup? = null
    private var panelSpeed: ViewGroup? = null
    private var panelPorts: ViewGroup? = null
    private var tvPercentage: TextView? = null
    private var tvVoltage: TextView? = null
    private var tvPercentagePersonal: TextView? = null
    private var tvVoltagePersonal: TextView? = null
    private var panelFuel: ViewGroup? = null
    private var panelDuration: ViewGroup? = null
    private var panelLastKm: ViewGroup? = null
    private var panelLastTimeDuration: ViewGroup? = null
    private var panelLastTimeParking: ViewGroup? = null
    private var badge: TextView? = null
    private var panelDistance: ViewGroup? = null
    private var panelOdometer: ViewGroup? = null
    private var panelParking: ViewGroup? = null
    private var tvParked: TextView? = null
    private var viewPersonalTooltip: ViewGroup? = null
    private var viewVtsTooltip: ViewGroup? = null
    private var nsvTooltip: ViewGroup? = null
    private var tvBatteryPercentPersonal: TextView? = null
    private var tvDeviceTypePersonal: TextView? = null
    private var tvImmobilize: TextView? = null
    private var linearTtSetting: ViewGroup? = null
    private var llBottomTooltip: LinearLayout? = null
    private var tvOdometer: TextView? = null
    private var tvSpeed: TextView? = null
    private var tvDuration: TextView? = null
    private var tvDistance: TextView? = null
    private var tvParking: TextView? = null
    private var tvVehicleNo: TextView? = null
    private var tvDate: TextView? = null
    private var tvTime: TextView? = null
    private var tvAvgValue: TextView? = null
    private var tvMaxValue: TextView? = null
    private var txtFuel: TextView? = null
    private var imgDriver: ImageView? = null
    private var tvDriverName: TextView? = null
    private var tvLastDuration: TextView? = null
    private var tvLastParking: TextView? = null
    private var tvLastDistance: TextView? = null
    private var panelLicenseDate: ViewGroup? = null
    private var tvLicenceExpire: TextView? = null
    // Settings dialog views
    private lateinit var etOverSpeed: EditText
    private lateinit var tvOverSpeedMin: TextView
    private lateinit var chGeofence: AppCompatCheckBox
    private lateinit var panelOverSpeed: ViewGroup
    private lateinit var lineGeofence: View
    private lateinit var chBatteryVoltage: AppCompatCheckBox
    private lateinit var chBatteryPercentage: AppCompatCheckBox
    private lateinit var panelBatteryPercentage: ViewGroup
    private lateinit var panelBatteryVoltage: ViewGroup
    // Share dialog views
    private lateinit var btnSend: Button
    private lateinit var tvEmailSmsMsg: TextView
    private lateinit var tvShareLink: TextView
    private lateinit var textInputLayMail: TextInputLayout
    private lateinit var textInputLayMobile: TextInputLayout
    private lateinit var spinnerValidity: AppCompatSpinner
    private lateinit var laySpinner: FrameLayout
    private lateinit var layShareLink: LinearLayout
    private lateinit var edEmail: AppCompatEditText
    private lateinit var edMobileNumber: AppCompatEditText

    // Core objects
    private var bottomSheet: BottomSheetBehavior<ViewGroup>? = null
    private var sheetPeekHeight: Int = 0
    private lateinit var settingDialog: AppCompatDialog
    private lateinit var shareDialog: AppCompatDialog
    /**
     * Comes from the "openTooltipModel" intent extra and supplies the vehicle id, title, type and
     * starting coordinates.
     */
    private var liveTrackingItem: LiveTrackingItem? = null
    lateinit var iconProvider: MarkerIconProvider

    // RxJava disposables
    private var subscription: Disposable? = null
    /**
     * Disposable of the timer that scheduleRefresh starts. resetState disposes it.
     */
    private var sharedSubscription: Disposable? = null

    // Data
    private lateinit var temperatureAdapter: TemperatureAdapter
    private var driverName: String? = null
    /**
     * Both driver numbers start empty. showTooltip overwrites them from the driver info list. An
     * empty value or "NONUMBER" hides the matching dial link, and "NONUMBER" in both blocks the
     * driver screen.
     */
    private var driverNo1: String = ""
    private var driverNo2: String = ""
    private var validityList: ArrayList<String>? = null
    private var mobileNumber: String? = null
    private var emailAddress: String? = null
    private var validityPeriod: String? = null
    private var vehicleId: String? = null
    private var shareCoordinates: String? = null
    /**
     * Both map URLs are rebuilt from the tooltip's latitude and longitude on every showTooltip.
     * The two map buttons open them with ACTION_VIEW: one as a directions request to the vehicle
     * and one as a pinned location.
     */
    private var directionsUrl: String = ""
    private var googleMapUrl: String = ""
    private var selectedLatLng: LatLng? = null
    private var startLatLngMarker: LatLng? = null
    private var geoLatLng: LatLng? = null
    @JvmField var vehicletype: String? = null
    /**
     * These become true only after the setTooltip request in onLoadMap returns success. Until then
     * the share form hides both the e-mail and the mobile field.
     */
    private var mailEnabled: Boolean = false
    private var mobileEnabled: Boolean = false
    private var trackIndex: Int = 0
    private var mapSegment: Int = 0
    private var selectedIndex: Int = 0
    private var geofenceIndex: Int = 0
    private var sheetState: Int = 0
    /**
     * True until resetState runs. While true, the driver panel path recomputes the sheet peek
     * height, and readIntentAndInitViews may show the collect data label.
     */
    private var firstLoad: Boolean = true
    @JvmField var isMapReady: Boolean = true
    private var showLicence: Boolean = false
    @JvmField var tooltipItem: TooltipItem? = null
    // Marker
    @JvmField var vehicleMarker: Any? = null
    lateinit var alTooltipData: ArrayList<TooltipItem>
    private lateinit var dummyLatLngs: ArrayList<LatLng>
    /**
     * pendingObjects holds map objects that flushPending or resetState remove later. routeObjects
     * holds the drawn line segments and polylines, which resetState removes.
     */
    private var pendingObjects = ArrayList<Any>()
    private var routeObjects = ArrayList<Any>()
    lateinit var previousPosition: Hashtable<Int, LatLng>
    lateinit var lastHeadings: Hashtable<Int, Float>
    private var startLatLng: LatLng? = null
    /**
     * Last position drawn by addTooltipRoute or updateMarker. A new point is joined to it with a
     * line segment. null means the next point only records a start.
     */
    private var lastTooltipPosition: LatLng? = null
    /**
     * Points collected for the next polyline. getDummyLatLngs hands out this same list so callers
     * can append to it, and flushPending draws and empties it.
     */
    private var geofenceLatLngs = ArrayList<LatLng>()
    // State flags
    private var lastFlag: String = "FALSE"
    private var lastFlag2: String = "FALSE"
    @JvmField var speedunit: String = "Km/h"
    /**
     * Makes the first tooltip expand the bottom sheet once. Later refreshes update the content but
     * leave the sheet where the user put it.
     */
    private var isFirstTooltip: Boolean = true
    private var pendingMarker: Any? = null
    private var markerAngle: Double = 0.0
    @JvmField var latitude: Double = 0.0
    @JvmField var longitude: Double = 0.0
    private var lastDataReceivedTime: String? = null

    // Add trip
    private lateinit var calAddTrip: Calendar
    private lateinit var sdfDisplay: SimpleDateFormat
    private lateinit var dateTimeListener: DateSelectListener
    private lateinit var dialogAddTrip: AlertDialog
    private lateinit var edDescription: EditText
    /**
     * Chosen in showAddTripDialog from the time format setting. It decides the display pattern and
     * the picker's 24 hour mode.
     */
    private var use24Hour = true

    // Share data
    private var shareSubject: String = ""
    private var sharePrefix: String = ""
    /**
     * Link returned by the share request. It is appended to the text sent through the system share
     * chooser.
     */
    private var shareLink: String = ""
    private var tripLinkToken: String = ""

    // Date format for add trip
    private var dateFormatPattern: String = "dd-MM-yyyy"

    // Driver image
    private var driverImage: String = "0"

    var trackPosition: Int = 0

    // State TooltipCallback reads and writes
    @JvmField var imeino: String = ""
    @JvmField var isimmobilize: String = ""
    @JvmField var isSecurity: String = ""
    @JvmField var key1: Boolean = false
    @JvmField var arrayList: Boolean = false
    @JvmField var tooltipUpdateCount: Int = 0
    @JvmField var nextIndex: Int = 0
    @JvmField var prevIndex: Int = 0
    @JvmField var delayMillis: Int = 0
    @JvmField var listSize: Int = 0
    @JvmField var animationDelay: Int = 0
    @JvmField var newpostion: LatLng? = null
    @JvmField var latLng_animate: LatLng? = null
    @JvmField var oldPosition: LatLng? = null
    @JvmField var latLngList: List<LatLng> = ArrayList()

    /**
     * Sets the public animation position. resetAnimation sets both it and trackIndex back to 0.
     */
    fun setAnimationIndex(index: Int) {
        trackPosition = index
    }

    fun resetAnimation() {
        trackIndex = 0
        trackPosition = 0
    }

    /**
     * Returns the layout id of the container that holds the map to the base class.
     */
    override fun getMapContainerId(): Int = R.id.map_container

    /**
     * The layout must be set before any findViewById. instance is published before the views are
     * read, and the map is set up before readIntentAndInitViews binds views and builds the
     * dialogs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_vehicle)
        instance = this
        setupToolbar()
        setupMap()
        readIntentAndInitViews()
    }

    /**
     * Requires an intent extra "openTooltipModel" holding a LiveTrackingItem with non-null lat and
     * lon. A missing extra fails the cast, and a null coordinate throws at the !! operator. The
     * view lookups, adapters and listeners all run here once, so every later method may assume
     * these fields are bound.
     */
    private fun readIntentAndInitViews() {
        initMapViews()
        if (intent != null) {
            liveTrackingItem = intent.getSerializableExtra("openTooltipModel") as LiveTrackingItem
            vehicleId = liveTrackingItem?.vehicleId.toString()
            setTitle(liveTrackingItem?.vehicleNumber)
            vehicletype = liveTrackingItem?.vehicleType
            showLicence = helper.isCollectDataEnabled()
            latitude = liveTrackingItem?.lat!!
            longitude = liveTrackingItem?.lon!!

            // The collect data label is shown only when data collection is enabled in settings, on
            // the first load, and for a vehicle type of "running" in any case.
            if (showLicence && firstLoad) {
                val vt = liveTrackingItem?.vehicleType?.lowercase()
                if (vt.equals("running", ignoreCase = true)) {
                    findViewById<AppCompatTextView>(R.id.tvCollectData).visibility = View.VISIBLE
                }
            }
            setVehicleTitle(liveTrackingItem?.vehicleNumber.toString())
        }

        // The tables and lists are created before the bottom sheet and dialogs, because later
        // callbacks append to them without checks.
        iconProvider = MarkerIconProvider(this)
        previousPosition = Hashtable()
        lastHeadings = Hashtable()
        alTooltipData = ArrayList()
        dummyLatLngs = ArrayList()
        setBackEnabled(true)

        // Sheet, share dialog and setting dialog are built before the listeners below, because
        // onClick reaches into their lateinit views.
        initBottomSheet()
        initShareDialog()
        initSettingDialog()

        ivAddTrip = findViewById(R.id.iv_add_trip)
        spinnerMapType = findViewById(R.id.spinnerMapType)
        ttLocation = findViewById(R.id.ttLocation)
        tooltipPanel = findViewById(R.id.tooltip_panel)
        rvTemperature = findViewById(R.id.rv_temperature)
        ivSetting = findViewById(R.id.ttSetting)
        ttDriver = findViewById(R.id.ttDriver)
        panelShare = findViewById(R.id.panel_share)
        ivPlayback = findViewById(R.id.ttPlayback)
        ivAlert = findViewById(R.id.ttAlert)
        tvDriverNo1 = findViewById(R.id.tv_driver_no_1)
        tvDriverNo2 = findViewById(R.id.tv_driver_no_2)
        driverDataPanel = findViewById(R.id.driver_data_panel)
        ivCloseDriver = findViewById(R.id.iv_close_driver)
        tooltipDataPanel = findViewById(R.id.tooltip_data_panel)
        ivStoppage = findViewById(R.id.iv_stoppage)
        panelLocation = findViewById(R.id.panelLocation)
        panelAlert = findViewById(R.id.panel_alert)
        layTemperature = findViewById(R.id.lay_temperature)
        panelSpeed = findViewById(R.id.panelSpeed)
        panelPorts = findViewById(R.id.panel_ports)
        tvPercentage = findViewById(R.id.tv_percentage)
        tvVoltage = findViewById(R.id.tv_voltage)
        tvPercentagePersonal = findViewById(R.id.tv_percentage_personal)
        tvVoltagePersonal = findViewById(R.id.tv_voltage_personal)
        panelFuel = findViewById(R.id.panelFuel)
        panelDuration = findViewById(R.id.panelDuration)
        panelLastKm = findViewById(R.id.panal_last_km)
        panelLastTimeDuration = findViewById(R.id.panal_last_time_duration)
        panelLastTimeParking = findViewById(R.id.panal_last_time_parking)
        badge = findViewById(R.id.badge)
        panelDistance = findViewById(R.id.panelDistance)
        panelOdometer = findViewById(R.id.panelOdometer)
        panelParking = findViewById(R.id.panelParking)
        tvParked = findViewById(R.id.tv_parked)
        viewPersonalTooltip = findViewById(R.id.view_personal_tooltip)
        viewVtsTooltip = findViewById(R.id.view_vts_tooltip)
        nsvTooltip = findViewById(R.id.nsv_tooltip)
        tvBatteryPercentPersonal = findViewById(R.id.tv_battery_percent_personal)
        tvDeviceTypePersonal = findViewById(R.id.tv_device_type_personal)
        tvImmobilize = findViewById(R.id.text_immobilize)
        linearTtSetting = findViewById(R.id.linear_ttSetting)
        llBottomTooltip = findViewById(R.id.ll_bottom_tooltip)
        tvOdometer = findViewById(R.id.ttOdometer)
        tvSpeed = findViewById(R.id.ttSpeed)
        tvDuration = findViewById(R.id.ttDuration)
        tvDistance = findViewById(R.id.ttDistance)
        tvParking = findViewById(R.id.ttParking)
        tvVehicleNo = findViewById(R.id.tv_vehicle_no)
        tvDate = findViewById(R.id.tv_date)
        tvTime = findViewById(R.id.tv_time)
        tvAvgValue = findViewById(R.id.tv_avg_value)
        tvMaxValue = findViewById(R.id.tv_max_value)
        txtFuel = findViewById(R.id.txtFual)
        imgDriver = findViewById(R.id.img_driver)
        tvDriverName = findViewById(R.id.tv_driver_name)
        tvLastDuration = findViewById(R.id.tv_last_duration)
        tvLastParking = findViewById(R.id.tv_last_parking)
        tvLastDistance = findViewById(R.id.tv_last_distance)
        panelLicenseDate = findViewById(R.id.panel_license_date)
        tvLicenceExpire = findViewById(R.id.tv_vehicle_licence_expire)

        // Show/hide based on app
        if (helper.getAppPackageName().equals("org.example.brandthree", ignoreCase = true)) {
            ivAddTrip?.visibility = View.VISIBLE
        }

        // The listener always returns true, so every frame of the tooltip panel is allowed to
        // draw.
        tooltipPanel?.viewTreeObserver?.addOnPreDrawListener(TooltipPreDrawListener(this))

        temperatureAdapter = TemperatureAdapter(this)
        // The temperature readings scroll horizontally, one item per sensor port.
        rvTemperature?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvTemperature?.adapter = temperatureAdapter

        // The add trip start time starts from the user's calendar and is reused across dialog
        // openings, so it keeps the last picked value.
        calAddTrip = AppUtils.getUserCalendar(this)

        // Set listeners
        ivSetting?.setOnClickListener(this)
        ttDriver?.setOnClickListener(this)
        panelShare?.setOnClickListener(this)
        ivPlayback?.setOnClickListener(this)
        ivAlert?.setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_google_map_route).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_google_map).setOnClickListener(this)
        ivAddTrip?.setOnClickListener(this)
        tvDriverNo1?.setOnClickListener(this)
        tvDriverNo2?.setOnClickListener(this)
        ivCloseDriver?.setOnClickListener(this)
        ivStoppage?.setOnClickListener(this)
        panelLocation?.setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.img_setting).setOnClickListener(this)

        // Hides the alert panel when permission key "1212" is absent.
        hideAlertPanelIfNeeded()
    }

    /**
     * Called with each fresh TooltipItem, and again from the settings Save. It decides which
     * panels show based on which fields are non-null, then calls populateTooltip for the text. Any
     * exception is printed and the rest of the update is skipped, so one bad field can leave the
     * panel partly updated.
     */
    fun showTooltip(item: TooltipItem) {
        try {
            // Temperatures need permission key "1611" and a non-null list. With a non-null but
            // empty list, neither branch changes visibility, so the layout keeps its previous
            // state.
            if (IntentKeys.permissionKeys.contains("1611") && item.getTEMPERATURE_DATA() != null) {
                val tempList = ArrayList<TemperatureItems>()
                if (item.getTEMPERATURE_DATA().size > 0) {
                    layTemperature?.visibility = View.VISIBLE
                    for (i in item.getTEMPERATURE_DATA().indices) {
                        val tempItem = TemperatureItems(
                            item.getTEMPERATURE_DATA()[i].TEMPERATURE,
                            item.getTEMPERATURE_DATA()[i].TEMPERATURE_PORT,
                            item.getTEMPERATURE_DATA()[i].UNIT
                        )
                        tempList.add(tempItem)
                    }
                    temperatureAdapter.setTemperatureList(tempList)
                }
            } else {
                layTemperature?.visibility = View.GONE
            }

            panelSpeed?.visibility = if (item.isSpeed) View.VISIBLE else View.GONE
            // The port panel's visibility comes straight from the item as a View constant.
            panelPorts?.visibility = item.getAllPortCheck()

            // One specific package never changes the fuel, last run and odometer panels here. They
            // keep their layout default.
            if (packageName != "org.example.brandtwo") {
                panelFuel?.visibility = if (item.FUELPORT != null) View.VISIBLE else View.GONE
            }

            panelLocation?.visibility = if (item.LOCATION.equals("--", ignoreCase = true)) View.GONE else View.VISIBLE
            panelDuration?.visibility = if (item.TRAVELDURATION != null) View.VISIBLE else View.GONE

            if (packageName != "org.example.brandtwo") {
                panelLastKm?.visibility = if (item.LASTRUNNINGDISTANCE != null) View.VISIBLE else View.GONE
                panelLastTimeDuration?.visibility = if (item.LASTRUNNINGDURATION != null) View.VISIBLE else View.GONE
                panelLastTimeParking?.visibility = if (item.LASTPARKDURATION != null) View.VISIBLE else View.GONE
            }
            // With several drivers, the loop keeps overwriting the fields, so the last entry wins.
            // A null or empty list sets driverName to "NODATA" and leaves the previous driver
            // numbers and image in place.
            if (item.getDRIVER_INFO() != null) {
                if (item.getDRIVER_INFO()?.size!! > 0) {
                    try {
                        for (i in item.getDRIVER_INFO()!!.indices) {
                            driverName = item.getDRIVER_INFO()!![i].getDRIVER_NAME()
                            driverNo1 = item.getDRIVER_INFO()!![i].getDRIVER_NO()
                            driverNo2 = item.getDRIVER_INFO()!![i].getDRIVER_NO2()
                            driverImage = item.getDRIVER_INFO()!![i].getDRIVERIMG()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    driverName = "NODATA"
                }
            } else {
                driverName = "NODATA"
            }
            setLastDataTime(item.getDATA_RECEIVED_TIME())

            // The alert icon and its badge count appear together whenever the item has any ALERT
            // value, including "0". The alert click then handles "0" with a toast.
            ivAlert?.visibility = if (item.ALERT != null) View.VISIBLE else View.GONE
            badge?.visibility = if (item.ALERT != null) View.VISIBLE else View.GONE
            panelDistance?.visibility = if (item.TRAVELDISTANCE != null) View.VISIBLE else View.GONE

            if (packageName != "org.example.brandtwo") {
                panelOdometer?.visibility = if (item.ODOMETER != null) View.VISIBLE else View.GONE
            }
            panelParking?.visibility = if (item.STOPDURATION != null) View.VISIBLE else View.GONE

            // Must run before populateTooltip, which reads ivSetting.isEnabled to decide whether
            // the immobilize controls show and how the bottom row is weighted.
            updateImmobilizeButton(item)

            directionsUrl = "http://maps.google.com/maps?daddr=" + item.getLAT() + "," + item.getLON()
            googleMapUrl = "http://maps.google.com/maps?q=loc:" + item.getLAT() + "," + item.getLON()

            val battPercent = item.getINTERNALBATTERYPERCENTAGE()
            val battVoltage = item.getINTERNALBATTERYVOLTAGE()
            // The battery texts come out as, for example, "87  %" and "4.1 v", with the raw
            // strings inserted even when they are "NA".
            tvPercentage?.text = "${battPercent}  %"
            tvVoltage?.text = "${battVoltage} v"
            tvPercentagePersonal?.text = "${battPercent}  %"
            tvVoltagePersonal?.text = "${battVoltage} v"

            if (!helper.getAppPackageName().equals("org.example.brandtwo", ignoreCase = true)) {
                tvVoltage?.visibility = if (battVoltage.equals("NA", ignoreCase = true)) View.GONE else View.VISIBLE
                tvPercentage?.visibility = if (battPercent.equals("NA", ignoreCase = true)) View.GONE else View.VISIBLE
                tvVoltagePersonal?.visibility = if (battVoltage.equals("NA", ignoreCase = true)) View.GONE else View.VISIBLE
                tvPercentagePersonal?.visibility = if (battPercent.equals("NA", ignoreCase = true)) View.GONE else View.VISIBLE
            }
            // Whatever the checks above set, the final visibility of each battery label follows
            // the saved percentage and voltage settings, which the settings dialog's Save writes.
            tvPercentage?.visibility = if (helper.isShowBatteryPercentage()) View.VISIBLE else View.GONE
            tvVoltage?.visibility = if (helper.isShowBatteryVoltage()) View.VISIBLE else View.GONE
            tvPercentagePersonal?.visibility = if (helper.isShowBatteryPercentage()) View.VISIBLE else View.GONE
            tvVoltagePersonal?.visibility = if (helper.isShowBatteryVoltage()) View.VISIBLE else View.GONE

            // Text is filled after the visibility decisions. The sheet is expanded only after the
            // first tooltip has content to measure.
            populateTooltip(item)

            if (isFirstTooltip) {
                updateBottomSheet(true)
                isFirstTooltip = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fills the sheet's text fields and picks between the personal tracker and vehicle layouts. It
     * then rebuilds the port icons from the saved port list. It is also called on its own when the
     * driver panel opens or closes, so it reads the immobilize state that the last showTooltip
     * left on ivSetting.
     */
    private fun populateTooltip(item: TooltipItem) {
        try {
            ttLocation?.text = item.getLOCATION()
            // The "parked" label shows when the vehicle's id is in the saved parked id list.
            // INVISIBLE keeps its space, so the layout does not shift.
            tvParked?.visibility = if (helper.getParkedVehicleIds().contains(item.getVEHICLE_ID().toString())) View.VISIBLE else View.INVISIBLE

            val vehicleType = item.getVEHICLETYPE()
            // Vehicle types "Personal Tracker", "Male" and "Female", in any case, get the compact
            // personal layout with battery percent and device model. Every other type gets the
            // vehicle layout.
            if (vehicleType.equals("Personal Tracker", ignoreCase = true) ||
                vehicleType.equals("Male", ignoreCase = true) ||
                vehicleType.equals("Female", ignoreCase = true)
            ) {
                viewPersonalTooltip?.visibility = View.VISIBLE
                viewVtsTooltip?.visibility = View.GONE
                nsvTooltip?.visibility = View.GONE
                tvBatteryPercentPersonal?.text = "${item.getBATTERYPERCENT()}%"
                tvBatteryPercentPersonal?.visibility = if (item.getBATTERYPERCENT().equals("NA", ignoreCase = true)) View.GONE else View.VISIBLE
                tvDeviceTypePersonal?.text = item.getDEVICEMODEL()
            } else {
                viewPersonalTooltip?.visibility = View.GONE
                viewVtsTooltip?.visibility = View.VISIBLE
            }

            if (ivSetting!!.isEnabled) {
                ivSetting?.visibility = View.VISIBLE
                tvImmobilize?.visibility = View.VISIBLE
                linearTtSetting?.visibility = View.VISIBLE
                // The bottom row's weightSum fits the number of visible buttons. It is 6 for one
                // package and 5 otherwise when the immobilize button is present, and 4 when it is
                // hidden.
                llBottomTooltip?.weightSum = if (packageName == "org.example.brandone") 6f else 5f
            } else {
                ivSetting?.visibility = View.GONE
                tvImmobilize?.visibility = View.GONE
                linearTtSetting?.visibility = View.GONE
                llBottomTooltip?.weightSum = 4f
            }

            tvOdometer?.text = item.getODOMETER()
            tvSpeed?.text = "${item.getSPEED()} ${item.getSPEEDUNIT()}"
            tvDuration?.text = item.getTRAVELDURATION()
            tvDistance?.text = item.getTRAVELDISTANCE()
            tvParking?.text = item.getSTOPDURATION()
            tvVehicleNo?.text = item.getVEHICLE_NUMBER()

            try {
                // The received time is formatted with the user's date and time patterns, in the
                // user's zone. A bad pattern shows a toast and leaves the previous date and time
                // text.
                tvDate?.let {
                    it.text = AppUtils.createUserFormatter(this, helper.getDateFormat()).format(Date(item.getDATA_RECEIVED_TIME()))
                }
                tvTime?.let {
                    it.text = AppUtils.createUserFormatter(this, AppUtils.getTimeFormat(helper.getTimeFormat())).format(Date(item.getDATA_RECEIVED_TIME()))
                }
            } catch (e: Exception) {
                Toast.makeText(this, "Improper date formate", Toast.LENGTH_SHORT).show()
            }

            tvAvgValue?.text = "${item.getAVG_SPEED()} ${item.getSPEEDUNIT()}"
            tvMaxValue?.text = "${item.getMAX_SPEED()} ${item.getSPEEDUNIT()}"
            badge?.text = item.getALERT()
            txtFuel?.text = item.getFUEL()
            tvLastDuration?.text = item.getLASTRUNNINGDURATION()
            tvLastParking?.text = item.getLASTPARKDURATION()
            tvLastDistance?.text = item.getLASTRUNNINGDISTANCE()

            if (packageName.contains("brandfour") || packageName.contains("brandtwo")) {
                txtFuel?.visibility = View.GONE
                panelFuel?.visibility = View.GONE
            }
            // "--" marks a missing licence expiry. Any other value is shown after a leading " : ".
            if (item.getVEHICLE_LICENCE_EXPIRE() != "--") {
                panelLicenseDate?.visibility = View.VISIBLE
                tvLicenceExpire?.text = " : ${item.getVEHICLE_LICENCE_EXPIRE()}"
            } else {
                panelLicenseDate?.visibility = View.GONE
            }

            // The inline driver panel is used only under one package name, and only while it is
            // open. The last driver values from showTooltip are copied into it here.
            if (packageName.equals("org.example.brandone", ignoreCase = true)) {
                if (driverDataPanel!!.visibility == View.VISIBLE) {
                    try {
                        tvDriverNo1?.visibility = View.VISIBLE
                        tvDriverNo2?.visibility = View.VISIBLE
                        tvDriverName?.text = driverName
                        tvDriverNo1?.text = driverNo1
                        tvDriverNo2?.text = driverNo2
                        // A number that is empty or "NONUMBER" hides its dial link, so only real
                        // numbers can be tapped.
                        if (driverNo1.equals("", ignoreCase = true) || driverNo1.equals("NONUMBER", ignoreCase = true)) {
                            tvDriverNo1?.visibility = View.GONE
                        }
                        if (driverNo2.equals("", ignoreCase = true) || driverNo2.equals("NONUMBER", ignoreCase = true)) {
                            tvDriverNo2?.visibility = View.GONE
                        }

                        if (driverImage == "0") {
                            imgDriver?.setImageResource(R.drawable.delivery_man)
                        } else {
                            // A slash is appended to the server URL when it lacks one, so the
                            // image path joins with exactly one separator. The photo is requested
                            // at 200 by 200, cropped to a circle and never cached on disk.
                            val webUrl = AppHelper.getInstance(this).getServerUrl().let { url ->
                                if (url.last() != '/') "$url/" else url
                            }
                            Glide.with(this)
                                .load("${webUrl}jsp/showimage.jsp?imageId=$driverImage")
                                .apply(RequestOptions.overrideOf(200, 200))
                                .apply(RequestOptions.circleCropTransform())
                                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                                .into(imgDriver!!)
                        }

                        if (firstLoad) {
                            // On first load, the peek height is set again now that the driver
                            // panel has a height. For example, a location panel of 120 px and a
                            // spinner of 48 px give a peek of 168 px.
                            bottomSheet?.peekHeight = panelLocation!!.height + spinnerMapType!!.height
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Port status views; the fuel port needs its own permission
        try {
            // The saved port list is comma separated. dropLastWhile removes trailing empty pieces,
            // so "IGNITION,AC,FUEL," yields three ports. An empty string leaves the previous port
            // icons in place.
            val sPortInfo = AppHelper.getInstance(this).getPortInfo()
            if (sPortInfo != "") {
                val ports = sPortInfo.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                panelPorts?.removeAllViews()
                for (port in ports) {
                    // FUEL, in any case, is added only when permission key "1449" is present.
                    // Every other port is always added.
                    if (!port.equals("FUEL", ignoreCase = true) || IntentKeys.permissionKeys.contains("1449")) {
                        val portView = TooltipPortView(this)
                        portView.setPort(port, getPortHelper().getPortIcon(port, getPortState(port)))
                        panelPorts?.addView(portView)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Maps a port name, lower-cased first, to that port's state on the current tooltipItem. For
     * example, "SeatBelt" reads the seat port. Unknown names give "na". tooltipItem must be set,
     * or the !! throws and the caller's catch stops adding ports.
     */
    private fun getPortState(port: String): String {
        return when (port.lowercase()) {
            "ignition" -> tooltipItem!!.getIGNITIONPORT()
            "ac" -> tooltipItem!!.getACPORT()
            "gps" -> tooltipItem!!.getGPSPORT()
            "door" -> tooltipItem!!.getDOORPORT()
            "fuel" -> tooltipItem!!.getFUELPORT()
            "power" -> tooltipItem!!.getPOWERPORT()
            "seatbelt" -> tooltipItem!!.getSEATPORT()
            else -> "na"
        }
    }

    /**
     * Starts from disabled and enables the button when either the immobilize flag or the security
     * flag is "TRUE". The saved option to block inactive vehicles then wins over both, so an
     * "INACTIVE" vehicle stays disabled.
     */
    private fun updateImmobilizeButton(item: TooltipItem) {
        try {
            ivSetting?.isEnabled = false
            val isImmobilize = item.getISIMMOBILIZE()
            val isSecurity = item.getISSECURITY()
            if (isImmobilize.equals("TRUE", ignoreCase = true) || isSecurity.equals("TRUE", ignoreCase = true)) {
                ivSetting?.isEnabled = true
            }
            if (helper.isImmobilizeDisabledForInactive() && item.getVEHICLESTATUS().equals("INACTIVE", ignoreCase = true)) {
                ivSetting?.isEnabled = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called after a successful share request. It swaps the form for the link view, shows the
     * server's messages for the channels that were enabled, and clears the inputs so the next
     * opening starts blank.
     */
    private fun showShareSummary(mobileMessage: String?, emailMessage: String?) {
        if (mobileEnabled && mailEnabled) {
            textInputLayMobile.visibility = View.GONE
            textInputLayMail.visibility = View.GONE
            // With both channels on, "--" values are blanked. A newline is added only when both
            // messages are present, e.g. mobileMessage "A", emailMessage "--" gives "A". With one
            // channel, the value is shown as is.
            tvEmailSmsMsg.text = if (mobileMessage.equals("--", ignoreCase = true)) "" else mobileMessage
            tvEmailSmsMsg.append((if (!mobileMessage.equals("--", ignoreCase = true) && !emailMessage.equals("--", ignoreCase = true)) "\n" else ""))
            tvEmailSmsMsg.append(if (emailMessage.equals("--", ignoreCase = true)) "" else emailMessage)
        } else if (mobileEnabled) {
            textInputLayMobile.visibility = View.GONE
            tvEmailSmsMsg.text = mobileMessage
        } else if (mailEnabled) {
            textInputLayMail.visibility = View.GONE
            tvEmailSmsMsg.text = emailMessage
        }

        // With neither channel enabled, the message text is hidden and only the link is shown.
        if (!mobileEnabled && !mailEnabled) {
            tvEmailSmsMsg.visibility = View.GONE
        } else {
            tvEmailSmsMsg.visibility = View.VISIBLE
        }

        laySpinner.visibility = View.GONE
        layShareLink.visibility = View.VISIBLE

        showProgress(false)

        edEmail.setText("")
        edMobileNumber.setText("")
        // Validity goes back to the first list entry, the default for the next share.
        spinnerValidity.setSelection(0)
    }

    /**
     * Draws a straight segment from the previously recorded point to this item's position, then
     * records the new position. For points A, B and C this draws A-B and B-C. A null item throws
     * at the !! operator.
     */
    fun addTooltipRoute(item: TooltipItem?) {
        if (lastTooltipPosition != null) {
            routeObjects.add(with(MapDrawHelper) { drawLine(lastTooltipPosition!!, item!!.position) })
        }
        lastTooltipPosition = item!!.position
    }

    /**
     * Tells the server which share channels to use. The flags are copied into mobileEnabled and
     * mailEnabled only when the response reports success.
     */
    private fun requestTooltipUpdate(isMobile: Boolean, isEmail: Boolean) {
        showProgress(true)
        getApiService().setTooltip(helper.getToken(), isMobile, isEmail)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(TooltipSettingObserver(this, isMobile, isEmail))
    }

    private fun updateMarker() {
        if (vehicleMarker == null) {
            removeMarker(vehicleMarker)
            val position = tooltipItem?.position!!
            val icon = iconProvider.getMarkerIcon(
                tooltipItem?.getVEHICLETYPE(),
                tooltipItem?.getVEHICLESTATUS()
            )
            val angle = if (AppUtils.isNonRotatingVehicle(tooltipItem!!.getVEHICLETYPE())) 0f else tooltipItem?.getANGLE()!!.toFloat()
            vehicleMarker = addMarker(
                position,
                icon,
                0.5f,
                0.5f,
                angle
            )
            moveCamera(tooltipItem!!.position)
            lastTooltipPosition = tooltipItem?.position!!
        }
    }

    /**
     * Swaps the existing vehicle marker's icon for the one matching the given type and status.
     * Google markers take a bitmap descriptor from the resource. osmdroid markers need the
     * resource decoded into a BitmapDrawable. Any other provider, or no marker yet, changes
     * nothing.
     */
    fun createmarkerTooltip(vehicleStatus: String?, vehicleType: String?) {
        when (VTSApplication.getInstance().getMapProvider()) {
            MapProvider.MAP_PROVIDER_GOOGLE -> {
                if (vehicleMarker != null) {
                    (vehicleMarker as Marker).setIcon(
                        BitmapDescriptorFactory.fromResource(iconProvider.getMarkerIcon(vehicleType, vehicleStatus))
                    )
                }
            }
            MapProvider.MAP_PROVIDER_OSM -> {
                if (vehicleMarker != null) {
                    (vehicleMarker as org.osmdroid.views.overlay.Marker).setIcon(
                        BitmapDrawable(resources, BitmapFactory.decodeResource(resources, iconProvider.getMarkerIcon(vehicleType, vehicleStatus)))
                    )
                }
            }
            else -> {
            }
        }
    }

    /**
     * Objects tracked in pendingObjects are removed. The collected points are drawn as one
     * polyline, tracked in routeObjects so resetState can remove it, and the point list is
     * emptied for the next batch.
     */
    fun flushPending() {
        for (item in pendingObjects) { removeMapObject(item) }
        pendingObjects.clear()
        routeObjects.add(with(MapDrawHelper) { drawPolyline(points = geofenceLatLngs) })
        geofenceLatLngs.clear()
    }

    /**
     * Both share texts are set to a single space first. sharePrefix then pre-fills the trip
     * description, so the dialog opens with a one-space description. The add trip dialog opens
     * only if this request succeeds.
     */
    private fun requestTripDetails() {
        sharePrefix = " "
        shareSubject = " "
        showProgress(true)
        getApiService().getTripDetails(helper.getToken(), vehicleId!!.toInt())
            .enqueue(TripDetailsObserver(this))
    }

    /**
     * The result is handed to TooltipCallback with this activity. With no connection, the
     * no-internet message is shown and this tick is skipped, while the timer keeps running.
     */
    private fun requestTooltipData(vehicleId: String) {
        if (isInternetAvailable()) {
            getApiService().getToolTipData(helper.getToken(), vehicleId, "VTS")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TooltipCallback(this, this))
        } else {
            showNoInternet()
        }
    }

    /**
     * Builds the display format from the day-first date pattern plus "HH:mm" or, when the time
     * setting is "12", "hh:mm a". For example, "dd-MM-yyyy hh:mm a" in the saved time zone. The
     * dialog cannot be cancelled by touching outside it. Its buttons are wired in
     * AddTripDialogShowListener.
     */
    fun showAddTripDialog() {
        val timeMode = helper.getTimeFormat()
        use24Hour = true
        var displayPattern = "HH:mm"
        if (timeMode == "12") { use24Hour = false; displayPattern = "hh:mm a" }
        else { use24Hour = true; displayPattern = "HH:mm" }
        sdfDisplay = SimpleDateFormat("$dateFormatPattern $displayPattern", Locale.ENGLISH)
        sdfDisplay.timeZone = TimeZone.getTimeZone(AppHelper.getInstance(this).getTimeZone())

        val builder = AlertDialog.Builder(this, R.style.MyDialogStyle)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dailog_add_trip, null)
        builder.setView(dialogView)
        builder.setCancelable(false)

        val tvDateTime = dialogView.findViewById<TextView>(R.id.tv_date_time)
        edDescription = dialogView.findViewById(R.id.ed_description)

        val drawable = ContextCompat.getDrawable(this, R.drawable.from_date)!!
        drawable.setColorFilter(PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY))
        tvDateTime.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        edDescription.setText(sharePrefix)
        tvDateTime.text = sdfDisplay.format(calAddTrip.timeInMillis)

        dateTimeListener = AddTripDateTimeListener(this, tvDateTime)
        tvDateTime.setOnClickListener(AddTripDateClickListener(this))
        builder.setNegativeButton(getString(R.string.cancel), null)
        // Passing null listeners here and replacing them once the dialog is shown stops the dialog
        // from closing before the save request returns.
        builder.setPositiveButton(getString(R.string.save), null)

        dialogAddTrip = builder.create()
        dialogAddTrip.setOnShowListener(AddTripDialogShowListener(this))
        dialogAddTrip.show()
    }

    /**
     * Sends the chosen start time in milliseconds and the typed description for this vehicle.
     * vehicleId must parse as an Int, or this throws. AddTripObserver closes the dialog when any
     * response arrives.
     */
    private fun submitAddTrip() {
        showProgress(true)
        val description = edDescription.text.toString()
        val vehId = vehicleId!!.toInt()
        val startTime = calAddTrip.timeInMillis
        getApiService().addTrip(helper.getToken(), vehId, startTime, description)
            .enqueue(AddTripObserver(this))
    }

    /**
     * The sheet's state changes are recorded in sheetState. A peek of 0 keeps the sheet hidden
     * until the first tooltip expands it.
     */
    private fun initBottomSheet() {
        try {
            bottomSheet = BottomSheetBehavior.from(findViewById<ViewGroup>(R.id.sheet_tootltip))
            bottomSheet?.setBottomSheetCallback(TooltipSheetCallback(this))
            bottomSheet?.peekHeight = 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * With peek true, the sheet expands and gets its peek height. With peek false, an expanded
     * sheet collapses to that height, and a sheet in any other state only has its peek height
     * refreshed. The height is the location panel plus the map type spinner, so those two views
     * must already be laid out.
     */
    private fun updateBottomSheet(peek: Boolean) {
        try {
            if (peek) {
                if (bottomSheet?.state != BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheet?.state = BottomSheetBehavior.STATE_EXPANDED
                }
                bottomSheet?.peekHeight = panelLocation!!.height + spinnerMapType!!.height
            } else {
                if (bottomSheet?.state == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheet?.peekHeight = panelLocation!!.height + spinnerMapType!!.height

                    bottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
                    if ("org.example.brandfive".contains("brandsix")) {
                        if (driverDataPanel!!.visibility == View.VISIBLE) {
                            bottomSheet?.peekHeight = 0
                            bottomSheet?.isHideable = true
                            bottomSheet?.state = BottomSheetBehavior.STATE_HIDDEN
                        }
                    }
                } else {
                    bottomSheet?.peekHeight = panelLocation!!.height + spinnerMapType!!.height
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the fields that the send button gathered. tooltipItem and vehicleId must be set. The
     * reply goes to ShareLocationObserver, which switches the dialog to its link view.
     */
    private fun requestShareLocation() {
        if (isInternetAvailable()) {
            showProgress(true)
            getApiService().getShareLocation(
                helper.getToken(),
                tooltipItem!!.getIMEINO(),
                shareCoordinates, validityPeriod,
                vehicleId!!,
                mobileNumber,
                emailAddress,
                tooltipItem!!.getVEHICLETYPE()
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ShareLocationObserver(this))
        } else {
            showNoInternet()
        }
    }

    /**
     * Fetches the geofence list for the saved company and user with fixed query values.
     * GeofenceDataObserver caches and draws the result.
     */
    private fun requestGeofenceData() {
        if (isInternetAvailable()) {
            getApiService().getGeofenceData(
                helper.getToken(),
                "Open",
                helper.getCompanyId(),
                "Overview",
                0,
                helper.getUserId()
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GeofenceDataObserver(this, this))
        } else {
            showNoInternet()
        }
    }

    /**
     * The dialog is built once and reused. It cannot be cancelled, so only its Save and Cancel
     * buttons close it. The stoppage row is hidden for this screen.
     */
    private fun initSettingDialog() {
        settingDialog = AppCompatDialog(this)
        settingDialog.setContentView(R.layout.dialog_live_tracking_playback_setting)
        val window = settingDialog.window!!
        val attributes = window.attributes
        attributes.gravity = Gravity.CENTER
        window.attributes = attributes
        settingDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        settingDialog.setCancelable(false)
        etOverSpeed = settingDialog.findViewById(R.id.et_over_speed)!!
        tvOverSpeedMin = settingDialog.findViewById(R.id.tv_over_speed_min)!!
        chGeofence = settingDialog.findViewById(R.id.ch_geofence)!!
        settingDialog.findViewById<RelativeLayout>(R.id.panel_stoppage)?.let { it.visibility = View.GONE }!!
        panelOverSpeed = settingDialog.findViewById(R.id.panel_over_speed)!!
        lineGeofence = settingDialog.findViewById(R.id.line_geofence)!!
        chBatteryVoltage = settingDialog.findViewById(R.id.ch_battery_voltage)!!
        chBatteryPercentage = settingDialog.findViewById(R.id.ch_battery_percentage)!!
        panelBatteryPercentage = settingDialog.findViewById(R.id.panel_battery_percentage)!!
        panelBatteryVoltage = settingDialog.findViewById(R.id.panel_battery_voltage)!!
        settingDialog.findViewById<Button>(R.id.btn_positive)?.setOnClickListener(SettingSaveClickListener(this))
        settingDialog.findViewById<Button>(R.id.btn_negative)?.setOnClickListener(SettingCancelClickListener(this))
    }

    /**
     * Built once. The validity options come from a string array resource, and validityList keeps
     * them so the spinner position maps back to the chosen text. Send and Discard route to this
     * activity's onClick.
     */
    private fun initShareDialog() {
        shareDialog = AppCompatDialog(this)
        shareDialog.setCancelable(false)
        val dv = LayoutInflater.from(this).inflate(R.layout.dialog_share_location, null)
        shareDialog.setContentView(dv)
        shareDialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        btnSend = dv.findViewById(R.id.tv_send)
        tvEmailSmsMsg = dv.findViewById(R.id.tv_email_sms_msg)
        tvShareLink = dv.findViewById(R.id.tv_share_link)
        val btnDiscard = dv.findViewById<Button>(R.id.tv_discard)
        textInputLayMail = dv.findViewById(R.id.input_lay_email)
        textInputLayMobile = dv.findViewById(R.id.input_lay_mobile_nuber)
        spinnerValidity = dv.findViewById(R.id.spiner_Validity)
        laySpinner = dv.findViewById(R.id.lay_spinner)
        layShareLink = dv.findViewById(R.id.lay_share_link)
        val validities = resources.getStringArray(R.array.validity_list)
        validityList = ArrayList(listOf(*validities))
        val adapter = ArrayAdapter(this, R.layout.spinner_dropdown_item, validityList)
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        spinnerValidity.adapter = adapter
        edEmail = dv.findViewById(R.id.ed_email)
        edMobileNumber = dv.findViewById(R.id.ed_mobile_number)
        btnSend.setOnClickListener(this)
        btnDiscard.setOnClickListener(this)
    }

    /**
     * Puts the dialog back into send mode by showing the spinner and restoring the send label,
     * which onClick uses to tell the two modes apart. The input fields follow the enabled
     * channels. With both off, neither field shows.
     */
    private fun setShareOptions(showMail: Boolean, showMobile: Boolean) {
        laySpinner.visibility = View.VISIBLE
        btnSend.text = getString(R.string.send_location)
        when {
            showMail && showMobile -> {
                textInputLayMobile.visibility = View.VISIBLE
                textInputLayMail.visibility = View.VISIBLE
            }
            showMail -> {
                textInputLayMail.visibility = View.VISIBLE
                textInputLayMobile.visibility = View.GONE
            }
            showMobile -> {
                textInputLayMobile.visibility = View.VISIBLE
                textInputLayMail.visibility = View.GONE
            }
            else -> {
                textInputLayMobile.visibility = View.GONE
                textInputLayMail.visibility = View.GONE
            }
        }
    }

    private fun hideAlertPanelIfNeeded() {
        try {
            if (!IntentKeys.permissionKeys.contains("1212")) {
                panelAlert?.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The cached JSON "[]" means no geofences are stored yet, so they are fetched from the server.
     * Otherwise the cache is parsed and drawn without a request. Visibility follows the saved
     * show-geofence setting.
     */
    private fun loadGeofences() {
        try {
            if (helper.getGeofenceJson().equals("[]", ignoreCase = true)) {
                requestGeofenceData()
            } else {
                val type = object : TypeToken<ArrayList<GeofenceDataBean>>() {}.type
                drawGeofences(Gson().fromJson(helper.getGeofenceJson(), type))
                showGeofences(helper.isShowGeofence())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each bean's points become LatLngs and are drawn with its region as the radius, plus its type
     * and name. A null list, or a bean without points, throws into the catch, so the beans after
     * it are not drawn.
     */
    private fun drawGeofences(list: ArrayList<GeofenceDataBean>?) {
        try {
            for (bean in list!!) {
                val kind = bean.getGeotype()
                val radius = bean.getRegion()
                val label = bean.getGeoname()
                val points = ArrayList<LatLng>()
                for (gp in bean.getGeopoint()!!) {
                    points.add(LatLng(gp.getLat(), gp.getLon()))
                }
                drawGeofence(points, radius, kind, label)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Ticks start at 0 ms and repeat every refreshIntervalMs, and each tick requests tooltip data.
     * onResume disposes any earlier timer before calling this, so only one polling timer runs.
     */
    private fun schedulePeriodicRefresh() {
        try {
            Observable.interval(0L, refreshIntervalMs, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RefreshObserver(this))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same polling as schedulePeriodicRefresh, but with a caller-chosen period. For example, 5000
     * fires at 0, 5000, 10000 ms. Its disposable goes to sharedSubscription.
     */
    private fun scheduleRefresh(periodMs: Int) {
        Observable.interval(0L, periodMs.toLong(), TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DelayedRefreshObserver(this))
    }

    /**
     * Stores the show-geofence choice on the server. The observer only shows the server's message.
     */
    private fun requestGeofenceTooltip(showGeofence: Boolean) {
        showProgress(true)
        getApiService().setGeofenceTooltip("setGeofenceTooltip", helper.getUserId(), showGeofence)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(GeofenceTooltipObserver(this, showGeofence))
    }

    /**
     * Returns the live point list, not a copy, so appended points end up in the next flushPending
     * polyline.
     */
    fun getDummyLatLngs(): ArrayList<LatLng> = geofenceLatLngs

    /**
     * Reads the saved map type list. The spinner is shown only when the list is not empty, and it
     * starts at the entry whose id matches the saved type. With no match, it starts at position 0.
     */
    private fun loadMapTypes() {
        val typeBean = Gson().fromJson(helper.getMapTypeJson(), MapTypeBean::class.java)
        if (typeBean != null && typeBean.getTypes().size > 0) {
            spinnerMapType?.visibility = View.VISIBLE
            val names = arrayOfNulls<String>(typeBean.getTypes().size)
            val size = typeBean.getTypes().size
            var selectedPos = 0
            for (i in 0 until size) {
                names[i] = typeBean.getTypes()[i].getTypeName()
                if (typeBean.getTypes()[i].getTypeId() == helper.getMapType()) {
                    helper.setMapType(typeBean.getTypes()[i].getTypeId())
                    selectedPos = i
                }
            }
            spinnerMapType?.adapter = MapTypeAdapter(this)
            spinnerMapType?.setSelection(selectedPos)
            spinnerMapType?.onItemSelectedListener = MapTypeSelectedListener(this, typeBean)
        }
    }

    /**
     * Runs once the map is ready. It draws geofences, wires the marker and map taps, enables the
     * location layer on Google maps, loads map types, and requests both share channels.
     */
    override fun onLoadMap() {
        loadGeofences()
        setMarkerClickListener(MarkerClickListener(this))
        if (VTSApplication.getInstance().getMapProvider() == MapProvider.MAP_PROVIDER_GOOGLE) {
            AppUtils.enableMyLocationIfPermitted(this, getGoogleMap()!!)
        }
        setMapClickListener(MapClickListener(this))
        loadMapTypes()
        // Both share channels are enabled, so the share form offers e-mail and mobile.
        requestTooltipUpdate(true, true)
    }

    /**
     * Clears every drawn object, tracked list and position so the map can start over. firstLoad is
     * set to false here. When a vehicle marker exists, the map is also cleared and the geofences
     * are loaded again.
     */
    private fun resetState() {
        firstLoad = false
        isMapReady = true
        lastTooltipPosition = null

        disposeSharedSubscription()

        if (pendingMarker != null) {
            removeMapObject(pendingMarker!!)
            pendingMarker = null
        }

        for (obj in pendingObjects) { removeMapObject(obj) }
        for (obj in routeObjects) { removeMapObject(obj) }
        removeMapObjects(pendingObjects)
        removeMapObjects(routeObjects)
        pendingObjects.clear()
        routeObjects.clear()
        geofenceLatLngs.clear()
        alTooltipData.clear()
        dummyLatLngs.clear()

        selectedLatLng = null
        startLatLngMarker = null
        geoLatLng = null
        startLatLng = null

        trackIndex = 0
        mapSegment = 0

        if (vehicleMarker != null) {
            removeMarker(vehicleMarker)
            vehicleMarker = null
            clearMap()
            clearRoute()
            loadGeofences()
        }
    }

    /**
     * resetState runs before the base class tears the map down, so the map objects are removed
     * while it still exists. instance is cleared only if it still points at this activity, so a
     * newer instance keeps its reference.
     */
    override fun onDestroy() {
        resetState()
        disposeSubscription()
        if (instance === this) instance = null
        super.onDestroy()
    }

    /**
     * Returns the live list, so callers can add map objects that the next flushPending or
     * resetState will remove.
     */
    fun getPendingObjects(): ArrayList<Any> = pendingObjects

    /**
     * The soft keyboard is kept hidden on return. The old timer is disposed before a new one
     * starts, so resuming twice never leaves two timers polling.
     */
    override fun onResume() {
        super.onResume()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        checkGpsStatus()
        disposeSubscription()
        schedulePeriodicRefresh()
    }

    override fun onPause() {
        super.onPause()
        disposeSubscription()
    }

    private fun disposeSubscription() {
        subscription?.dispose()
    }

    fun disposeSharedSubscription() {
        sharedSubscription?.dispose()
    }

    /**
     * One switch handles every registered click, including the share dialog's buttons. Most
     * branches need tooltipItem, which exists only after the first tooltip response, and they do
     * nothing before that.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_google_map -> {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(googleMapUrl)))
                } catch (e: Exception) { e.printStackTrace() }
            }
            R.id.btn_google_map_route -> {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(directionsUrl)))
                } catch (e: Exception) { e.printStackTrace() }
            }
            // The settings dialog is refilled from saved values on every opening, so unsaved ticks
            // from a cancelled session are discarded. Over-speed and the geofence divider stay
            // hidden on this screen.
            R.id.img_setting -> {
                chGeofence.isChecked = helper.isShowGeofence()
                etOverSpeed.setText(helper.getOverSpeedLimit().toString())
                panelBatteryPercentage.visibility = View.VISIBLE
                panelBatteryVoltage.visibility = View.VISIBLE
                chBatteryPercentage.isChecked = helper.isShowBatteryPercentage()
                chBatteryVoltage.isChecked = helper.isShowBatteryVoltage()
                panelOverSpeed.visibility = View.GONE
                lineGeofence.visibility = View.GONE
                if (!settingDialog.isShowing) {
                    settingDialog.show()
                    tvOverSpeedMin.text = if (tooltipItem != null) tooltipItem!!.getSPEEDUNIT() else ""
                }
                settingDialog.show()
                tvOverSpeedMin.text = if (tooltipItem != null) tooltipItem!!.getSPEEDUNIT() else ""
            }
            // Opens the immobilize screen with the current tooltip's vehicle number, IMEI and
            // flags. Without a connection it only shows the no-internet message.
            R.id.ttSetting -> {
                if (isInternetAvailable()) {
                    if (tooltipItem != null) {
                        val i = Intent(this, ImmobilizeActivity::class.java)
                        i.putExtra("vehicleNumber", tooltipItem!!.getVEHICLE_NUMBER())
                        i.putExtra("imeiNo", tooltipItem!!.getIMEINO())
                        i.putExtra("isImmobilize", tooltipItem!!.getISIMMOBILIZE())
                        i.putExtra("isSecurity", tooltipItem!!.getISSECURITY())
                        i.putExtra("vehicleId", vehicleId)
                        startActivity(i)
                    }
                } else {
                    showNoInternet()
                }
            }
            // Under one package name, the driver details open inline in the sheet instead of in a
            // new screen.
            R.id.ttDriver -> {
                if (packageName.equals("org.example.brandone", ignoreCase = true)) {
                    driverDataPanel?.visibility = View.VISIBLE
                    tooltipDataPanel?.visibility = View.GONE
                    populateTooltip(tooltipItem ?: return)
                    return
                }
                if (driverNo1.equals("NONUMBER", ignoreCase = true) && driverNo2.equals("NONUMBER", ignoreCase = true)) {
                    showMessage(getString(R.string.driver_number_not_available))
                    return
                }
                if (tooltipItem != null) {
                    val i = Intent(this, DriverActivity::class.java)
                    i.putExtra("DRIVER_INFO", tooltipItem!!)
                    startActivity(i)
                }
            }
            // The refresh timer is disposed before leaving. onResume starts a new one on return.
            R.id.ttPlayback -> {
                if (tooltipItem != null) {
                    disposeSubscription()
                    val i = Intent(this, PlayBackActivity::class.java)
                    i.putExtra("vehicletype", tooltipItem!!.getVEHICLETYPE())
                    i.putExtra(" ", tooltipItem!!.getSPEEDUNIT())
                    i.putExtra("vehicleId", vehicleId!!.toInt())
                    startActivity(i)
                }
            }
            R.id.ttAlert -> {
                if (tooltipItem != null) {
                    if (tooltipItem!!.getALERT() == "0") {
                        Toast.makeText(this, getString(R.string.no_alert_is_available), Toast.LENGTH_LONG).show()
                        return
                    }
                    val i = Intent(this, AlertReport::class.java)
                    i.putExtra("vehicleId", vehicleId!!)
                    startActivity(i)
                }
            }
            // Opening the share dialog hides any previous link view and returns it to send mode,
            // using the channels that the server last confirmed.
            R.id.panel_share -> {
                if (layShareLink.visibility == View.VISIBLE) { layShareLink.visibility = View.GONE }
                setShareOptions(mailEnabled, mobileEnabled)
                shareDialog.show()
            }
            R.id.iv_stoppage -> {
                // Needs a connection and permission key "1217". Otherwise the tap does nothing.
                if (isInternetAvailable() && IntentKeys.permissionKeys.contains("1217")) {
                    disposeSubscription()
                    val i = Intent(this, RoutInfoReportsActivity::class.java)
                        .putExtra("ScreenName", "stoppageSummary")
                        .putExtra("vehicleId", vehicleId)
                    startActivity(i)
                }
            }
            // Toggles the sheet. A collapsed sheet expands, and any other state collapses.
            R.id.panelLocation -> {
                if (bottomSheet?.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheet?.state = BottomSheetBehavior.STATE_EXPANDED
                } else {
                    bottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }
            R.id.tv_send -> {
                if (tooltipItem != null) {
                    // The button label tells the two modes apart. After a successful share request
                    // it reads the share string, and the tap builds the message and opens the
                    // system chooser. Otherwise the tap submits the form.
                    if (btnSend.text.toString().equals(getString(R.string.share), ignoreCase = true)) {
                        shareDialog.cancel()
                        // The message needs a known location. An empty location, or one that is
                        // "--" after trimming, shows a toast instead. The date in the message is
                        // the device's current time in the default locale, not the data time.
                        if (tooltipItem?.getLOCATION() != "") {
                            if (!tooltipItem?.getLOCATION()!!.trim().equals("--", ignoreCase = true)) {
                                val message = getString(R.string.vehicle_number) + " : " + tooltipItem!!.getVEHICLE_NUMBER() + "\n" +
                                        getString(R.string.date_time) + " : " + SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault()).format(Date()) + "\n" +
                                        getString(R.string.location) + " : " + tooltipItem!!.getLOCATION() + "\n" +
                                        "Track your vehicle : $shareLink"
                                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                                    putExtra(Intent.EXTRA_TEXT, message)
                                    type = "text/plain"
                                }
                                try {
                                    startActivity(Intent.createChooser(shareIntent, "Select an action"))
                                } catch (e: ActivityNotFoundException) {
                                    Log.e("error", "try again")
                                }
                            } else {
                                Toast.makeText(this, getString(R.string.location_not_available), Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            Toast.makeText(this, getString(R.string.location_not_available), Toast.LENGTH_SHORT).show()
                        }
                        // Either way, the button goes back to send mode for the next opening.
                        btnSend.text = getString(R.string.send_location)
                    } else {
                        emailAddress = edEmail.text!!.toString()
                        mobileNumber = edMobileNumber.text!!.toString()
                        // The validity text is the list entry at the spinner's position. For
                        // example, position 0 gives the first entry of the resource array.
                        validityPeriod = validityList?.get(spinnerValidity.selectedItemPosition)
                        // The coordinates are the current tooltip's, whichever channels are used.
                        shareCoordinates = tooltipItem!!.getLAT().toString() + "," + tooltipItem!!.getLON().toString()
                        // The email is checked only when one was typed. An invalid address returns
                        // before any request.
                        if (emailAddress!!.isNotEmpty()) {
                            if (AppUtils.isValidEmail(emailAddress).not()) {
                                showMessage(getString(R.string.enter_valid_email))
                                return
                            }
                            AppUtils.hideKeyboard(this, edMobileNumber)
                        }
                        // An empty mobile number is accepted, which allows an email-only share. A
                        // non-empty number shorter than 10 characters stops with a message and
                        // sends nothing.
                        if (mobileNumber!!.isEmpty()) {
                            requestShareLocation()
                        } else if (mobileNumber!!.length < 10) {
                            showMessage(getString(R.string.mobile_number_must_be_between_10_to_15))
                        } else {
                            requestShareLocation()
                        }
                    }
                }
            }
            // Clears the form and resets validity so the next opening starts blank. The keyboard
            // is hidden before the dialog is dismissed.
            R.id.tv_discard -> {
                edEmail.setText("")
                edMobileNumber.setText("")
                spinnerValidity.setSelection(0)
                if (shareDialog.isShowing) {
                    AppUtils.hideKeyboard(this, edMobileNumber)
                    shareDialog.dismiss()
                }
            }
            // ACTION_DIAL only fills in the dialer, so no call permission is needed.
            R.id.tv_driver_no_1 -> {
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:$driverNo1")
                startActivity(intent)
            }
            R.id.tv_driver_no_2 -> {
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:$driverNo2")
                startActivity(intent)
            }
            R.id.iv_add_trip -> { requestTripDetails() }
            // Returns from the inline driver view to the tooltip, rebuilds its content and expands
            // the sheet again. tooltipItem must be set by now.
            R.id.iv_close_driver -> {
                driverDataPanel?.visibility = View.GONE
                tooltipDataPanel?.visibility = View.VISIBLE
                populateTooltip(tooltipItem!!)
                updateBottomSheet(true)
            }
        }
    }

    /** Each refresh tick asks for the vehicle's tooltip; the subscription is kept for onPause. */
    private class RefreshObserver(private val a: SingleVehicleActivity) : Observer<Long> {
        override fun onSubscribe(d: Disposable) { a.subscription = d }
        override fun onNext(t: Long) { a.requestTooltipData(a.vehicleId!!) }
        override fun onError(e: Throwable) { e.printStackTrace() }
        override fun onComplete() {}
    }

    /**
     * Same as RefreshObserver, but stores its disposable in sharedSubscription, which resetState
     * disposes.
     */
    private class DelayedRefreshObserver(private val a: SingleVehicleActivity) : Observer<Long> {
        override fun onSubscribe(d: Disposable) { a.sharedSubscription = d }
        override fun onNext(t: Long) { a.requestTooltipData(a.vehicleId!!) }
        override fun onError(e: Throwable) { e.printStackTrace() }
        override fun onComplete() {}
    }

    private class TooltipSettingObserver(private val a: SingleVehicleActivity, private val isMobile: Boolean, private val isEmail: Boolean) :
        ApiCallback<ApiResponse<JsonObject>>(a) {
        override fun onSuccess(result: ApiResponse<JsonObject>) {
            if (result.isSuccess()) {
                a.mobileEnabled = isMobile
                a.mailEnabled = isEmail
            }
        }
    }

    /**
     * Progress is hidden on every outcome. Only a successful body opens the add trip dialog.
     * Otherwise the body's message is shown, or the HTTP status message when there is no body.
     */
    private class TripDetailsObserver(private val a: SingleVehicleActivity) : Callback<ApiResponse<JsonObject>> {
        override fun onResponse(call: Call<ApiResponse<JsonObject>>, response: Response<ApiResponse<JsonObject>>) {
            a.showProgress(false)
            val body = response.body()
            if (body != null && body.isSuccess()) a.showAddTripDialog() else a.showMessage(body?.getMessage() ?: response.message())
        }

        override fun onFailure(call: Call<ApiResponse<JsonObject>>, t: Throwable) {
            a.showProgress(false)
            a.showMessage(t.message.toString())
        }
    }

    /**
     * Shows the server's or the HTTP message and closes the dialog on any response. After a
     * network failure the dialog stays open, so the user can try again.
     */
    private class AddTripObserver(private val a: SingleVehicleActivity) : Callback<ApiResponse<JsonObject>> {
        override fun onResponse(call: Call<ApiResponse<JsonObject>>, response: Response<ApiResponse<JsonObject>>) {
            a.showProgress(false)
            a.showMessage(response.body()?.getMessage() ?: response.message())
            a.dialogAddTrip.dismiss()
        }

        override fun onFailure(call: Call<ApiResponse<JsonObject>>, t: Throwable) {
            a.showProgress(false)
            a.showMessage(t.message.toString())
        }
    }

    /** The dialog's own buttons would close it; Save submits the trip instead. */
    private class AddTripDialogShowListener(private val a: SingleVehicleActivity) : DialogInterface.OnShowListener {
        override fun onShow(dialog: DialogInterface) {
            a.dialogAddTrip.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { a.submitAddTrip() }
            a.dialogAddTrip.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener { a.dialogAddTrip.dismiss() }
        }
    }

    /**
     * Opens the slide date picker at the currently chosen start time, in the 12 or 24 hour mode
     * set by showAddTripDialog.
     */
    private class AddTripDateClickListener(private val a: SingleVehicleActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            DatePicker.DatePickerBuilder(a.supportFragmentManager)
                .setListener(a.dateTimeListener)
                .setInitialDate(a.calAddTrip.time)
                .setIs24HourTime(a.use24Hour)
                .build()
                .show()
        }
    }

    /**
     * Stores the picked date as the trip start and shows it in the same display format that the
     * dialog opened with.
     */
    private class AddTripDateTimeListener(private val a: SingleVehicleActivity, private val tvDateTime: TextView) : DateSelectListener() {
        override fun onDateSelected(date: Date) {
            a.calAddTrip.time = date
            tvDateTime.text = a.sdfDisplay.format(date)
        }
    }

    /** A share link switches Send to Share, so the next tap opens the chooser. */
    private class ShareLocationObserver(private val a: SingleVehicleActivity) : ApiCallback<ApiResponse<JsonObject>>(a) {
        override fun onSuccess(result: ApiResponse<JsonObject>) {
            val data = result.getData()
            if (!result.isSuccess() || data == null) {
                a.showMessage(result.getMessage())
                return
            }
            // A missing "link" gives an empty link. A missing message value arrives as null and is
            // shown as is by showShareSummary.
            a.shareLink = data.get("link")?.asString ?: ""
            a.tvShareLink.text = a.shareLink
            a.showShareSummary(data.get("mobileMessage")?.asString, data.get("emailMessage")?.asString)
            a.btnSend.text = a.getString(R.string.share)
        }
    }

    /** The fetched geofences are cached, so the next load draws them without a request. */
    private class GeofenceDataObserver(private val a: SingleVehicleActivity, host: SingleVehicleActivity) :
        ApiCallback<ApiResponse<ArrayList<GeofenceDataBean>>>(host) {
        override fun onSuccess(result: ApiResponse<ArrayList<GeofenceDataBean>>) {
            if (!result.isSuccess() || result.getData() == null) {
                a.showMessage(result.getMessage())
                return
            }
            // The result is cached as JSON before drawing, so loadGeofences finds a non-"[]" cache
            // next time.
            a.helper.setGeofenceJson(Gson().toJson(result.getData()))
            a.drawGeofences(result.getData())
            a.showGeofences(a.helper.isShowGeofence())
        }
    }

    private class GeofenceTooltipObserver(private val a: SingleVehicleActivity, private val show: Boolean) :
        ApiCallback<ApiResponse<JsonObject>>(a) {
        override fun onSuccess(result: ApiResponse<JsonObject>) {
            a.showMessage(result.getMessage())
        }
    }

    /** Save stores the choices, applies them at once and tells the server the geofence one. */
    private class SettingSaveClickListener(private val a: SingleVehicleActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            a.helper.setShowGeofence(a.chGeofence.isChecked)
            a.helper.setShowBatteryPercentage(a.chBatteryPercentage.isChecked)
            a.helper.setShowBatteryVoltage(a.chBatteryVoltage.isChecked)
            // The new geofence choice takes effect on the map before the server is told.
            // showTooltip runs again so the battery labels follow the new choices at once.
            a.showGeofences(a.chGeofence.isChecked)
            a.tooltipItem?.let { a.showTooltip(it) }
            a.requestGeofenceTooltip(a.chGeofence.isChecked)
            a.settingDialog.dismiss()
        }
    }

    private class SettingCancelClickListener(private val a: SingleVehicleActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            a.settingDialog.dismiss()
        }
    }

    /**
     * Records each new sheet state. Sliding is ignored.
     */
    private class TooltipSheetCallback(private val a: SingleVehicleActivity) : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(view: View, state: Int) { a.sheetState = state }
        override fun onSlide(view: View, offset: Float) {}
    }

    private class TooltipPreDrawListener(private val a: SingleVehicleActivity) : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean = true
    }

    /** Tapping the vehicle opens the tooltip sheet; tapping the map collapses it. */
    private class MarkerClickListener(private val a: SingleVehicleActivity) : BaseActivity.OnMapMarkerClickListener {
        override fun onMarkerClick(item: Any?) { a.updateBottomSheet(true) }
    }

    private class MapClickListener(private val a: SingleVehicleActivity) : BaseActivity.OnMapClickListener {
        override fun onMapClick(latLng: LatLng) { a.updateBottomSheet(false) }
    }
}
