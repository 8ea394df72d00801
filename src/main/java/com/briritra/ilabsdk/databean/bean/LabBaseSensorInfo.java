/*
 * Plain data holder for one sensor description: an id, a calc_type code, five name and unit pairs
 * told apart by suffix, a variable name, a value range and a decimal count. Every field is read
 * and written only through its getter and setter, and none of them checks or converts what it is
 * given.
 */
package com.briritra.ilabsdk.databean.bean;

public class LabBaseSensorInfo {
    private int id;  //id：传感器id
    /**
     * calc_type is only stored here; what each number selects is decided by the code that reads
     * it.
     */
    private int calc_type;
    /**
     * Name and unit fields come in pairs with the same suffix; a caller choosing one suffix should
     * read both from that pair so the name and unit match.
     */
    private String name_zh;
    private String unit_zh;
    private String name_en;
    private String unit_en;
    private String name_ru;
    private String unit_ru;
    private String name_pl;
    private String unit_pl;
    private String name_pt;
    private String unit_pt;
    private String varname;
    /**
     * value_max and value_min are separate floats with no ordering check, so a caller that needs
     * min not above max has to ensure it itself.
     */
    private float value_max;
    private float value_min;
    /**
     * Stored as given, with no range check.
     */
    private int decimal_num;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCalc_type() {
        return calc_type;
    }

    public void setCalc_type(int calc_type) {
        this.calc_type = calc_type;
    }

    public String getName_zh() {
        return name_zh;
    }

    public void setName_zh(String name_zh) {
        this.name_zh = name_zh;
    }

    public String getUnit_zh() {
        return unit_zh;
    }

    public void setUnit_zh(String unit_zh) {
        this.unit_zh = unit_zh;
    }

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public String getUnit_en() {
        return unit_en;
    }

    public void setUnit_en(String unit_en) {
        this.unit_en = unit_en;
    }

    public String getName_ru() {
        return name_ru;
    }

    public void setName_ru(String name_ru) {
        this.name_ru = name_ru;
    }

    public String getUnit_ru() {
        return unit_ru;
    }

    public void setUnit_ru(String unit_ru) {
        this.unit_ru = unit_ru;
    }

    public String getName_pl() {
        return name_pl;
    }

    public void setName_pl(String name_pl) {
        this.name_pl = name_pl;
    }

    public String getUnit_pl() {
        return unit_pl;
    }

    public void setUnit_pl(String unit_pl) {
        this.unit_pl = unit_pl;
    }

    public String getName_pt() {
        return name_pt;
    }

    public void setName_pt(String name_pt) {
        this.name_pt = name_pt;
    }

    public String getUnit_pt() {
        return unit_pt;
    }

    public void setUnit_pt(String unit_pt) {
        this.unit_pt = unit_pt;
    }

    public String getVarname() {
        return varname;
    }

    public void setVarname(String varname) {
        this.varname = varname;
    }

    public float getValue_max() {
        return value_max;
    }

    public void setValue_max(float value_max) {
        this.value_max = value_max;
    }

    public float getValue_min() {
        return value_min;
    }

    public void setValue_min(float value_min) {
        this.value_min = value_min;
    }

    public int getDecimal_num() {
        return decimal_num;
    }

    public void setDecimal_num(int decimal_num) {
        this.decimal_num = decimal_num;
    }
}
