// Stand-in for an unavailable vendor SDK (IOSiX ELD BLE library): only the members the app's code
// calls, written from those callers.
package com.iosix.eldblelib;

/** One ELD data record: engine and GPS readings with the GPS time in epoch milliseconds. */
public class EldDataRecord extends EldBroadcast {
    private final String firmwareVersion;
    private final String vin;
    private final double odometer;
    private final double engineHours;
    private final double rpm;
    private final double speed;
    private final double lattitude;
    private final double longitude;
    private final long gpsDateTime;

    public EldDataRecord(String firmwareVersion, String vin, double odometer, double engineHours, double rpm,
                         double speed, double lattitude, double longitude, long gpsDateTime) {
        this.firmwareVersion = firmwareVersion;
        this.vin = vin;
        this.odometer = odometer;
        this.engineHours = engineHours;
        this.rpm = rpm;
        this.speed = speed;
        this.lattitude = lattitude;
        this.longitude = longitude;
        this.gpsDateTime = gpsDateTime;
    }

    public String getFirmwareVersion() { return firmwareVersion; }
    public String getVin() { return vin; }
    public double getOdometer() { return odometer; }
    public double getEngineHours() { return engineHours; }
    public double getRpm() { return rpm; }
    public double getSpeed() { return speed; }
    public double getLattitude() { return lattitude; }
    public double getLongitude() { return longitude; }
    public long getGpsDateTime() { return gpsDateTime; }
}
