/*
 * LitePal model whose fields day, drinkcon, paramsheight1 and paramsheight2 are stored as a table
 * row per instance through DataSupport.
 */
package com.briverix.flashlight.bean;

import org.litepal.crud.DataSupport;

public class Annal extends DataSupport {
    private String day;

    /**
     * Boxed Float, so it can be null when unset, unlike the two int fields, which default to 0.
     */
    private Float drinkcon;


    private int paramsheight1;

    public int getParamsheight2() {
        return paramsheight2;
    }

    public void setParamsheight2(int paramsheight2) {
        this.paramsheight2 = paramsheight2;
    }

    private int paramsheight2;
    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public Float getDrinkcon() {
        return drinkcon;
    }

    public void setDrinkcon(Float drinkcon) {
        this.drinkcon = drinkcon;
    }

    public int getParamsheight1() {
        return paramsheight1;
    }

    public void setParamsheight1(int paramsheight1) {
        this.paramsheight1 = paramsheight1;
    }

}
