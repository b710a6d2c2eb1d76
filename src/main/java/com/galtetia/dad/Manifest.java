/*
 * Holds the permission name this package uses to receive cloud-to-device messages.
 */
package com.galtetia.dad;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.galtetia.dad.permission.C2D_MESSAGE";
    }
}
