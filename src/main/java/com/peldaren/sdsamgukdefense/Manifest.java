package com.peldaren.sdsamgukdefense;

/**
 * Wrapper class that exposes the Manifest properties marked as
 * "Application-specific -> Permissions" in the Properties panel of the Android
 * Eclipse plugin.
 * These resources are associated with the application.
 */
public final class Manifest {

    /**
     * Package-scoped permission name used by the GCM library for delivering this app's push
     * messages.
     */
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.peldaren.sdsamgukdefense.permission.C2D_MESSAGE";
    };
}
