/*
 * Collects a new party's details on a form and, on save, stores them through AllPartiesTableHelper
 * as a Contact row plus an opening PartyDetail row whose balance is the entered amount. The due
 * date and time fields are disabled and filled with the current date and time at start. After that
 * they change only through the date and time pickers opened by the two image views. The picker
 * values live in the year, month, day, hour and minute fields, which setCurrentDateOnView,
 * setCurrentTimeOnView, the pickers' listeners and onCreateDialog all read or write.
 */
package com.galtatro.akhiltraders;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;

// Make account details
public class MainActivity extends ActionBarActivity {
    // Create layout object
    Spinner relation_time;
    EditText total_bakaya, party_name, due_date, due_time, description;
    RatingBar rat;
    Button save;

    // Image handle for date and time
    ImageView im1, im2;
    Button btnChangeDate;
    /**
     * Shared picker state; month keeps Calendar's 0-based numbering, so 0 is the first month and 1
     * is added only when text is written.
     */
    int year;
    int month;
    int day;
    int hour;
    int minute;
    static final int DATE_DIALOG_ID = 998;
    static final int TIME_DIALOG_ID = 999;

    @SuppressLint("ShowToast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Make object of layout
        total_bakaya = (EditText) findViewById(R.id.total_bakaya);
        party_name = (EditText)findViewById(R.id.party_name);
        relation_time = (Spinner)findViewById(R.id.relation_time);
        due_date = (EditText)findViewById(R.id.due_date);
        due_time = (EditText)findViewById(R.id.due_time);
        description = (EditText)findViewById(R.id.description);
        im1 = (ImageView)findViewById(R.id.dateim);
        im2 = (ImageView)findViewById(R.id.timeim);
        save = (Button)findViewById(R.id.saveBtn);
        rat = (RatingBar)findViewById(R.id.rating);

        save.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A blank party name skips all database work and only shows a toast. Otherwise the
                // contact is inserted first, and its returned id, cast to int, links the opening
                // detail row. The amount text is prefixed with "0", so an empty field parses as 0
                // and "250" as 250. Text that is still not a whole number, such as "12.5" or "-5",
                // makes parseInt throw, and the catch below shows it instead of saving; finish()
                // runs only after both inserts return.
                try{
                    // Check validation
                    if(!party_name.getText().toString().equals("") && !party_name.getText().toString().equals(null)){
                        // Make connection to insert
                        AllPartiesTableHelper db = new AllPartiesTableHelper(MainActivity.this);

                        // Insert customer details
                        long party_id = db.addContact(new Contact(party_name.getText().toString(),
                                Integer.parseInt("0" + total_bakaya.getText().toString()),
                                due_date.getText().toString(),
                                due_time.getText().toString(),
                                rat.getRating(),
                                relation_time.getSelectedItem().toString(),
                                description.getText().toString()));

                        // Insert in purchase/giving details
                        db.addPartyDetail(new PartyDetail((int)party_id,
                                "पैसा दिया",
                                due_date.getText().toString(),
                                due_time.getText().toString(),
                                "",
                                "",
                                "",
                                "",
                                0,
                                0.0,
                                0.0,
                                Double.parseDouble("0" + total_bakaya.getText().toString()),
                                "Initiated by system."));

                        // Print message
                        Toast.makeText(MainActivity.this, "Saved", Toast.LENGTH_LONG).show();

                        // Finish current activity
                        finish();
                    }else {
                        // The activity stays open so the name can be entered.
                        Toast.makeText(MainActivity.this, "Party Name Can't be Empty.", Toast.LENGTH_LONG).show();
                    }
                }catch(Exception er){
                    // Parse errors and insert failures land here; addContact runs before
                    // addPartyDetail, so a failure in the second call comes after the contact
                    // insert.
                    Toast.makeText(MainActivity.this, "" + er.toString(), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Show current date; it is changed only through the picker
        due_date.setEnabled(false);
        // Fills the disabled field at start, so a date is saved even if the picker is never
        // opened.
        setCurrentDateOnView(due_date);

        // Handle click for date_picker
        im1.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
            }
        });

        // Show current time; it is changed only through the picker
        due_time.setEnabled(false);
        setCurrentTimeOnView(due_time);

        // Handle click for time_picker
        im2.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                showDialog(TIME_DIALOG_ID);
            }
        });
    }

    /**
     * Sets the shared year, month and day from today and writes them as month/day/year with no
     * zero padding and a trailing space; a Calendar month of 2 prints as 3.
     */
    public void setCurrentDateOnView(EditText ed) {
        // Get current date
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        ed.setText(new StringBuilder()
                .append(month + 1).append("/").append(day).append("/").append(year).append(" "));
    }

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // Stores the choice in the shared fields and rewrites due_date in the same format as
            // setCurrentDateOnView.
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            // set selected date into textView
            due_date.setText(new StringBuilder().append(month + 1)
                    .append("/").append(day).append("/").append(year)
                    .append(" "));
        }
    };

    /**
     * The activity calls this for ids passed to showDialog, the first time each id is shown, and
     * reuses that dialog afterward; an unknown id gets null.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                // open date picker at the stored date
                return new DatePickerDialog(this, datePickerListener, year, month, day);
            case TIME_DIALOG_ID:
                // false asks for a 12-hour picker, but the hour it reports and stores is still
                // 0–23.
                return new TimePickerDialog(this, timePickerListener, hour, minute, false);
        }
        return null;
    }

    /**
     * Sets hour (0–23) and minute from now and writes HH:mm; hour 9 and minute 5 become "09:05".
     */
    public void setCurrentTimeOnView(EditText ed) {
        final Calendar c = Calendar.getInstance();
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);

        ed.setText(new StringBuilder()
                .append(pad(hour)).append(":").append(pad(minute)));
    }

    private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int selectedHour,
                              int selectedMinute) {
            hour = selectedHour;
            minute = selectedMinute;
            due_time.setText(new StringBuilder().append(pad(hour))
                    .append(":").append(pad(minute)));
        }
    };

    /**
     * Left-pads 0–9 with one zero: 7 gives "07", while 12 stays "12".
     */
    private static String pad(int c) {
        if (c >= 10) {
            return String.valueOf(c);
        } else {
            return "0" + String.valueOf(c);
        }
    }
}
