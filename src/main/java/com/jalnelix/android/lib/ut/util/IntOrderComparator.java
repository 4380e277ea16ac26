/*
 * Compares events by priority: if either is 0, the lower sorts first (0 vs 5 gives -5); otherwise
 * the higher sorts first (3 vs 5 gives 2).
 */
package com.jalnelix.android.lib.ut.util;

import com.jalnelix.android.lib.ut.UtFacade;

public class IntOrderComparator {
  public static int compareOrder(int firstEventId, int secondEventId) {
    int firstPriority = UtFacade.getPriority(firstEventId);
    int secondPriority = UtFacade.getPriority(secondEventId);
    return (firstPriority == 0 || secondPriority == 0) ? firstPriority - secondPriority : secondPriority - firstPriority;
  }
}
