/*
 * Wraps an array of ServiceCenterModel behind a getter and a setter; the array reference is stored
 * and returned as is, and stays null until set.
 */
package com.garvinor.smartservices.models;

public class ServiceCenters {
    ServiceCenterModel[] serviceCenterModels;


    public ServiceCenterModel[] getServiceCenterModels() {
        return this.serviceCenterModels;
    }

    public void setServiceCenterModels(ServiceCenterModel[] serviceCenterModels) {
        this.serviceCenterModels = serviceCenterModels;
    }


}
