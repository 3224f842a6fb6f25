package com.nq.familyguardian.util;

import java.util.concurrent.BlockingQueue;

/**
 * Raw BlockingQueue, so its elements are typed as Object.
 */
public interface TaskQueue extends TaskQueue2, BlockingQueue {

}
