/*
 * Stores trading parties and their transactions in one SQLite database through a single
 * SQLiteOpenHelper. Parties live in all_parties and map to Contact objects, and transactions live
 * in party_detail and map to PartyDetail objects. The two tables are linked only by a shared
 * party_id value. Most readers map cursor columns by position, so the column order written in
 * onCreate is part of the contract for the SELECT * readers. getTotalBakaya combines three sums
 * over one party's transactions into a single rounded balance.
 */
package com.galtatro.akhiltraders;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One helper instance owns both tables, and every method below goes through its inherited database
 * accessors, so the name and version declared here govern every call.
 */
public class AllPartiesTableHelper extends SQLiteOpenHelper {

    // All Static variables

    // Database Version
    private static final int DATABASE_VERSION = 7;


    // Database Name
    private static final String DATABASE_NAME = "akhiltraders";


    // Parties Table Names
    private static final String TABLE_NAME = "all_parties";
    /**
     * party_detail rows point at all_parties only through party_id and no foreign key is declared,
     * so deleting a party keeps its transactions unless deleteAllPartyDetail is also called.
     */
    private static final String TABLE_party_detail = "party_detail";

    // all_parties table Column Names
    private static final String KEY_party_id = "party_id";
    private static final String KEY_party_name = "party_name";
    /**
     * Declared INTEGER in the table and read back with Integer.parseInt, matching the int field in
     * Contact.
     */
    private static final String KEY_total_bakaya = "total_bakaya";
    private static final String KEY_due_date = "due_date";
    private static final String KEY_due_time = "due_time";
    /**
     * Stored in a FLOAT column and read back with Float.parseFloat into Contact's float field.
     */
    private static final String KEY_rating = "rating";
    private static final String KEY_relation_time = "relation_time";
    private static final String KEY_description = "description";


    // party_detail table Column Names (party_id is shared with all_parties)
    private static final String KEY_detail_id = "detail_id";
    private static final String KEY_trans_type = "trans_type";
    private static final String KEY_trans_date = "trans_date";
    private static final String KEY_trans_time = "trans_time";
    private static final String KEY_truck_no = "truck_no";
    private static final String KEY_challan_no = "challan_no";
    private static final String KEY_material_name = "material_name";
    private static final String KEY_unit = "unit";
    /**
     * INTEGER column, read back with Integer.parseInt.
     */
    private static final String KEY_material_quantity = "material_quantity";
    private static final String KEY_unit_price = "unit_price";
    /**
     * kul_jama and kul_bakaya are DOUBLE columns; getTotalBakaya sums them without rounding and
     * rounds only the final balance.
     */
    private static final String KEY_kul_jama = "kul_jama";
    private static final String KEY_kul_bakaya = "kul_bakaya";
    private static final String KEY_remarks = "remarks";


    public AllPartiesTableHelper(Context context) {
        // Opening is lazy: the database file is created or upgraded on the first
        // getReadableDatabase or getWritableDatabase call, not in this constructor.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Create the necessary table on database
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Create party_detail table
        String CREATE_PartyDetail_TABLE =  "CREATE TABLE " + TABLE_party_detail + "(" +
                KEY_detail_id + " INTEGER PRIMARY KEY," +
                KEY_party_id + " INTEGER," +
                KEY_trans_type + " TEXT," +
                KEY_trans_date + " TEXT," +
                KEY_trans_time + " TEXT," +
                KEY_truck_no + " TEXT," +
                KEY_challan_no + " TEXT," +
                KEY_material_name + " TEXT," +
                KEY_unit + " TEXT," +
                KEY_material_quantity + " INTEGER," +
                KEY_unit_price + " DOUBLE," +
                KEY_kul_jama + " DOUBLE," +
                KEY_kul_bakaya + " DOUBLE," +
                KEY_remarks + " TEXT" +")";



        // The column order in this statement fixes positions 0 to 13 read by the SELECT * queries
        // below. detail_id is INTEGER PRIMARY KEY and so aliases the rowid, which SQLite assigns
        // when an insert leaves it out.
        db.execSQL(CREATE_PartyDetail_TABLE);

        // Create all_parties table
        String CREATE_CONTACTS_TABLE =  "CREATE TABLE " + TABLE_NAME + "(" +
                KEY_party_id + " INTEGER PRIMARY KEY," +
                KEY_party_name + " TEXT," +
                KEY_total_bakaya + " INTEGER," +
                KEY_due_date + " TEXT," +
                KEY_due_time + " TEXT," +
                KEY_rating + " FLOAT," +
                KEY_relation_time + " TEXT," +
                KEY_description + " TEXT" +")";

        // party_id is likewise assigned by SQLite, because addContact never supplies it, and
        // getAllContacts relies on these eight columns keeping this order.
        db.execSQL(CREATE_CONTACTS_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_party_detail);
        // Raising DATABASE_VERSION makes existing installs run this path, which discards every
        // stored party and transaction before onCreate rebuilds empty tables.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

        // Create tables again
        onCreate(db);

    }

