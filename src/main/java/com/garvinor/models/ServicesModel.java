/*
 * Mutable holder for one service tile: int English and Arabic name values, an int icon value, and
 * favourite, new and disabled flags. getServiceName reads the shared static
 * Utils.KEYBOARD_LANGUAGE on each call to choose which name to return. The same object can
 * therefore give different names if that setting changes between calls.
 */
package com.garvinor.models;

import com.garvinor.util.Utils;

public class ServicesModel {
    private int serviceNameEn, serviceNameAr, serviceIcon;
    /**
     * These flags are independent state; nothing here stops a disabled service from also being
     * marked favourite or new.
     */
    private boolean isServiceFavourite, isNewService, isDisableService;

    public ServicesModel(int serviceNameEn, int serviceNameAr, int serviceIcon, boolean isServiceFavourite, boolean isNewService, boolean isDisableService) {
       this.serviceNameEn = serviceNameEn;
       this.serviceNameAr = serviceNameAr;
       this.serviceIcon = serviceIcon;
       this.isServiceFavourite = isServiceFavourite;
       this.isNewService = isNewService;
       this.isDisableService = isDisableService;
    }

    public int getServiceIcon() {
        return serviceIcon;
    }

    public int getServiceName() {
        // An exact, case-sensitive match on "ar" selects Arabic; any other value, such as "AR" or
        // "en", returns the English field.
        if(Utils.KEYBOARD_LANGUAGE.equals("ar")){
            return getServiceNameAr();
        } else {
            return getServiceNameEn();
        }
    }

    public int getServiceNameAr() {
        return serviceNameAr;
    }

    public int getServiceNameEn() {
        return serviceNameEn;
    }

    public boolean isDisableService() {
        return isDisableService;
    }

    public boolean isNewService() {
        return isNewService;
    }

    public boolean isServiceFavourite() {
        return isServiceFavourite;
    }

    public void setDisableService(boolean disableService) {
        isDisableService = disableService;
    }

    public void setNewService(boolean newService) {
        isNewService = newService;
    }

    public void setServiceFavourite(boolean serviceFavourite) {
        isServiceFavourite = serviceFavourite;
    }

    public void setServiceIcon(int serviceIcon) {
        this.serviceIcon = serviceIcon;
    }

    public void setServiceNameAr(int serviceNameAr) {
        this.serviceNameAr = serviceNameAr;
    }

    public void setServiceNameEn(int serviceNameEn) {
        this.serviceNameEn = serviceNameEn;
    }
}
