/*
 * Declares an empty package-private class with no members.
 */
package com.nq.familyguardian.contacts;

class ReservedMarker {
}
