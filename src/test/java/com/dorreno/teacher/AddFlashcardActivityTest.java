/*
 * Robolectric tests drive the flashcard flow through its screens and check what reaches the
 * SchoolServer's data. setUp signs in, grants recording and media permissions and creates the
 * recordings folder that each test writes audio files into. Private helpers walk the first three
 * steps (toStepFour), choose a file through the recordings list (chooseRecording), and open dialog
 * lists and pick rows by label (open, pick). Whenever a screen waits on the server, they wait with
 * TestSupport.idleUntil. Assertions read the latest toast, dialogs and view states, and the
 * published flashcard's fields joined by fields().
 */
package com.dorreno.teacher;

import static com.dorreno.teacher.R.id.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorreno.teacher.activities.AddFlashcardActivity;
import com.dorreno.teacher.activities.AssignmentActivity;
import com.dorreno.teacher.activities.RecordingListActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.stream.Collectors;

import school.stub.SchoolServer;

/** Add a flashcard (AssignmentActivity -> AddFlashcardActivity -> RecordingListActivity). */
@RunWith(RobolectricTestRunner.class)
public class AddFlashcardActivityTest {

    /**
     * Its data holds what the app writes; the flashcards array is read to check what was
     * published.
     */
    private SchoolServer server;
    /**
     * The recordings folder on external storage; files written here are the ones the recordings
     * list offers.
     */
    private File audios;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.signIn("demo");
        // Cleared before each test so file-provider state from an earlier test cannot carry into
        // this one.
        TestSupport.clearFileProviderCache();
        // Granted up front so recording and picking media do not stop at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES);
        audios = new File(Environment.getExternalStorageDirectory(), "NPSFlashCard/Audios");
        // mkdirs lets the writes below succeed on a fresh storage directory and does nothing if
        // the folder already exists.
        audios.mkdirs();
    }

    @Test
    public void publishesFlashcardWithPickedRecordingAndChosenStudents() throws Exception {
        // Any bytes serve as audio; the test only checks they come back unchanged after the Base64
        // round trip.
        byte[] audio = "fake 3gp audio".getBytes("UTF-8");
        Files.write(new File(audios, "lesson1.3gp").toPath(), audio);

        AssignmentActivity assignment = Robolectric.setupActivity(AssignmentActivity.class);
        click(assignment, activity_assignment_ll_flashcard);
        // The flashcard tile only asks to start AddFlashcardActivity; the test builds that
        // activity from the recorded intent so its extras carry over.
        Intent open = shadowOf(assignment).getNextStartedActivity();
        AddFlashcardActivity add = Robolectric.buildActivity(AddFlashcardActivity.class, open).setup().get();
        // Captured before idling, since a later dialog would replace it as the latest.
        Dialog loading = ShadowDialog.getLatestDialog();
        // Waits for the loading dialog to close rather than a fixed time, so the test does not
        // depend on server speed.
        TestSupport.idleUntil(() -> !loading.isShowing()); // the current year id

        toStepFour(add, "lesson1.3gp");
        pick(add, activity_add_flashcard_editText_class, dialog_box_class_listView, "Class 6");
        pick(add, activity_add_flashcard_editText_section, dialog_box_section_listView, "A");
        pick(add, activity_add_flashcard_editText_subject, dialog_box_subjects_listView, "Science");
        click(add, activity_add_flashcard_radioButton_individual);
        ListView students = open(add, activity_add_flashcard_editText_students, dialog_box_students_2_listView);
        assertEquals(4, students.getCount()); // Class 6 A by roll: Ananya, Kabir, Nisha, Arjun
        // Taps rows 0, 2, 1, 1: Ananya on, Nisha on, Kabir on and then off, so rows 0 and 2 stay
        // chosen, matching the two names below and the two ids in student_id.
        for (int position : new int[]{0, 2, 1, 1}) { // Kabir on and off again
            students.performItemClick(students.getAdapter().getView(position, null, students), position, position);
        }
        // Apply writes the chosen names into the field, comma-joined in list order.
        ShadowDialog.getLatestDialog().findViewById(dialog_box_students_2_button_apply).performClick();
        assertEquals("Ananya Rao,Nisha Verma", text(add, activity_add_flashcard_editText_students));

        click(add, activity_add_flashcard_button_publish);
        // The screen finishes only after a successful upload, so waiting for isFinishing waits for
        // the server's answer.
        TestSupport.idleUntil(add::isFinishing);
        assertEquals("Flashcard added successfully", toast());
        assertEquals(1, server.data.getJSONArray("flashcards").length());
        JSONObject card = server.data.getJSONArray("flashcards").getJSONObject(0);
        // Tomorrow is computed the same way toStepFour picked it, so both deadlines equal this
        // date.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        String ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrow.getTime());
        assertEquals("Leaves|Say it|" + ymd + "|" + ymd + "|2|8,10|3|3|3||7|1|101",
                fields(card, "title", "description", "deadline_fromdate", "deadline_todate", "send_to", "student_id",
                        "class_id", "section_id", "subject", "curriculum_id", "year_id", "school_id", "teacherid"));
        assertArrayEquals(audio, Base64.decode(card.getJSONObject("flash_audio").getString("data"), Base64.DEFAULT));
        // No image was chosen at step 2, so the request carries no image key at all.
        assertFalse(card.has("image"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraPictureGoesThroughTheCropperAndIsPublishedAsTheImage() throws Exception {
        Files.write(new File(audios, "a.3gp").toPath(), new byte[]{1, 2, 3});
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        // Registers a camera app so the capture intent resolves and the screen has an activity to
        // start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        AddFlashcardActivity add = Robolectric.setupActivity(AddFlashcardActivity.class);

        click(add, activity_flashcard_textView_take_picture);
        ShadowActivity.IntentForResult capture = shadowOf(add).getNextStartedActivityForResult();
        // 321 is the request code the screen passes with its camera request.
        assertEquals(321, capture.requestCode);
        // EXTRA_OUTPUT names the file the camera should write; the test writes an 8 by 6 PNG under
        // that name in the pictures folder, playing the camera's part.
        Uri named = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        try (OutputStream out = new FileOutputStream(
                new File(add.getExternalFilesDir(Environment.DIRECTORY_PICTURES), named.getLastPathSegment()))) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returning RESULT_OK makes the screen start the cropper on the written picture.
        shadowOf(add).receiveResult(capture.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(add).getNextStartedActivityForResult();
        // The real cropper activity runs on the picture, and its result code and intent are handed
        // back as the result of the screen's crop request.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(add).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals(View.VISIBLE, add.findViewById(activity_flashcard_imageView_selected).getVisibility());

        toStepFour(add, "a.3gp");
        pick(add, activity_add_flashcard_editText_class, dialog_box_class_listView, "Class 2");
        // A Class 2 pick is followed by a curriculum pick, with no section or subject.
        pick(add, activity_add_flashcard_editText_curriculum, dialog_box_curriculum_listView, "Mental Maths");
        click(add, activity_add_flashcard_radioButton_all);
        click(add, activity_add_flashcard_button_publish);
        TestSupport.idleUntil(add::isFinishing);
        JSONObject card = server.data.getJSONArray("flashcards").getJSONObject(0);
        // The extension is jpg even though a PNG was written, since the picture is re-encoded
        // before upload.
        assertEquals("jpg", card.getString("extension"));
        byte[] image = Base64.decode(card.getJSONObject("image").getString("data"), Base64.DEFAULT);
        assertEquals(8, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth()); // re-encoded from the picture
        // Every JPEG stream starts with the byte 0xFF of its start-of-image marker, while a PNG
        // starts with 0x89.
        assertEquals((byte) 0xFF, image[0]); // as JPEG
    }

    @Test
    public void stepsAskForAudioThenTitleDatesAndDescriptionInOrder() {
        AddFlashcardActivity add = Robolectric.setupActivity(AddFlashcardActivity.class);
        View next = add.findViewById(activity_flashcard_textView_next);
        next.performClick();
        // With no recording yet, Next stays on step 1 and asks for audio.
        assertEquals("Please record your audio", toast());

        // Record and then stop give step 1 an audio file, so Next moves on to the image step.
        click(add, imageViewRecord);
        click(add, imageViewStop);
        next.performClick();
        assertEquals(View.VISIBLE, add.findViewById(linearLayoutUploadImage).getVisibility());
        next.performClick(); // the image is optional
        int[] fields = {activity_add_flashcard_editText_title, activity_add_flashcard_editText_deadline_from,
                activity_add_flashcard_editText_deadline_to, activity_add_flashcard_editText_message};
        String[] asks = {"Please enter title", "Please select deadline from date", "Please select deadline to date",
                "Please enter description"};
        // Each Next names the first empty field in order, then the test fills it with x so the
        // following Next reaches the next check; four fields give four asks.
        for (int i = 0; i < fields.length; i++) {
            next.performClick();
            assertEquals(asks[i], toast());
            ((TextView) add.findViewById(fields[i])).setText("x");
        }
        // With all four fields filled, Next opens step 4.
        next.performClick();
        assertEquals(View.VISIBLE, add.findViewById(linearLayoutSelection).getVisibility());
        click(add, activity_add_flashcard_button_publish);
        // Class is the first thing step 4 checks.
        assertEquals("Please select class", toast());
    }

    @Test
    public void classGroupDecidesSectionSubjectOrCurriculum() throws Exception {
        Files.write(new File(audios, "a.3gp").toPath(), new byte[]{1, 2, 3});
        AddFlashcardActivity add = Robolectric.setupActivity(AddFlashcardActivity.class);
        toStepFour(add, "a.3gp");
        View publish = add.findViewById(activity_add_flashcard_button_publish);

        pick(add, activity_add_flashcard_editText_class, dialog_box_class_listView, "Class 6"); // group 3
        publish.performClick();
        // With a group-3 class the check asks for a subject, and the section field stays visible.
        assertEquals("Please select subject", toast());
        assertEquals(View.VISIBLE, add.findViewById(activity_add_flashcard_editText_section).getVisibility());

        // Switching to a group-1 class hides section and subject, so the checks move on to
        // curriculum, then send to, then students.
        pick(add, activity_add_flashcard_editText_class, dialog_box_class_listView, "LKG"); // group 1
        assertEquals(View.GONE, add.findViewById(activity_add_flashcard_editText_section).getVisibility());
        assertEquals(View.GONE, add.findViewById(activity_add_flashcard_editText_subject).getVisibility());
        publish.performClick();
        assertEquals("Please select curriculum", toast());
        pick(add, activity_add_flashcard_editText_curriculum, dialog_box_curriculum_listView, "Number Work");
        publish.performClick();
        assertEquals("Please select send to", toast());
        click(add, activity_add_flashcard_radioButton_individual);
        publish.performClick();
        assertEquals("Please choose students", toast());
        // no section in group 1: the whole class is offered
        assertEquals(2, open(add, activity_add_flashcard_editText_students, dialog_box_students_2_listView).getCount());
    }

    @Test
    public void refusesAudioOfTwentyMegabytes() throws Exception {
        try (RandomAccessFile big = new RandomAccessFile(new File(audios, "long.3gp"), "rw")) {
            // Exactly 20 × 1024 × 1024 = 20,971,520 bytes, the smallest size that counts as 20
            // whole megabytes; its refusal shows the limit excludes 20 MB itself.
            big.setLength(20L * 1024 * 1024);
        }
        AddFlashcardActivity add = Robolectric.setupActivity(AddFlashcardActivity.class);
        toStepFour(add, "long.3gp");
        pick(add, activity_add_flashcard_editText_class, dialog_box_class_listView, "Class 2");
        pick(add, activity_add_flashcard_editText_curriculum, dialog_box_curriculum_listView, "Mental Maths");
        click(add, activity_add_flashcard_radioButton_all);
        click(add, activity_add_flashcard_button_publish);

        // Two toasts appear, the audio-specific one first and then a general one, so the earlier
        // is checked with showedToast and the later through the latest-toast text.
        assertTrue(ShadowToast.showedToast("Audio file size should be less than 20MB"));
        assertEquals("Please check your file size should be less than 20MB", toast());
        assertFalse(add.isFinishing());
        // Nothing was sent, so the server holds no flashcard.
        assertEquals(0, server.data.getJSONArray("flashcards").length());
    }

    @Test
    public void aRecordingGoneBeforePublishIsNotUploadedAndAFailedUploadIsReported() throws Exception {
        File recording = new File(audios, "gone.3gp");
        Files.write(recording.toPath(), new byte[]{1});
        AddFlashcardActivity add = Robolectric.setupActivity(AddFlashcardActivity.class);
        toStepFour(add, "gone.3gp");
        pick(add, activity_add_flashcard_editText_class, dialog_box_class_listView, "Class 2");
        pick(add, activity_add_flashcard_editText_curriculum, dialog_box_curriculum_listView, "Mental Maths");
        click(add, activity_add_flashcard_radioButton_all);
        // Deleted after it was chosen, so the screen still names the file but it is gone at
        // publish.
        recording.delete();
        click(add, activity_add_flashcard_button_publish);
        assertEquals("Audio file not found", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no upload under way

        // Restored so the second publish gets past the file check and reaches the server, which is
        // now set to fail.
        Files.write(recording.toPath(), new byte[]{1});
        server.setFailing(true);
        click(add, activity_add_flashcard_button_publish);
        Dialog uploading = ShadowDialog.getLatestDialog();
        TestSupport.idleUntil(() -> !uploading.isShowing());
        assertEquals("Unable to upload flashcard, try later", toast());
        // A failed upload keeps the screen open, so the teacher can try again.
        assertFalse(add.isFinishing());
    }

    @Test
    public void playbackEndsItsSeekBarUpdatesAndAnUnreadableRecordingIsReported() throws Exception {
        File good = new File(audios, "good.3gp");
        File bad = new File(audios, "bad.3gp");
        Files.write(good.toPath(), new byte[]{1});
        Files.write(bad.toPath(), new byte[]{2});
        // The media player shadow gives good.3gp a 1000 ms duration and makes bad.3gp throw
        // FileNotFoundException, so one plays through and the other fails.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(good.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad.getAbsolutePath()), new FileNotFoundException(bad.getPath()));
        AddFlashcardActivity add = Robolectric.setupActivity(AddFlashcardActivity.class);
        Dialog loading = ShadowDialog.getLatestDialog();
        // Waits for the loading dialog so playback starts on a settled screen.
        TestSupport.idleUntil(() -> !loading.isShowing());
        ImageView play = add.findViewById(imageViewPlay);

        chooseRecording(add, "good.3gp");
        play.performClick();
        assertEquals(R.mipmap.ic_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        // Idling 2 s runs past the 1000 ms duration, so completion fires and the icon returns to
        // play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));        // played to the end
        assertEquals(R.mipmap.ic_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        // A seek-bar update that kept rescheduling itself after the end would leave a non-zero
        // next task time here.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime()); // nothing left polling

        chooseRecording(add, "bad.3gp");
        play.performClick();
        // The failure to open the file is reported as a toast, and the icon stays on play.
        assertEquals("Unable to play this recording", toast());
        assertEquals(R.mipmap.ic_play, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void recordingsListShowsNewestFirstAndReturnsTheTappedName() throws Exception {
        File old = new File(audios, "old.3gp");
        File recent = new File(audios, "recent.3gp");
        Files.write(old.toPath(), new byte[]{1});
        Files.write(recent.toPath(), new byte[]{2});
        // Backdated a minute so the two files differ in modification time, which the list orders
        // by, newest first.
        old.setLastModified(System.currentTimeMillis() - 60_000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordingListActivity.class).putExtra("type", "1");

        RecordingListActivity list = Robolectric.buildActivity(RecordingListActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(recyclerViewRecordings);
        assertEquals("recent.3gp", ((TextView) rows.getChildAt(0).findViewById(textViewRecordingname)).getText().toString());
        // Tapping the second row ends the list with RESULT_OK and that file's name under the key
        // extra.
        rows.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("old.3gp", shadowOf(list).getResultIntent().getStringExtra("key"));

        old.delete();
        recent.delete();
        // Rebuilt after both files are deleted, the list shows its empty-state text.
        list = Robolectric.buildActivity(RecordingListActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(textViewNoRecordings).getVisibility());
    }

    /**
     * Step 1: the named file through the recordings list; step 2: no image; step 3: title, tomorrow
     * as both deadlines (through the pickers) and a description.
     */
    private void toStepFour(AddFlashcardActivity add, String recording) {
        chooseRecording(add, recording);
        View next = add.findViewById(activity_flashcard_textView_next);
        // The first Next leaves step 1 with the recording; the second skips the optional image.
        next.performClick();
        next.performClick();
        ((TextView) add.findViewById(activity_add_flashcard_editText_title)).setText("Leaves");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Each deadline field opens a DatePickerDialog; the date is set and OK pressed, then the
        // looper is idled so the field's text updates before the next pick.
        for (int id : new int[]{activity_add_flashcard_editText_deadline_from, activity_add_flashcard_editText_deadline_to}) {
            click(add, id);
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // Calendar months are zero-based, as updateDate expects, so no adjustment is needed.
            picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((TextView) add.findViewById(activity_add_flashcard_editText_message)).setText("Say it");
        next.performClick();
        // The latest toast is the failure message, so a step that refuses to advance shows why.
        assertEquals(toast(), View.VISIBLE, add.findViewById(linearLayoutSelection).getVisibility());
    }

    /** Step 1's recordings list: taps the named file there. */
    private void chooseRecording(AddFlashcardActivity add, String recording) {
        click(add, activity_flashcard_imageView_list);
        ShadowActivity.IntentForResult request = shadowOf(add).getNextStartedActivityForResult();
        RecordingListActivity list = Robolectric.buildActivity(RecordingListActivity.class, request.intent).setup().get();
        RecyclerView rows = list.findViewById(recyclerViewRecordings);
        // Rows are matched by their shown name; the loop does not stop at a match, and file names
        // within one folder are unique.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (recording.equals(((TextView) rows.getChildAt(i).findViewById(textViewRecordingname)).getText().toString())) {
                rows.getChildAt(i).performClick();
            }
        }
        // The list's result code and intent are delivered back as the result of the screen's
        // request, as the system would deliver them.
        shadowOf(add).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** Taps the field and returns the list of the dialog it opens (after the server's answer). */
    private ListView open(Activity activity, int fieldId, int listId) {
        click(activity, fieldId);
        // Waits until the newest dialog is showing and holds the list, because the list arrives
        // after a server round trip and an earlier dialog could otherwise be returned.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(listId) != null);
        return ShadowDialog.getLatestDialog().findViewById(listId);
    }

    /** Picks the row whose first label is the given text; the field then shows it. */
    private void pick(Activity activity, int fieldId, int listId, String label) {
        ListView list = open(activity, fieldId, listId);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A row may be a layout whose first child is the label, or the label view itself.
            View first = row instanceof ViewGroup ? ((ViewGroup) row).getChildAt(0) : row;
            if (label.equals(((TextView) first).getText().toString())) {
                // The row's position doubles as its id; the field text is checked right after to
                // confirm the pick took effect.
                list.performItemClick(row, i, i);
                assertEquals(label, text(activity, fieldId));
                return;
            }
        }
        // Fails at once when the label is absent, instead of leaving the field empty and failing
        // later.
        throw new AssertionError("no " + label);
    }

    private static String fields(JSONObject card, String... names) {
        return Arrays.stream(names).map(name -> card.optString(name, "<none>")).collect(Collectors.joining("|"));
    }

    private static String toast() {
        // Only the most recent toast's text; an earlier toast needs ShadowToast.showedToast.
        return ShadowToast.getTextOfLatestToast();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
