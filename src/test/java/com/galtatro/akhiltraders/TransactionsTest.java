/*
 * Exercises a party's detail page and the database helper directly. Fields are set up in order: a
 * party with an opening row of 500 is stored, then DetailList is opened on its id. Money entries
 * go through a popup menu and a dialog. Goods entries open DetailEntry, whose result is handed
 * back with Screen.returned. Each step checks the recomputed total in both the table and the page
 * text. The last tests add rows through the helper alone to check how the total is summed and how
 * rows are read and updated.
 */
package com.galtatro.akhiltraders;

import static com.galtatro.akhiltraders.Screen.db;
import static com.galtatro.akhiltraders.Screen.text;
import static com.galtatro.akhiltraders.Screen.toast;
import static com.galtatro.akhiltraders.Screen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Calendar;
import java.util.List;

/** Transactions on a party's page, the balance rule and the helper's own calls. */
@RunWith(RobolectricTestRunner.class)
public class TransactionsTest {

    /**
     * Field initializers run in order, so the party exists before the page is built with its id as
     * the "id" extra.
     */
    private final int party = Screen.storeParty("Ramesh", 500);
    private final ActivityController<DetailList> page = Robolectric.buildActivity(DetailList.class,
            new Intent().putExtra("id", party)).setup();

    /** Opens the add menu and picks the item with this title. */
    private void pick(String title) {
        page.get().findViewById(R.id.addnew).performClick();
        // The test expects exactly four entries in the menu. The matching item's listener is
        // called through the shadow, because a popup item cannot be clicked like a view.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        assertEquals(4, menu.size());
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
                return;
            }
        }
        // Reached only if no menu title matches, which makes a misspelt title fail loudly.
        throw new AssertionError("no menu item " + title);
    }

    private void enterMoney(String title, String amount) {
        pick(title);
        Dialog money = ShadowDialog.getLatestDialog();
        type(money, R.id.enterrupiya, amount);
        money.findViewById(R.id.saveBtn).performClick();
        Screen.idle();
        // A valid amount saves and closes the money dialog.
        assertFalse(money.isShowing());
    }

    private String pageText() {
        return text(page.get().findViewById(R.id.layverti));
    }

    @Test
    public void moneyTakenAndGivenAreStoredAndTheTotalFollows() {
        pick("पैसा लिया");
        Dialog money = ShadowDialog.getLatestDialog();
        Calendar now = Calendar.getInstance();
        // The date field defaults to today, with month plus one, in month/day/year order with a
        // trailing space.
        assertEquals((now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.DAY_OF_MONTH) + "/" + now.get(Calendar.YEAR) + " ",
                ((EditText) money.findViewById(R.id.trans_date)).getText().toString());
        // The time field defaults to a five-character HH:mm value.
        assertEquals(5, ((EditText) money.findViewById(R.id.trans_time)).getText().length());
        money.findViewById(R.id.trans_dateim).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        ShadowDialog.getLatestDialog().dismiss();
        money.findViewById(R.id.trans_timeim).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        ShadowDialog.getLatestDialog().dismiss();
        type(money, R.id.enterrupiya, "200");
        type(money, R.id.remarks, "cash");
        money.findViewById(R.id.saveBtn).performClick();
        Screen.idle();

        // A taken amount lowers the total: 500 - 200 = 300.
        assertEquals(300, db().getContact(party).getTotal_bakaya());
        assertTrue(pageText(), pageText().contains("Total Bakaya 300₹"));
        assertTrue(pageText(), pageText().contains("पर मैंने पैसा लिया\n200.0₹ जमा \nRemarks : cash\n"));

        enterMoney("पैसा दिया", "50");
        // A given amount raises it: 300 + 50 = 350.
        assertEquals(350, db().getContact(party).getTotal_bakaya());
        assertTrue(pageText(), pageText().contains("Total Bakaya 350₹"));
        assertTrue(pageText(), pageText().contains("पर मैंने पैसा दिया\n50.0₹ बकाया \n"));
    }

    @Test
    public void goodsSoldAndBoughtComputeTheirBakaya() {
        pick("सामान बेचा");
        // Goods entries open DetailEntry in place of a dialog, titled with the chosen type.
        DetailEntry entry = Screen.next(page.get(), DetailEntry.class).get();
        assertEquals("सामान बेचा", ((TextView) entry.findViewById(R.id.trans_type)).getText().toString());
        Spinner material = (Spinner) entry.findViewById(R.id.material_name);
        // The material spinner holds 14 items, and each selection sets the unit text, shown here
        // at positions 0, 3 and 5.
        assertEquals(14, material.getCount());
        TextView unit = (TextView) entry.findViewById(R.id.unit);
        String[] units = new String[3];
        int[] positions = {0, 3, 5};
        for (int i = 0; i < 3; i++) {
            material.setSelection(positions[i]);
            // Idling lets the spinner's selection listener update the unit before it is read.
            Screen.idle();
            units[i] = unit.getText().toString();
        }
        assertEquals("बोरी इकाई घन फुट", String.join(" ", units));

        type(entry, R.id.material_quantity, "10");
        type(entry, R.id.unit_price, "35.5");
        type(entry, R.id.total_jama, "55");
        type(entry, R.id.truck_no, "UP32 1234");
        // Position 5 is still selected from the loop above, so its material and unit are stored.
        entry.findViewById(R.id.detail_save_btn).performClick();
        assertEquals("Saved", toast());
        PartyDetail sold = db().getPartyDetails(party).get(0);
        assertEquals("महीन मौरंग", sold.getMaterial_name());
        assertEquals("घन फुट", sold.getUnit());
        // The row's kul_bakaya is quantity times price minus jama: 10 × 35.5 = 355, and 355 - 55 =
        // 300. A sale adds this, so the total becomes 500 + 300 = 800.
        assertEquals(300.0, sold.getKul_bakaya(), 0);
        assertEquals(800, db().getContact(party).getTotal_bakaya());
        Screen.returned(entry, page.get());
        assertTrue(pageText(), pageText().contains("Total Bakaya 800₹"));
        assertTrue(pageText(), pageText().contains("Truck No : UP32 1234\n10 घन फुट महीन मौरंग : 35.5₹ प्रति घन फुट के भाव से, और 55.0₹ जमा, 300.0₹ बकाया.\n"));

        pick("सामान खरीदा");
        entry = Screen.next(page.get(), DetailEntry.class).get();
        type(entry, R.id.material_quantity, "2");
        entry.findViewById(R.id.detail_save_btn).performClick();
        // Quantity without a unit price is refused, and no row is added; the two rows are the
        // opening one and the sale.
        assertEquals("You have to fill these following fields 'Material Quantity' and 'Unit Price'.", toast());
        assertEquals(2, db().getPartyDetailsCount());
        type(entry, R.id.unit_price, "100");
        entry.findViewById(R.id.detail_save_btn).performClick();
        // A purchase of 2 × 100 = 200 is subtracted: 800 - 200 = 600.
        assertEquals(600, db().getContact(party).getTotal_bakaya());
    }

    @Test
    public void aRowIsDeletedOnlyWhenConfirmed() {
        // After this entry the total is 400, and the new row is drawn as the fourth child of
        // layverti.
        enterMoney("पैसा लिया", "100");
        // Inside that row's view, the first child's second child is the row's delete button.
        ImageButton newest = (ImageButton) ((ViewGroup) ((ViewGroup) ((ViewGroup) page.get()
                .findViewById(R.id.layverti)).getChildAt(3)).getChildAt(0)).getChildAt(1);
        newest.performClick();
        Screen.answer(DialogInterface.BUTTON_NEGATIVE);
        // Declining keeps both rows.
        assertEquals(2, db().getPartyDetailsCount());

        newest.performClick();
        Screen.answer(DialogInterface.BUTTON_POSITIVE);
        List<PartyDetail> rows = db().getPartyDetails(party);
        assertEquals(1, rows.size());
        assertEquals("पैसा दिया", rows.get(0).getTrans_type());
        // Confirming deletes the taken row. The total is recomputed from the remaining opening
        // row, back to 500.
        assertEquals(500, db().getContact(party).getTotal_bakaya());
        assertFalse(pageText().contains("पैसा लिया"));
    }

    /**
     * Adds a row through the helper alone, with empty text fields, so no total is stored;
     * getTotalBakaya computes it on demand.
     */
    private void row(int partyId, String type, double jama, double bakaya) {
        db().addPartyDetail(new PartyDetail(partyId, type, "", "", "", "", "", "", 0, 0.0, jama, bakaya, ""));
    }

    @Test
    public void balanceAddsSoldAndGivenLessBoughtAndTakenRoundedOnce() {
        int other = Screen.storeParty("Other", 0);
        row(other, "पैसा लिया", 100, 0);
        // A taken row subtracts its kul_jama: 0 - 100 = -100.
        assertEquals(-100, db().getTotalBakaya(other));

        // Sold and bought rows count their kul_bakaya, and taken rows count their kul_jama. The
        // sold row's jama of 9 and the taken row's bakaya of 7 are ignored, and the row for the
        // other party is left out of this party's sum.
        row(party, "सामान बेचा", 9, 100.8);
        row(party, "सामान खरीदा", 0, 20.2);
        row(party, "पैसा लिया", 30, 7);
        row(other, "सामान बेचा", 0, 999);
        // 500 + 100.8 - 20.2 - 30 = 550.6: truncating each sum first would give 550
        assertEquals(551, db().getTotalBakaya(party));
    }

    @Test
    public void helperReadsUpdatesAndCountsRows() {
        // Every column is given a distinct value, so the read-back below can tell any swapped
        // fields apart.
        long id = db().addPartyDetail(new PartyDetail(party, "सामान बेचा", "5/6/2026 ", "11:15", "T1", "C9",
                "ईटा", "इकाई", 1000, 6.5, 500.0, 6000.0, "bricks"));
        PartyDetail read = db().getPartyDetail((int) id);
        assertEquals((int) id, read.getDetail_id());
        assertEquals(party, read.getParty_id());
        // The text fields are joined with a separator, so one comparison checks all eight in
        // order.
        assertEquals("सामान बेचा|5/6/2026 |11:15|T1|C9|ईटा|इकाई|bricks", String.join("|", read.getTrans_type(),
                read.getTrans_date(), read.getTrans_time(), read.getTruck_no(), read.getChallan_no(),
                read.getMaterial_name(), read.getUnit(), read.getRemarks()));
        assertEquals(1000, read.getMaterial_quantity());
        assertEquals(6.5, read.getUnit_price(), 0);
        assertEquals(500.0, read.getKul_jama(), 0);
        assertEquals(6000.0, read.getKul_bakaya(), 0);

        read.setMaterial_quantity(900);
        read.setKul_bakaya(5350.0);
        // The update reports one row changed.
        assertEquals(1, db().updatePartyDetail(read));
        assertEquals(5350.0, db().getPartyDetail((int) id).getKul_bakaya(), 0);
        // Index 0 is the opening row from storeParty, so index 1 is the row updated here.
        assertEquals(900, db().getAllPartyDetails().get(1).getMaterial_quantity());
        // The helper counts two rows in all, the opening row and this one, and one contact.
        assertEquals(2, db().getPartyDetailsCount());
        assertEquals(1, db().getContactsCount());
    }
}
