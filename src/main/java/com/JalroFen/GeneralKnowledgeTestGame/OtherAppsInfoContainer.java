/*
 * Holds one listed app's name, excerpt, link and decoded image, set once in the constructor and
 * read by the adapter through getters.
 */
package com.JalroFen.GeneralKnowledgeTestGame;

import android.graphics.Bitmap;

public class OtherAppsInfoContainer {
    private String appName;
    private String appExcerpt;
    private String appLink;
    private Bitmap appImage;

    /**
     * No argument is checked, so any may be null; the bitmap is null when the downloaded image
     * could not be decoded.
     */
    public OtherAppsInfoContainer(String appName,String appExcerpt,String appLink,Bitmap appImage){
        this.appName = appName;
        this.appExcerpt = appExcerpt;
        this.appLink = appLink;
        this.appImage = appImage;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppExcerpt() {
        return appExcerpt;
    }

    public String getAppLink() {
        return appLink;
    }

    public Bitmap getAppImage() {
        return appImage;
    }
}
