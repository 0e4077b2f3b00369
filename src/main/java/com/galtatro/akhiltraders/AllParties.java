/*
 * Shows each stored party as a tappable card and wires toolbar buttons for adding a party, copying
 * the database file to and from external storage, running ExportToExcel, changing the password and
 * leaving the app. onCreate reads the list once from AllPartiesTableHelper.getAllContacts. Child
 * screens are started for a result, and onActivityResult recreates the activity so the cards are
 * rebuilt from the database. saveBackup and restoreBackup copy the same database file to and from
 * one fixed backup path, and logoutFunction calls saveBackup before leaving.
 */
package com.galtatro.akhiltraders;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.List;

public class AllParties extends ActionBarActivity {

	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_parties);

		final LinearLayout layverti = (LinearLayout) findViewById(R.id.layverti);
		final AllPartiesTableHelper db = new AllPartiesTableHelper(this);

		ImageButton imbadd = (ImageButton) findViewById(R.id.addnew);
		imbadd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The target class is looked up by name, and ClassNotFoundException is
					// swallowed, so if the lookup fails the tap does nothing; request code 1 only
					// matters in that any result triggers a reload.
					Class ourClass = Class
							.forName("com.galtatro.akhiltraders.MainActivity");
					Intent ourIntent = new Intent(getApplicationContext(),
							ourClass);
					startActivityForResult(ourIntent, 1);
				} catch (ClassNotFoundException e) {

				}

			}
		});

		ImageButton imlogout = (ImageButton) findViewById(R.id.logout);
		imlogout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logoutFunction();
			}
		});
		ImageButton imupload = (ImageButton) findViewById(R.id.upload);
		imupload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveBackup();
			}
		});
		ImageButton imdownload = (ImageButton) findViewById(R.id.download);
		imdownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				restoreBackup();
			}
		});
		ImageButton imexcel = (ImageButton) findViewById(R.id.excel);
		imexcel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				ExportToExcel exporter = new ExportToExcel(AllParties.this);
				exporter.execute(new String[0]);
			}
		});

		ImageButton impasschng = (ImageButton) findViewById(R.id.pass_chng);
		impasschng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changePassword();
			}
		});

		// An empty list shows the help layout instead of cards, so a fresh install explains how to
		// start.
		List<Contact> contacts = db.getAllContacts();

		if (contacts.size() == 0) {
			LayoutInflater li = LayoutInflater.from(this);
			View promptsView = li.inflate(R.layout.helppage, null);
			layverti.addView(promptsView);
		} else {
			// Each contact becomes a gray vertical card, 10 pixels below the previous one: name,
			// relation time with a small rating bar, a payment line and, only when non-empty, a
			// description line.
			for (final Contact cn : contacts) {
				LinearLayout layloop = new LinearLayout(getApplicationContext());
				layloop.setOrientation(LinearLayout.VERTICAL);
				layloop.setBackgroundColor(Color.GRAY);
				LinearLayout.LayoutParams layloopparam = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				layloopparam.setMargins(0, 10, 0, 0);
				layloop.setLayoutParams(layloopparam);
				LinearLayout layhori = new LinearLayout(getApplicationContext());
				layhori.setOrientation(LinearLayout.HORIZONTAL);
				TextView party_name = new TextView(getApplicationContext());
				party_name.setText(cn.getParty_name());
				party_name.setTextColor(Color.BLACK);
				party_name.setTextSize(36);
				TextView relation = new TextView(getApplicationContext());
				relation.setText(cn.getRelation_time() + " Relation with ");
				relation.setTextColor(Color.BLACK);
				RatingBar rating = new RatingBar(getApplicationContext(), null,
						android.R.attr.ratingBarStyleSmall);
				rating.setRating(cn.getRating());
				layhori.addView(relation);
				layhori.addView(rating);
				TextView payment_remark = new TextView(getApplicationContext());
				// For example, a total of 500 gives "Total Bakaya 500₹ and Payment will be on "
				// followed by the due date, " at " and the due time.
				payment_remark.setText("Total Bakaya " + cn.getTotal_bakaya()
						+ "\u20B9" + " and Payment will be on "
						+ cn.getDue_date() + " at " + cn.getDue_time() + ".");
				payment_remark.setTextColor(Color.BLACK);
				TextView description = new TextView(getApplicationContext());
				description
						.setText(cn.getDescription().equals("") ? ""
								: "Description : " + cn.getDescription());
				description.setTextColor(Color.BLACK);
				layloop.addView(party_name);
				layloop.addView(layhori);
				layloop.addView(payment_remark);
				// The description is compared with equals, so getDescription must return a
				// non-null string for every contact.
				if (!cn.getDescription().equals("")) {
					layloop.addView(description);
				}
				layloop.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
	            		
	            		try {
	            			Class ourClass=Class.forName("com.galtatro.akhiltraders.DetailList");
	            			Intent ourIntent=new Intent (getApplicationContext(),ourClass);
	            			// The party id travels under the "id" extra, and the final cn captured
	            			// by this listener ties each card to its own contact.
	            			ourIntent.putExtra("id", cn.getParty_id());
	            			startActivityForResult(ourIntent, 2);
	            		} catch (ClassNotFoundException e) {
	            		
	            		}
					}
				});
				layverti.addView(layloop);
			}
		}
	}

	/**
	 * Because super is not called, Back does nothing on this screen, and the logout dialog is the
	 * way out.
	 */
	@Override
	public void onBackPressed() {


	}

	/**
	 * Returns true only after the database file has been copied; a missing database or an
	 * unwritable folder returns false silently, while any exception is shown as a toast and also
	 * returns false.
	 */
	public boolean saveBackup() {
		boolean success = false;
		try {
			File sd = new File(Environment.getExternalStorageDirectory()
					+ "//MoneyKhata", "");

			if (!sd.exists()) {
				// The backup folder is created on first use; if mkdirs fails, canWrite below is
				// false and nothing is copied.
				sd.mkdirs();
			}

			File data = Environment.getDataDirectory();

			if (sd.canWrite()) {
				String currentDBPath = "//data//com.galtatro.akhiltraders//databases//akhiltraders";
				String backupDBPath = "//MoneyKhataDBv1.0.db";
				File currentDB = new File(data, currentDBPath);
				File backupDB = new File(sd, backupDBPath);

				if (currentDB.exists()) {
					// Opening the output stream truncates any earlier backup, and
					// try-with-resources closes both channels even when the transfer throws.
					try (FileChannel src = new FileInputStream(currentDB)
							.getChannel();
						FileChannel dst = new FileOutputStream(backupDB)
							.getChannel()) {
						dst.transferFrom(src, 0, src.size());
					}
					Toast.makeText(getApplicationContext(), "Backup Done",
							Toast.LENGTH_LONG).show();
					success = true;
				}
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.toString(),
					Toast.LENGTH_LONG).show();
		}

		return success;
	}

	/**
	 * Unlike saveBackup, this does not create the folder, and the result reports only whether the
	 * folder was writable, so it is true even when no backup file was found.
	 */
	public boolean restoreBackup() {

		try {
			File sd = new File(Environment.getExternalStorageDirectory()
					+ "//MoneyKhata", "");
			File data = Environment.getDataDirectory();

			if (sd.canWrite()) {
				String currentDBPath = "//data//com.galtatro.akhiltraders//databases//akhiltraders";
				String backupDBPath = "//MoneyKhataDBv1.0.db";
				File currentDB = new File(data, currentDBPath);
				File backupDB = new File(sd, backupDBPath);

				if (backupDB.exists()) {
					// The backup is opened before the database is truncated, so one that
					// can't be read leaves the database as it was.
					try (FileChannel src = new FileInputStream(backupDB).getChannel();
						FileChannel dst = new FileOutputStream(currentDB)
							.getChannel()) {
						dst.transferFrom(src, 0, src.size());
					}
					Toast.makeText(getApplicationContext(), "Restore Done",
							Toast.LENGTH_LONG).show();
					// Recreating reruns onCreate, so the cards are rebuilt from the restored
					// database.
					AllParties.this.recreate();
				} else {
					Toast.makeText(
							getApplicationContext(),
							"Backup File should be at 'SD Card/root/MoneyKhata/' loctaion with 'MoneyKhataDBv1.0.db' name.",
							Toast.LENGTH_LONG).show();
				}
			}

			return sd.canWrite();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.toString(),
					Toast.LENGTH_LONG).show();
			return false;
		}
	}

	/**
	 * Returns true once the dialog is shown and its buttons are wired, not when the password
	 * changes; the checks run later, in the OK button's listener.
	 */
	public boolean changePassword() {
		boolean success = false;
		try {
			final Dialog dialogBox = new Dialog(AllParties.this);
			dialogBox.setTitle("Change Password");
			dialogBox.setCancelable(true);
			dialogBox.setContentView(R.layout.change_password);
	
			dialogBox.show();
	
			final EditText old_pass = (EditText) dialogBox
					.findViewById(R.id.old_pass);
			final EditText new_pass = (EditText) dialogBox
					.findViewById(R.id.new_pass);
			final EditText re_pass = (EditText) dialogBox
					.findViewById(R.id.re_pass);
	
			Button okBtn = (Button) dialogBox.findViewById(R.id.chnBtn);
			okBtn.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					SharedPreferences sharedPref = PreferenceManager
							.getDefaultSharedPreferences(AllParties.this);
					// With no stored password the default "0000" applies, so "0000" is accepted as
					// the old password until the first change.
					String passString = sharedPref.getString("AKTPass", "0000");
	
					// The new and retyped values are checked first, then the old password; for
					// example, new "1234" with retype "1243" fails here even when the old password
					// is right.
					if (new_pass.getText().toString()
							.equals(re_pass.getText().toString())) {
						if (old_pass.getText().toString().equals(passString)) {
							SharedPreferences.Editor editor = sharedPref.edit();
							editor.putString("AKTPass", re_pass.getText()
									.toString());
							// commit writes synchronously, so the new password is stored before
							// the dialog closes.
							editor.commit();
							Toast.makeText(AllParties.this,
									"Password Changed.", Toast.LENGTH_LONG)
									.show();
							dialogBox.dismiss();
						} else {
							Toast.makeText(AllParties.this,
									"Old Password is wrong.",
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(AllParties.this,
								"Re-Typed Password does not matching.",
								Toast.LENGTH_LONG).show();
					}
				}
			});
			Button canBtn = (Button) dialogBox.findViewById(R.id.canBtn);
			canBtn.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					dialogBox.cancel();
				}
			});
			success = true;
		} catch (Exception e) {
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
		}
		return success;
	}
	/**
	 * Always returns true; the actual exit happens only if the positive button is pressed.
	 */
	public boolean logoutFunction() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// Setting Dialog Message
		alertDialogBuilder.setMessage("पक्का?");

		// Setting Positive "Yes" Button
		alertDialogBuilder.setPositiveButton("हाँ",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// A backup is saved on every logout, then the home screen is brought
						// forward and this activity is finished.
						saveBackup();
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_HOME);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						finish();
					}
				});

		// Setting Negative "NO" Button
		alertDialogBuilder.setNegativeButton("नहीं",
				new DialogInterface.OnClickListener() {
					// The empty listener just lets the dialog close and keeps the user on this
					// screen.
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		// Showing Alert Message
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
		return true;
	}

	/**
	 * Any result from either child screen, even a cancel, triggers a full rebuild so edits made
	 * there appear in the list.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode,
				data);
		AllParties.this.recreate();
	}
}
