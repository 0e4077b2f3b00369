/*
 * Holds one transaction of a party: the party it belongs to, its type, date and time, truck and
 * challan numbers, and material with its quantity, unit and unit price. It also carries the jama
 * and bakaya amounts and remarks, matching the party_detail columns read by the export query.
 * Objects are built through one of several constructors and then read or changed through plain
 * getters and setters, with no checks or derived values. MainActivity builds one with the
 * 13-argument constructor and passes it to addPartyDetail.
 */
package com.galtatro.akhiltraders;

public class PartyDetail {
    /**
     * detail_id stays 0 unless a constructor or setter gives it; party_id matches an all_parties
     * party_id in the export join.
     */
    int detail_id;
    int party_id;

    String trans_type, trans_date, trans_time,
            truck_no, challan_no, material_name, unit, remarks;

    /**
     * Whole units only; a fractional quantity cannot be held here.
     */
    int material_quantity;

    /**
     * MainActivity's opening row puts the entered amount in kul_bakaya and 0.0 in unit_price and
     * kul_jama.
     */
    double unit_price, kul_jama, kul_bakaya;

    // Constructor without argument
    public PartyDetail() {}

    // Constructor with argument 1
    public PartyDetail(int detail_id) {
        // Only detail_id is set; string fields stay null and numeric fields 0.
        this.detail_id = detail_id;
    }

    //Constructor with argument 2
    public PartyDetail(int party_id, String note) {
        // Only party_id is set; every other field keeps its default of null or 0.
        this.party_id = party_id;
    }

    //Constructor with argument 14
    public PartyDetail(int detail_id, int party_id, String trans_type,
                       String trans_date, String trans_time,
                       String truck_no, String challan_no, String material_name, String unit,
                       int material_quantity,
                       double unit_price, double kul_jama, double kul_bakaya,
                       String remarks) {
        // Full form, for a row whose detail_id is already known.
        this.detail_id = detail_id;
        this.party_id = party_id;
        this.trans_type = trans_type;
        this.trans_date = trans_date;
        this.trans_time = trans_time;
        this.truck_no = truck_no;
        this.challan_no = challan_no;
        this.material_name = material_name;
        this.unit = unit;
        this.material_quantity = material_quantity;
        this.unit_price = unit_price;
        this.kul_jama = kul_jama;
        this.kul_bakaya = kul_bakaya;
        this.remarks = remarks;
    }

    //Constructor with argument 13 (excluding detail_id)
    public PartyDetail(int party_id, String trans_type,
                       String trans_date, String trans_time,
                       String truck_no, String challan_no, String material_name, String unit,
                       int material_quantity,
                       double unit_price, double kul_jama, double kul_bakaya,
                       String remarks) {
        // Same as the 14-argument form except detail_id, which stays 0; MainActivity passes four
        // empty strings here for truck, challan, material and unit.
        this.party_id = party_id;
        this.trans_type = trans_type;
        this.trans_date = trans_date;
        this.trans_time = trans_time;
        this.truck_no = truck_no;
        this.challan_no = challan_no;
        this.material_name = material_name;
        this.unit = unit;
        this.material_quantity = material_quantity;
        this.unit_price = unit_price;
        this.kul_jama = kul_jama;
        this.kul_bakaya = kul_bakaya;
        this.remarks = remarks;
    }

    //Getter and setter method
    public String getTrans_type() {
        return trans_type;
    }

    public void setTrans_type(String trans_type) {
        this.trans_type = trans_type;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getDetail_id() {
        return detail_id;
    }

    public void setDetail_id(int detail_id) {
        this.detail_id = detail_id;
    }

    public int getParty_id() {
        return party_id;
    }

    public void setParty_id(int party_id) {
        this.party_id = party_id;
    }

    public String getTrans_date() {
        return trans_date;
    }

    public void setTrans_date(String trans_date) {
        this.trans_date = trans_date;
    }

    public String getTrans_time() {
        return trans_time;
    }

    public void setTrans_time(String trans_time) {
        this.trans_time = trans_time;
    }

    public String getTruck_no() {
        return truck_no;
    }

    public void setTruck_no(String truck_no) {
        this.truck_no = truck_no;
    }

    public String getChallan_no() {
        return challan_no;
    }

    public void setChallan_no(String challan_no) {
        this.challan_no = challan_no;
    }

    public String getMaterial_name() {
        return material_name;
    }

    public void setMaterial_name(String material_name) {
        this.material_name = material_name;
    }

    public int getMaterial_quantity() {
        return material_quantity;
    }

    public void setMaterial_quantity(int material_quantity) {
        this.material_quantity = material_quantity;
    }

    public double getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(double unit_price) {
        this.unit_price = unit_price;
    }

    public double getKul_jama() {
        return kul_jama;
    }

    public void setKul_jama(double kul_jama) {
        this.kul_jama = kul_jama;
    }

    public double getKul_bakaya() {
        return kul_bakaya;
    }

    public void setKul_bakaya(double kul_bakaya) {
        this.kul_bakaya = kul_bakaya;
    }
}
