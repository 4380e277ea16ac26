package com.jalnelix.android.lib.ut.util;

import com.jalnelix.android.lib.ut.UtFacade;

public class IntOrderComparator {
  public static int compareOrder(int obj1, int obj2) {
    int o1 = UtFacade.getPriority(obj1);
    int o2 = UtFacade.getPriority(obj2);
    // If either priority is 0, the order is ascending, so 0 sorts first. Otherwise the higher
    // priority comes first.
    return (o1 == 0 || o2 == 0) ? o1 - o2 : o2 - o1;
  }
}
