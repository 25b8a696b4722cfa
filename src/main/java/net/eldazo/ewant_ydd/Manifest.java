/*
 * Defines the app's custom permission name as a string constant for code references.
 */
package net.eldazo.ewant_ydd;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE=
                "net.eldazo.ewant_ydd.permission.JPUSH_MESSAGE";
    }
}
