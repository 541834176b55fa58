/*
 * Holds one leave record as ten string fields, filled through setters and read back through
 * getters. No field is parsed or checked: dates, day count and status stay text exactly as set, so
 * code that compares or sums them must convert them first. Unset fields read as null.
 */
package com.dorreno.teacher.models;

/** One of the teacher's leaves as the leave list shows it; typeId and session are what an edit starts from. */
public class LeaveBean {

    private String id;
    private String typeId;
    private String typeName;
    /**
     * Both dates are plain strings; comparing them orders by text, which matches date order only
     * when the format puts the year first.
     */
    private String fromDate;
    private String toDate;
    private String session;
    /**
     * The day count is text, so any arithmetic on it needs a parse first.
     */
    private String days;
    private String message;
    private String status;
    /**
     * The application date, also kept as unparsed text.
     */
    private String appliedOn;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAppliedOn() {
        return appliedOn;
    }

    public void setAppliedOn(String appliedOn) {
        this.appliedOn = appliedOn;
    }
}
