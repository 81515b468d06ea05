/*
 * Holds the custom permission name as a nested string constant.
 */
package ro.tallevex;

public final class Manifest { 
    public static final class permission { 
        public static final String MAPS_RECEIVE="ro.tallevex.permission.MAPS_RECEIVE";
    } 
}
