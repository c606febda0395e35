package com.solnonia.hos.model;

import com.solnonia.hosrules.model.CanOffDutyDeferDay;
import com.solnonia.hosrules.model.RCargo;
import com.solnonia.hosrules.model.RCountry;
import com.solnonia.hosrules.model.RCycle;
import com.solnonia.hosrules.model.RHosException;
import com.solnonia.hosrules.model.ROperatingZone;
import com.solnonia.hosrules.time.DateTime;
import com.solnonia.hosrules.time.Duration;
import com.solnonia.hosrules.time.LocalDate;
import com.solnonia.hosrules.time.LocalTime;
import com.solnonia.hosrules.time.TimeZone;
import com.solnonia.vtlib.model.impl.UnlistedTrailer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * One driver's log for a single log date, with its vehicles, trailers, co-drivers, duty totals and
 * certification state; instances are Comparable so lists of dailies can be sorted.
 */
public interface IDriverDaily extends Comparable<IDriverDaily>, IModel, Serializable {

    String getDriverFullName();

    void setDriverFullName(String driverFullName);

    String getUsername();

    void setUsername(String username);

    long getUserServerId();

    void setUserServerId(long userId);

    IAsset getVehicle();

    void setVehicle(IAsset vehicle);

    /**
     * The history lists cover everything used during the day, while getVehicle and the attached
     * lists hold what is current.
     */
    List<IAsset> getVehicleHistory();

    /**
     * Setters take wildcard lists so subtype lists can be passed, but getters return the base
     * type.
     */
    void setVehicleHistory(List<? extends IAsset> vehicleHistory);

    List<UnlistedTrailer> getUnlistedTrailerHistory();

    void setUnlistedTrailerHistory(List<UnlistedTrailer> unlistedTrailerHistory);

    List<UnlistedTrailer> getUnlistedTrailersAttached();

    void setUnlistedTrailersAttached(List<UnlistedTrailer> unlistedTrailers);

    List<IAsset> getTrailerHistory();

    void setTrailerHistory(List<? extends IAsset> trailerHistory);

    List<IAsset> getTrailersAttached();

    void setTrailersAttached(List<IAsset> trailersAttached);

    String getCarrier();

    void setCarrier(String carrier);

    String getCarrierDotNumber();

    void setCarrierDotNumber(String carrierDotNumber);

    RCargo getCargo();

    void setCargo(RCargo cargo);

    Duration getTotalOnDutyNDHours();

    void setTotalOnDutyNDHours(Duration totalOnDutyNDHours);

    Duration getTotalWaitingAtWellSiteHours();

    void setTotalWaitingAtWellSiteHours(Duration waitingHours);

    Duration getTotalSleeperHours();

    void setTotalSleeperHours(Duration totalSleeperHours);

    Duration getTotalDrivingHours();

    void setTotalDrivingHours(Duration totalDrivingHours);

    Duration getTotalOffDutyHours();

    void setTotalOffDutyHours(Duration totalOffDutyHours);

    LocalDate getLogDate();

    void setLogDate(LocalDate localDate);

    boolean getUseGpsOdometer();

    void setUseGpsOdometer(boolean useGpsOdometer);

    boolean getCertified();

    void setCertified(boolean certified);

    DateTime getCertifyTimestamp();

    void setCertifyTimestamp(DateTime certifyTimestamp);

    String getPdfToken();

    void setPdfToken(String token);


    String getShippingDocsShipperCommodity();

    void setShippingDocsShipperCommodity(String shipperCommodity);

    String getShippingDocsManifest();

    void setShippingDocsManifest(String shippingDocsManifest);

    String getExceptionRemarks();

    void setExceptionRemarks(String exceptionRemarks);

    String getIosSoftwareVersion();

    void setIosSoftwareVersion(String iosSoftwareVersion);

    String getIosOsVersion();

    void setIosOsVersion(String iosOsVersion);

    String getAndroidSoftwareVersion();

    void setAndroidSoftwareVersion(String androidSoftwareVersion);

    String getAndroidOsVersion();

    void setAndroidOsVersion(String androidOsVersion);

    ROperatingZone getOperatingZone();

    void setOperatingZone(ROperatingZone operatingZone);

    TimeZone getHomeTerminalTimeZone();

    /**
     * Null is allowed here, so getHomeTerminalTimeZone may return null.
     */
    void setHomeTerminalTimeZone(@Nullable TimeZone homeTerminalTimeZone);

    String getHomeTerminalAddress();

    void setHomeTerminalAddress(String address);

    String getMainOfficeAddress();

    void setMainOfficeAddress(String address);

    /**
     * Picks the cycle for the given country; setCycle takes no country, so it presumably acts on
     * whatever country the cycle itself belongs to.
     */
    RCycle getCycle(RCountry country);

    void setCycle(RCycle cycle);


    RCycle getCycleUsa();

    void setCycleUsa(RCycle cycle);

    RCycle getCycleMex();

    void setCycleMex(RCycle cycle);

    LocalTime getStartTimeOfDay();

    void setStartTimeOfDay(LocalTime localTime);

    boolean getManualLog();

    void setManualLog(boolean manualLog);

    Set<RHosException> getExceptions();

    void setExceptions(Set<? extends RHosException> exceptions);

    DateTime getCanPCLimitReachedTs();

    void setCanPCLimitReachedTs(DateTime canPCLimitReachedTs);

    double getCanTotalPCDist();

    void setCanTotalPCDist(double canTotalPCDist);

    /**
     * Canadian cycle and defer day are declared non-null, unlike the USA and Mexico cycles.
     */
    @NotNull
    RCycle getCycleCan();

    void setCycleCan(@NotNull RCycle cycle);

    CanOffDutyDeferDay getCanOffDutyDeferDay();

    void setCanOffDutyDeferDay(@NotNull CanOffDutyDeferDay canOffDutyDeferDay);

    /**
     * Day bounds come from the log date combined with the start time of day, so a non-midnight
     * start shifts both ends.
     */
    DateTime toStartOfDay();

    DateTime toEndOfDay();

    List<IUser> getCoDrivers();

    void setCoDrivers(List<? extends IUser> users);

    List<IUser> getCoDriverHistory();

    void setCoDriverHistory(List<? extends IUser> users);

}
