// Stand-in for the Android support library (android.arch.lifecycle).
package android.arch.lifecycle;

import java.util.HashMap;
import java.util.Map;

public class MethodCallsLogger {
    private final Map<String, Integer> calls = new HashMap<>();

    /** True the first time a method of the given call type is approved in one dispatch. */
    public boolean approveCall(String name, int type) {
        Integer mask = calls.get(name);
        int old = mask == null ? 0 : mask;
        calls.put(name, old | type);
        return (old & type) == 0;
    }
}
