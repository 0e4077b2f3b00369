/*
 * Drives the party screens in Robolectric, starting from the AllParties list. A test clicks a
 * view, then Screen.next builds the activity that the click asked for, using the same intent. The
 * test fills and saves that screen, then checks both the toast and what the helper database now
 * holds. Screen.returned hands the closed child back to its parent, which lets the test check the
 * parent's redrawn text. Tests that need data store it with Screen.storeParty and then recreate
 * the home activity, so that its list is built from the stored rows.
 */
package com.galtatro.akhiltraders;

import static com.galtatro.akhiltraders.Screen.db;
import static com.galtatro.akhiltraders.Screen.text;
import static com.galtatro.akhiltraders.Screen.toast;
import static com.galtatro.akhiltraders.Screen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

/** Parties: add, open, edit, delete and back, driven from AllParties. */
@RunWith(RobolectricTestRunner.class)
public class PartiesTest {

    /**
     * This is a field initializer, so JUnit builds and fully sets up a fresh AllParties for every
     * test method; setup runs the create, start and resume steps, so its views exist before any
     * click.
     */
    private final ActivityController<AllParties> home = Robolectric.buildActivity(AllParties.class).setup();

    /**
     * A click only records the started intent in the shadow activity; Screen.next checks that the
     * intent names MainActivity and builds that screen from it.
     */
    private MainActivity openAddScreen() {
        home.get().findViewById(R.id.addnew).performClick();
        return Screen.next(home.get(), MainActivity.class).get();
    }

    /**
     * Index 0 of layverti is the newest card, as StartTest shows. This needs a stored party and a
     * recreated home, or there is no card to click.
     */
    private ActivityController<DetailList> openFirstCard() {
        ((ViewGroup) home.get().findViewById(R.id.layverti)).getChildAt(0).performClick();
        return Screen.next(home.get(), DetailList.class);
    }

    @Test
    public void addedPartyIsStoredWithItsOpeningRowAndListed() {
        MainActivity add = openAddScreen();
        // Only the name, total, relation, rating and description are filled; the due date and time
        // are left as the screen sets them.
        type(add, R.id.party_name, "Ramu");
        type(add, R.id.total_bakaya, "250");
        ((Spinner) add.findViewById(R.id.relation_time)).setSelection(3);
        ((RatingBar) add.findViewById(R.id.rating)).setRating(4);
        type(add, R.id.description, "Cement buyer");
        add.findViewById(R.id.saveBtn).performClick();

        // The save path reports "Saved" by toast before the test reads the tables.
        assertEquals("Saved", toast());
        Contact stored = db().getAllContacts().get(0);
        assertEquals("Ramu", stored.getParty_name());
        assertEquals(250, stored.getTotal_bakaya());
        assertEquals("3 Year", stored.getRelation_time());
        // Saving also writes one opening row of type "पैसा दिया", whose kul_bakaya equals the
        // typed total of 250. Screen.storeParty copies this same pair of writes.
        List<PartyDetail> rows = db().getPartyDetails(stored.getParty_id());
        assertEquals(1, rows.size());
        assertEquals("पैसा दिया", rows.get(0).getTrans_type());
        assertEquals(250.0, rows.get(0).getKul_bakaya(), 0);

        // returned fails if the add screen has not finished itself, then delivers a cancelled
        // result to home so its list can redraw.
        Screen.returned(add, home.get());
        String card = text(home.get().findViewById(R.id.layverti));
        // text joins every TextView under the list, each followed by a newline. Only the start and
        // end are checked, because the due date and time in between depend on the add screen's
        // defaults.
        assertTrue(card, card.startsWith("Ramu\n3 Year Relation with \nTotal Bakaya 250₹ and Payment will be on "));
        assertTrue(card, card.endsWith("Description : Cement buyer\n"));
    }

    @Test
    public void addRefusesAnEmptyNameAndAnUnreadableAmount() {
        MainActivity add = openAddScreen();
        // The amount is filled but the name is not, so the empty-name check is what rejects this
        // first save.
        type(add, R.id.total_bakaya, "250");
        add.findViewById(R.id.saveBtn).performClick();
        assertEquals("Party Name Can't be Empty.", toast());

        type(add, R.id.party_name, "Ramu");
        type(add, R.id.total_bakaya, "12.5");
        add.findViewById(R.id.saveBtn).performClick();
        // "12.5" does not parse as a whole number, so the exception text is toasted. The screen
        // stays open and neither table gets a row.
        assertTrue(toast(), toast().startsWith("java.lang.NumberFormatException"));
        assertFalse(add.isFinishing());
        assertEquals(0, db().getContactsCount());
        assertEquals(0, db().getPartyDetailsCount());
    }

    @Test
    public void pickersWriteTheDueDateAndTime() {
        MainActivity add = openAddScreen();
        add.findViewById(R.id.dateim).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2025, 0, 5);
        // answer clicks the latest dialog's button and idles the main looper, so the dialog's
        // listener has run before the field is read.
        Screen.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1/5/2025 ", ((EditText) add.findViewById(R.id.due_date)).getText().toString());

