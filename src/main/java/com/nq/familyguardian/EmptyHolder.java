/*
 * A final class with no fields or methods, so it carries no state.
 */
package com.nq.familyguardian;

public final class EmptyHolder
{
}
