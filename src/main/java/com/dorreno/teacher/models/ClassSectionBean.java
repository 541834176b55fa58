/*
 * Holds one class-section pairing as plain strings: ids to send in requests, names to show, and
 * the class's numeric value. Setters store values unchanged and nothing is validated or converted,
 * so any field not yet set reads as null.
 */
package com.dorreno.teacher.models;

/** A class-section the teacher takes; numericValue is the class's in_numeric ("11"/"12" take electives). */
public class ClassSectionBean {

    private String classId;
    private String sectionId;
    private String className;
    private String sectionName;
    /**
     * Kept as text, so a check against "11" or "12" compares strings rather than numbers.
     */
    private String numericValue;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getNumericValue() {
        return numericValue;
    }

    public void setNumericValue(String numericValue) {
        this.numericValue = numericValue;
    }
}
