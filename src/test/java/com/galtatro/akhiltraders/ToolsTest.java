/*
 * Checks the toolbar buttons of AllParties against real files and shared preferences. Before each
 * test, a symbolic link makes the device data path lead to this run's app folder, one party is
 * stored, and the home screen is built. After that, each test clicks a button and idles the
 * looper. The backup test checks the bytes of the copied file, and the export test waits for a
 * toast from the background export. The other tests answer dialogs with Screen.answer and check
 * what was started or finished.
 */
package com.galtatro.akhiltraders;

import static com.galtatro.akhiltraders.Screen.db;
import static com.galtatro.akhiltraders.Screen.text;
import static com.galtatro.akhiltraders.Screen.toast;
import static com.galtatro.akhiltraders.Screen.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** The toolbar of AllParties: backup, restore, export, password, logout, and the back key. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    /**
     * This is the fixed backup location under external storage; backup and logout write it, and
     * restore reads it.
     */
    private final File backup = new File(Environment.getExternalStorageDirectory() + "/MoneyKhata/MoneyKhataDBv1.0.db");
    /**
     * home is assigned in the setup method, after the party is stored, so its list is built with
     * one card.
     */
    private ActivityController<AllParties> home;

    /** The device's /data/data/<package>: the code's path, made to lead to this run's app folder. */
    @Before
    public void deviceDataPath() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The link path is the device form, data/data/<package>, placed under the emulated data
        // directory.
        Path link = Environment.getDataDirectory().toPath().resolve("data").resolve(app.getPackageName());
        Files.createDirectories(link.getParent());
        // createSymbolicLink throws if the link already exists, so any leftover link is removed
        // first.
        Files.deleteIfExists(link);
        Files.createSymbolicLink(link, new File(app.getApplicationInfo().dataDir).toPath());
        // The party is stored before home is built; the tests rely on it having id 1 and being the
        // only contact.
        Screen.storeParty("Ramesh", 500);
        home = Robolectric.buildActivity(AllParties.class).setup();
    }

    /**
     * Idling after the click runs work that the click posted to the main looper, such as toasts
     * and dialogs.
     */
    private void click(int id) {
        home.get().findViewById(id).performClick();
        Screen.idle();
    }

    @Test
    public void backupCopiesTheDatabase() throws Exception {
        click(R.id.upload);
        assertEquals("Backup Done", toast());
        File database = RuntimeEnvironment.getApplication().getDatabasePath("akhiltraders");
        // Backup is a byte-for-byte copy of the app's database file.
        assertArrayEquals(Files.readAllBytes(database.toPath()), Files.readAllBytes(backup.toPath()));
    }

    @Test
    public void restoreBringsBackWhatTheBackupHeld() {
        backup.getParentFile().mkdirs(); // the folder is there, the file is not; with no folder restore says nothing
        click(R.id.download);
        assertEquals("Backup File should be at 'SD Card/root/MoneyKhata/' loctaion with 'MoneyKhataDBv1.0.db' name.", toast());
        backup.mkdir(); // there, but no file to read: the database stays as it was
        click(R.id.download);
        // A directory in place of the file makes the read fail, and the exception text is toasted.
        assertTrue(toast(), toast().startsWith("java.io.FileNotFoundException"));
        // The failed restore leaves the stored party in place.
        assertEquals("Ramesh", db().getContact(1).getParty_name());
        // Removing the directory lets the next backup write a real file there.
        backup.delete();

        // The backup holds only Ramesh. Suresh is stored after it, so a correct restore leaves one
        // contact and drops Suresh.
        click(R.id.upload);
        Screen.storeParty("Suresh", 100);
        click(R.id.download);
        assertEquals("Restore Done", toast());
        // The list is redrawn from the restored data, with Ramesh first.
        assertEquals("Ramesh", text(home.get().findViewById(R.id.layverti)).split("\n")[0]);
        assertEquals(1, db().getContactsCount());
    }

    private String export() throws Exception {
        // The toast is cleared so that the loop below can tell when a new one arrives.
        ShadowToast.reset();
        click(R.id.excel);
        // The loop polls up to 500 times with 10 ms sleeps, about five seconds, idling the main
        // looper each time. It returns null if no toast comes in that time.
        for (int i = 0; i < 500 && toast() == null; i++) {
            Thread.sleep(10);
            Screen.idle();
        }
        return toast();
    }

    @Test
    public void exportWritesTheLedgerAndOffersToMailIt() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "MoneyKhata");
        folder.createNewFile(); // a file where the folder should be: nothing written, no mail offered
        // A plain file where the folder should be makes the CSV write fail. No mail dialog is
        // shown after the error.
        assertTrue(export().startsWith("Error - java.io.FileNotFoundException"));
        assertNull(ShadowAlertDialog.getLatestDialog());
        folder.delete();

        // On success, the toast ends with the absolute path of the written file.
        String path = export().substring("Exporting Done - ".length());
        File csv = new File(path);
        assertEquals(Environment.getExternalStorageDirectory() + "/MoneyKhata", csv.getParent());
        // The file name holds a date in dd-dd-yyyy form and a time separated by tildes, so each
        // export gets its own name.
        assertTrue(csv.getName(), csv.getName().matches("MoneyKhataLedger \\d\\d-\\d\\d-\\d{4} \\d\\d~\\d\\d~\\d\\d\\.csv"));
        List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
        // There is one header line and one data line for the one party, which has only its opening
        // row.
        assertEquals(2, lines.size());
        assertTrue(lines.get(0), lines.get(0).startsWith("\"Party Id\",\"Party Name\",\"Description\",\"Total Bakaya\""));
        // Every value is quoted. The line starts with the party's id, name, description and total,
        // then the opening row's date.
        assertTrue(lines.get(1), lines.get(1).startsWith("\"1\",\"Ramesh\",\"\",\"500\",\"1/2/2026 \""));
        assertTrue(lines.get(1), lines.get(1).contains("\" पर मैंने पैसा दिया\""));

        // Declining the mail dialog starts nothing.
        Screen.answer(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(home.get()).getNextStartedActivity());

        path = export().substring("Exporting Done - ".length());
        // Accepting wraps an ACTION_SEND intent in a chooser; the send intent carries a recipient,
        // a subject and the exported file as a file URI.
        Screen.answer(DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("ledger.owner@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("MoneyKhataLedger "));
        assertEquals(Uri.parse("file://" + path), mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Opens the password dialog, fills the old, new and retyped fields, and clicks change. The
     * dialog is returned because a refused change leaves it showing.
     */
    private Dialog changePassword(String old, String typed, String retyped) {
        click(R.id.pass_chng);
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.old_pass, old);
        type(dialog, R.id.new_pass, typed);
        type(dialog, R.id.re_pass, retyped);
        dialog.findViewById(R.id.chnBtn).performClick();
        return dialog;
    }

    @Test
    public void passwordChangesOnlyWithTheOldOneAndTheSameNewOneTwice() {
        // The first call gives an accepted old password but a mismatched retype, so the mismatch
        // is what is reported.
        assertTrue(changePassword("0000", "1234", "1243").isShowing());
        assertEquals("Re-Typed Password does not matching.", toast());
        // The second call has a matching retype but a wrong old password, which is refused.
        assertTrue(changePassword("9999", "1234", "1234").isShowing());
        assertEquals("Old Password is wrong.", toast());
        // On success the dialog closes, and the new password is read back from the default shared
        // preferences.
        assertFalse(changePassword("0000", "1234", "1234").isShowing());
        assertEquals("Password Changed.", toast());
        assertEquals("1234", PreferenceManager.getDefaultSharedPreferences(home.get()).getString("AKTPass", null));
        // After the change, the previous old password no longer works.
        changePassword("0000", "5678", "5678");
        assertEquals("Old Password is wrong.", toast());

        click(R.id.pass_chng);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog without any check.
        dialog.findViewById(R.id.canBtn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void logoutAsksThenBacksUpAndGoesHome() {
        click(R.id.logout);
        // Declining logout keeps the screen open and writes no backup.
        Screen.answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(home.get().isFinishing());
        assertFalse(backup.exists());

        click(R.id.logout);
        // Accepting writes the backup file, starts the launcher home screen, and finishes the
        // list.
        Screen.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(backup.exists());
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue(started.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.get().isFinishing());
    }

    @Test
    public void backKeyLeavesTheListOpen() {
        // A full down-and-up pair of the back key is dispatched, and the idled looper shows the
        // list is not finishing.
        home.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Screen.idle();
        assertFalse(home.get().isFinishing());
    }
}
