package com.dorreno.teacher.models;

/** A subject of the chosen class (its long name). */
public class SubjectBean {

    private String id;
    private String subject;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
