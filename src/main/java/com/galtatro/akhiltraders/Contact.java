/*
 * Holds one all_parties row as plain mutable fields that AllPartiesTableHelper fills column by
 * column when reading and reads back when inserting or updating.
 */
package com.galtatro.akhiltraders;

/**
 * Each instance is a detached copy of a row; changes reach the database only when passed to
 * addContact or updateContact.
 */
public class Contact {

    // private variables
    int party_id;
    String party_name;
    int total_bakaya;
    String due_date, due_time, relation_time, description;
    /**
     * Kept as float to match the FLOAT column, which the helper parses with Float.parseFloat.
     */
    float rating;

    // Empty constructor
    public Contact(){

    }
    // constructor
    public Contact(int party_id){
        // Setting only the id is enough for deleteContact, which reads nothing else from the
        // object.
        this.party_id = party_id;
    }

    // constructor
    public Contact(int party_id, String party_name, int total_bakaya,String due_date,String due_time,float rating,String relation_time,String description){
        // Used by getContact, which passes the columns in its projection order.
        this.party_id = party_id;
        this.party_name = party_name;
        this.total_bakaya = total_bakaya;
        this.due_date = due_date;
        this.due_time = due_time;
        this.rating = rating;
        this.relation_time = relation_time;
        this.description = description;
    }

    // constructor
    public Contact(String party_name, int total_bakaya,String due_date,String due_time,float rating,String relation_time,String description){
        // Leaves party_id at 0; addContact ignores it and SQLite assigns the real id, so this form
        // suits parties not yet stored.
        this.party_name = party_name;
        this.total_bakaya = total_bakaya;
        this.due_date = due_date;
        this.due_time = due_time;
        this.rating = rating;
        this.relation_time = relation_time;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDue_time() {
        return due_time;
    }

    public void setDue_time(String due_time) {
        this.due_time = due_time;
    }

    // getting ID
    public int getParty_id(){
        return this.party_id;
    }

    // setting id
    public void setParty_id(int party_id){
        this.party_id = party_id;
    }

    // getting party name
    public String getParty_name(){
        return this.party_name;
    }

    // setting party name
    public void setParty_name(String party_name){
        this.party_name = party_name;
    }

    // getting total bakaya
    public int getTotal_bakaya(){
        return this.total_bakaya;
    }

    // setting total bakaya
    public void setTotal_bakaya(int total_bakaya){
        this.total_bakaya = total_bakaya;
    }

    // getting due_date
    public String getDue_date(){
        return this.due_date;
    }

    // setting due date
    public void setDue_date(String due_date){
        this.due_date = due_date;
    }

    // getting rating
    public float getRating(){
        return this.rating;
    }

    // setting rating
    public void setRating(float rating){
        this.rating = rating;
    }

    // getting relation time
    public String getRelation_time(){
        return this.relation_time;
    }

    // setting relation time
    public void setRelation_time(String relation_time){
        this.relation_time = relation_time;
    }

}
