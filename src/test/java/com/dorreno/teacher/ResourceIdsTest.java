package com.dorreno.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Every resource the app defines has, in the compiled table, the id that the hand-written R gives it. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void compiledIdsAreTheOnesInR() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String pub = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")));
        Matcher m = Pattern.compile("type=\"(\\w+)\" name=\"(\\w+)\"").matcher(pub);
        int checked = 0;
        while (m.find()) {
            Class<?> type = Class.forName("com.dorreno.teacher.R$" + m.group(1));
            int id = type.getField(m.group(2)).getInt(null);
            assertEquals(m.group(1), res.getResourceTypeName(id));
            assertEquals(m.group(2), res.getResourceEntryName(id));
            checked++;
        }
        assertTrue(checked > 250);
        // the calligraphy library's attr and the app's R share one table
        assertEquals(R.attr.fontPath, io.github.inflationx.calligraphy3.R.attr.fontPath);
    }
}
