/*
 * Pairs a name with a decoded flag bitmap; both are set only by the constructor, since there are
 * no setters, and are read back through the two getters.
 */
package com.JalroFen.GeneralKnowledgeTestGame;

import android.graphics.Bitmap;

public class CountryFlagContainer {

    private String CountryName;
    private Bitmap bitmap;

    public CountryFlagContainer(String CountryName, Bitmap bitmap) {
        this.CountryName = CountryName;
        this.bitmap = bitmap;
    }

    public String getCountryName() {
        return CountryName;
    }

    public Bitmap getBitmap(){
        return bitmap;
    }
}
