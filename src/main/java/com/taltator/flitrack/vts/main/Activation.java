/*
 * Runs the activation screen, where a server name is fixed before the user can log in. onCreate
 * picks a layout, binds views and applies the device language. If the helper reports the app
 * already activated, it goes straight to LoginActivity; otherwise it either checks a server name
 * preset for the current build or waits for the user to type one and press the button. onClick
 * feeds startActivation, which calls checkServerStatus; that sends a "getToConnectStatus" request
 * on an IO thread and hands the main-thread result to ConnectStatusObserver. The static instance
 * field shares the live screen with those calls, and with no internet at start the screen shows a
 * message and closes.
 */
package com.taltator.flitrack.vts.main;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import b.h.a.a.e.c_2;
import b.h.a.a.e.d_2;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import com.taltator.coryezdemgps.vts.R;
import com.taltator.flitrack.vts.extra.LocaleUpdater;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.flitrack.vts.widgets.PasswordEditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Registers itself as the click listener for the activate button, so onClick below is the single
 * entry point for a user-entered server name.
 */
public class Activation extends BaseActivity implements View.OnClickListener {

    /**
     * Text field with id edActivationKey; it is looked up with findViewById in onCreate rather
     * than bound by Activation_ViewBinding, so it is null until that line runs. A preset name is
     * written into it, and onClick reads it back.
     */
    private PasswordEditText serverNameInput;
    /**
     * Set in onCreate to the most recently created screen and cleared when that screen is
     * destroyed. startActivation and d_2.b read it, so it must be assigned before either runs.
     */
    static Activation instance;
    /**
     * Filled by Activation_ViewBinding during ButterKnife.bind, so it is null before that call;
     * onCreate hides it for builds in the long check list.
     */
    RelativeLayout panelServerName;

    int attempts = 0;
    /**
     * Cached at the start of onCreate because both the layout choice and the logo choice depend on
     * it, and the layout must be chosen before binding.
     */
    private String packageName;
    /**
     * Stays null when no preset branch matches, and that null is what skips the automatic server
     * check in onCreate. onClick overwrites it with the trimmed field text, and startActivation
     * sends whatever it holds at that moment.
     */
    String serverName;

    /**
     * Bound by Activation_ViewBinding; onCreate replaces its image for one package only.
     */
    ImageView imgLogo;

