/*
 * A task record of five strings stored as given by the setters. Date and time are separate
 * unparsed text, so combining or comparing them needs a parse, and unset fields read as null.
 */
package com.dorreno.teacher.models;

/** A task of the teacher: title, date, time and the plain-text description. */
public class TaskBean {

    private String id;
    private String title;
    private String date;
    private String time;
    private String desc;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
