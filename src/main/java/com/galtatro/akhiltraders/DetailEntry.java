/*
 * Records one material transaction for the party whose "id" and "trans_type" arrive as
 * launching-intent extras. onCreate binds the form, fills the material spinner, derives the unit
 * label from the selected position and prefills date and time from the clock. The two image views
 * open picker dialogs through showDialog, and their callbacks write into the shared year, month,
 * day, hour and minute fields and the disabled text fields. Saving stores a PartyDetail through
 * AllPartiesTableHelper, rewrites the party's Contact with the recomputed total and closes the
 * screen.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;

public class DetailEntry extends ActionBarActivity {
	Button btnChangeDate;
	
	EditText truck_no,challan_no,material_quantity,unit_price,total_jama,remarks;
	EditText trans_date,trans_time;
	TextView trans_type,unit;
	RatingBar rat;
	ImageView im1,im2;
	Button save;
	Spinner material_name;
	
	/**
	 * The order of this array is relied on by the unit mapping in the spinner listener: indices 0
	 * to 2 get units[0], 3 and 4 get units[1], and 5 onward get units[2].
	 */
	String [] material={"Reliance सीमेंट","Birla सीमेंट","ACC सीमेंट","ईटा","फर्री","महीन मौरंग","मोटी मौरंग","मध्यम मौरंग","बालू",
			"जीरा","आधा इंची पत्थर गिट्टी","पौना इंची पत्थर गिट्टी","पत्थर गिट्टी","ईटा गिट्टी"};
	String [] units = {"बोरी","इकाई","घन फुट"};
	/**
	 * Date and time state is seeded by setCurrentDateOnView and setCurrentTimeOnView, updated by
	 * the picker listeners, and read by onCreateDialog; month is zero-based as Calendar returns
	 * it.
	 */
	int year;
	int month;
	int day;
	int hour;
	int minute;
	
	static final int DATE_DIALOG_ID = 998;
	static final int TIME_DIALOG_ID = 999;
	
  
	private DatePickerDialog.OnDateSetListener datePickerListener 
                = new DatePickerDialog.OnDateSetListener() {
 
		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
			int selectedMonth, int selectedDay) {

			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			
			// The picker gives a zero-based month, so 1 is added; selectedMonth 0 and selectedDay
			// 5 produce "1/5/" followed by the year and a trailing space, matching
			// setCurrentDateOnView.
			trans_date.setText(new StringBuilder().append(month + 1)
			   .append("/").append(day).append("/").append(year)
				.append(" "));
		
           }
	};
	
	
	private TimePickerDialog.OnTimeSetListener timePickerListener 
    = new TimePickerDialog.OnTimeSetListener() {

		public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {

			hour = selectedHour;
			minute = selectedMinute;
			// The hour is kept as 0 to 23, so hour 9 and minute 5 show as "09:05".
			trans_time.setText(new StringBuilder().append(pad(hour))
					  .append(":").append(pad(minute)));
			
	}
};

	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_entry);
		
		// Bundle data
		final int party_id=getIntent().getExtras().getInt("id"); 
		final String trans_type_value = getIntent().getExtras().getString("trans_type"); 
		
		truck_no=(EditText)findViewById(R.id.truck_no);
		challan_no=(EditText)findViewById(R.id.challan_no);
		material_name=(Spinner)findViewById(R.id.material_name);
		trans_type=(TextView)findViewById(R.id.trans_type);
		trans_type.setText(trans_type_value);
		unit=(TextView)findViewById(R.id.unit);
		material_name.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, material));
		
		//Spinner function: pick the unit that fits the selected material
		
		 material_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parentView,
						View selectedItemView, int position, long id) {
					// Traced: position 1 gives the first unit, position 4 the second, position 9
					// the third.
					unit.setText((position<=2)?units[0]:((position>2 && position<=4)?units[1]:((position>4)?units[2]:"Unit")));
				
				}

				public void onNothingSelected(AdapterView<?> parentView) {
				}

			});
		
		material_quantity=(EditText)findViewById(R.id.material_quantity);
		unit_price=(EditText)findViewById(R.id.unit_price);
		total_jama=(EditText)findViewById(R.id.total_jama);
		
		remarks=(EditText)findViewById(R.id.remarks);
		trans_date=(EditText)findViewById(R.id.trans_date);
		trans_time=(EditText)findViewById(R.id.trans_time);
				
		im1=(ImageView)findViewById(R.id.trans_dateim);
		im2=(ImageView)findViewById(R.id.trans_timeim);
			
		save=(Button)findViewById(R.id.detail_save_btn);
				
		final AllPartiesTableHelper detailtable=new AllPartiesTableHelper(this);
		// The contact is read once here and its other fields are copied back unchanged when
		// saving.
		final Contact cn=detailtable.getContact(party_id);



		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					// Only quantity and unit price are required; an empty total_jama is allowed
					// and counts as zero.
					if(material_quantity.getText().toString().equals("") || unit_price.getText().toString().equals("")){
						Toast.makeText(DetailEntry.this,"You have to fill these following fields 'Material Quantity' and 'Unit Price'.",Toast.LENGTH_LONG).show();
						
					}else{
						// Prefixing "0" makes an empty field parse as 0 and leaves "12" as 12. The
						// balance stored is quantity times price minus total_jama, for example 10
						// * 350.0 - 1000.0 = 2500.0. Text that is not a number throws and is
						// reported by the catch below.
						detailtable.addPartyDetail(new PartyDetail(party_id,
						  		trans_type_value, trans_date.getText().toString(),
						  		trans_time.getText().toString(),truck_no.getText().toString(),
						  		challan_no.getText().toString(), material_name.getSelectedItem().toString(),
						  		unit.getText().toString(),Integer.parseInt("0"+material_quantity.getText().toString()),
						  		Double.parseDouble("0"+unit_price.getText().toString()),
						  		Double.parseDouble("0"+total_jama.getText().toString()),
						  		(Integer.parseInt("0"+material_quantity.getText().toString())*Double.parseDouble("0"+unit_price.getText().toString())-Double.parseDouble("0"+total_jama.getText().toString())),
						  		remarks.getText().toString()));
					
						// This must follow addPartyDetail so that getTotalBakaya includes the row
						// just added.
						detailtable.updateContact(new Contact(party_id, cn.getParty_name(), detailtable.getTotalBakaya(party_id), cn.getDue_date(), cn.getDue_time(),
								   cn.getRating(), cn.getRelation_time(), cn.getDescription()));
					
				      Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_LONG).show();
				      
				      // The screen closes only after both writes succeed.
				      finish();
					}
				  }catch(Exception er){
					  // Any failure is shown as a toast with the exception text, and the form
					  // stays open for correction.
					  Toast.makeText(getApplicationContext(), er.toString(), Toast.LENGTH_LONG).show();
					 
					  
				  }
			}
		});
		
		
		//Date dialog..
		trans_date.setEnabled(false);
		// The field is disabled so that its value changes only through the date picker.
		setCurrentDateOnView(trans_date);
		im1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
	
		//Time dialog
		trans_time.setEnabled(false);
		setCurrentTimeOnView(trans_time);
		im2.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
				showDialog(TIME_DIALOG_ID);
			}
		});
		
	}
	
	//Date dialog
	
	public void setCurrentDateOnView(EditText ed) {
 
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		ed.setText(new StringBuilder().append(month + 1) 
				.append("/").append(day).append("/").append(year) 
				.append(" "));
	}
	/**
	 * showDialog calls this with DATE_DIALOG_ID or TIME_DIALOG_ID; the Activity keeps the created
	 * dialog per id, so only the first call seeds it from the shared fields. Any other id returns
	 * null.
	 */
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {
        AlertDialog dialog = null; 
		switch (id) {
		case DATE_DIALOG_ID:
			// set date picker as current date
			dialog = new DatePickerDialog(this,
                        datePickerListener, 
                        year, month,day);
		break;
                case TIME_DIALOG_ID:
			// set time picker as current time
			dialog = new TimePickerDialog(this,
                    timePickerListener, 
                    hour, minute,false);
		break;
                }
		return dialog;
	}
	
	//Time dialog
	public void setCurrentTimeOnView(EditText ed) {
		 
		final Calendar c = Calendar.getInstance();
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		// set current time into the given field
		ed.setText(new StringBuilder().append(pad(hour))
				.append(":").append(pad(minute)));
	}
	private static String pad(int c) {
		// Single digits get a leading zero, so 7 becomes "07" while 12 stays "12".
		return (c >= 10) ? String.valueOf(c) : "0" + String.valueOf(c);
	}
	
}
