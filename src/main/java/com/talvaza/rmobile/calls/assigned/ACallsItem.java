/*
 * Holds one assigned call as plain string fields with no checks or defaults, so every field starts
 * as null. Setters are public, while all getters except getId are package-private. Reads therefore
 * come from classes in this package, such as the adapter, which shows, filters, exports and
 * updates calls from these values.
 */
package com.talvaza.rmobile.calls.assigned;

public class ACallsItem {
    private String id;
    /**
     * Shown on the row, searched by the filter, parsed as an int when tapped and sent as job_id
     * when the status changes. It must be non-null whenever filtering runs.
     */
    private String jSheetNo;
    private String modelNo;
    /**
     * Searched by the filter along with the job sheet number; a null value makes filtering throw.
     */
    private String cName;
    private String eName;
    private String problam;
    private String imei;
    /**
     * Shown on the row and stored for the PDF export; a status change is posted to the server and
     * never written back here.
     */
    private String status;
    private String date;
    private String estimate;
    private String mobileType;
    private String serviceNote;
    private String mobilePassword;
    private String repairType;
    private String accessories;
    private String brand;
    /**
     * Stored with the other fields for the PDF export; it is not shown on the row.
     */
    private String contactNumber;
    private String appearStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    String getjSheetNo() {
        return jSheetNo;
    }

    public void setjSheetNo(String jSheetNo) {
        this.jSheetNo = jSheetNo;
    }

    String getModelNo() {
        return modelNo;
    }

    public void setModelNo(String modelNo) {
        this.modelNo = modelNo;
    }

    String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    String geteName() {
        return eName;
    }

    public void seteName(String eName) {
        this.eName = eName;
    }

    String getProblam() {
        return problam;
    }

    public void setProblam(String problam) {
        this.problam = problam;
    }

    String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }


    String getEstimate() {
        return estimate;
    }

    public void setEstimate(String estimate) {
        this.estimate = estimate;
    }

    String getMobileType() {
        return mobileType;
    }

    public void setMobileType(String mobileType) {
        this.mobileType = mobileType;
    }

    String getServiceNote() {
        return serviceNote;
    }

    public void setServiceNote(String serviceNote) {
        this.serviceNote = serviceNote;
    }

    String getAppearStatus() {
        return appearStatus;
    }

    public void setAppearStatus(String appearStatus) {
        this.appearStatus = appearStatus;
    }

    String getAccessories() {
        return accessories;
    }

    public void setAccessories(String accessories) {
        this.accessories = accessories;
    }

    String getMobilePassword() {
        return mobilePassword;
    }

    public void setMobilePassword(String mobilePassword) {
        this.mobilePassword = mobilePassword;
    }

    String getRepairType() {
        return repairType;
    }

    public void setRepairType(String repairType) {
        this.repairType = repairType;
    }

    String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }
}
