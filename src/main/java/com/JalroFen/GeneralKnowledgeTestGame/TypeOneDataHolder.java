/*
 * Holds the two texts of one record, set once in the constructor and only read through the
 * getters.
 */
package com.JalroFen.GeneralKnowledgeTestGame;

public class TypeOneDataHolder {
    private String dataTwoText,dataOneText;

    public TypeOneDataHolder(String dataOne, String dataTwo) {
        this.dataOneText = dataOne;
        this.dataTwoText = dataTwo;
    }

    public String getDataOneText() {
        return dataOneText;
    }

    public String getDataTwoText() {
        return dataTwoText;
    }
}
