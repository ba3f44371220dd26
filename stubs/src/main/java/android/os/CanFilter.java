/*
 * Stand-in for the bus computer board's CAN receive filter, which exists only on that device.
 * A frame passes when its identifier matches one of the (id, mask) pairs under that mask.
 */
package android.os;

import java.util.ArrayList;
import java.util.List;

public class CanFilter {
    private final List<int[]> filters = new ArrayList<>();

    public void addFilter(int id, int mask) {
        filters.add(new int[] {id, mask});
    }

    public int numberOf() {
        return filters.size();
    }

    boolean accepts(int canId) {
        for (int[] f : filters) {
            if ((canId & f[1]) == (f[0] & f[1])) {
                return true;
            }
        }
        return false;
    }
}
