/*
 * Holds one alert row's plate, date, time and location as public strings, with getters and
 * setters.
 */
package com.ralvonia.mobile.mark_mobile_app.Adapter;

public class ListItem {

    public ListItem(){}
    /**
     * The arguments are plate, date, time and location, in that order.
     */
    public ListItem(String p, String d, String t, String l){this.plateval = p;this.dateval = d;this.timeval = t;this.locval = l;}
    /**
     * Each field starts as an empty string, so a getter returns "" rather than null until it is
     * set. The Plateno accessors read and write plateval.
     */
    public String plateval = "";
    public String dateval = "";
    public String timeval = "";
    public String locval = "";

    public void setPlateno (String p){
        this.plateval = p;
    }
    public void setDateval(String d){
        this.dateval = d;
    }
    public void setTimeval(String t){
        this.timeval = t;
    }
    public void setLocval(String l){this.locval = l;}

    public String getPlateno(){
        return this.plateval;
    }

    public String getDateval(){
        return this.dateval;
    }

    public String getTimeval(){
        return this.timeval;
    }

    public String getLocval(){
        return this.locval;
    }
}
