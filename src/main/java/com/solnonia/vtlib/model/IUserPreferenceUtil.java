/*
 * Declares read and write access to one user's settings: cycles, operating zone, home terminal,
 * cargo, odometer units, lock screen, PDF delivery, HOS exceptions, vehicle and trailer ids and
 * vBus options. Most values come as getter and setter pairs, some are read-only here, and changes
 * can be observed by registering an OnUserPreferenceChangeListener and detached with the matching
 * unregister call.
 */
package com.solnonia.vtlib.model;

import com.solnonia.hos.model.impl.OdometerUnits;
import com.solnonia.hos.model.impl.YardMovesTerminationType;
import com.solnonia.hosrules.model.RCargo;
import com.solnonia.hosrules.model.RCountry;
import com.solnonia.hosrules.model.RCycle;
import com.solnonia.hosrules.model.RHosException;
import com.solnonia.hosrules.model.ROperatingZone;
import com.solnonia.hosrules.model.RStateCountry;
import com.solnonia.hosrules.time.Duration;
import com.solnonia.hosrules.time.LocalTime;
import com.solnonia.hosrules.time.TimeZone;
import com.solnonia.vtlib.form.model.InspectorType;
import com.solnonia.vtlib.form.pdfgenerate.AbstractPdfCreator;
import com.solnonia.vtlib.model.impl.LockScreenStyle;

import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.Set;

public interface IUserPreferenceUtil {

    void reinitialize();

    boolean getAllowCarrierChange();

    long getCarrierId();

    boolean getAllowCycleChange();

    RCycle getCycle();

    @NotNull Set<RCycle> getAvailableCycles();

    ROperatingZone getOperatingZone();

    long getUserServerId();

    boolean getTollRoad();

    boolean isOffRoad();

    String getHomeTerminalStreet();
    String getHomeTerminalCity();
    String getHomeTerminalState();
    String getHomeTerminalZip();
    /**
     * The full address sits beside the four separate parts; this interface has setters for those
     * parts but none for the full string.
     */
    String getHomeTerminalFullAddress();

    boolean getShowDriverLogs();

    String getCdlNumber();

    String getDriverSignature();

    RCargo getCargo();

    boolean getUse34HourRestart();

    boolean getWillPairOffSbPeriods();

    TimeZone getHomeTerminalTimeZone();

    RStateCountry getCdlIssuingState();

    /**
     * A cycle can be read per country as well as through getCycle; setters exist here for the
     * general, USA and Canada cycles.
     */
    RCycle getCycleUsa();
    RCycle getCycleCan();
    RCycle getCycleMex();
    RCountry getCountry();

    LocalTime getStartTimeOfDay();

    OdometerUnits getOdometerUnits();

    void setOdometerUnits(OdometerUnits odometerUnits);

    long getVehicleAssetId();

    List<Long> getAttachedTrailerIds();

    boolean getLogUncaughtExceptions();

    String getPin();

    boolean isLockScreenDisabled();

    void setLockScreenDisabled(boolean lock);

    LockScreenStyle getLockScreenStyle();

    /**
     * getCanSetAobrdSpeedThreshold is a separate flag; nothing in this interface makes the setter
     * consult it, so callers check it themselves.
     */
    void setAobrdSpeedThreshold(int aobrdSpeedThreshold);

    int getAobrdSpeedThreshold();

    boolean getCanSetAobrdSpeedThreshold();

    boolean isCargoSecurementEnabled();

    boolean getVbusDataSyncEnabled();

    void setShouldSetBreakAlarm(boolean state);

    boolean getShouldSetBreakAlarm();

    boolean getShowCommandAlkonActivity();

    boolean getShowJobSiteActivity();

    boolean getShowWorkOrderActivity();

    boolean getShowPersonalConveyance();

    boolean getShowYardMoves();

    YardMovesTerminationType getYardMovesTerminationType();

    int getGridViewEditIncrementMin();

    boolean getShowDebuggingFeatures();

    @NotNull InspectorType getInspectorType();

    boolean isShowAllEvents();

    boolean isExemptDriver();

    boolean isDriverEditingEnabled();

    boolean getEmailLogsOnCertify();

    String getShippingDocsShipperCommodity();

    String getShipmentDocsManifest();

    /**
     * Exception coordinates are primitive doubles and so always hold some number, even before any
     * setter call.
     */
    double getExceptionLatitude();

