/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.nq.familyguardian;

class EmptyPlaceholder {
}
