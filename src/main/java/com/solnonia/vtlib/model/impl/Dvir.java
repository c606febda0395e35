package com.solnonia.vtlib.model.impl;

import com.solnonia.hosrules.time.DateTime;
import com.solnonia.vtlib.form.model.DvirReviewStatus;
import com.solnonia.vtlib.form.model.DvirStatus;
import com.solnonia.vtlib.form.model.InspectionType;
import com.solnonia.vtlib.form.model.InspectorType;
import com.solnonia.vtlib.media.DvirSignatureType;
import com.solnonia.vtlib.media.Media;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A driver vehicle inspection report: the forms inspected (one per piece of equipment), the
 * vehicle's condition, comments, and the signatures of the driver, mechanic and reviewing driver.
 */
public class Dvir extends Model {
    private long userServerId;
    private String dvirNumber = "";
    private DateTime startTime = DateTime.Companion.now();
    private DateTime endTime;
    private InspectionType inspectionType = InspectionType.PRE_TRIP;
    private InspectorType inspectorType = InspectorType.DRIVER;
    private DvirReviewStatus dvirReviewStatus = DvirReviewStatus.NONE;
    private DvirStatus status = DvirStatus.IN_PROGRESS;
    private DvirCondition condition;
    private String location = "";
    private double odometerKm;
    private String driverName = "";
    private DateTime driverDate;
    private String mechanicName;
    private DateTime mechanicDate;
    private String reviewerName;
    private DateTime reviewerDate;
    private String generalComments;
    private String mechanicComment;
    private String reviewerComment;
    private Media signature;
    private Media mechanicSignature;
    private Media reviewingDriverSignature;
    private List<DvirForm> dvirForms = new ArrayList<>();

    public long getUserServerId() { return userServerId; }
    public void setUserServerId(long userServerId) { this.userServerId = userServerId; }
    public String getDvirNumber() { return dvirNumber; }
    public void setDvirNumber(String dvirNumber) { this.dvirNumber = dvirNumber; }
    public DateTime getStartTime() { return startTime; }
    public void setStartTime(DateTime startTime) { this.startTime = startTime; }
    public DateTime getEndTime() { return endTime; }
    public void setEndTime(DateTime endTime) { this.endTime = endTime; }
    public InspectionType getInspectionType() { return inspectionType; }
    public void setInspectionType(InspectionType inspectionType) { this.inspectionType = inspectionType; }
    public InspectorType getInspectorType() { return inspectorType; }
    public void setInspectorType(InspectorType inspectorType) { this.inspectorType = inspectorType; }
    public DvirReviewStatus getDvirReviewStatus() { return dvirReviewStatus; }
    public void setDvirReviewStatus(DvirReviewStatus dvirReviewStatus) { this.dvirReviewStatus = dvirReviewStatus; }
    public DvirStatus getStatus() { return status; }
    public void setStatus(DvirStatus status) { this.status = status; }
    public DvirCondition getCondition() { return condition; }
    public void setCondition(DvirCondition condition) { this.condition = condition; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public double getOdometerKm() { return odometerKm; }
    public void setOdometerKm(double odometerKm) { this.odometerKm = odometerKm; }
    public String getDriverName() { return driverName; }
    public void setDriverName(String driverName) { this.driverName = driverName; }
    public DateTime getDriverDate() { return driverDate; }
    public void setDriverDate(DateTime driverDate) { this.driverDate = driverDate; }
    public String getMechanicName() { return mechanicName; }
    public void setMechanicName(String mechanicName) { this.mechanicName = mechanicName; }
    public DateTime getMechanicDate() { return mechanicDate; }
    public void setMechanicDate(DateTime mechanicDate) { this.mechanicDate = mechanicDate; }
    public String getReviewerName() { return reviewerName; }
    public void setReviewerName(String reviewerName) { this.reviewerName = reviewerName; }
    public DateTime getReviewerDate() { return reviewerDate; }
    public void setReviewerDate(DateTime reviewerDate) { this.reviewerDate = reviewerDate; }
    public String getGeneralComments() { return generalComments; }
    public void setGeneralComments(String generalComments) { this.generalComments = generalComments; }
    public String getMechanicComment() { return mechanicComment; }
    public void setMechanicComment(String mechanicComment) { this.mechanicComment = mechanicComment; }
    public String getReviewerComment() { return reviewerComment; }
    public void setReviewerComment(String reviewerComment) { this.reviewerComment = reviewerComment; }
    public Media getSignature() { return signature; }
    public void setSignature(Media signature) { this.signature = signature; }
    public Media getMechanicSignature() { return mechanicSignature; }
    public void setMechanicSignature(Media mechanicSignature) { this.mechanicSignature = mechanicSignature; }
    public Media getReviewingDriverSignature() { return reviewingDriverSignature; }
    public void setReviewingDriverSignature(Media reviewingDriverSignature) { this.reviewingDriverSignature = reviewingDriverSignature; }
    public List<DvirForm> getDvirForms() { return dvirForms; }
    public void setDvirForms(List<DvirForm> dvirForms) { this.dvirForms = dvirForms; }

    public boolean isCertified() {
        return status == DvirStatus.CERTIFIED;
    }

    /**
     * The signatures this DVIR takes in its review: the driver's own inspection is signed by the
     * driver, a mechanic's review by the mechanic, a driver's review by the reviewing driver, and a
     * review after a mechanic's by both.
     */
    public List<DvirSignatureType> getAllowedSignatures() {
        switch (dvirReviewStatus) {
            case MECHANIC_REVIEW:
                return Collections.singletonList(DvirSignatureType.MECHANIC);
            case DRIVER_REVIEW:
                return Collections.singletonList(DvirSignatureType.REVIEWER);
            case MECHANIC_AND_DRIVER_REVIEW:
                return Arrays.asList(DvirSignatureType.MECHANIC, DvirSignatureType.REVIEWER);
            default:
                return Collections.singletonList(DvirSignatureType.DRIVER);
        }
    }
}