        add.findViewById(R.id.timeim).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(19, 5);
        Screen.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("19:05", ((EditText) add.findViewById(R.id.due_time)).getText().toString());
    }

    @Test
    public void aCardOpensItsPartyWithTheNewestRowFirst() {
        // storeParty writes the party with its opening row. A second, taken row is added next, and
        // recreate rebuilds the list so a card exists.
        int id = Screen.storeParty("Ramesh", 500);
        db().addPartyDetail(new PartyDetail(id, "पैसा लिया", "3/2/2026 ", "09:00", "", "", "", "", 0, 0.0, 100.0, 0.0, "cash"));
        home.recreate();

        String page = text(openFirstCard().get().findViewById(R.id.layverti));
        // The header still says 500 because the extra row went straight through the helper, not
        // through the page. The row added second is listed above the opening row. The taken row
        // shows its kul_jama labelled जमा, and the given row shows its kul_bakaya labelled बकाया.
        assertTrue(page, page.startsWith("Ramesh\n2 Year Relation with \n"
                + "Total Bakaya 500₹ and Payment will be on 1/2/2026  at 10:30.\n"
                + "3/2/2026  09:00 पर मैंने पैसा लिया\n100.0₹ जमा \nRemarks : cash\n"
                + "1/2/2026  10:30 पर मैंने पैसा दिया\n500.0₹ बकाया \n"));
    }

    @Test
    public void editShowsTheStoredPartyAndUpdatesIt() {
        // A negative total checks that the edit screen shows the sign and that saving leaves the
        // value as it was.
        int id = Screen.storeParty("Ramesh", -500);
        home.recreate();
        ActivityController<DetailList> detail = openFirstCard();
        detail.get().findViewById(R.id.editbtn).performClick();
        EditParty edit = Screen.next(detail.get(), EditParty.class).get();
        assertEquals("Ramesh", ((EditText) edit.findViewById(R.id.party_name)).getText().toString());
        assertEquals("2 Year", ((Spinner) edit.findViewById(R.id.relation_time)).getSelectedItem());
        assertEquals("-500", ((EditText) edit.findViewById(R.id.total_bakaya)).getText().toString());
        assertEquals("1/2/2026 ", ((EditText) edit.findViewById(R.id.due_date)).getText().toString());
        // The date picker opens on today's date, not on the stored due date. Both sides use
        // zero-based months, so the raw values compare directly.
        edit.findViewById(R.id.dateim).performClick();
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.YEAR) + "/" + today.get(Calendar.MONTH) + "/" + today.get(Calendar.DAY_OF_MONTH),
                picker.getYear() + "/" + picker.getMonth() + "/" + picker.getDayOfMonth());
        // Dismissing the picker keeps it from being the latest dialog later in the test.
        ShadowDialog.getLatestDialog().dismiss();

        // An emptied name is refused with the same toast as on the add screen, and the stored name
        // is unchanged.
        type(edit, R.id.party_name, "");
        edit.findViewById(R.id.saveBtn).performClick();
        assertEquals("Party Name Can't be Empty.", toast());
        assertEquals("Ramesh", db().getContact(id).getParty_name());

        // Spinner position 11 is set next; the header then shows "Great Relation", which is that
        // position's item.
        type(edit, R.id.party_name, "Ramesh Kumar");
        ((Spinner) edit.findViewById(R.id.relation_time)).setSelection(11);
        edit.findViewById(R.id.saveBtn).performClick();
        assertEquals("Updated", toast());
        // The total is not edited, so the update keeps -500.
        assertEquals(-500, db().getContact(id).getTotal_bakaya());

        // The edit screen must have finished; its result makes the detail page redraw with the new
        // name.
        Screen.returned(edit, detail.get());
        assertTrue(text(detail.get().findViewById(R.id.layverti)).startsWith("Ramesh Kumar\nGreat Relation with "));
    }

    @Test
    public void deleteAsksThenRemovesThePartyAndAllItsRows() {
        int id = Screen.storeParty("Ramesh", 500);
        db().addPartyDetail(new PartyDetail(id, "पैसा लिया", "3/2/2026 ", "09:00", "", "", "", "", 0, 0.0, 100.0, 0.0, ""));
        home.recreate();
        ActivityController<DetailList> detail = openFirstCard();

        detail.get().findViewById(R.id.deletebtn).performClick();
        // Declining the confirmation keeps the party and leaves the page open.
        Screen.answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, db().getContactsCount());
        assertFalse(detail.get().isFinishing());

        detail.get().findViewById(R.id.deletebtn).performClick();
        Screen.answer(DialogInterface.BUTTON_POSITIVE);
        // Confirming removes the contact and every detail row, so both counts drop to zero, and
        // the page closes.
        assertEquals(0, db().getContactsCount());
        assertEquals(0, db().getPartyDetailsCount());
        Screen.returned(detail.get(), home.get());
        // With no parties left, home shows its placeholder text instead of a card.
        assertTrue(text(home.get().findViewById(R.id.layverti)).startsWith("No parties yet"));
    }

    @Test
    public void backClosesThePartyPage() {
        Screen.storeParty("Ramesh", 500);
        home.recreate();
        DetailList detail = openFirstCard().get();
        // The back button finishes the detail page itself, without a dialog.
        detail.findViewById(R.id.backbtn).performClick();
        assertTrue(detail.isFinishing());
    }
}
