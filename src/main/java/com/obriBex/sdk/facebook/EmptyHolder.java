/*
 * Declares an empty final class with no members.
 */
package com.obriBex.sdk.facebook;

public final class EmptyHolder {}
