/*
 * Marker interface that adds nothing to the raw java.util.Queue it extends.
 */
package com.nq.familyguardian.util;

import java.util.Queue;

public interface TaskQueue2 extends Queue {
	
}
