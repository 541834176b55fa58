/*
 * One period record made of fifteen string fields, serving both a class-section's attendance day
 * and a cell of a teacher's time table. Setters store each value as given, and times, counts and
 * the colour code all stay unparsed text, so readers convert them themselves. A field no setter
 * has touched reads as null.
 */
package com.dorreno.teacher.models;

/** A period: of a class-section's day for attendance, or of a teacher's time table. */
public class PeriodsBean {

    private String id;
    private String periodName;
    /**
     * The period's number stays text, so sorting periods by it puts "10" before "2" unless it is
     * parsed first.
     */
    private String periodNumber;
    /**
     * Start and end times are strings with no format enforced; nothing here checks that fromTime
     * comes before toTime.
     */
    private String fromTime;
    private String toTime;
    /**
     * The attendance count is text as received, so comparing it with zero needs a parse.
     */
    private String attCount;
    private String subjectName;
    private String roomName;
    /**
     * Long and short class names are kept as separate fields; neither is derived from the other
     * here.
     */
    private String classFull;
    private String className;
    private String subShort;
    private String subFull;
    private String isAllotted;
    private String otherStaff;
    /**
     * Stored as given; turning it into a colour value, and handling a null or malformed one, is
     * left to whoever reads it.
     */
    private String colorCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPeriodName() {
        return periodName;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }

    public String getPeriodNumber() {
        return periodNumber;
    }

    public void setPeriodNumber(String periodNumber) {
        this.periodNumber = periodNumber;
    }

    public String getFromTime() {
        return fromTime;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    public String getAttCount() {
        return attCount;
    }

    public void setAttCount(String attCount) {
        this.attCount = attCount;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getClassFull() {
        return classFull;
    }

    public void setClassFull(String classFull) {
        this.classFull = classFull;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setSubShort(String subShort) {
        this.subShort = subShort;
    }

    public String getSubFull() {
        return subFull;
    }

    public void setSubFull(String subFull) {
        this.subFull = subFull;
    }

    public void setIsAllotted(String isAllotted) {
        this.isAllotted = isAllotted;
    }

    public String getOtherStaff() {
        return otherStaff;
    }

    public void setOtherStaff(String otherStaff) {
        this.otherStaff = otherStaff;
    }

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }
}