    // **** CRUD (Create, Read, Update, Delete) Operations***** //
     /* Add new contact
        @RETURN long - row id of the inserted contact
     */
    long addContact(Contact contact) {
        // The object's party_id is not written, so any value set there is ignored and SQLite picks
        // the id; insert returns that new row id, or -1 on failure.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_party_name, contact.getParty_name()); // Contact Name
        values.put(KEY_total_bakaya, contact.getTotal_bakaya()); // Contact Total Bakaya
        values.put(KEY_due_date, contact.getDue_date()); // Contact Due Date
        values.put(KEY_due_time, contact.getDue_time()); // Contact Due Time
        values.put(KEY_rating, contact.getRating()); // Contact Rating
        values.put(KEY_relation_time, contact.getRelation_time()); // Contact Relation Time
        values.put(KEY_description, contact.getDescription()); // Contact Description


        // Inserting Row
         long ret = db.insert(TABLE_NAME, null, values);
         // Closing here shuts the helper's shared connection, so the next method call reopens it
         // through its accessor.
         db.close(); // Closing database connection

        return ret;
    }


    /* Getting single contact
              @PARAM int- party_id
              @RETURN Contact
     */
    Contact getContact(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Cursor positions 0 to 7 follow this projection array rather than the table layout; the
        // id is passed as a bound argument, not spliced into the SQL text.
        Cursor cursor = db.query(TABLE_NAME, new String[] { KEY_party_id,
                        KEY_party_name, KEY_total_bakaya, KEY_due_date , KEY_due_time, KEY_rating, KEY_relation_time, KEY_description}, KEY_party_id + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        // Numeric columns are read as strings and parsed, so total_bakaya must hold an integer
        // string and rating a value Float.parseFloat accepts, or construction throws.
        Contact contact = new Contact(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1), Integer.parseInt(cursor.getString(2)),
                cursor.getString(3), cursor.getString(4),Float.parseFloat(cursor.getString(5)),cursor.getString(6),cursor.getString(7));
        cursor.close();
        // return contact
        return contact;
    }

    // Getting All Contacts
    public List<Contact> getAllContacts() {
        // A new list is built on each call; an empty table skips the loop and yields an empty
        // list, not null.
        List<Contact> contactList = new ArrayList<Contact>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " ORDER BY " + KEY_party_id + " DESC";

        // ORDER BY party_id DESC puts the highest id first, which for ids assigned by SQLite
        // typically means the most recently added party comes first.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // The do-while form is sound because moveToFirst has already shown that at least one
            // row exists.
            do {
                Contact contact = new Contact();
                // Indices 0 to 7 follow the all_parties column order from onCreate, since the
                // query is SELECT *.
                contact.setParty_id(Integer.parseInt(cursor.getString(0)));
                contact.setParty_name(cursor.getString(1));
                contact.setTotal_bakaya(Integer.parseInt(cursor.getString(2)));
                contact.setDue_date(cursor.getString(3));
                contact.setDue_time(cursor.getString(4));
                contact.setRating(Float.parseFloat(cursor.getString(5)));
                contact.setRelation_time(cursor.getString(6));
                contact.setDescription(cursor.getString(7));
                // Adding contact to list
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return contact list
        return contactList;
    }

    // Updating single contact
    public int updateContact(Contact contact) {
        // All seven data columns of the matching row are rewritten, so fields left unset on the
        // object overwrite stored values with null or zero; the result is the number of rows
        // changed, 1 on a match and 0 otherwise.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_party_name, contact.getParty_name());
        values.put(KEY_total_bakaya, contact.getTotal_bakaya());
        values.put(KEY_due_date, contact.getDue_date());
        values.put(KEY_due_time, contact.getDue_time());
        values.put(KEY_rating, contact.getRating());
        values.put(KEY_relation_time, contact.getRelation_time());
        values.put(KEY_description, contact.getDescription());


        // updating row
        return db.update(TABLE_NAME, values, KEY_party_id + " = ?",
                new String[] { String.valueOf(contact.getParty_id()) });
    }

    // Deleting single contact
    public void deleteContact(Contact contact) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Only the all_parties row is removed; that party's party_detail rows stay in place.
        db.delete(TABLE_NAME, KEY_party_id + " = ?",
                new String[] { String.valueOf(contact.getParty_id()) });
        db.close();
    }


