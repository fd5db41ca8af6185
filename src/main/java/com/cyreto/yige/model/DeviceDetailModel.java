/*
 * Holds a device's details as strings, set once by the constructor. Only name and deviceType have
 * getters, so type, deviceTypeRemark and runningParams are stored but cannot be read from outside
 * the class.
 */
package com.cyreto.yige.model;

/**
 * A device's details from the top-level keys of the deviceStatus reply.
 */
public class DeviceDetailModel extends BaseModel {
    private String type;
    private String name;
    private String deviceType;
    private String deviceTypeRemark;
    private String runningParams;

    /**
     * Arguments go into the fields in the order given, unchecked, so a null stays null.
     */
    public DeviceDetailModel(String type, String name, String deviceType, String deviceTypeRemark,
                             String runningParams) {
        this.type = type;
        this.name = name;
        this.deviceType = deviceType;
        this.deviceTypeRemark = deviceTypeRemark;
        this.runningParams = runningParams;
    }

    public String getName() {
        return name;
    }

    public String getDeviceType() {
        return deviceType;
    }
}
