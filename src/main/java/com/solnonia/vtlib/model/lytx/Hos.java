package com.solnonia.vtlib.model.lytx;

/**
 * The hours-of-service readings a Lytx SV2 device sends: engine speed, total engine hours, VIN,
 * vehicle speed and odometer, each null when the device did not read it.
 */
public class Hos extends AbstractMsg {

    private Double rpm;
    private Double engineTotalHours;
    private String vin;
    private Double vehicleSpeedKph;
    private Double odometerKm;

    public Double getRpm() {
        return rpm;
    }

    public Double getEngineTotalHours() {
        return engineTotalHours;
    }

    public String getVin() {
        return vin;
    }

    public Double getVehicleSpeedKph() {
        return vehicleSpeedKph;
    }

    public Double getOdometerKm() {
        return odometerKm;
    }
}
