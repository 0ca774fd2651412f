package com.sun.istack.internal;

/**
 * Stand-in for the JDK-internal annotation that newer JDKs no longer have.
 */
public @interface NotNull {
}
