package com.nq.familyguardian.util;

/**
 * Package-private and declares no fields or methods.
 */
class EmptyMarker
{

}
