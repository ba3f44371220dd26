/*
 * Builds an android.os.CanFilter holding one entry per given identifier, each paired with the same
 * shared mask, with both values cut to their low 29 bits.
 */
package com.pelledor.lib.byd;

import android.os.CanFilter;

public class CanMaskFilter {

	public CanFilter setmask_filter(int mask, int[] inputValueArray) {
		CanFilter rcvfilter = new CanFilter();

		for (int i = 0; i < inputValueArray.length; i++) {
			rcvfilter
					.addFilter(ConvertMaskFilter(inputValueArray[i]),
							ConvertMaskFilter(mask));
		}

		// When numberOf reports no entries, as for an empty array, null is returned instead of an
		// empty filter.
		if (rcvfilter.numberOf() < 1) {
			rcvfilter = null;
		}

		return rcvfilter;
	}

	private int ConvertMaskFilter(int id) {
		int mask = 0X1FFFFFFF;
		int value = id & mask;
		return value;
	}

}
