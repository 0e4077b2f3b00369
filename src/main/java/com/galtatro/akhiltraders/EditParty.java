/*
 * Edits one party's stored Contact. onCreate fills the form from the record for the intent's id,
 * and the save button writes every field back with updateContact under the same id, then closes;
 * DetailList rebuilds from the table when it gets the result. The date and time pickers share the
 * year to minute fields with setCurrentDateOnView and setCurrentTimeOnView and write into due_date
 * and due_time.
 */
package com.galtatro.akhiltraders;

import android.annotation.SuppressLint;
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

import java.util.Arrays;
import java.util.Calendar;

public class EditParty extends ActionBarActivity {
	EditText party_name,total_bakaya,due_date,due_time,description;
	Spinner relation_time;
	RatingBar rat;
	Button btnChangeDate,save;
	static final int DATE_DIALOG_ID = 998;
    static final int TIME_DIALOG_ID = 999;
	/**
	 * Seeded with the current date and time by the setCurrent calls and updated by the picker
	 * listeners; onCreateDialog opens the pickers at these values.
	 */
	int year,month,day,hour,minute;
	ImageView im1,im2;
	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		total_bakaya = (EditText) findViewById(R.id.total_bakaya);
        party_name = (EditText) findViewById(R.id.party_name);
        relation_time = (Spinner)findViewById(R.id.relation_time);
		due_date = (EditText) findViewById(R.id.due_date);
		due_time = (EditText) findViewById(R.id.due_time);
		description = (EditText) findViewById(R.id.description);
		im1 = (ImageView) findViewById(R.id.dateim);
		im2 = (ImageView) findViewById(R.id.timeim);
		save = (Button) findViewById(R.id.saveBtn);
		rat = (RatingBar) findViewById(R.id.rating);
		final AllPartiesTableHelper mainTable = new AllPartiesTableHelper(this);
		final int party_id = getIntent().getExtras().getInt("id");
		Contact cn = mainTable.getContact(party_id);
		party_name.setText(cn.getParty_name());
		total_bakaya.setText(String.valueOf(cn.getTotal_bakaya()));
		// The total is shown but disabled, so it cannot be typed here.
		total_bakaya.setEnabled(false);
		// The pickers open at today's date and time; the fields then show the stored ones.
		setCurrentDateOnView(due_date);
		setCurrentTimeOnView(due_time);
		due_date.setText(cn.getDue_date());
		due_time.setText(cn.getDue_time());
		rat.setRating(cn.getRating());
		description.setText(cn.getDescription());
		// The found index is used directly as the spinner position, so this order has to follow
		// the spinner's entries.
		String [] str={"Small","1 Year","2 Year","3 Year","4 Year","5 Year","6 Year","7 Year","8 Year","9 Year","10 Year","Great"};
		// the list is not sorted, so look the entry up linearly
		relation_time.setSelection(Arrays.asList(str).indexOf(cn.getRelation_time()));
		save.setOnClickListener(new View.OnClickListener() {
	           @Override
	           public void onClick(View v) {
	        	   try{	
	   	        	// An empty name is refused with a toast and nothing is written.
	   	        	if(!party_name.getText().toString().equals("") && !party_name.getText().toString().equals(null)){
	   	        		// The rating is taken from the bar and the relation from the spinner's
	   	        		// current item, so both are saved as edited.
	   	        		AllPartiesTableHelper db = new AllPartiesTableHelper(EditParty.this);
	   	        		// The total is written back as shown, of either sign. Any parse or database
	   	        		// exception is caught below and shown as a toast, and the screen stays open.
	   	        		db.updateContact(new Contact(party_id, party_name.getText().toString(),Integer.parseInt(total_bakaya.getText().toString()), 
	   		        			due_date.getText().toString(), due_time.getText().toString(), rat.getRating(), relation_time.getSelectedItem().toString(),description.getText().toString()));
	   	        		Toast.makeText(EditParty.this,"Updated",Toast.LENGTH_LONG).show();
	   	        		finish();
	   	        	}else{
	   	        		Toast.makeText(EditParty.this,"Party Name Can't be Empty.",Toast.LENGTH_LONG).show();
	   	        	}
	   	        }catch(Exception er){
	   	     		Toast.makeText(EditParty.this, er.toString(), Toast.LENGTH_LONG).show();
	   	     		}
	           }
		});
		// Disabled so the due fields change only through the picker icons.
		due_date.setEnabled(false);		
	    im1.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View v) {
	              showDialog(DATE_DIALOG_ID);
	           }
	    });
	    due_time.setEnabled(false);		
	    im2.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View v) {
	              showDialog(TIME_DIALOG_ID);
	           }
	    });
	}
	public void setCurrentDateOnView(EditText ed) {
			 
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
			 
		// set current date into textview
		ed.setText(new StringBuilder()
					.append(month + 1).append("/")
					.append(day).append("/")
					.append(year).append(" "));	
		
	}
/**
 * Writes the picked date into due_date in month/day/year form with a trailing space, the same form
 * setCurrentDateOnView uses.
 */
private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		// when dialog box is closed, below method will be called. 
		public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) {
			 year = selectedYear;
		     month = selectedMonth;
		     day = selectedDay;
		     // set selected date into textview
		     due_date.setText(new StringBuilder().append(month + 1).append("/")
					.append(day).append("/").append(year).append(" "));
		}
	};
	
	/**
	 * Called once per id by showDialog; on first open the pickers start at the current date and
	 * time set by the setCurrent calls, not at the stored due date.
	 */
	protected Dialog onCreateDialog(int id) {	
		switch (id) {		
		case DATE_DIALOG_ID:
			// set date picker as current date
			return new DatePickerDialog(this,datePickerListener,year,month,day);
		case TIME_DIALOG_ID:
            // set time picker as current time
           return new TimePickerDialog(this,timePickerListener,hour,minute,false);
		}
		return null;
	}
	public void setCurrentTimeOnView(EditText ed) {

		 
		Calendar c = Calendar.getInstance();
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		ed.setText(new StringBuilder().append(pad(hour)).append(":")
                .append(pad(minute)));		
	}
	/**
	 * Writes the picked time as zero-padded 24-hour text: 14 and 3 give "14:03".
	 */
	private TimePickerDialog.OnTimeSetListener timePickerListener = 
            new TimePickerDialog.OnTimeSetListener() {
                // when dialog box is closed, below method will be called. 
		public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
			hour = selectedHour;
	         minute = selectedMinute;
	         // set selected time into textview
	         due_time.setText(new StringBuilder().append(pad(hour))
		     .append(":").append(pad(minute)));
		}
	};
	/**
	 * Adds a leading zero to values below 10, so 0 gives "00".
	 */
	private static String pad(int number) {
        return number >= 10 ? String.valueOf(number) : "0" + String.valueOf(number);
    }	
		
}
