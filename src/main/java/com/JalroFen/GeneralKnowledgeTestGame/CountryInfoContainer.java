/*
 * Holds one country's facts as text, plus a flag bitmap. Every value is set once through the
 * constructor and is read back only through getters.
 */
package com.JalroFen.GeneralKnowledgeTestGame;

import android.graphics.Bitmap;

public class CountryInfoContainer {

    /**
     * Every fact here is kept as a String, including figures such as area, density, population and
     * GDP, so this class does no parsing, unit handling or arithmetic.
     */
    private String name;
    private String capital;
    private String lcity;
    private String ofname;
    private String oflanguage;
    private String otlanguage;
    private String nalanguage;
    private String religions;
    private String demonyms;
    private String government;
    private String legislature;
    private String president;
    private String primeminister;
    private String area;
    private String density;
    private String population;
    private String totalgdp;
    private String percapita;
    private String currency;
    private Bitmap flag;

    /**
     * The twenty parameters are positional and nineteen of them are String. Passing two of them in
     * swapped order still compiles and silently stores each value under the other getter, so every
     * call must follow this exact order. No argument is checked, so a null is stored and later
     * returned as is.
     */
    public CountryInfoContainer(String name, String capital, String lcity, String ofname, String oflanguage, String otlanguage, String nalanguage, String religions, String demonyms, String government, String legislature, String president, String primeminister, String area, String density, String population, String totalgdp, String percapita, String currency, Bitmap flag) {
        this.name = name;
        this.capital = capital;
        this.lcity = lcity;
        this.ofname = ofname;
        this.oflanguage = oflanguage;
        this.otlanguage = otlanguage;
        this.nalanguage = nalanguage;
        this.religions = religions;
        this.demonyms = demonyms;
        this.government = government;
        this.legislature = legislature;
        this.president = president;
        this.primeminister = primeminister;
        this.area = area;
        this.density = density;
        this.population = population;
        this.totalgdp = totalgdp;
        this.percapita = percapita;
        this.currency = currency;
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public String getCapital() {
        return capital;
    }

    public String getLcity() {
        return lcity;
    }

    public String getOfname() {
        return ofname;
    }

    public String getOflanguage() {
        return oflanguage;
    }

    public String getOtlanguage() {
        return otlanguage;
    }

    public String getNalanguage() {
        return nalanguage;
    }

    public String getReligions() {
        return religions;
    }

    public String getDemonyms() {
        return demonyms;
    }

    public String getGovernment() {
        return government;
    }

    public String getLegislature() {
        return legislature;
    }

    public String getPresident() {
        return president;
    }

    public String getPrimeminister() {
        return primeminister;
    }

    public String getArea() {
        return area;
    }

    public String getDensity() {
        return density;
    }

    public String getPopulation() {
        return population;
    }

    public String getTotalgdp() {
        return totalgdp;
    }

    public String getPercapita() {
        return percapita;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Returns the same Bitmap reference that was passed to the constructor, not a copy, so any
     * change made to that bitmap is visible to every holder of this object.
     */
    public Bitmap getFlag() {
        return flag;
    }
}
