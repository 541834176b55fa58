/*
 * One weekday of a time table: day number and name as strings plus the list of that day's periods.
 * The setter keeps the caller's list by reference, so later changes to that list show here, and it
 * stays null until set.
 */
package com.dorreno.teacher.models;

import java.util.List;

/** One weekday of the staff time table: its number, name and periods. */
public class TimeTableBean {

    private String dayNumber;
    private String dayName;
    private List<PeriodsBean> mPeriodsBeanList;

    public void setDayNumber(String dayNumber) {
        this.dayNumber = dayNumber;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public List<PeriodsBean> getmPeriodsBeanList() {
        return mPeriodsBeanList;
    }

    public void setmPeriodsBeanList(List<PeriodsBean> mPeriodsBeanList) {
        this.mPeriodsBeanList = mPeriodsBeanList;
    }
}