    double getExceptionLongitude();

    boolean getShouldPerformIntrastateCheck();

    void setExceptionLatitude(double latitude);

    void setExceptionLongitude(double longitude);

    boolean isDebugCommandAlkon();

    void setDebugCommandAlkon(boolean debugCommandAlkon);

    void setPin(String s);

    void setWorkOrderDisplayAllUsers(boolean workOrderDisplayAllUsers);

    void setWorkOrderDisplayClosed(boolean workOrderDisplayClosed);

    void setShipmentDocsManifest(String manifest);

    void setShippingDocsShipperCommodity(String commodity);

    void setEmailLogsOnCertify(boolean b);

    void setDriverSignature(String sig);

    void setCycle(RCycle cycle);

    void setCycleUsa(RCycle r);

    void setCycleCan(RCycle r);

    void setOperatingZone(ROperatingZone newOperatingZone);

    void setHomeTerminalZip(String homeTerminalZip);

    void setHomeTerminalState(String convertFullStateToShortHandState);

    void setHomeTerminalCity(String homeTerminalCity);

    void setHomeTerminalStreet(String homeTerminalStreet);

    void setHomeTerminalTimeZone(TimeZone homeTerminalTimeZone);

    void setStartTimeOfDay(LocalTime startTimeOfDay);

    void setCarrierId(long carrierServerId);

    void setServerPasswordChange(boolean b);

    void setCargo(RCargo cargo);

    void setBreakDuration(Duration newDuration);

    Duration getBreakDuration();

    boolean getWorkOrderDisplayAllUsers();

    boolean getWorkOrderDisplayClosed();

    void setDisplayTimeWithSeconds(boolean value);

    boolean isDisplayTimeWithSeconds();

    /**
     * The trailer list must be non-null; an empty list is the way to pass no trailers.
     */
    void setAttachedTrailerIds(@NotNull List<Long> trailerServerIds);

    void setShowAllEvents(boolean b);

    boolean isStayAwake();

    boolean getKeepScreenOn();

    void setKeepScreenOn(boolean value);

    void setInspectorType(@NotNull InspectorType inspectorType);

    void setUse5thLineForException(boolean value);

    boolean isUse5thLineForException();

    void setPdfGenerationMode(@NotNull AbstractPdfCreator.PdfGenerationMode pdfGenerationMode);

    @NotNull AbstractPdfCreator.PdfGenerationMode getPdfGenerationMode();

    void setPdfReceiverEmail(@NotNull String pdfReceiverEmail);

    String getPdfReceiverEmail();

    void setPdfSenderEmail(@NotNull String pdfSenderEmail);

    String getPdfSenderEmail();

    void setShouldPerformIntrastateCheck(boolean b);

    void setTollRoad(boolean value);

    void setOffRoad(boolean value);

    void setLockScreenStyle(@NotNull LockScreenStyle lockScreenStyle);

    void setWillPairOffSbPeriods(boolean willPairOffSbPeriods);

    /**
     * getAvailableExceptions and getHosExceptions are separate non-null sets; the setter accepts
     * any set of RHosException subtypes through its wildcard.
     */
    @NotNull Set<RHosException> getAvailableExceptions();

    @NotNull Set<RHosException> getHosExceptions();
    void setHosExceptions(@NotNull Set<? extends RHosException> hosExceptions);

    void setEditDrivingTimeEnabled(boolean value);

    boolean isEditDrivingTimeEnabled();

    /**
     * The grid edit increment is a plain int, with no range stated here.
     */
    void setGridViewEditIncrementMin(int min);

    /**
     * Register and unregister take the listener instance itself, so a caller keeps the same
     * reference to remove it later.
     */
    void registerUserPreferenceChangeListener(@NotNull OnUserPreferenceChangeListener listener);

    void unregisterUserPreferenceChangeListener(@NotNull OnUserPreferenceChangeListener listener);

    void setLogUncaughtExceptions(boolean value);

    void setVehicleAssetId(long vehicleAssetId);

    /**
     * The vBus update interval is an int in seconds while the connection timeout is a long in
     * milliseconds, so values must be converted before moving between them.
     */
    void setVbusUpdateInterval(int seconds);

    int getVbusUpdateInterval();

    void setVbusConnectionTimeout(long milliSeconds);

    void setCargoSecurementEnabled(boolean value);
}
