package com.galtatro.akhiltraders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** What the tests share: reading a screen, answering its dialogs, following its intents. */
final class Screen {
    private Screen() {}

    static AllPartiesTableHelper db() {
        return new AllPartiesTableHelper(RuntimeEnvironment.getApplication());
    }

    /** Stores a party as the add screen does: the party, then its opening "पैसा दिया" row. */
    static int storeParty(String name, int bakaya) {
        int id = (int) db().addContact(new Contact(name, bakaya, "1/2/2026 ", "10:30", 3f, "2 Year", ""));
        db().addPartyDetail(new PartyDetail(id, "पैसा दिया", "1/2/2026 ", "10:30", "", "", "", "", 0, 0.0, 0.0, bakaya, ""));
        return id;
    }

    /** All the text shown under a view, in order. */
    static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Answers the latest alert or picker dialog with one of its buttons (DialogInterface.BUTTON_...). */
    static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    static void type(Object screen, int id, String text) {
        View field = screen instanceof Activity ? ((Activity) screen).findViewById(id)
                : ((android.app.Dialog) screen).findViewById(id);
        ((EditText) field).setText(text);
    }

    /** The child has closed itself: its parent gets the result, as Android hands it back. */
    static void returned(Activity child, Activity parent) {
        if (!child.isFinishing()) throw new AssertionError(child + " is still open");
        shadowOf(parent).receiveResult(child.getIntent(), Activity.RESULT_CANCELED, null);
        idle();
    }

    /** Builds the activity that {@code from} started last, with the intent it was started with. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(type.getName())) throw new AssertionError(intent);
        return Robolectric.buildActivity(type, intent).setup();
    }
}
