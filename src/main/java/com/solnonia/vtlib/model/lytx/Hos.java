package com.solnonia.vtlib.model.lytx;

/**
 * The hours-of-service readings of a Lytx message; a reading the device did not send is null.
 */
public class Hos extends AbstractMsg {

    /**
     * Boxed Doubles keep an absent reading as null instead of turning it into 0.
     */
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
