/*
 * Shows one party's record and transaction history, and lets the user add, delete or edit entries.
 * onCreate reads the party id from the launching intent, loads its Contact into the field cn, and
 * builds one gray block per stored PartyDetail under the layverti layout. Cash entries are typed
 * into an in-place dialog built by createDialogToInputTrans, other entry types go to DetailEntry,
 * and party edits go to EditParty. After each added or removed entry the stored total is
 * recomputed from the table and the activity recreates itself, so the screen is rebuilt from the
 * database. The date and time fields, picker listeners and onCreateDialog share the year to minute
 * fields.
 */
package com.galtatro.akhiltraders;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;

public class DetailList extends ActionBarActivity {
	
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog; the two must differ so the date
	 * and time pickers map to distinct managed dialogs.
	 */
	static final int DATE_DIALOG_ID = 998;
    static final int TIME_DIALOG_ID = 999;
	/**
	 * Last date and time put into the dialog fields; the picker dialogs open at these values and
	 * their listeners overwrite them.
	 */
	int year,month,day,hour,minute;
	/**
	 * Fields of the current cash-entry dialog, assigned only inside createDialogToInputTrans, so
	 * the picker listeners that write to them assume that dialog has been opened.
	 */
	EditText trans_date,trans_time;
	/**
	 * Party record loaded in onCreate; both updateContact calls here copy its name, due date,
	 * rating, relation and description unchanged and recompute only the total.
	 */
	Contact cn;
	ImageView im1,im2;
	AllPartiesTableHelper mainTable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_list);
		mainTable = new AllPartiesTableHelper(this);
		// getExtras() must be non-null and carry an int "id"; a missing key gives 0 from getInt.
		final int party_id = getIntent().getExtras().getInt("id");			
		
		// -------------------------------- Button Listener ---------------------------------------------
		
		final LinearLayout layverti = (LinearLayout)findViewById(R.id.layverti);
		
		final ImageButton imbadd = (ImageButton)findViewById(R.id.addnew);
		imbadd.setOnClickListener(new View.OnClickListener() {                                 
			@Override
			public void onClick(View v) {  
				

		        // A fresh popup anchored to the add button is built on each click, and the chosen
		        // item's title is used as the transaction type.
		        PopupMenu popup = new PopupMenu(DetailList.this, imbadd);
		        popup.getMenuInflater().inflate(R.menu.detail_list, popup.getMenu());
		        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
		            public boolean onMenuItemClick(MenuItem item) {
		            	// The two cash titles are entered in the small dialog here; any other
		            	// title opens DetailEntry with the title itself as trans_type, which the
		            	// list later compares by exact string, so menu titles and these literals
		            	// must match.
		            	if(!item.getTitle().toString().equals("पैसा लिया") && !item.getTitle().toString().equals("पैसा दिया")){
		            		try {
			  				Class<?> c = Class.forName("com.galtatro.akhiltraders.DetailEntry");
			  				Intent intent = new Intent(getApplicationContext(),c);
			  				intent.putExtra("id",party_id);
			  				intent.putExtra("trans_type",item.getTitle().toString());
			  				// Request code 1; onActivityResult recreates on any result, so a new
			  				// entry appears when DetailEntry returns.
			  				startActivityForResult(intent,1);
			  				} catch (Exception er) {
			  				}
		            	}else
		            	{
		            		createDialogToInputTrans(item.getTitle().toString(),party_id);
		            	}
		                return true;
		            }
		        });		        
		        popup.show();
		    }
		});
		
		final ImageButton backbtn = (ImageButton)findViewById(R.id.backbtn);
		backbtn.setOnClickListener(new View.OnClickListener() {                                 
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final ImageButton deletebtn = (ImageButton)findViewById(R.id.deletebtn);
		deletebtn.setOnClickListener(new View.OnClickListener() {                                 
			@Override
			public void onClick(View v) {
				try {			 
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DetailList.this);
					alertDialogBuilder.setMessage("पक्का उड़ा दे? वापस नहीं आएगा");
					alertDialogBuilder.setPositiveButton("हाँ",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The contact row is removed before all of its details, both keyed
								// by party_id alone, and the screen then closes because nothing is
								// left to show.
								mainTable.deleteContact(new Contact(party_id));
								mainTable.deleteAllPartyDetail(new PartyDetail(party_id, null));
								finish();
							}
					});
					alertDialogBuilder.setNegativeButton("नहीं",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
							}
					});
					AlertDialog alertDialog = alertDialogBuilder.create();
	 				alertDialog.show();
				 	} catch (Exception er) {
				 		}
			   }
		   });
		final ImageButton editbtn = (ImageButton)findViewById(R.id.editbtn);
		editbtn.setOnClickListener(new View.OnClickListener() {                                 
			@Override
			public void onClick(View v) {
				try {
			  		Class<?> c = Class.forName("com.galtatro.akhiltraders.EditParty");
			  		Intent intent = new Intent(getApplicationContext(),c);
			  		intent.putExtra("id",party_id);
			  		// Request code 3; the rebuild in onActivityResult picks up the edited name,
			  		// due date and rating.
			  		startActivityForResult(intent,3);
			  	} catch (ClassNotFoundException er) {}
		   }
		});
		
		// --------------------------------- UI --------------------------------------------------------------
		cn = mainTable.getContact(party_id);
		// Header: the name on its own line, then a horizontal row of relation text and a small
		// rating bar, then the total and due line.
		LinearLayout laymain = new LinearLayout(getApplicationContext());
		laymain.setOrientation(LinearLayout.HORIZONTAL);
		TextView party_name = new TextView(getApplicationContext());
	   	party_name.setText(cn.getParty_name());
	   	party_name.setTextColor(Color.BLACK);
	   	party_name.setTextSize(36);
	   TextView relation = new TextView(getApplicationContext());
	   relation.setText(cn.getRelation_time()+" Relation with ");
	   relation.setTextColor(Color.BLACK);	   
	   RatingBar rating = new RatingBar(getApplicationContext(), null, android.R.attr.ratingBarStyleSmall);
	   rating.setRating(cn.getRating());
	   laymain.addView(relation);
	   laymain.addView(rating);
	   TextView payment_remark = new TextView(getApplicationContext());
	   payment_remark.setText("Total Bakaya "+cn.getTotal_bakaya()+"₹ and Payment will be on "+cn.getDue_date()+" at "+cn.getDue_time()+".");
	   payment_remark.setTextColor(Color.BLACK);
	   layverti.addView(party_name);
	   layverti.addView(laymain);
	   layverti.addView(payment_remark);
	   
	   // -------------------------- Transaction list from database ------------------------------------	   
	   mainTable.getPartyDetailsCount();
	   try {
		   // Each stored detail becomes one gray block with a 5-pixel top margin; the final loop
		   // variable pd is captured by that block's delete listener.
		   for(final PartyDetail pd : mainTable.getPartyDetails(party_id)){
			   LinearLayout layloop = new LinearLayout(getApplicationContext());
			   layloop.setOrientation(LinearLayout.VERTICAL);
			   layloop.setBackgroundColor(Color.GRAY);
			   LinearLayout.LayoutParams layloopparam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			   layloopparam.setMargins(0, 5, 0, 0);
			   layloop.setLayoutParams(layloopparam);
			   
			   RelativeLayout layhori = new RelativeLayout(getApplicationContext());
			   TextView datetime = new TextView(getApplicationContext());
			   datetime.setText(pd.getTrans_date()+" "+pd.getTrans_time()+" पर मैंने "+pd.getTrans_type());
			   datetime.setTextColor(Color.CYAN);
			   datetime.setTextSize(16);		   
			   layhori.addView(datetime);			   
			   RelativeLayout.LayoutParams deletebtnparam = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			   deletebtnparam.setMargins(0, 0, 10, 0);
			   // ALIGN_PARENT_RIGHT pins the small delete button to the row's right edge while the
			   // date text stays on the left.
			   deletebtnparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			   ImageButton delete = new ImageButton(getApplicationContext());
			   delete.setImageResource(R.drawable.deletebtnsmall);
			   delete.setLayoutParams(deletebtnparam);
			   layhori.addView(delete);			   
			   layloop.addView(layhori);
			   delete.setOnClickListener(new View.OnClickListener() { 
					@Override
					public void onClick(View v) {
						try {			 
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DetailList.this);
							alertDialogBuilder.setMessage("पक्का उड़ा दे?");
							alertDialogBuilder.setPositiveButton("हाँ",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The row is removed before getTotalBakaya is called so
										// the recomputed total excludes it; recreate then rebuilds
										// the list from the table.
										mainTable.deletePartyDetail(new PartyDetail(pd.getDetail_id()));
										mainTable.updateContact(new Contact(party_id, cn.getParty_name(),mainTable.getTotalBakaya(party_id),cn.getDue_date(),
												cn.getDue_time(), cn.getRating(), cn.getRelation_time(), cn.getDescription()));
										recreate();
									}
							});
							alertDialogBuilder.setNegativeButton("नहीं",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
									}
							});
							AlertDialog alertDialog = alertDialogBuilder.create();
			 				alertDialog.show();
						 	} catch (Exception er) {
							    	}
					   }
				   });
			   TextView truck_no = new TextView(getApplicationContext());
			   // The three setText calls build the line step by step: truck "T1" and challan "C9"
			   // give "Truck No : T1  &  Challan No : C9", only the truck gives "Truck No : T1",
			   // and with both empty the view is not added.
			   truck_no.setText(pd.getTruck_no().equals("")?"":"Truck No : "+pd.getTruck_no());
			   truck_no.setText(pd.getTruck_no().equals("") || pd.getChallan_no().equals("")?truck_no.getText().toString()+"":truck_no.getText().toString()+"  &  ");
			   truck_no.setText(pd.getChallan_no().equals("")?truck_no.getText().toString()+"":truck_no.getText().toString()+"Challan No : "+pd.getChallan_no());
			   truck_no.setTextColor(Color.BLACK);
			   if(!pd.getTruck_no().equals("") || !pd.getChallan_no().equals("")){layloop.addView(truck_no);}
			   TextView material_detail = new TextView(getApplicationContext());
			   // An entry typed "पैसा दिया" shows only kul_bakaya, one typed "पैसा लिया" only
			   // kul_jama; every other type shows quantity, unit, material, unit price, jama and
			   // bakaya.
			   material_detail.setText(pd.getTrans_type().equals("पैसा दिया")?pd.getKul_bakaya()+"₹ बकाया "
					   :(pd.getTrans_type().equals("पैसा लिया")?pd.getKul_jama()+"₹ जमा "
					   :pd.getMaterial_quantity()+" "+pd.getUnit()+" "+pd.getMaterial_name()+" : "+pd.getUnit_price()+"₹ प्रति "+
							   pd.getUnit()+" के भाव से, और "+pd.getKul_jama()+"₹ जमा, "+pd.getKul_bakaya()+"₹ बकाया."));
			   material_detail.setTextColor(Color.BLACK);
			   layloop.addView(material_detail);
			   TextView remark = new TextView(getApplicationContext());
			   remark.setText(pd.getRemarks().equals("")?"":"Remarks : "+pd.getRemarks());
			   remark.setTextColor(Color.BLACK);
			   if(!pd.getRemarks().equals("")){layloop.addView(remark);}
			   layverti.addView(layloop);
		   }
	   	}catch(Exception e){
	   		// Any failure while loading or drawing the list is shown as a toast, and blocks
	   		// already built before it stay on screen.
	   		Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
	   	}	   	
		}

	/**
	 * Opens the cash-entry dialog for one of the two cash types and returns true in every case.
	 */
	public boolean createDialogToInputTrans(final String trans_type,final int party_id){
		final Dialog dialogBox = new Dialog(this);        
		dialogBox.setTitle(trans_type); 		
		dialogBox.setCancelable(true);
		dialogBox.setContentView(R.layout.enter_money);		
		dialogBox.show();
		final EditText rupiya = (EditText) dialogBox.findViewById(R.id.enterrupiya);
		final EditText remarks = (EditText) dialogBox.findViewById(R.id.remarks);
		trans_date = (EditText) dialogBox.findViewById(R.id.trans_date);
		trans_time = (EditText) dialogBox.findViewById(R.id.trans_time);
		im1 = (ImageView) dialogBox.findViewById(R.id.trans_dateim);
		im2 = (ImageView) dialogBox.findViewById(R.id.trans_timeim);
		
		// The date and time fields are disabled so they change only through the pickers opened by
		// the icons, and they start filled with the current date and time.
		trans_date.setEnabled(false);
		setCurrentDateOnView(trans_date);
		im1.setOnClickListener(new View.OnClickListener() {
	           @Override
	           public void onClick(View v) {
	              showDialog(DATE_DIALOG_ID);
	           }
		});
		trans_time.setEnabled(false);
		setCurrentTimeOnView(trans_time);
		im2.setOnClickListener(new View.OnClickListener() {
	           @Override
	           public void onClick(View v) {
	              showDialog(TIME_DIALOG_ID);
	           }
		});
		final Button okBtn = (Button) dialogBox.findViewById(R.id.saveBtn);
		okBtn.setOnClickListener(new View.OnClickListener() {       
			@Override
			public void onClick(View v) {
				// Only one of jama or bakaya is set, chosen by trans_type; prefixing "0" turns an
				// empty box into 0.0 and "250" into 250.0.
				double jama = 0.0;
				double bakaya = 0.0;
				if(trans_type.equals("पैसा लिया")){
					jama = Double.parseDouble("0"+rupiya.getText().toString());
				}else if(trans_type.equals("पैसा दिया")){
					bakaya = Double.parseDouble("0"+rupiya.getText().toString());
				}
				// The detail is stored first so getTotalBakaya includes it when the contact's
				// total is rewritten.
				mainTable.addPartyDetail(new PartyDetail(party_id, trans_type, trans_date.getText().toString(), 
						trans_time.getText().toString(), "", "", "", "", 0, 0.0, jama, bakaya, remarks.getText().toString()));
				mainTable.updateContact(new Contact(party_id, cn.getParty_name(),mainTable.getTotalBakaya(party_id),cn.getDue_date(),
						cn.getDue_time(), cn.getRating(), cn.getRelation_time(), cn.getDescription()));
				dialogBox.dismiss();
				// recreate rebuilds the header and list with the new entry and total.
				recreate();
			}			          
		});		
		return true;
	}
	
	/**
	 * Stores today in year, month and day for the date picker and writes it as month/day/year with
	 * a trailing space; Calendar.MONTH is zero-based, so a month of 0 prints as 1.
	 */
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
	 * Writes the picked date into trans_date in the same month/day/year form with a trailing
	 * space.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		// when dialog box is closed, below method will be called. 
		public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) {
			 year = selectedYear;
		     month = selectedMonth;
		     day = selectedDay;
		     // set selected date into textview
		     trans_date.setText(new StringBuilder().append(month + 1).append("/")
					.append(day).append("/").append(year).append(" "));
		}
	};
	
	/**
	 * showDialog builds each id's dialog here once and reuses it until the activity is recreated;
	 * unknown ids return null, and the time picker uses 12-hour display (false).
	 */
	@Override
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
	/**
	 * Hour comes from HOUR_OF_DAY, so the text is 24-hour: 9 and 5 give "09:05".
	 */
	public void setCurrentTimeOnView(EditText ed) {
		
		 
		Calendar c = Calendar.getInstance();
		hour = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		ed.setText(new StringBuilder().append(pad(hour)).append(":")
                .append(pad(minute)));		
	}
	private TimePickerDialog.OnTimeSetListener timePickerListener = 
            new TimePickerDialog.OnTimeSetListener() {
                // when dialog box is closed, below method will be called. 
		public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
			hour = selectedHour;
	         minute = selectedMinute;
	         // set selected time into textview
	         trans_time.setText(new StringBuilder().append(pad(hour))
		     .append(":").append(pad(minute)));
		}
	};
	/**
	 * Pads single digits: 7 gives "07", while 12 stays "12".
	 */
	private static String pad(int number) {
        return number >= 10 ? String.valueOf(number) : "0" + String.valueOf(number);
    }
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Rebuilds on every return regardless of request or result code, including a cancelled
		// DetailEntry or EditParty.
		recreate();
	}
	
				
}
