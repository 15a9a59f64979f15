/*
 * Key names for values kept in AppPreference.
 */
package com.weltatec.freeshare.data.preference;

public class PrefKey {

    public static final String NAME_KEY = "name";
}
