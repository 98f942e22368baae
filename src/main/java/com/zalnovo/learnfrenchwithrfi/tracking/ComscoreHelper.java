/*
 * Builds a map of analytics tags. It holds fixed defaults describing the app, plus the device
 * brand and model, form factor and current connection type. Caller tags are merged last, so they
 * replace any default with the same key. The connection type is read from ConnectivityManager on
 * every call, and mobile networks are split further by their TelephonyManager subtype.
 */
package com.zalnovo.learnfrenchwithrfi.tracking;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zalnovo.learnfrenchwithrfi.LearnFrenchApplication;

import java.util.HashMap;

public class ComscoreHelper {

    private LearnFrenchApplication _app;
    
    public ComscoreHelper(LearnFrenchApplication app) {
        _app = app;
    }
    
    public HashMap<String,String> prepareTags() {
        HashMap<String,String> tags = new HashMap<>();
        // Without caller tags, the result holds only the defaults.
        return prepareTags(tags);
    }
    
    public HashMap<String,String> prepareTags(HashMap<String,String> tags) {
        HashMap<String,String> defaultTags = new HashMap<>();
        defaultTags.put("site", "f24-mcd-rfi");
        defaultTags.put("aef_marque", "rfi");
        defaultTags.put("aef_type_environnement", "application");
        defaultTags.put("aef_plateforme", getDeviceType());
        defaultTags.put("aef_nom_environnement", "rfi_appli-apprendre-le-français-avec-rfi");
        defaultTags.put("aef_os", "android");
        defaultTags.put("aef_version_environnement", "labgency_v1");
        defaultTags.put("aef_rep2","defaut");
        defaultTags.put("aef_rep3","defaut");
        defaultTags.put("aef_rep_global", "apprendre-le-francais");
        defaultTags.put("aef_perimetre_diffusion","interne");
        defaultTags.put("aef_user_connection","visiteur");
        defaultTags.put("aef_acces","gratuit");
        defaultTags.put("aef_device_marque",Build.BRAND);
        defaultTags.put("aef_device_modele",Build.MODEL);
        defaultTags.put("aef_langue","global");
        defaultTags.put("aef_type_connexion",getConnectivityType());

        // Caller entries overwrite defaults: passing aef_rep2=home replaces "defaut". A new map is
        // returned and the caller's map is left unchanged. The tags argument must not be null,
        // since putAll throws on null.
        defaultTags.putAll(tags);
        return defaultTags;
    }

    private String getDeviceType() {
        // Form factor comes from the application's isTablet flag.
        return _app.isTablet() ? "tablette" : "telephone_mobile ";
    }

    private String getConnectivityType() {
        // Stays "unknown" when there is no active network or background data is turned off.
        String connType="unknown";
        ConnectivityManager mConnectivity = (ConnectivityManager)
                _app.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
        if (info!=null && mConnectivity.getBackgroundDataSetting()) {
            int netType = info.getType();
            int netSubtype = info.getSubtype();

            // unlisted network types report an empty string
            connType = "";
            switch(netType) {
                case  ConnectivityManager.TYPE_BLUETOOTH: connType="bluetooth"; break;
                // Mobile networks are labelled by generation rather than by type.
                case ConnectivityManager.TYPE_MOBILE: connType=getMobileConnectionType(netSubtype); break;
                case ConnectivityManager.TYPE_WIFI: connType="wifi"; break;
                case ConnectivityManager.TYPE_WIMAX: connType= "wimax"; break;
                case ConnectivityManager.TYPE_ETHERNET: connType="cable"; break;
                default: break;
            }
        }
        return connType;
    }

    /**
     * Maps a TelephonyManager subtype to a label. For example, HSPA gives "3g" and LTE gives "4g".
     * Any subtype not listed, such as EVDO_0, gives "mobile unknown".
     */
    private String getMobileConnectionType(int netSubtype) {
        String type;
        switch (netSubtype) {
            case TelephonyManager.NETWORK_TYPE_EDGE: type = "edge"; break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                type = "3g";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE: type = "4g"; break;
            case TelephonyManager.NETWORK_TYPE_GPRS: type = "gprs"; break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                type = "2g";
                break;
            default: type = "mobile unknown";
        }
        return type;
    }
}