    /**
     * Order matters here: layout, then binding, then instance, then the network-dependent branch,
     * because each step uses what the previous one set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContentView, since the two layouts are chosen by this value.
        packageName = getPackageName();
        // Exact, case-sensitive match; every other package gets the default layout. Both layouts
        // need the panel_server_name and imgLogo ids, because the binding step requires them and
        // fails when either is missing.
        if (packageName.equals("com.taltator.tcsgps.vts"))
            setContentView(R.layout.activation_page_tcsgps);
        else
            setContentView(R.layout.activation_page);

        // Runs Activation_ViewBinding against the inflated layout; it must follow setContentView,
        // or the required views cannot be found.
        ButterKnife.bind(this);
        // builds with a preset server hide the server name field
        if (AppUtils.isHydrogenBuild("com.taltator.coryezdemgps.vts") || AppUtils.isHeliumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isLithiumBuild("com.taltator.coryezdemgps.vts")
                || AppUtils.isBerylliumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isBoronBuild("com.taltator.coryezdemgps.vts") || AppUtils.isCarbonBuild("com.taltator.coryezdemgps.vts")
                || AppUtils.isNitrogenBuild("com.taltator.coryezdemgps.vts") || AppUtils.isOxygenBuild("com.taltator.coryezdemgps.vts") || AppUtils.isFluorineBuild("com.taltator.coryezdemgps.vts")
                || AppUtils.isNeonBuild("com.taltator.coryezdemgps.vts") || AppUtils.isSodiumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isMagnesiumBuild("com.taltator.coryezdemgps.vts")
                || AppUtils.isAluminiumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isSiliconBuild("com.taltator.coryezdemgps.vts") || AppUtils.isPhosphorusBuild("com.taltator.coryezdemgps.vts")
                || AppUtils.isSulfurBuild("com.taltator.coryezdemgps.vts") || AppUtils.isChlorineBuild("com.taltator.coryezdemgps.vts") || AppUtils.isArgonBuild("com.taltator.coryezdemgps.vts")
                || AppUtils.isPotassiumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isCalciumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isScandiumBuild("com.taltator.coryezdemgps.vts")
                || AppUtils.isTitaniumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isVanadiumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isChromiumBuild("com.taltator.coryezdemgps.vts")
                || AppUtils.isManganeseBuild("com.taltator.coryezdemgps.vts") || AppUtils.isIronBuild("com.taltator.coryezdemgps.vts") || AppUtils.isCobaltBuild("com.taltator.coryezdemgps.vts")
                || AppUtils.isNickelBuild("com.taltator.coryezdemgps.vts") || AppUtils.isCopperBuild("com.taltator.coryezdemgps.vts") || AppUtils.isZincBuild("com.taltator.coryezdemgps.vts")
                || AppUtils.isGalliumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isGermaniumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isArsenicBuild("com.taltator.coryezdemgps.vts") || AppUtils.isSeleniumBuild("com.taltator.coryezdemgps.vts")
                || AppUtils.isBromineBuild("com.taltator.coryezdemgps.vts") || AppUtils.isKryptonBuild("com.taltator.coryezdemgps.vts") || AppUtils.isRubidiumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isStrontiumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isYttriumBuild("com.taltator.coryezdemgps.vts")
                || AppUtils.isZirconiumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isNiobiumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isMolybdenumBuild("com.taltator.coryezdemgps.vts") ||
                AppUtils.isTechnetiumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isRutheniumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isRhodiumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isPalladiumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isSilverBuild("com.taltator.coryezdemgps.vts") || AppUtils.isCadmiumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isIndiumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isTinBuild("com.taltator.coryezdemgps.vts") || AppUtils.isAntimonyBuild("com.taltator.coryezdemgps.vts") || AppUtils.isTelluriumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isIodineBuild("com.taltator.coryezdemgps.vts") || AppUtils.isXenonBuild("com.taltator.coryezdemgps.vts") || AppUtils.isCaesiumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isBariumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isLanthanumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isCeriumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isPraseodymiumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isNeodymiumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isPromethiumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isSamariumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isEuropiumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isGadoliniumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isTerbiumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isDysprosiumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isHolmiumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isErbiumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isThuliumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isYtterbiumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isLutetiumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isHafniumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isTantalumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isTungstenBuild("com.taltator.coryezdemgps.vts") || AppUtils.isRheniumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isOsmiumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isIridiumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isPlatinumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isGoldBuild("com.taltator.coryezdemgps.vts") || AppUtils.isMercuryBuild("com.taltator.coryezdemgps.vts") || AppUtils.isThalliumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isLeadBuild("com.taltator.coryezdemgps.vts") || AppUtils.isBismuthBuild("com.taltator.coryezdemgps.vts") || AppUtils.isPoloniumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isAstatineBuild("com.taltator.coryezdemgps.vts") || AppUtils.isRadonBuild("com.taltator.coryezdemgps.vts") || AppUtils.isFranciumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isRadiumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isActiniumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isThoriumBuild("com.taltator.coryezdemgps.vts") || AppUtils.isProtactiniumBuild("com.taltator.coryezdemgps.vts"))

            panelServerName.setVisibility(View.GONE);

        // Assigned before d_2.b(instance) and before any click can reach startActivation, both of
        // which read this static field rather than this.
        instance = this;
        // A locale failure only prints a stack trace, so the screen still opens, just without the
        // language change.
        try {
            // Takes the language of the system-wide configuration, not the app's own, so the
            // device setting wins over any earlier app override.
            String languageToLoad = Resources.getSystem().getConfiguration().locale.getLanguage();
            LocaleUpdater localeUpdater = new LocaleUpdater();
            localeUpdater.setLocale(Activation.this, languageToLoad);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stores the package name in the helper before isActivated is asked below.
        getHelper().setAppPackageName(getPackageName());
        serverNameInput = findViewById(R.id.edActivationKey);
        Button activeBtn = findViewById(R.id.btnActive);
        // Every tap on the button goes through onClick, which validates the field before anything
        // is sent.
        activeBtn.setOnClickListener(this);

        // Internet is checked once here; a later tap checks again in startActivation.
        if (isInternetAvailable()) {
            // An already activated app never shows this screen: it closes itself and opens
            // LoginActivity.
            if (getHelper().isActivated()) {
                finish();
                openActivity(LoginActivity.class);
            } else {
                d_2.b(instance);
                // preset server for this build
                if (AppUtils.isUraniumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "indiantruckers";
                else if (AppUtils.isHydrogenBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "genytrack";
                else if (AppUtils.isHeliumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "prosoftek";
                else if (AppUtils.isLithiumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "mappingw";
                else if (AppUtils.isBerylliumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "SatrunAWS";
                else if (AppUtils.isBoronBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "ti";
                else if (AppUtils.isCarbonBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "xenotic";
                else if (AppUtils.isNitrogenBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "Natural";
                else if (AppUtils.isOxygenBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "eagleeyes";
                else if (AppUtils.isFluorineBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "Natural";
                else if (AppUtils.isNeonBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "Natural";
                else if (AppUtils.isSodiumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "webgpstrack";
                else if (AppUtils.isMagnesiumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "easysecure";
                else if (AppUtils.isAluminiumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "vts360";
                else if (AppUtils.isSiliconBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "Asset";
                else if (AppUtils.isPhosphorusBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "woodword";
                else if (AppUtils.isSulfurBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "krishtrack";
                else if (AppUtils.isChlorineBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "value";
                else if (AppUtils.isArgonBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "Natural";
                else if (AppUtils.isPotassiumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "woodword";
                else if (AppUtils.isCalciumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "Natural";
                else if (AppUtils.isScandiumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "Natural";
                else if (AppUtils.isTitaniumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "Invention";
                else if (AppUtils.isVanadiumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "woodword";
                else if (AppUtils.isChlorineBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "value";
                else if (AppUtils.isArgonBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "Natural";
                else if (AppUtils.isPotassiumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "woodword";
                else if (AppUtils.isCalciumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "Natural";
                else if (AppUtils.isScandiumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "Natural";
                else if (AppUtils.isTitaniumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "Invention";
                else if (AppUtils.isChromiumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "woodword";
                else if (AppUtils.isManganeseBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "roadmatics";
                else if (AppUtils.isIronBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "srag";
                else if (AppUtils.isCobaltBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "Natural";
                else if (AppUtils.isNickelBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "Natural";
                else if (AppUtils.isCopperBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "trivedagps";
                else if (AppUtils.isGalliumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "woodword";
                else if (AppUtils.isZincBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "prosoftek";
                else if (AppUtils.isGermaniumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "gpslinker";
                else if (AppUtils.isArsenicBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "Vts360";
                else if (AppUtils.isSeleniumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "Vts360";
                else if (AppUtils.isBromineBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "starktrack";
                else if (AppUtils.isKryptonBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "prosoftek";
                else if (AppUtils.isNeptuniumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "prosoftek";
                else if (AppUtils.isRubidiumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "woodword";
                else if (AppUtils.isStrontiumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "maruti";
                else if (AppUtils.isYttriumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "Securemedevices";
                else if (AppUtils.isZirconiumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "technovia";
                else if (AppUtils.isNiobiumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "woodword";
                else if (AppUtils.isMolybdenumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "prosoftek";
                else if (AppUtils.isTechnetiumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "skylabtech";
                else if (AppUtils.isRutheniumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "prosoftek";
                else if (AppUtils.isRhodiumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "eeragps";
                else if (AppUtils.isIndiumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "sunlom";
                else if (AppUtils.isPalladiumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "woodword";
                else if (AppUtils.isSilverBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "woodword";
                else if (AppUtils.isCadmiumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "geny";
                else if (AppUtils.isTinBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "meeragps";
                else if (AppUtils.isAntimonyBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "Maruti";
                else if (AppUtils.isBariumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "Trackgps1";
                else if (AppUtils.isLanthanumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "Trackgps1";
                else if (AppUtils.isAntimonyBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "Maruti";
                else if (AppUtils.isIodineBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "gpsbharat";
                else if (AppUtils.isCaesiumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "Trackgps1";
                else if (AppUtils.isXenonBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "Palazhi";
                else if (AppUtils.isCeriumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "woodword";
                else if (AppUtils.isPraseodymiumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "vts360";
                else if (AppUtils.isNeodymiumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "flitrack";
                else if (AppUtils.isPromethiumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "Prosoftek";
                else if (AppUtils.isSamariumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "natural";
                else if (AppUtils.isEuropiumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "natural";
                else if (AppUtils.isGadoliniumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "tectronix";
                else if (AppUtils.isDysprosiumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "Abhedya";
                else if (AppUtils.isTerbiumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "mycarcity";
                else if (AppUtils.isHolmiumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "trackgps1";
                else if (AppUtils.isErbiumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "gpsraja";
                else if (AppUtils.isThuliumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "gpsraja";
                else if (AppUtils.isYtterbiumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "gpsraja";
                else if (AppUtils.isLutetiumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "gpsraja";
                else if (AppUtils.isHafniumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "gpsraja";
                else if (AppUtils.isTantalumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "gpsraja";
                else if (AppUtils.isTungstenBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "gpsraja";
                else if (AppUtils.isRheniumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "gpsraja";
                else if (AppUtils.isOsmiumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "gpsraja";
                else if (AppUtils.isIridiumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "gpsraja";
                else if (AppUtils.isPlatinumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "gpsraja";
                else if (AppUtils.isGoldBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "gpsraja";
                else if (AppUtils.isMercuryBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "gpsraja";
                else if (AppUtils.isThalliumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "gpsraja";
                else if (AppUtils.isLeadBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "gpsraja";
                else if (AppUtils.isBismuthBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "goyo";
                else if (AppUtils.isPoloniumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "goyo";
                else if (AppUtils.isRadonBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "natural";
                else if (AppUtils.isAstatineBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "starline";
                else if (AppUtils.isRadiumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "prosoftek";
                else if (AppUtils.isFranciumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "prosoftek";
                else if (AppUtils.isActiniumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "Maruti";
                else if (AppUtils.isThoriumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "prosoftek";
                else if (AppUtils.isProtactiniumBuild("com.taltator.coryezdemgps.vts"))
                    serverName = "prosoftek";

                // builds without a preset server wait for the user to enter one
                if (serverName != null) {
                    // The preset is written into the field even when the field's panel is hidden,
                    // and the check starts at once without a tap. For example, a build whose
                    // isHydrogenBuild check is true gets its preset name here and
                    // checkServerStatus runs immediately; a build that matches no branch leaves
                    // serverName null and sends nothing. Because the chain stops at the first true
                    // check, branch order decides the value if more than one check is true.
                    serverNameInput.setText(serverName);
                    checkServerStatus(serverName);
                }
            }
        } else {
            // The screen closes after the message; no other screen is opened from this path.
            showMessage(getString(R.string.please_turn_on_internet));
            finish();
        }

        // Case-insensitive, unlike the exact match used for the layout choice above.
        if (packageName.equalsIgnoreCase("com.taltator.strax.vts")) {
            // FIT_XY stretches the image to the view's bounds, ignoring its aspect ratio.
            imgLogo.setScaleType(ImageView.ScaleType.FIT_XY);
            // Glide loads the raw resource into the bound logo view, replacing whatever the layout
            // set.
            Glide.with(this).load(R.raw.strax_logo).into(imgLogo);
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points at this screen, so a newer Activation created before
        // this one is destroyed keeps its reference.
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Trimming first means "  abc " becomes "abc", while a field of only spaces becomes "" and
        // gets the prompt instead of a request.
        serverName = serverNameInput.getText().toString().trim();
        if (serverName.equals("") || serverName.equals(" "))
            showMessage(getString(R.string.please_enter_server_name));
        else {
            // Non-empty input goes on to startActivation, which re-checks the connection before
            // sending.
            startActivation();
        }
    }

    public void startActivation() {
        // Exceptions thrown while posting the action are printed, not rethrown, so a tap never
        // crashes the screen here.
        try {
            // runOnUiThread runs the action immediately when called on the main thread and posts
            // it otherwise, so this method can be called from any thread.
            this.runOnUiThread(() -> {
                // Passes the static instance rather than this, so it depends on onCreate having
                // set instance and on onDestroy not having cleared it.
                AppUtils.setupEditText(instance, serverNameInput);
                // Without a connection no request is sent and serverName keeps the value just
                // read.
                if (isInternetAvailable()) {
                    showProgress(true);
                    checkServerStatus(serverName);
                } else {
                    showNoInternet();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the preset path in onCreate and the tap path through startActivation. The
     * parameter shadows the field, so it sends exactly the name given, and that same name is
     * handed to ConnectStatusObserver, which acts on the result.
     */
    final void checkServerStatus(final String serverName) {
        try {
            showProgress(true);
            // subscribeOn(io) keeps the network call off the main thread, and
            // observeOn(mainThread) delivers the result where views may be touched. onErrorReturn
            // turns any request error into the value of c_2.c(), so the observer receives that
            // value as a normal result instead of an error.
            getApiService().request("getToConnectStatus", serverName)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn(throwable -> c_2.c()).subscribe(new ConnectStatusObserver(this, serverName));
        } catch (Exception e) {
            // Exceptions thrown while building or subscribing are printed, not rethrown.
            e.printStackTrace();
        }
    }
}
