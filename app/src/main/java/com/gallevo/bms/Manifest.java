/*
 * Constant permission names for reboot and external-storage writing.
 */
package com.gallevo.bms;

public final class Manifest {
	public static final class permission {
		//開機
		public static final String REBOOT ="android.permission.REBOOT";    
		//檔案系統
        public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";	       
	}
}
