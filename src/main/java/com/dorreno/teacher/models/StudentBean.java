/*
 * A student as id, name and roll-number strings plus a present flag. The flag starts false, so
 * every new student counts as unticked until setPresent(true) is called.
 */
package com.dorreno.teacher.models;

/** A student in an attendance list or a flashcard's recipients; present marks a tick. */
public class StudentBean {

    private String id;
    private String name;
    /**
     * The roll number is text, so ordering by it compares characters, not numbers.
     */
    private String rollNumber;
    private boolean present;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRollNumber() {
        return rollNumber;
    }

    public void setRollNumber(String rollNumber) {
        this.rollNumber = rollNumber;
    }

    public boolean isPresent() {
        return present;
    }

    public void setPresent(boolean present) {
        this.present = present;
    }
}
