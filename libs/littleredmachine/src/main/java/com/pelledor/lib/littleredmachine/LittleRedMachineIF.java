package com.pelledor.lib.littleredmachine;

/**
 * Gets each record the Little Red Machine reports, on the thread that built the
 * LittleRedMachineSetting.
 */
public interface LittleRedMachineIF {
	void onBRDataReceived(LittleRedMachineData member);
}
