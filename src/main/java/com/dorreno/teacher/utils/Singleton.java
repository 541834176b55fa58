/*
 * Supplies the server's base URL and one relative path per endpoint through a lazily created
 * shared instance. Every getter returns a constant, and the instance holds no state of its own. A
 * request URL is the base followed by a path: the base ends with a slash and no path starts with
 * one.
 */
package com.dorreno.teacher.utils;

/**
 * Holds the school server's base URL and the path of each endpoint the app calls. The base points
 * at this machine, where the stand-in school server (stubs/) listens.
 */
public class Singleton {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static Singleton mInstance;

    private Singleton() {
    }

    /**
     * synchronized so two threads racing on the first call cannot each create an instance; later
     * calls take the lock too but only return the stored one.
     */
    public static synchronized Singleton getInstance() {
        if (mInstance == null) {
            mInstance = new Singleton();
        }
        return mInstance;
    }

    public String getUrlBase() {
        // Ends with a slash so that appending a path such as login gives a full URL with neither a
        // doubled nor a missing separator.
        return "http://localhost:8099/api/";
    }

    /**
     * Each endpoint path lives in exactly one getter, so renaming a path on the server means
     * changing only that getter.
     */
    public String getUrlLogin() {
        return "login";
    }

    public String getUrlCurrentYear() {
        return "current_year";
    }

    public String getUrlAccessControl() {
        return "access_control";
    }

    public String getUrlVersionCheck() {
        return "version_check";
    }

    public String getUrlLeaveList() {
        return "leave_list";
    }

    public String getUrlLeaveMaster() {
        return "leave_master";
    }

    public String getUrlLeaveBalance() {
        return "leave_balance";
    }

    public String getUrlApplyLeave() {
        return "apply_leave";
    }

    public String getUrlEditLeave() {
        return "edit_leave";
    }

    public String getUrlHealthCareClassSection() {
        return "class_section";
    }

    /**
     * current_year and current_year_id are separate endpoints; using one getter where the other is
     * meant would call the wrong path with no error raised here.
     */
    public String getUrlCurrentYearId() {
        return "current_year_id";
    }

    public String getUrlPeriods() {
        return "periods";
    }

    public String getUrlLanguages() {
        return "languages";
    }

    public String getUrlElectives() {
        return "electives";
    }

    public String getUrlOnlineStudents() {
        return "online_students";
    }

    public String getUrlSaveOnlineAttendance() {
        return "save_online_attendance";
    }

    public String getUrlTodayTaskList() {
        return "today_task_list";
    }

    public String getUrlUpcomingTaskList() {
        return "upcoming_task_list";
    }

    public String getUrlStaffTimeTable() {
        return "staff_time_table";
    }

    public String getUrlMasterClass() {
        return "master_class";
    }

    public String getUrlMasterSection() {
        return "master_section";
    }

    public String getUrlSubjects() {
        return "subjects";
    }

    public String getUrlCurriculum() {
        return "curriculum";
    }

    public String getUrlAssignmentStudents() {
        return "assignment_students";
    }

    public String getUrlAddAssignment() {
        return "add_assignment";
    }
}
