/*
 * Holds a single permission name as a string constant, inside a nested permission class.
 */
package com.zalletor.smartphone.ramoptimize.rambooster.master;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.zalletor.ramoptimizer.booster.permission.C2D_MESSAGE";
    }
}
