/*
 * An empty model with only a no-argument constructor.
 */
package com.weltatec.freeshare.datamodel;

public class AppDataModel {

    public AppDataModel() {

    }
}