    // Getting contacts Count
    public int getContactsCount() {
        // Counts by fetching every row and asking the cursor for its size.
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }


    // **** CRUD (Create, Read, Update, Delete) Operations***** //
    /* Add new party_detail
       @RETURN long - row id of the inserted party detail
    */
    long addPartyDetail(PartyDetail partyDetail) {

        // detail_id is left out so SQLite assigns it, while party_id is copied from the object and
        // must name the owning party for getPartyDetails and getTotalBakaya to find this row.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_party_id, partyDetail.getParty_id());
        values.put(KEY_trans_type, partyDetail.getTrans_type());
        values.put(KEY_trans_date, partyDetail.getTrans_date());
        values.put(KEY_trans_time, partyDetail.getTrans_time());
        values.put(KEY_truck_no, partyDetail.getTruck_no());
        values.put(KEY_challan_no, partyDetail.getChallan_no());
        values.put(KEY_material_name, partyDetail.getMaterial_name());
        values.put(KEY_unit, partyDetail.getUnit());
        values.put(KEY_material_quantity, partyDetail.getMaterial_quantity());
        values.put(KEY_unit_price, partyDetail.getUnit_price());
        values.put(KEY_kul_jama, partyDetail.getKul_jama()); // Kul Jama
        values.put(KEY_kul_bakaya, partyDetail.getKul_bakaya()); //Kul Bakaya
        values.put(KEY_remarks, partyDetail.getRemarks()); //Remarks Description

        // Inserting Row
        long ret = db.insert(TABLE_party_detail, null, values);
        db.close(); // Closing database connection

        return ret;
    }


