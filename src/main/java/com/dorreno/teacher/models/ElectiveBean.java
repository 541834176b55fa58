/*
 * Pairs an elective course's id with its code as two plain strings, stored unchanged by the
 * setters and null until set.
 */
package com.dorreno.teacher.models;

/** An elective course of a class. */
public class ElectiveBean {

    private String courseId;
    private String courseCode;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseCode() {
        return courseCode;
    }

    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }
}
