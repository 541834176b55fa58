package com.dorreno.teacher;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import school.stub.SchoolServer;

/** What the tests share: the stand-in school server, a signed-in teacher, and waiting for answers. */
public final class TestSupport {

    private TestSupport() {
    }

    /** The stand-in server on its port, with its seed data fresh. */
    public static SchoolServer server() {
        SchoolServer server = SchoolServer.shared();
        server.setFailing(false);
        server.reset();
        return server;
    }

    /** Stores what a sign-in of this seed teacher stores, and the current year the dashboard loads. */
    public static void signIn(String username) throws JSONException {
        JSONObject data = SchoolServer.shared().data;
        JSONArray teachers = data.getJSONArray("teachers");
        for (int i = 0; i < teachers.length(); i++) {
            JSONObject teacher = teachers.getJSONObject(i);
            if (teacher.getString("username").equals(username)) {
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                        .putString("teacher_id", teacher.getString("id"))
                        .putString("school_id", teacher.getString("school_id"))
                        .putString("branch_id", teacher.getString("branch_id"))
                        .putString("current_year", "2026-2027")
                        .putString("is_logged_in", "true")
                        .commit();
                return;
            }
        }
        fail("no seed teacher " + username);
    }

    /** Runs the main looper until cond holds (answers arrive on other threads), at most 10 s. */
    public static void idleUntil(BooleanSupplier cond) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** FileProvider caches its roots statically, while Robolectric gives each test a new data dir. */
    public static void clearFileProviderCache() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
