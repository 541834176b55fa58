/*
 * A stand-in for the school's server, for running and testing the app on this machine. It answers
 * every endpoint named by the getters of utils/Singleton.java under http://localhost:8099/api/ from the seed data
 * (stubs/server/seed.json, dates counted from the day it is loaded) and keeps what the app writes
 * (leaves, attendance, flashcards and their files) in memory. Needs only the JDK and org.json
 * (e.g. Robolectric's android-all jar). Run from the project root, where it finds the seed:
 *   javac -d /tmp/stub -cp $JSON stubs/server/java/school/stub/SchoolServer.java
 *   java -cp /tmp/stub:$JSON school.stub.SchoolServer [port]
 */
package school.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolServer {

    public static final int PORT = 8099;
    static final String SEED = "stubs/server/seed.json";
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    // A copy of this class in another class loader (e.g. another Robolectric sandbox) leaves its
    // stop action here, so shared() can free the port.
    private static final String STOP_KEY = "school.stub.SchoolServer.stop";
    private static SchoolServer shared;

    /** The live tables, e.g. data.getJSONArray("leaves"). reset() refills this same object. */
    public final JSONObject data = new JSONObject();
    private final HttpServer server;
    private volatile boolean failing;
    private Map<String, String> req;            // fields of the request being answered
    private Map<String, JSONObject> files;      // its uploaded files

    public SchoolServer(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        new SchoolServer(port);
        System.out.println("School stand-in server at http://localhost:" + port + "/api/");
    }

    /** One server per JVM on PORT. */
    public static synchronized SchoolServer shared() {
        if (shared == null) {
            Object other = System.getProperties().get(STOP_KEY);
            if (other instanceof Runnable) {
                ((Runnable) other).run();
            }
            try {
                shared = new SchoolServer(PORT);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.getProperties().put(STOP_KEY, (Runnable) shared::stop);
        }
        return shared;
    }

    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    public void stop() {
        server.stop(0);
        synchronized (SchoolServer.class) {
            if (shared == this) {
                shared = null;
                System.getProperties().remove(STOP_KEY);
            }
        }
    }

    /** Reloads the seed; every "x_offset": n becomes "x": the date n days from today (dd-MM-yyyy). */
    public synchronized void reset() {
        try {
            JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
            JSONArray old = data.names();
            for (int i = 0; old != null && i < old.length(); i++) {
                data.remove(old.getString(i));
            }
            JSONArray tables = seed.names();
            for (int t = 0; t < tables.length(); t++) {
                JSONArray rows = seed.getJSONArray(tables.getString(t));
                for (int r = 0; r < rows.length(); r++) {
                    JSONObject row = rows.getJSONObject(r);
                    JSONArray keys = row.names();
                    for (int k = 0; keys != null && k < keys.length(); k++) {
                        String key = keys.getString(k);
                        if (key.endsWith("_offset")) {
                            row.put(key.substring(0, key.length() - 7), LocalDate.now().plusDays(row.getInt(key)).format(DMY));
                            row.remove(key);
                        }
                    }
                }
                data.put(tables.getString(t), rows);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot load " + SEED + " from " + Paths.get("").toAbsolutePath(), e);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        int code = 200;
        String text;
        if (failing) {
            code = 500;
            text = "Internal Server Error";
        } else {
            try {
                Map<String, String> fields = new HashMap<>();
                Map<String, JSONObject> uploads = new HashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), fields);
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
                if (type.startsWith("multipart/form-data") && boundary.find()) {
                    parseMultipart(body, boundary.group(1), fields, uploads);
                } else {
                    parseForm(new String(body, StandardCharsets.UTF_8), fields);
                }
                synchronized (this) {
                    req = fields;
                    files = uploads;
                    JSONObject answer = answer(ex.getRequestURI().getPath().substring("/api/".length()));
                    if (answer == null) {
                        code = 404;
                        answer = fail("failed", "Unknown endpoint");
                    }
                    text = answer.toString();
                }
            } catch (Exception e) {
                code = 500;
                text = "Internal Server Error: " + e;
            }
        }
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", code == 200 ? "application/json; charset=utf-8" : "text/plain");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String text, Map<String, String> fields) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Text parts go to fields; file parts to files as {name, size, content_type, data (base64)}. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields,
                                       Map<String, JSONObject> files) throws JSONException {
        byte[] b = new byte[body.length + 2];       // a leading CRLF makes every delimiter alike
        b[0] = '\r';
        b[1] = '\n';
        System.arraycopy(body, 0, b, 2, body.length);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0 && pos + delim.length + 1 < b.length && b[pos + delim.length] != '-') {
            int start = pos + delim.length + 2;     // past the CRLF after the boundary
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(b, delim, headEnd + 4);
            if (next < 0) {
                break;
            }
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            String name = headerValue(head, "[;\\s]name=\"([^\"]*)\"");
            String fileName = headerValue(head, "filename=\"([^\"]*)\"");
            byte[] content = Arrays.copyOfRange(b, headEnd + 4, next);
            if (fileName == null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                String type = headerValue(head, "(?im)^content-type:\\s*(\\S+)");
                files.put(name, new JSONObject().put("name", fileName).put("size", content.length)
                        .put("content_type", type == null ? "" : type)
                        .put("data", Base64.getEncoder().encodeToString(content)));
            }
            pos = next;
        }
    }

    private static String headerValue(String head, String regex) {
        Matcher m = Pattern.compile(regex).matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- endpoints ----

    private JSONObject answer(String path) throws JSONException {
        switch (path) {
            case "login": return login();
            case "current_year": {
                JSONObject year = find("years", "school_id", p("schoolid"), "current", "1");
                return year == null ? new JSONObject().put("message", "failed").put("msg", "No current academic year")
                        : new JSONObject().put("message", "success").put("result", s(year, "name"));
            }
            case "current_year_id": {
                JSONObject year = find("years", "school_id", p("school_id"), "current", "1");
                return year == null ? fail("no", "No current academic year")
                        : ok("yes").put("current_year", new JSONArray().put(new JSONObject().put("id", s(year, "id"))));
            }
            case "access_control": return accessControl();
            case "version_check":
                return new JSONObject().put("message", "success").put("result", data.getJSONArray("app_versions"));
            case "leave_list": return leaveList();
            case "leave_master": {
                JSONObject teacher = find("teachers", "id", p("teacherid"));
                return teacher == null ? fail("failed", "Unknown teacher") : ok("success").put("leavemaster",
                        pick(where("leave_types", "school_id", s(teacher, "school_id")), "id", "name"));
            }
            case "leave_balance": return leaveBalance();
            case "apply_leave": return saveLeave(false);
            case "edit_leave": return saveLeave(true);
            case "class_section": return classSections();
            case "periods": return periods();
            case "languages":
                return listOrFail("yes", "no", "languages", "No languages found", where("languages", "class_id", p("class_id")),
                        "id", "subject_longname", "subject_shortname", "language_type");
            case "electives":
                return listOrFail("yes", "no", "electives", "No electives found", where("electives", "class_id", p("class_id")),
                        "course_id", "course_code");
            case "online_students": return onlineStudents();
            case "save_online_attendance": return saveAttendance();
            case "today_task_list": return tasks(p("teacherid"), true);
            case "upcoming_task_list": return tasks(p("teacher_id"), false);
            case "staff_time_table": return staffTimeTable();
            case "master_class":
                return listOrFail("yes", "no", "class_List", "No classes found",
                        where("classes", "school_id", p("school_id"), "branch_id", p("branch_id")), "id", "class_name", "class_group");
            case "master_section":
                return listOrFail("yes", "no", "section_List", "No sections found",
                        where("sections", "class_id", p("class_id")), "id", "section_name");
            case "subjects":
                return listOrFail("success", "failed", "subjectList", "No subjects found",
                        where("subjects", "class_id", p("class_id")), "id", "subject_longname");
            case "curriculum": {
                JSONObject cls = find("classes", "id", p("class_id"));
                boolean groupFits = cls != null && (p("class_group").isEmpty() || p("class_group").equals(s(cls, "class_group")));
                return listOrFail("success", "failed", "curriculumList", "No curriculum found",
                        groupFits ? where("curriculum", "class_id", p("class_id")) : new ArrayList<>(), "id", "curriculum_name");
            }
            case "assignment_students": {
                List<JSONObject> students = where("students", "class_id", p("classid"));
                if (!p("sectionid").isEmpty()) {
                    students.removeIf(st -> !s(st, "section_id").equals(p("sectionid")));
                }
                return listOrFail("success", "failed", "Studentlist", "No students found", byRoll(students), "id", "std_name", "roll_no");
            }
            case "add_assignment": return addAssignment();
            default: return null;
        }
    }

    private JSONObject login() throws JSONException {
        JSONObject t = find("teachers", "username", p("username"));
        if (t == null || !s(t, "password").equals(p("password"))) {
            return fail("failed", "Invalid username or password");
        }
        return ok("success").put("teacher_id", s(t, "id")).put("school_id", s(t, "school_id")).put("branch_id", s(t, "branch_id"));
    }

    /** The features the teacher is listed for, in the server's feature order. */
    private JSONObject accessControl() throws JSONException {
        JSONObject t = find("teachers", "id", p("teacherid"));
        if (t == null) {
            return fail("failed", "Unknown teacher");
        }
        JSONObject access = t.getJSONObject("access");
        JSONArray list = new JSONArray();
        for (JSONObject f : where("features")) {
            if (access.has(s(f, "id"))) {
                list.put(new JSONObject().put("id", s(f, "id")).put("name", s(f, "name")).put("accesstype", access.getString(s(f, "id"))));
            }
        }
        return ok("success").put("accesslist", list);
    }

    private JSONObject leaveList() throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject l : where("leaves", "teacher_id", p("teacherid"), "year", p("year"))) {
            JSONObject type = find("leave_types", "id", s(l, "leave_type"));
            list.put(pick(l, "id", "leave_type", "from_date", "to_date", "no_of_days", "message", "status", "applied_on")
                    .put("leave_name", type == null ? "" : s(type, "name")).put("session", sessionLabel(s(l, "session"))));
        }
        return ok("success").put("leaves", list);
    }

    private JSONObject leaveBalance() throws JSONException {
        JSONObject allowance = find("allowances", "teacher_id", p("teacherid"), "leave_type", p("leavetype"));
        if (allowance == null) {
            return ok("success").put("data", JSONObject.NULL);
        }
        BigDecimal total = new BigDecimal(s(allowance, "days"));
        BigDecimal taken = taken(p("teacherid"), p("leavetype"), p("year"), null);
        return ok("success").put("data", new JSONObject().put("total", num(total)).put("taken", num(taken))
                .put("avail", num(total.subtract(taken))));
    }

    /** Days of the teacher's leaves of that type and year, leaving out the leave with id except. */
    private BigDecimal taken(String teacher, String type, String year, String except) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject l : where("leaves", "teacher_id", teacher, "leave_type", type, "year", year)) {
            if (!s(l, "id").equals(except)) {
                sum = sum.add(new BigDecimal(s(l, "no_of_days")));
            }
        }
        return sum;
    }

    private JSONObject saveLeave(boolean edit) throws JSONException {
        String teacher = p("teacherid"), type = p("leave_type"), session = p("leave_session");
        if (find("teachers", "id", teacher) == null) {
            return fail("failed", "Unknown teacher");
        }
        JSONObject leave = null;
        if (edit) {
            leave = find("leaves", "id", p("leaveid"), "teacher_id", teacher);
            if (leave == null) {
                return fail("failed", "Leave not found");
            }
            if (!"Pending".equalsIgnoreCase(s(leave, "status"))) {
                return fail("failed", "Only a pending leave can be edited");
            }
        }
        if (sessionLabel(session).isEmpty()) {
            return fail("failed", "Please select session");
        }
        if (p("fromdate").isEmpty() || (session.equals("1") && p("todate").isEmpty())) {
            return fail("failed", "Please select the leave dates");
        }
        BigDecimal days;
        try {
            days = new BigDecimal(p("no_of_days"));
        } catch (NumberFormatException e) {
            days = BigDecimal.ZERO;
        }
        if (days.signum() <= 0) {
            return fail("failed", "Please enter the number of days");
        }
        JSONObject allowance = find("allowances", "teacher_id", teacher, "leave_type", type);
        if (allowance == null) {
            return fail("failed", "No leave of this type is allowed");
        }
        BigDecimal avail = new BigDecimal(s(allowance, "days")).subtract(taken(teacher, type, p("year"), edit ? s(leave, "id") : null));
        if (days.compareTo(avail) > 0) {
            return fail("failed", "Only " + num(avail) + " day(s) of this leave available");
        }
        if (!edit) {
            leave = new JSONObject().put("id", nextId("leaves")).put("teacher_id", teacher).put("status", "Pending")
                    .put("applied_on", LocalDate.now().format(DMY));
            data.getJSONArray("leaves").put(leave);
        }
        leave.put("year", p("year")).put("leave_type", type).put("from_date", p("fromdate"))
                .put("to_date", session.equals("1") ? p("todate") : "").put("session", session)
                .put("no_of_days", num(days)).put("message", p("message"));
        return ok("success").put("msg", edit ? "Leave updated successfully" : "Leave applied successfully");
    }

    private JSONObject classSections() throws JSONException {
        JSONObject t = find("teachers", "id", p("teacherid"));
        JSONArray list = new JSONArray();
        JSONArray ids = t == null ? new JSONArray() : t.getJSONArray("sections");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject sec = find("sections", "id", ids.getString(i));
            JSONObject cls = find("classes", "id", s(sec, "class_id"));
            list.put(new JSONObject().put("class_id", s(cls, "id")).put("id", s(sec, "id")).put("class_name", s(cls, "class_name"))
                    .put("section_name", s(sec, "section_name")).put("in_numeric", s(cls, "in_numeric")));
        }
        return list.length() == 0 ? fail("failed", "No classes assigned") : ok("success").put("list", list);
    }

    /** The class-section's periods on the weekday of date (yyyy-MM-dd), with attendance saved that date. */
    private JSONObject periods() throws JSONException {
        LocalDate date = LocalDate.parse(p("date"));
        JSONArray list = new JSONArray();
        for (JSONObject row : byPeriod(where("timetable", "class_id", p("class_id"), "section_id", p("section_id"),
                "year_id", p("year_id"), "day_no", String.valueOf(date.getDayOfWeek().getValue())))) {
            JSONObject period = find("periods", "period_no", s(row, "period_no"), "school_id", p("school_id"));
            JSONObject subject = find("subjects", "id", s(row, "subject_id"));
            int count = where("attendance", "class_id", p("class_id"), "section_id", p("section_id"),
                    "period_no", s(row, "period_no"), "date", date.format(DMY)).size();
            list.put(pick(period, "id", "name", "period_no", "from_time", "to_time")
                    .put("count", String.valueOf(count)).put("subject", s(subject, "subject_longname")));
        }
        return new JSONObject().put("periods", list);
    }

    private JSONObject onlineStudents() throws JSONException {
        List<JSONObject> students = where("students", "class_id", p("class_id"), "section_id", p("section_id"));
        for (String key : new String[]{"elective_id", "lang_id"}) {
            String wanted = p(key);
            if (!wanted.isEmpty() && !wanted.equals("-1")) {
                students.removeIf(st -> !s(st, key).equals(wanted));
            }
        }
        return listOrFail("success", "failed", "student_list", "No students found", byRoll(students), "id", "std_name", "roll_no");
    }

    private JSONObject saveAttendance() throws JSONException {
        if (p("class_id").isEmpty() || p("section_id").isEmpty() || p("period_no").isEmpty()) {
            return fail("no", "Class, section and period are required");
        }
        JSONObject row = pick(new JSONObject(req), "teacher_id", "period_no", "year_id", "class_id", "section_id",
                "present_studentsids", "absent_studentids", "elective_id", "lang_id");
        data.getJSONArray("attendance").put(row.put("id", nextId("attendance")).put("date", LocalDate.now().format(DMY)));
        return ok("yes").put("msg", "Attendance saved successfully");
    }

    /** The teacher's tasks dated today (today = true) or after today, by date and time. */
    private JSONObject tasks(String teacher, boolean today) throws JSONException {
        List<JSONObject> tasks = where("tasks", "teacher_id", teacher);
        tasks.removeIf(t -> {
            int cmp = LocalDate.parse(s(t, "date"), DMY).compareTo(LocalDate.now());
            return today ? cmp != 0 : cmp <= 0;
        });
        tasks.sort(Comparator.comparing((JSONObject t) -> LocalDate.parse(s(t, "date"), DMY)).thenComparing(t -> s(t, "time")));
        JSONArray list = new JSONArray();
        for (JSONObject t : tasks) {
            list.put(pick(t, "id", "task_name", "description").put("taskdate", s(t, "date"))
                    .put("tasktime", LocalTime.parse(s(t, "time")).format(DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH))));
        }
        return ok("yes").put(today ? "today_task_list" : "upcoming_task_list", list);
    }

    private JSONObject staffTimeTable() throws JSONException {
        int day = Integer.parseInt(p("day_no"));
        JSONArray list = new JSONArray();
        for (JSONObject row : byPeriod(where("timetable", "teacher_id", p("staff_id"), "year_id", p("year_id"),
                "day_no", String.valueOf(day)))) {
            JSONObject period = find("periods", "period_no", s(row, "period_no"), "school_id", p("school_id"));
            JSONObject cls = find("classes", "id", s(row, "class_id"));
            JSONObject sec = find("sections", "id", s(row, "section_id"));
            JSONObject subject = find("subjects", "id", s(row, "subject_id"));
            list.put(new JSONObject().put("id", s(row, "id")).put("period_name", s(period, "name"))
                    .put("room_name", row.isNull("room_name") ? JSONObject.NULL : s(row, "room_name"))
                    .put("class_full", s(cls, "class_name") + " - " + s(sec, "section_name")).put("class_name", s(cls, "class_name"))
                    .put("subject_short", s(subject, "subject_shortname")).put("subject_full", s(subject, "subject_longname"))
                    .put("is_alloted", "1").put("other_staff", s(row, "other_staff"))
                    .put("from_time", s(period, "from_time")).put("to_time", s(period, "to_time")));
        }
        return new JSONObject().put(String.valueOf(day), new JSONObject().put("day_no", String.valueOf(day))
                .put("day_name", DayOfWeek.of(day).getDisplayName(TextStyle.FULL, Locale.ENGLISH)).put("periods", list));
    }

    /** Keeps every text field as sent and the files flash_audio and image as {name, size, content_type, data}. */
    private JSONObject addAssignment() throws JSONException {
        if (p("title").isEmpty()) {
            return fail("failed", "Title is required");
        }
        if (!files.containsKey("flash_audio")) {
            return fail("failed", "Audio file is required");
        }
        JSONObject card = new JSONObject(req).put("id", nextId("flashcards"));
        for (Map.Entry<String, JSONObject> file : files.entrySet()) {
            card.put(file.getKey(), file.getValue());
        }
        data.getJSONArray("flashcards").put(card);
        return ok("success").put("msg", "Flashcard added successfully");
    }

    // ---- helpers ----

    /** A request field, "" when absent. */
    private String p(String key) {
        String value = req.get(key);
        return value == null ? "" : value;
    }

    /** A row's field as text, "" when absent or null (also for a null row). */
    private static String s(JSONObject row, String key) {
        return row == null || row.isNull(key) ? "" : row.optString(key);
    }

    /** Rows of a table whose fields equal the given key/value pairs. */
    private List<JSONObject> where(String table, String... keyValues) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray rows = data.optJSONArray(table);
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            boolean match = true;
            for (int k = 0; k < keyValues.length; k += 2) {
                match &= s(row, keyValues[k]).equals(keyValues[k + 1]);
            }
            if (match) {
                out.add(row);
            }
        }
        return out;
    }

    private JSONObject find(String table, String... keyValues) {
        List<JSONObject> rows = where(table, keyValues);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static JSONObject pick(JSONObject row, String... keys) throws JSONException {
        JSONObject out = new JSONObject();
        for (String key : keys) {
            out.put(key, s(row, key));
        }
        return out;
    }

    private static JSONArray pick(List<JSONObject> rows, String... keys) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject row : rows) {
            out.put(pick(row, keys));
        }
        return out;
    }

    private static JSONObject listOrFail(String okStatus, String failStatus, String listName, String failMsg,
                                         List<JSONObject> rows, String... keys) throws JSONException {
        return rows.isEmpty() ? fail(failStatus, failMsg) : ok(okStatus).put(listName, pick(rows, keys));
    }

    private static List<JSONObject> byRoll(List<JSONObject> rows) {
        rows.sort(Comparator.comparingInt(r -> r.optInt("roll_no")));
        return rows;
    }

    private static List<JSONObject> byPeriod(List<JSONObject> rows) {
        rows.sort(Comparator.comparingInt(r -> r.optInt("period_no")));
        return rows;
    }

    private static JSONObject ok(String status) throws JSONException {
        return new JSONObject().put("status", status);
    }

    private static JSONObject fail(String status, String msg) throws JSONException {
        return new JSONObject().put("status", status).put("msg", msg);
    }

    private String nextId(String table) {
        int max = 0;
        for (JSONObject row : where(table)) {
            max = Math.max(max, row.optInt("id"));
        }
        return String.valueOf(max + 1);
    }

    private static String sessionLabel(String session) {
        switch (session) {
            case "1": return "FULL DAY";
            case "2": return "MORNING SESSION";
            case "3": return "AFTERNOON SESSION";
            default: return "";
        }
    }

    /** A number as text without trailing zeros, e.g. "3", "2.5". */
    private static String num(BigDecimal value) {
        return value.stripTrailingZeros().toPlainString();
    }
}
