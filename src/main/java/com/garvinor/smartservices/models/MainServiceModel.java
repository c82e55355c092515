/*
 * Mutable pair of an int image value and a display name for one service entry. The constructor
 * sets both and the setters can replace either; no value is checked.
 */
package com.garvinor.smartservices.models;

public class MainServiceModel {

    private int ServiceImage;

    public int getServiceImage() {
        return ServiceImage;
    }

    public void setServiceImage(int serviceImage) {
        ServiceImage = serviceImage;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }

    private String ServiceName;

    public String getServiceName() {
        return ServiceName;
    }

    public MainServiceModel(int image, String serviceName) {
        this.ServiceImage = image;
        this.ServiceName = serviceName;
    }

}