    /* Getting single party detail
      @PARAM int- detail_id
      @RETURN PartyDetail
    */
    PartyDetail getPartyDetail(int id) {
        // Looks up one transaction by detail_id, not by party, using a bound argument.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_party_detail, new String[] { KEY_detail_id,
                        KEY_party_id, KEY_trans_type, KEY_trans_date , KEY_trans_time, KEY_truck_no, KEY_challan_no,
                KEY_material_name,KEY_unit,KEY_material_quantity, KEY_unit_price, KEY_kul_jama, KEY_kul_bakaya,KEY_remarks}, KEY_detail_id + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        // material_quantity is parsed as an int and unit_price, kul_jama and kul_bakaya as
        // doubles, so a NULL in any of these columns makes construction throw.
        PartyDetail partyDetail = new PartyDetail(Integer.parseInt(cursor.getString(0)),
                Integer.parseInt(cursor.getString(1)), cursor.getString(2),
                cursor.getString(3), cursor.getString(4),cursor.getString(5),cursor.getString(6),cursor.getString(7),cursor.getString(8)
                ,Integer.parseInt(cursor.getString(9)),Double.parseDouble(cursor.getString(10)),Double.parseDouble(cursor.getString(11)),Double.parseDouble(cursor.getString(12)),cursor.getString(13));
        cursor.close();
        // return party detail
        return partyDetail;
    }


    // Getting All Party Details
    public List<PartyDetail> getAllPartyDetails() {

        // Returns every transaction of every party in the table's natural order, since this query
        // has no ORDER BY.
        List<PartyDetail> partyDetailList = new ArrayList<PartyDetail>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_party_detail;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                PartyDetail partyDetail = new PartyDetail();
                // Positions 0 to 13 match the party_detail column order in onCreate; the same
                // mapping is repeated in getPartyDetails and must change with it.
                partyDetail.setDetail_id(Integer.parseInt(cursor.getString(0)));
                partyDetail.setParty_id(Integer.parseInt(cursor.getString(1)));
                partyDetail.setTrans_type(cursor.getString(2));
                partyDetail.setTrans_date(cursor.getString(3));
                partyDetail.setTrans_time(cursor.getString(4));
                partyDetail.setTruck_no(cursor.getString(5));
                partyDetail.setChallan_no(cursor.getString(6));
                partyDetail.setMaterial_name(cursor.getString(7));
                partyDetail.setUnit(cursor.getString(8));
                partyDetail.setMaterial_quantity(Integer.parseInt(cursor.getString(9)));
                partyDetail.setUnit_price(Double.parseDouble(cursor.getString(10)));
                partyDetail.setKul_jama(Double.parseDouble(cursor.getString(11)));
                partyDetail.setKul_bakaya(Double.parseDouble(cursor.getString(12)));
                partyDetail.setRemarks(cursor.getString(13));
                // Adding party detail to list
                partyDetailList.add(partyDetail);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return party detail list
        return partyDetailList;
    }


    // *****Getting Party Details By Party_id
    public List<PartyDetail> getPartyDetails(int party_id) {
        // party_id is an int concatenated into the SQL, so only a number reaches the query; rows
        // come back highest detail_id first, e.g. 3, 2, 1 for a party with three transactions.
        List<PartyDetail> partyDetailList = new ArrayList<PartyDetail>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_party_detail +" WHERE " + KEY_party_id +"="+party_id+" ORDER BY " + KEY_detail_id + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                PartyDetail partyDetail = new PartyDetail();
                partyDetail.setDetail_id(Integer.parseInt(cursor.getString(0)));
                partyDetail.setParty_id(Integer.parseInt(cursor.getString(1)));
                partyDetail.setTrans_type(cursor.getString(2));
                partyDetail.setTrans_date(cursor.getString(3));
                partyDetail.setTrans_time(cursor.getString(4));
                partyDetail.setTruck_no(cursor.getString(5));
                partyDetail.setChallan_no(cursor.getString(6));
                partyDetail.setMaterial_name(cursor.getString(7));
                partyDetail.setUnit(cursor.getString(8));
                partyDetail.setMaterial_quantity(Integer.parseInt(cursor.getString(9)));
                partyDetail.setUnit_price(Double.parseDouble(cursor.getString(10)));
                partyDetail.setKul_jama(Double.parseDouble(cursor.getString(11)));
                partyDetail.setKul_bakaya(Double.parseDouble(cursor.getString(12)));
                partyDetail.setRemarks(cursor.getString(13));
                // Adding party detail to list
                partyDetailList.add(partyDetail);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return party detail list
        return partyDetailList;
    }



    // Updating single party detail
    public int updatePartyDetail(PartyDetail partyDetail) {
        // Matches on detail_id but also rewrites party_id, so changing party_id on the object
        // moves the transaction to another party.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_party_id, partyDetail.getParty_id());
        values.put(KEY_trans_type, partyDetail.getTrans_type());
        values.put(KEY_trans_date, partyDetail.getTrans_date());
        values.put(KEY_trans_time, partyDetail.getTrans_time());
        values.put(KEY_truck_no, partyDetail.getTruck_no());
        values.put(KEY_challan_no, partyDetail.getChallan_no());
        values.put(KEY_material_name, partyDetail.getMaterial_name());
        values.put(KEY_unit, partyDetail.getUnit());
        values.put(KEY_material_quantity, partyDetail.getMaterial_quantity());
        values.put(KEY_unit_price, partyDetail.getUnit_price());
        values.put(KEY_kul_jama, partyDetail.getKul_jama());
        values.put(KEY_kul_bakaya, partyDetail.getKul_bakaya());
        values.put(KEY_remarks, partyDetail.getRemarks());

        // updating row
        return db.update(TABLE_party_detail, values, KEY_detail_id + " = ?",
                new String[] { String.valueOf(partyDetail.getDetail_id()) });
    }


    //Delete single party detail
    public void deletePartyDetail(PartyDetail partyDetail) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes by detail_id, so exactly one transaction is removed when it exists and none
        // otherwise.
        db.delete(TABLE_party_detail, KEY_detail_id + " = ?",
                new String[] { String.valueOf(partyDetail.getDetail_id()) });
        db.close();
    }


    //Delete all party detail record of Party on the basis of PartyId
    public void deleteAllPartyDetail(PartyDetail partyDetail) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Only the object's party_id is used, so every transaction of that party is removed
        // whatever its detail_id; a party with no rows deletes nothing.
        db.delete(TABLE_party_detail, KEY_party_id + " = ?",
                new String[] { String.valueOf(partyDetail.getParty_id()) });
        db.close();
    }


    // Getting Party Details Count
    public int getPartyDetailsCount() {
        // Counts every transaction of every party by fetching all rows and taking the cursor's
        // size.
        String countQuery = "SELECT  * FROM " + TABLE_party_detail;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }


    // Getting total Bakaya of a particular Party
    public int getTotalBakaya(int party_id){

        // Balance is the kul_bakaya sum of the first query's two transaction types, minus the
        // kul_bakaya sum of the second query's type and the kul_jama sum of the third's; e.g. sums
        // of 500, 200 and 100 give 500 - (200 + 100) = 200.
        double samanBecha_paisaDiya;

        //Getting total kul bakaya of "samanBecha" and "paisaDiya" transactions of a particular party
        String countQuery = "SELECT SUM("+ KEY_kul_bakaya +")" +" FROM " + TABLE_party_detail +
                " WHERE " + KEY_party_id +" = "+ party_id +" AND (" + KEY_trans_type +" = '\u0938\u093e\u092e\u093e\u0928 \u092c\u0947\u091a\u093e" +
                "' OR "+ KEY_trans_type +" = '\u092a\u0948\u0938\u093e \u0926\u093f\u092f\u093e')";

        // All three queries reuse this one readable connection, which is not closed before the
        // method returns.
        SQLiteDatabase db = this.getReadableDatabase();

        // trans_type must equal the quoted literals exactly, so rows stored with any other text
        // fall outside all three sums.
        Cursor cursor = db.rawQuery(countQuery, null);
        if (cursor != null)
            cursor.moveToFirst();

        // SUM over no matching rows yields NULL, which getDouble reads as 0, so a party with no
        // such rows contributes 0.
        samanBecha_paisaDiya = cursor.getDouble(0);
        cursor.close();


        //Getting total kul bakaya of "samanKharida" transactions of a particular party
        countQuery = "SELECT SUM("+ KEY_kul_bakaya +")" +" FROM " + TABLE_party_detail +
                " WHERE " + KEY_party_id +" = "+ party_id +" AND " + KEY_trans_type +" = '\u0938\u093e\u092e\u093e\u0928 \u0916\u0930\u0940\u0926\u093e'";

        // The cursor variable is reused only after the previous cursor was closed, so each query
        // holds at most one open cursor.
        cursor = db.rawQuery(countQuery, null);
        if (cursor != null)
            cursor.moveToFirst();
        // The same NULL-to-0 rule applies to this sum.
        double samanLiya = cursor.getDouble(0);
        cursor.close();


        //Getting total kul jama of "paisaLiya" transactions of a particular party
        countQuery = "SELECT SUM("+ KEY_kul_jama +")" +" FROM " + TABLE_party_detail +
                " WHERE " + KEY_party_id +" = "+ party_id +" AND " + KEY_trans_type +" = '\u092a\u0948\u0938\u093e \u0932\u093f\u092f\u093e'";
        // This sum reads kul_jama rather than kul_bakaya, and like the others it becomes 0 when no
        // row matches.
        cursor = db.rawQuery(countQuery, null);
        if (cursor != null)
            cursor.moveToFirst();
        double paisaLiya = cursor.getDouble(0);
        cursor.close();


        // The sums are kept exact and the balance is rounded to whole units once, so 100.6 - 50.6
        // gives 50.
        return (int) Math.round(samanBecha_paisaDiya - (samanLiya + paisaLiya));
    }

}
