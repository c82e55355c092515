package com.garvinor.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.garvinor.services.notifications.hms.HmsPushService;

import java.util.TimeZone;

public class HMSUtils {
    /**
     * Returns the string form of the GMT TimeZone object.
     */
    public static String getCurrentTime() {
        TimeZone timeZone = TimeZone.getTimeZone("GMT");

        return timeZone.toString();
    }

    public static String getDeviceManufacturer() {
        String  model = Build.MODEL;
        return Build.MANUFACTURER;
    }
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean goWithGSM(Context mContext) {
        // HMS is checked first because isGmsAvailable uses that result to decide whether to
        // disable HmsPushService.
        boolean isHMSAvailable = isHmsAvailable(mContext);
        boolean isGMSAvailable = isGmsAvailable(mContext, isHMSAvailable);

        if (getDeviceManufacturer().equalsIgnoreCase("Huawei") && isGMSAvailable && isHMSAvailable) { //if manufacturer is Huawei
            return false;
        }else if (!getDeviceManufacturer().equalsIgnoreCase("Huawei") && isGMSAvailable && isHMSAvailable) { //if manufacturer is not Huawei
            return true;
        }else if (isGMSAvailable && !isHMSAvailable){ //if GMS available and HMS not available
            return true;
        }else
            return isGMSAvailable || !isHMSAvailable;
    }

    public static boolean isHmsAvailable(Context context){
        return  context != null && HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context) == com.huawei.hms.api.ConnectionResult.SUCCESS;
    }

    public static boolean isGmsAvailable(Context context, boolean isHMSAvailable) {
        if (context != null){
            int isGoogleServiceAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
            boolean googleAvailable = (isGoogleServiceAvailable == ConnectionResult.SUCCESS);
            // Side effect: without HMS, HmsPushService is disabled. Failures are ignored and do
            // not change the GMS result.
            if (!isHMSAvailable)
                try {
                    setComponentState(context, false);
                }catch (Exception ignored){}
            return googleAvailable;
        }
        return false;
    }

    /**
     * DONT_KILL_APP keeps the app process running while the component state changes.
     */
    public static void setComponentState(Context context, boolean state){
        context.getApplicationContext().getPackageManager().setComponentEnabledSetting(new ComponentName(context, HmsPushService.class),
                state ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }
}
