package com.galtatro.akhiltraders;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// Running the task on background

public class ExportToExcel extends AsyncTask<String, Void, String> {
    private Context mContext;
    private Exception error;

    public ExportToExcel(Context mContext){
        this.mContext = mContext;
    }

    /**
     * Runs off the UI thread. Writes one CSV row per party_detail row joined to its party. Returns
     * the file's absolute path, or null if any step threw; that exception is logged and kept for
     * onPostExecute.
     */
    protected String doInBackground(String... args) {
        String path = null;
        try{
            // Creating object of the DB file
            AllPartiesTableHelper dbhelper = new AllPartiesTableHelper(mContext);

            // Export folder on external storage
            File exportDir = new File(Environment.getExternalStorageDirectory()+"//MoneyKhata", "");
            if (!exportDir.exists())
                exportDir.mkdirs();

            // Creating Date of today
            @SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH~mm~ss");
            // '~' replaces ':' in the time because ':' is not a legal file-name character on
            // FAT-formatted external storage. The name only goes down to the second, so two
            // exports in the same second get one name and the later one overwrites the earlier.
            Calendar cal = Calendar.getInstance();

            // Creating required file
            File file = new File(exportDir, "MoneyKhataLedger " + dateFormat.format(cal.getTime()) + ".csv");

            // File writing format
            CSVWriter csvWrite = new CSVWriter(new FileWriter(file));

            // Sql query
            Cursor curr = dbhelper.getWritableDatabase().
                    rawQuery("SELECT a.party_id AS 'Party Id', a.party_name AS 'Party Name', " +
                            "a.description AS 'Description', a.total_bakaya AS 'Total Bakaya', " +
                            "a.due_date AS 'Due Date', a.rating AS 'Rating', a.relation_time AS 'Relation Time', " +
                            "d.trans_date AS 'Transaction Date', d.trans_time AS 'Transaction Time', " +
                            "' \u092A\u0930 \u092E\u0948\u0902\u0928\u0947 ' || d.trans_type AS 'Transaction Type', " +
                            "d.truck_no AS 'Truck Number', d.challan_no AS 'Challan Number', " +
                            "d.material_quantity AS 'Material Quantity', d.unit AS 'Unit', " +
                            "d.material_name AS 'Material Name', d.unit_price || ' \u092A\u094D\u0930\u0924\u093F ' || d.unit AS 'Unit Price', " +
                            "d.kul_jama AS 'Jama', d.kul_bakaya AS Bakaya, d.remarks AS 'Remarks' " +
                            "FROM all_parties AS a, party_detail AS d " +
                            "WHERE a.party_id = d.party_id " +
                            "ORDER BY a.party_id ASC"
                            , null);

            // Writing column name
            csvWrite.writeNext(curr.getColumnNames());

            // The aliases in the query become the header row. The join keeps only parties that
            // have at least one detail row. Rows of one party come out together, but in no set
            // order among themselves.
            while (curr.moveToNext()) {
                // Make array of column value
                List<String> listArr = new ArrayList<String>();
                // Every column is read as text, so numbers appear in their string form and NULL
                // columns come back as null.
                for( int i=0 ; i<curr.getColumnCount(); i++ ){
                    listArr.add(curr.getString(i));
                }

                // Convert list into array
                String arrStr[] = new String[listArr.size()];
                listArr.toArray(arrStr);

                // Print array value in next line
                csvWrite.writeNext (arrStr);
            }

            // The writer is closed before the path is set, so buffered rows reach the file first.
            csvWrite.close();
            curr.close();

            path = file.getAbsolutePath();

        } catch (Exception e) {
            Log.e("Err",e.toString());
            error = e;
        }

        return path;
    }

    /**
     * Runs on the UI thread with the result of doInBackground. A null path shows the error and
     * offers no mail.
     */
    @SuppressLint("SimpleDateFormat")
    protected void onPostExecute(final String path) {
        if (path == null) {
            Toast.makeText(mContext, "Error - " + error, Toast.LENGTH_LONG).show();
            return;
        }
        // Provide default message
        Toast.makeText(mContext, "Exporting Done - " + path, Toast.LENGTH_LONG).show();

        // Dialog asking whether to mail the ledger
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

        alertDialogBuilder.setMessage("\u0915\u094D\u092F\u093E \u0906\u092A ledger \u0915\u094B mail \u0915\u0930\u0928\u093E \u091A\u093E\u0939\u0924\u0947 \u0939\u0948?");

        alertDialogBuilder.setPositiveButton("\u0939\u093E\u0901", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                try  {
                    // Email id to which mail has to send
                    String[] TO = {"ledger.owner@mail.example"};

                    // Create uri of the file
                    Uri URI = Uri.parse("file://" + path);

                    // Intent to send email action
                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    // setType clears the data set just above, so the chooser matches apps by the
                    // text/plain type alone.
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);

                    // Check if uri is not empty then attach and send
                    if(URI != null){
                        emailIntent.putExtra(Intent.EXTRA_STREAM, URI);
                    }

                    @SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                    Calendar cal = Calendar.getInstance();

                    // The subject may use ':' because it is not a file name. Its time is when the
                    // button is pressed, not when the file was written.
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "MoneyKhataLedger " + dateFormat.format(cal.getTime()));
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "This is system generated mail.");
                    // Needed to start an activity when mContext is not an Activity.
                    emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(Intent.createChooser(emailIntent, "Sending mail..."));
                }
                catch (Exception er){
                    Toast.makeText(mContext, "Error - " + er.toString(), Toast.LENGTH_LONG).show();
                }
            }
        });

        alertDialogBuilder.setNegativeButton("नहीं", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Nothing to do on no
            }
        });

        // Create and show alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }
}
