package com.gallevo.bms;

import android.app.Activity;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Driver sign-in configuration screen. Saving updates the shared config, rewrites the
 * recent-driver list on the SD card and reports the reset mileage to the web service.
 */
public class Config1Activity extends Activity
{
	private String strBusNo = "";
	private String strWebService = "";

	private GlobalVariable globalVariable;

	/**
	 * A new thread is started at the end of every save that gets past the name and ID checks,
	 * whether or not the mileage upload succeeded.
	 */
	private Thread mThread_ReCordSaveConfig;

	//SD Card File Reader/Writer
	private Process sdProcess;
	/**
	 * Holds the handle of the last "sync" started after DeviceBoot.txt is rewritten. The process
	 * is never waited for.
	 */
	private Process sdInit;

	/**
	 * These are the values sent with the mileage reset call. RecordBusNo is upper-cased and
	 * trimmed like the config value, while RecordUserID and RecordMileage are sent exactly as
	 * typed.
	 */
	private String RecordBusNo = "";
	private String RecordUserID = "";
	private String RecordUserName = "";
	private String RecordMileage = "";

	/**
	 * Save handler, and the step order matters. Config fields are set first, the history list is
	 * reordered from them, then the history file and config are written, and only then is the
	 * mileage posted. It reports through SendMsg: "SaveError" when the name label reads "NULL",
	 * "EmpIDError" when the trimmed ID is empty, "SaveConfig" after each successful upload, and
	 * "SaveMileageError" after ten failed ones.
	 */
	private Runnable runSaveConfig = new Runnable()
	{
		public void run()
		{
			String StrID;
			
			int iTryCount;
			int i;
			// Holds the index of the matched driver in the history arrays, not a number of
			// drivers.
			int iHaveDriverCount;
			boolean isHaveDriver;

            // The flag is set before any validation, so it is already true even when the save is
            // rejected below.
            if (!globalVariable.isStartSaveMileage)
            {
                globalVariable.isStartSaveMileage = true;
            }
            
			// The trimmed ID drives validation, the config and the history lookup. RecordUserID
			// keeps the raw text for the upload, so " 123 " is stored as "123" but sent as " 123
			// ".
			StrID = ((EditText)Config1Activity.this.findViewById(R.id.edUserID)).getText().toString().trim();
            RecordUserID = ((EditText)Config1Activity.this.findViewById(R.id.edUserID)).getText().toString();
            RecordMileage = ((EditText)Config1Activity.this.findViewById(R.id.edMileage)).getText().toString();
            
			// The "NULL" name check comes before the empty-ID check, so an unknown driver gets
			// SaveError even when the ID field is filled in.
			if(((TextView)Config1Activity.this.findViewById(R.id.txtUserName_10)).getText().toString().equals("NULL"))
				SendMsg("SaveError", "ok");
			else if(!StrID.equals(""))
			{
				//Set UserID and New BusNo to Config
				globalVariable.clsConfig.cfgSD.strDriID = StrID;
				// The name is copied from the label as displayed, and the history list stores
				// exactly this text.
				globalVariable.clsConfig.cfgSD.strDriName = ((TextView)Config1Activity.this.findViewById(R.id.txtUserName_10)).getText().toString();

                RecordUserName = ((TextView)Config1Activity.this.findViewById(R.id.txtUserName_10)).getText().toString();

				
				// The bus number is upper-cased and then trimmed, so " ab-123 " becomes "AB-123".
				// RecordBusNo repeats the same transform so the saved config and the uploaded
				// value agree.
				globalVariable.clsConfig.cfgEMMC.strBusNo = ((EditText)Config1Activity.this.findViewById(R.id.edBusNo)).getText().toString().toUpperCase().trim();

                RecordBusNo = ((EditText)Config1Activity.this.findViewById(R.id.edBusNo)).getText().toString().toUpperCase().trim();
				
				// The service address is stored as typed, with no trimming or case change.
				globalVariable.clsConfig.cfgEMMC.strWebService = ((EditText)Config1Activity.this.findViewById(R.id.edService)).getText().toString();

			    // The history list runs oldest first. Index 0 is the least recent driver and index
			    // iSDCardDriverCount-1 the most recent; ID and name arrays are kept in step slot
			    // by slot.
			    isHaveDriver = false;
			    iHaveDriverCount = 0;

			    //Look for the Driver in the History List
				for(i=0;i<globalVariable.iSDCardDriverCount;i++)
				{
					// Matching uses the trimmed ID only. The same ID with a different name still
					// counts as found, and the stored name is replaced below.
					if(globalVariable.clsConfig.cfgSD.strDriID.equals(globalVariable.SDCardDriverID[i]))
					{
						if(isHaveDriver==false)
							isHaveDriver = true;
						// After the break this is the index of the first match; any later
						// duplicate of the same ID is left where it is.
						if(iHaveDriverCount!=i)
							iHaveDriverCount = i;

						break;
					}
				}

				// A new driver is appended while fewer than 10 are held. At 10, the oldest at
				// index 0 is dropped, the rest move down one, and the new driver takes index 9, so
				// the count stays 10.
				if(!isHaveDriver)
				{
					//Not Have History Driver,Save New Driver ID and Name
					if(globalVariable.iSDCardDriverCount != 10)
					{
						//Not Yet 10 Drivers
						 globalVariable.SDCardDriverID[globalVariable.iSDCardDriverCount] = globalVariable.clsConfig.cfgSD.strDriID;
						 globalVariable.SDCardDriverName[globalVariable.iSDCardDriverCount] = globalVariable.clsConfig.cfgSD.strDriName;
						 // The count grows only in this branch. For example, with 3 held the new
						 // driver goes to index 3 and the count becomes 4.
						 globalVariable.iSDCardDriverCount = globalVariable.iSDCardDriverCount+1;
					}
					else
					{
						//Already 10 Drivers, Drop the Oldest
						globalVariable.SDCardDriverID[0] = globalVariable.SDCardDriverID[1];
						// Copies run from low index to high, so each slot reads its neighbour
						// before that neighbour is overwritten. Running them high to low would
						// spread the last entry over every slot.
						globalVariable.SDCardDriverName[0] = globalVariable.SDCardDriverName[1];
						globalVariable.SDCardDriverID[1] = globalVariable.SDCardDriverID[2];
						globalVariable.SDCardDriverName[1] = globalVariable.SDCardDriverName[2];
						globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
						globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
						globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
						globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
						globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
						globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
						globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
						globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
						globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
						globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
						globalVariable.SDCardDriverID[7] = globalVariable.SDCardDriverID[8];
						globalVariable.SDCardDriverName[7] = globalVariable.SDCardDriverName[8];
						globalVariable.SDCardDriverID[8] = globalVariable.SDCardDriverID[9];
						globalVariable.SDCardDriverName[8] = globalVariable.SDCardDriverName[9];
						// With IDs A..J held, adding K gives B,C,D,E,F,G,H,I,J,K; A is gone and
						// the newest always sits in slot 9.
						globalVariable.SDCardDriverID[9] = globalVariable.clsConfig.cfgSD.strDriID;
						globalVariable.SDCardDriverName[9] = globalVariable.clsConfig.cfgSD.strDriName;
					}
				}
				else
				{
					//Have History Driver,Remove History Driver and Move Up
					if(iHaveDriverCount==0)
					{
						//1->0,2->1,3->2,4->3,5->4,6->5,7->6,8->7,9->8,0->9
						if(globalVariable.iSDCardDriverCount==1)
						{
							// For a known driver, entries after the match move down one and the
							// driver is rewritten into the last used slot, making it the most
							// recent; the count does not change. Blocks are chosen by
							// iSDCardDriverCount, and with one driver held only the ID and name in
							// slot 0 are refreshed.
							if(!globalVariable.SDCardDriverID[0].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[0] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[0].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[0] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==2)
						{
							// With [A,B] and A found, the result is [B,A]. The equals guards only
							// skip assignments that would not change a slot, so the outcome
							// matches unconditional copies; every slot below the count must hold a
							// non-null string or equals throws.
							if(!globalVariable.SDCardDriverID[0].equals(globalVariable.SDCardDriverID[1]))
								globalVariable.SDCardDriverID[0] = globalVariable.SDCardDriverID[1];
							if(!globalVariable.SDCardDriverName[0].equals(globalVariable.SDCardDriverName[1]))
								globalVariable.SDCardDriverName[0] = globalVariable.SDCardDriverName[1];
							
							if(!globalVariable.SDCardDriverID[1].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[1] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[1].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[1] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==3)
						{
							// With [A,B,C] and A found, the result is [B,C,A]. The driver's old
							// slot is overwritten by the first copy, and the final slot is filled
							// from the config values, which refreshes the name.
							if(!globalVariable.SDCardDriverID[0].equals(globalVariable.SDCardDriverID[1]))
								globalVariable.SDCardDriverID[0] = globalVariable.SDCardDriverID[1];
							if(!globalVariable.SDCardDriverName[0].equals(globalVariable.SDCardDriverName[1]))
								globalVariable.SDCardDriverName[0] = globalVariable.SDCardDriverName[1];
							
							if(!globalVariable.SDCardDriverID[1].equals(globalVariable.SDCardDriverID[2]))
								globalVariable.SDCardDriverID[1] = globalVariable.SDCardDriverID[2];
							if(!globalVariable.SDCardDriverName[1].equals(globalVariable.SDCardDriverName[2]))
								globalVariable.SDCardDriverName[1] = globalVariable.SDCardDriverName[2];
							
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[2] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[2] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==4)
						{
							// With [A,B,C,D] and A found, the result is [B,C,D,A].
							if(!globalVariable.SDCardDriverID[0].equals(globalVariable.SDCardDriverID[1]))
								globalVariable.SDCardDriverID[0] = globalVariable.SDCardDriverID[1];
							if(!globalVariable.SDCardDriverName[0].equals(globalVariable.SDCardDriverName[1]))
								globalVariable.SDCardDriverName[0] = globalVariable.SDCardDriverName[1];
							
							if(!globalVariable.SDCardDriverID[1].equals(globalVariable.SDCardDriverID[2]))
								globalVariable.SDCardDriverID[1] = globalVariable.SDCardDriverID[2];
							if(!globalVariable.SDCardDriverName[1].equals(globalVariable.SDCardDriverName[2]))
								globalVariable.SDCardDriverName[1] = globalVariable.SDCardDriverName[2];
							
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[3] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[3] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==5)
						{
							// With five held and slot 0 matched, slots 0..3 take their right
							// neighbour and slot 4 gets the current driver.
							if(!globalVariable.SDCardDriverID[0].equals(globalVariable.SDCardDriverID[1]))
								globalVariable.SDCardDriverID[0] = globalVariable.SDCardDriverID[1];
							if(!globalVariable.SDCardDriverName[0].equals(globalVariable.SDCardDriverName[1]))
								globalVariable.SDCardDriverName[0] = globalVariable.SDCardDriverName[1];
							
							if(!globalVariable.SDCardDriverID[1].equals(globalVariable.SDCardDriverID[2]))
								globalVariable.SDCardDriverID[1] = globalVariable.SDCardDriverID[2];
							if(!globalVariable.SDCardDriverName[1].equals(globalVariable.SDCardDriverName[2]))
								globalVariable.SDCardDriverName[1] = globalVariable.SDCardDriverName[2];
							
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[4] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[4] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==6)
						{
							// With six held and slot 0 matched, slots 0..4 take their right
							// neighbour and slot 5 gets the current driver.
							if(!globalVariable.SDCardDriverID[0].equals(globalVariable.SDCardDriverID[1]))
								globalVariable.SDCardDriverID[0] = globalVariable.SDCardDriverID[1];
							if(!globalVariable.SDCardDriverName[0].equals(globalVariable.SDCardDriverName[1]))
								globalVariable.SDCardDriverName[0] = globalVariable.SDCardDriverName[1];
							
							if(!globalVariable.SDCardDriverID[1].equals(globalVariable.SDCardDriverID[2]))
								globalVariable.SDCardDriverID[1] = globalVariable.SDCardDriverID[2];
							if(!globalVariable.SDCardDriverName[1].equals(globalVariable.SDCardDriverName[2]))
								globalVariable.SDCardDriverName[1] = globalVariable.SDCardDriverName[2];
							
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[5] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[5] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==7)
						{
							// With seven held and slot 0 matched, slots 0..5 shift down and slot 6
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[0].equals(globalVariable.SDCardDriverID[1]))
								globalVariable.SDCardDriverID[0] = globalVariable.SDCardDriverID[1];
							if(!globalVariable.SDCardDriverName[0].equals(globalVariable.SDCardDriverName[1]))
								globalVariable.SDCardDriverName[0] = globalVariable.SDCardDriverName[1];
							
							if(!globalVariable.SDCardDriverID[1].equals(globalVariable.SDCardDriverID[2]))
								globalVariable.SDCardDriverID[1] = globalVariable.SDCardDriverID[2];
							if(!globalVariable.SDCardDriverName[1].equals(globalVariable.SDCardDriverName[2]))
								globalVariable.SDCardDriverName[1] = globalVariable.SDCardDriverName[2];
							
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[6] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[6] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==8)
						{
							// With eight held and slot 0 matched, slots 0..6 shift down and slot 7
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[0].equals(globalVariable.SDCardDriverID[1]))
								globalVariable.SDCardDriverID[0] = globalVariable.SDCardDriverID[1];
							if(!globalVariable.SDCardDriverName[0].equals(globalVariable.SDCardDriverName[1]))
								globalVariable.SDCardDriverName[0] = globalVariable.SDCardDriverName[1];
							
							if(!globalVariable.SDCardDriverID[1].equals(globalVariable.SDCardDriverID[2]))
								globalVariable.SDCardDriverID[1] = globalVariable.SDCardDriverID[2];
							if(!globalVariable.SDCardDriverName[1].equals(globalVariable.SDCardDriverName[2]))
								globalVariable.SDCardDriverName[1] = globalVariable.SDCardDriverName[2];
							
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[7] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[7] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==9)
						{
							// With nine held and slot 0 matched, slots 0..7 shift down and slot 8
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[0].equals(globalVariable.SDCardDriverID[1]))
								globalVariable.SDCardDriverID[0] = globalVariable.SDCardDriverID[1];
							if(!globalVariable.SDCardDriverName[0].equals(globalVariable.SDCardDriverName[1]))
								globalVariable.SDCardDriverName[0] = globalVariable.SDCardDriverName[1];
							
							if(!globalVariable.SDCardDriverID[1].equals(globalVariable.SDCardDriverID[2]))
								globalVariable.SDCardDriverID[1] = globalVariable.SDCardDriverID[2];
							if(!globalVariable.SDCardDriverName[1].equals(globalVariable.SDCardDriverName[2]))
								globalVariable.SDCardDriverName[1] = globalVariable.SDCardDriverName[2];
							
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.SDCardDriverID[8]))
								globalVariable.SDCardDriverID[7] = globalVariable.SDCardDriverID[8];
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.SDCardDriverName[8]))
								globalVariable.SDCardDriverName[7] = globalVariable.SDCardDriverName[8];
							
							if(!globalVariable.SDCardDriverID[8].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[8] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[8].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[8] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==10)
						{
							// With IDs A..J and A found, the result is B,C,D,E,F,G,H,I,J,A. No one
							// is dropped because the driver was already in the list.
							if(!globalVariable.SDCardDriverID[0].equals(globalVariable.SDCardDriverID[1]))
								globalVariable.SDCardDriverID[0] = globalVariable.SDCardDriverID[1];
							if(!globalVariable.SDCardDriverName[0].equals(globalVariable.SDCardDriverName[1]))
								globalVariable.SDCardDriverName[0] = globalVariable.SDCardDriverName[1];
							
							if(!globalVariable.SDCardDriverID[1].equals(globalVariable.SDCardDriverID[2]))
								globalVariable.SDCardDriverID[1] = globalVariable.SDCardDriverID[2];
							if(!globalVariable.SDCardDriverName[1].equals(globalVariable.SDCardDriverName[2]))
								globalVariable.SDCardDriverName[1] = globalVariable.SDCardDriverName[2];
							
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.SDCardDriverID[8]))
								globalVariable.SDCardDriverID[7] = globalVariable.SDCardDriverID[8];
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.SDCardDriverName[8]))
								globalVariable.SDCardDriverName[7] = globalVariable.SDCardDriverName[8];
							
							if(!globalVariable.SDCardDriverID[8].equals(globalVariable.SDCardDriverID[9]))
								globalVariable.SDCardDriverID[8] = globalVariable.SDCardDriverID[9];
							if(!globalVariable.SDCardDriverName[8].equals(globalVariable.SDCardDriverName[9]))
								globalVariable.SDCardDriverName[8] = globalVariable.SDCardDriverName[9];
							
							if(!globalVariable.SDCardDriverID[9].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[9] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[9].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[9] = globalVariable.clsConfig.cfgSD.strDriName;
						}
					}
					else if(iHaveDriverCount==1)
					{
						//2->1,3->2,4->3,5->4,6->5,7->6,8->7,9->8,0->9
						if(globalVariable.iSDCardDriverCount==2)
						{
							// A match at index 1 with two held means the driver is already the
							// most recent, so only its stored ID and name can change.
							if(!globalVariable.SDCardDriverID[1].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[1] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[1].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[1] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==3)
						{
							// With [A,B,C] and B found, the result is [A,C,B]. Slots before the
							// match are never touched.
							if(!globalVariable.SDCardDriverID[1].equals(globalVariable.SDCardDriverID[2]))
								globalVariable.SDCardDriverID[1] = globalVariable.SDCardDriverID[2];
							if(!globalVariable.SDCardDriverName[1].equals(globalVariable.SDCardDriverName[2]))
								globalVariable.SDCardDriverName[1] = globalVariable.SDCardDriverName[2];
							
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[2] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[2] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==4)
						{
							// With [A,B,C,D] and B found, the result is [A,C,D,B].
							if(!globalVariable.SDCardDriverID[1].equals(globalVariable.SDCardDriverID[2]))
								globalVariable.SDCardDriverID[1] = globalVariable.SDCardDriverID[2];
							if(!globalVariable.SDCardDriverName[1].equals(globalVariable.SDCardDriverName[2]))
								globalVariable.SDCardDriverName[1] = globalVariable.SDCardDriverName[2];
							
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[3] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[3] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==5)
						{
							// With five held and slot 1 matched, slots 1..3 take their right
							// neighbour and slot 4 gets the current driver.
							if(!globalVariable.SDCardDriverID[1].equals(globalVariable.SDCardDriverID[2]))
								globalVariable.SDCardDriverID[1] = globalVariable.SDCardDriverID[2];
							if(!globalVariable.SDCardDriverName[1].equals(globalVariable.SDCardDriverName[2]))
								globalVariable.SDCardDriverName[1] = globalVariable.SDCardDriverName[2];
							
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[4] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[4] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==6)
						{
							// With six held and slot 1 matched, slots 1..4 shift down and slot 5
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[1].equals(globalVariable.SDCardDriverID[2]))
								globalVariable.SDCardDriverID[1] = globalVariable.SDCardDriverID[2];
							if(!globalVariable.SDCardDriverName[1].equals(globalVariable.SDCardDriverName[2]))
								globalVariable.SDCardDriverName[1] = globalVariable.SDCardDriverName[2];
							
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[5] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[5] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==7)
						{
							// With seven held and slot 1 matched, slots 1..5 shift down and slot 6
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[1].equals(globalVariable.SDCardDriverID[2]))
								globalVariable.SDCardDriverID[1] = globalVariable.SDCardDriverID[2];
							if(!globalVariable.SDCardDriverName[1].equals(globalVariable.SDCardDriverName[2]))
								globalVariable.SDCardDriverName[1] = globalVariable.SDCardDriverName[2];
							
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[6] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[6] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==8)
						{
							// With eight held and slot 1 matched, slots 1..6 shift down and slot 7
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[1].equals(globalVariable.SDCardDriverID[2]))
								globalVariable.SDCardDriverID[1] = globalVariable.SDCardDriverID[2];
							if(!globalVariable.SDCardDriverName[1].equals(globalVariable.SDCardDriverName[2]))
								globalVariable.SDCardDriverName[1] = globalVariable.SDCardDriverName[2];
							
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[7] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[7] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==9)
						{
							// With nine held and slot 1 matched, slots 1..7 shift down and slot 8
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[1].equals(globalVariable.SDCardDriverID[2]))
								globalVariable.SDCardDriverID[1] = globalVariable.SDCardDriverID[2];
							if(!globalVariable.SDCardDriverName[1].equals(globalVariable.SDCardDriverName[2]))
								globalVariable.SDCardDriverName[1] = globalVariable.SDCardDriverName[2];
							
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.SDCardDriverID[8]))
								globalVariable.SDCardDriverID[7] = globalVariable.SDCardDriverID[8];
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.SDCardDriverName[8]))
								globalVariable.SDCardDriverName[7] = globalVariable.SDCardDriverName[8];
							
							if(!globalVariable.SDCardDriverID[8].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[8] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[8].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[8] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==10)
						{	
							// With IDs A..J and B found, the result is A,C,D,E,F,G,H,I,J,B.
							if(!globalVariable.SDCardDriverID[1].equals(globalVariable.SDCardDriverID[2]))
								globalVariable.SDCardDriverID[1] = globalVariable.SDCardDriverID[2];
							if(!globalVariable.SDCardDriverName[1].equals(globalVariable.SDCardDriverName[2]))
								globalVariable.SDCardDriverName[1] = globalVariable.SDCardDriverName[2];
							
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.SDCardDriverID[8]))
								globalVariable.SDCardDriverID[7] = globalVariable.SDCardDriverID[8];
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.SDCardDriverName[8]))
								globalVariable.SDCardDriverName[7] = globalVariable.SDCardDriverName[8];
							
							if(!globalVariable.SDCardDriverID[8].equals(globalVariable.SDCardDriverID[9]))
								globalVariable.SDCardDriverID[8] = globalVariable.SDCardDriverID[9];
							if(!globalVariable.SDCardDriverName[8].equals(globalVariable.SDCardDriverName[9]))
								globalVariable.SDCardDriverName[8] = globalVariable.SDCardDriverName[9];
							
							if(!globalVariable.SDCardDriverID[9].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[9] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[9].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[9] = globalVariable.clsConfig.cfgSD.strDriName;
						}
					}
					else if(iHaveDriverCount==2)
					{
						//3->2,4->3,5->4,6->5,7->6,8->7,9->8,0->9
						if(globalVariable.iSDCardDriverCount==3)
						{
							// A match at index 2 with three held is already the last slot, so only
							// the stored ID and name are refreshed.
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[2] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[2] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==4)
						{
							// With [A,B,C,D] and C found, the result is [A,B,D,C].
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[3] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[3] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==5)
						{
							// With five held and slot 2 matched, slots 2..3 shift down and slot 4
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[4] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[4] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==6)
						{
							// With six held and slot 2 matched, slots 2..4 shift down and slot 5
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[5] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[5] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==7)
						{
							// With seven held and slot 2 matched, slots 2..5 shift down and slot 6
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[6] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[6] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==8)
						{
							// With eight held and slot 2 matched, slots 2..6 shift down and slot 7
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[7] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[7] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==9)
						{
							// With nine held and slot 2 matched, slots 2..7 shift down and slot 8
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.SDCardDriverID[8]))
								globalVariable.SDCardDriverID[7] = globalVariable.SDCardDriverID[8];
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.SDCardDriverName[8]))
								globalVariable.SDCardDriverName[7] = globalVariable.SDCardDriverName[8];
							
							if(!globalVariable.SDCardDriverID[8].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[8] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[8].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[8] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==10)
						{	
							// With IDs A..J and C found, the result is A,B,D,E,F,G,H,I,J,C.
							if(!globalVariable.SDCardDriverID[2].equals(globalVariable.SDCardDriverID[3]))
								globalVariable.SDCardDriverID[2] = globalVariable.SDCardDriverID[3];
							if(!globalVariable.SDCardDriverName[2].equals(globalVariable.SDCardDriverName[3]))
								globalVariable.SDCardDriverName[2] = globalVariable.SDCardDriverName[3];
							
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.SDCardDriverID[8]))
								globalVariable.SDCardDriverID[7] = globalVariable.SDCardDriverID[8];
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.SDCardDriverName[8]))
								globalVariable.SDCardDriverName[7] = globalVariable.SDCardDriverName[8];
							
							if(!globalVariable.SDCardDriverID[8].equals(globalVariable.SDCardDriverID[9]))
								globalVariable.SDCardDriverID[8] = globalVariable.SDCardDriverID[9];
							if(!globalVariable.SDCardDriverName[8].equals(globalVariable.SDCardDriverName[9]))
								globalVariable.SDCardDriverName[8] = globalVariable.SDCardDriverName[9];
							
							if(!globalVariable.SDCardDriverID[9].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[9] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[9].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[9] = globalVariable.clsConfig.cfgSD.strDriName;
						}
					}
					else if(iHaveDriverCount==3)
					{
						//4->3,5->4,6->5,7->6,8->7,9->8,0->9
						if(globalVariable.iSDCardDriverCount==4)
						{
							// A match at index 3 with four held is already the last slot, so only
							// the stored ID and name are refreshed.
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[3] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[3] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==5)
						{
							// With [A,B,C,D,E] and D found, the result is [A,B,C,E,D].
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[4] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[4] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==6)
						{
							// With six held and slot 3 matched, slots 3..4 shift down and slot 5
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[5] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[5] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==7)
						{
							// With seven held and slot 3 matched, slots 3..5 shift down and slot 6
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[6] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[6] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==8)
						{
							// With eight held and slot 3 matched, slots 3..6 shift down and slot 7
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[7] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[7] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==9)
						{
							// With nine held and slot 3 matched, slots 3..7 shift down and slot 8
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.SDCardDriverID[8]))
								globalVariable.SDCardDriverID[7] = globalVariable.SDCardDriverID[8];
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.SDCardDriverName[8]))
								globalVariable.SDCardDriverName[7] = globalVariable.SDCardDriverName[8];
							
							if(!globalVariable.SDCardDriverID[8].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[8] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[8].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[8] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==10)
						{	
							// With IDs A..J and D found, the result is A,B,C,E,F,G,H,I,J,D.
							if(!globalVariable.SDCardDriverID[3].equals(globalVariable.SDCardDriverID[4]))
								globalVariable.SDCardDriverID[3] = globalVariable.SDCardDriverID[4];
							if(!globalVariable.SDCardDriverName[3].equals(globalVariable.SDCardDriverName[4]))
								globalVariable.SDCardDriverName[3] = globalVariable.SDCardDriverName[4];
							
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.SDCardDriverID[8]))
								globalVariable.SDCardDriverID[7] = globalVariable.SDCardDriverID[8];
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.SDCardDriverName[8]))
								globalVariable.SDCardDriverName[7] = globalVariable.SDCardDriverName[8];
							
							if(!globalVariable.SDCardDriverID[8].equals(globalVariable.SDCardDriverID[9]))
								globalVariable.SDCardDriverID[8] = globalVariable.SDCardDriverID[9];
							if(!globalVariable.SDCardDriverName[8].equals(globalVariable.SDCardDriverName[9]))
								globalVariable.SDCardDriverName[8] = globalVariable.SDCardDriverName[9];
							
							if(!globalVariable.SDCardDriverID[9].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[9] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[9].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[9] = globalVariable.clsConfig.cfgSD.strDriName;
						}
					}
					else if(iHaveDriverCount==4)
					{
						//5->4,6->5,7->6,8->7,9->8,0->9
						if(globalVariable.iSDCardDriverCount==5)
						{
							// A match at index 4 with five held is already the last slot, so only
							// the stored ID and name are refreshed.
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[4] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[4] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==6)
						{
							// With A..F held and E found, the result is A,B,C,D,F,E.
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[5] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[5] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==7)
						{
							// With seven held and slot 4 matched, slots 4..5 shift down and slot 6
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[6] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[6] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==8)
						{
							// With eight held and slot 4 matched, slots 4..6 shift down and slot 7
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[7] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[7] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==9)
						{
							// With nine held and slot 4 matched, slots 4..7 shift down and slot 8
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.SDCardDriverID[8]))
								globalVariable.SDCardDriverID[7] = globalVariable.SDCardDriverID[8];
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.SDCardDriverName[8]))
								globalVariable.SDCardDriverName[7] = globalVariable.SDCardDriverName[8];
							
							if(!globalVariable.SDCardDriverID[8].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[8] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[8].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[8] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==10)
						{	
							// With IDs A..J and E found, the result is A,B,C,D,F,G,H,I,J,E.
							if(!globalVariable.SDCardDriverID[4].equals(globalVariable.SDCardDriverID[5]))
								globalVariable.SDCardDriverID[4] = globalVariable.SDCardDriverID[5];
							if(!globalVariable.SDCardDriverName[4].equals(globalVariable.SDCardDriverName[5]))
								globalVariable.SDCardDriverName[4] = globalVariable.SDCardDriverName[5];
							
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.SDCardDriverID[8]))
								globalVariable.SDCardDriverID[7] = globalVariable.SDCardDriverID[8];
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.SDCardDriverName[8]))
								globalVariable.SDCardDriverName[7] = globalVariable.SDCardDriverName[8];
							
							if(!globalVariable.SDCardDriverID[8].equals(globalVariable.SDCardDriverID[9]))
								globalVariable.SDCardDriverID[8] = globalVariable.SDCardDriverID[9];
							if(!globalVariable.SDCardDriverName[8].equals(globalVariable.SDCardDriverName[9]))
								globalVariable.SDCardDriverName[8] = globalVariable.SDCardDriverName[9];
							
							if(!globalVariable.SDCardDriverID[9].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[9] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[9].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[9] = globalVariable.clsConfig.cfgSD.strDriName;
						}
					}
					else if(iHaveDriverCount==5)
					{
						//6->5,7->6,8->7,9->8,0->9
						if(globalVariable.iSDCardDriverCount==6)
						{
							// A match at index 5 with six held is already the last slot, so only
							// the stored ID and name are refreshed.
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[5] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[5] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==7)
						{
							// With A..G held and F found, the result is A,B,C,D,E,G,F.
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[6] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[6] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==8)
						{
							// With eight held and slot 5 matched, slots 5..6 shift down and slot 7
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[7] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[7] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==9)
						{
							// With nine held and slot 5 matched, slots 5..7 shift down and slot 8
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.SDCardDriverID[8]))
								globalVariable.SDCardDriverID[7] = globalVariable.SDCardDriverID[8];
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.SDCardDriverName[8]))
								globalVariable.SDCardDriverName[7] = globalVariable.SDCardDriverName[8];
							
							if(!globalVariable.SDCardDriverID[8].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[8] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[8].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[8] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==10)
						{	
							// With IDs A..J and F found, the result is A,B,C,D,E,G,H,I,J,F.
							if(!globalVariable.SDCardDriverID[5].equals(globalVariable.SDCardDriverID[6]))
								globalVariable.SDCardDriverID[5] = globalVariable.SDCardDriverID[6];
							if(!globalVariable.SDCardDriverName[5].equals(globalVariable.SDCardDriverName[6]))
								globalVariable.SDCardDriverName[5] = globalVariable.SDCardDriverName[6];
							
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.SDCardDriverID[8]))
								globalVariable.SDCardDriverID[7] = globalVariable.SDCardDriverID[8];
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.SDCardDriverName[8]))
								globalVariable.SDCardDriverName[7] = globalVariable.SDCardDriverName[8];
							
							if(!globalVariable.SDCardDriverID[8].equals(globalVariable.SDCardDriverID[9]))
								globalVariable.SDCardDriverID[8] = globalVariable.SDCardDriverID[9];
							if(!globalVariable.SDCardDriverName[8].equals(globalVariable.SDCardDriverName[9]))
								globalVariable.SDCardDriverName[8] = globalVariable.SDCardDriverName[9];
							
							if(!globalVariable.SDCardDriverID[9].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[9] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[9].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[9] = globalVariable.clsConfig.cfgSD.strDriName;
						}
					}
					else if(iHaveDriverCount==6)
					{
						//7->6,8->7,9->8,0->9
						if(globalVariable.iSDCardDriverCount==7)
						{
							// A match at index 6 with seven held is already the last slot, so only
							// the stored ID and name are refreshed.
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[6] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[6] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==8)
						{
							// With A..H held and G found, the result is A,B,C,D,E,F,H,G.
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[7] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[7] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==9)
						{
							// With nine held and slot 6 matched, slots 6..7 shift down and slot 8
							// gets the current driver.
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.SDCardDriverID[8]))
								globalVariable.SDCardDriverID[7] = globalVariable.SDCardDriverID[8];
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.SDCardDriverName[8]))
								globalVariable.SDCardDriverName[7] = globalVariable.SDCardDriverName[8];
							
							if(!globalVariable.SDCardDriverID[8].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[8] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[8].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[8] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==10)
						{	
							// With IDs A..J and G found, the result is A,B,C,D,E,F,H,I,J,G.
							if(!globalVariable.SDCardDriverID[6].equals(globalVariable.SDCardDriverID[7]))
								globalVariable.SDCardDriverID[6] = globalVariable.SDCardDriverID[7];
							if(!globalVariable.SDCardDriverName[6].equals(globalVariable.SDCardDriverName[7]))
								globalVariable.SDCardDriverName[6] = globalVariable.SDCardDriverName[7];
							
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.SDCardDriverID[8]))
								globalVariable.SDCardDriverID[7] = globalVariable.SDCardDriverID[8];
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.SDCardDriverName[8]))
								globalVariable.SDCardDriverName[7] = globalVariable.SDCardDriverName[8];
							
							if(!globalVariable.SDCardDriverID[8].equals(globalVariable.SDCardDriverID[9]))
								globalVariable.SDCardDriverID[8] = globalVariable.SDCardDriverID[9];
							if(!globalVariable.SDCardDriverName[8].equals(globalVariable.SDCardDriverName[9]))
								globalVariable.SDCardDriverName[8] = globalVariable.SDCardDriverName[9];
							
							if(!globalVariable.SDCardDriverID[9].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[9] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[9].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[9] = globalVariable.clsConfig.cfgSD.strDriName;
						}
					}
					else if(iHaveDriverCount==7)
					{
						//8->7,9->8,0->9
						if(globalVariable.iSDCardDriverCount==8)
						{
							// A match at index 7 with eight held is already the last slot, so only
							// the stored ID and name are refreshed.
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[7] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[7] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==9)
						{
							// With A..I held and H found, the result is A,B,C,D,E,F,G,I,H.
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.SDCardDriverID[8]))
								globalVariable.SDCardDriverID[7] = globalVariable.SDCardDriverID[8];
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.SDCardDriverName[8]))
								globalVariable.SDCardDriverName[7] = globalVariable.SDCardDriverName[8];
							
							if(!globalVariable.SDCardDriverID[8].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[8] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[8].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[8] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==10)
						{	
							// With IDs A..J and H found, the result is A,B,C,D,E,F,G,I,J,H.
							if(!globalVariable.SDCardDriverID[7].equals(globalVariable.SDCardDriverID[8]))
								globalVariable.SDCardDriverID[7] = globalVariable.SDCardDriverID[8];
							if(!globalVariable.SDCardDriverName[7].equals(globalVariable.SDCardDriverName[8]))
								globalVariable.SDCardDriverName[7] = globalVariable.SDCardDriverName[8];
							
							if(!globalVariable.SDCardDriverID[8].equals(globalVariable.SDCardDriverID[9]))
								globalVariable.SDCardDriverID[8] = globalVariable.SDCardDriverID[9];
							if(!globalVariable.SDCardDriverName[8].equals(globalVariable.SDCardDriverName[9]))
								globalVariable.SDCardDriverName[8] = globalVariable.SDCardDriverName[9];
							
							if(!globalVariable.SDCardDriverID[9].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[9] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[9].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[9] = globalVariable.clsConfig.cfgSD.strDriName;
						}
					}
					else if(iHaveDriverCount==8)
					{
						//9->8,0->9
						if(globalVariable.iSDCardDriverCount==9)
						{
							// A match at index 8 with nine held is already the last slot, so only
							// the stored ID and name are refreshed.
							if(!globalVariable.SDCardDriverID[8].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[8] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[8].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[8] = globalVariable.clsConfig.cfgSD.strDriName;
						}
						else if(globalVariable.iSDCardDriverCount==10)
						{	
							if(!globalVariable.SDCardDriverID[8].equals(globalVariable.SDCardDriverID[9]))
								globalVariable.SDCardDriverID[8] = globalVariable.SDCardDriverID[9];
							if(!globalVariable.SDCardDriverName[8].equals(globalVariable.SDCardDriverName[9]))
								globalVariable.SDCardDriverName[8] = globalVariable.SDCardDriverName[9];
							
							if(!globalVariable.SDCardDriverID[9].equals(globalVariable.clsConfig.cfgSD.strDriID))
								globalVariable.SDCardDriverID[9] = globalVariable.clsConfig.cfgSD.strDriID;
							if(!globalVariable.SDCardDriverName[9].equals(globalVariable.clsConfig.cfgSD.strDriName))
								globalVariable.SDCardDriverName[9] = globalVariable.clsConfig.cfgSD.strDriName;
						}
					}
					else if(iHaveDriverCount==9)
					{
						//0->9
						if(!globalVariable.SDCardDriverID[9].equals(globalVariable.clsConfig.cfgSD.strDriID))
							globalVariable.SDCardDriverID[9] = globalVariable.clsConfig.cfgSD.strDriID;
						// A match at index 9 means ten drivers are held and this one is already
						// last, so no count check is made and only the ID and name are refreshed.
						if(!globalVariable.SDCardDriverName[9].equals(globalVariable.clsConfig.cfgSD.strDriName))
							globalVariable.SDCardDriverName[9] = globalVariable.clsConfig.cfgSD.strDriName;
					}
				}

				//to ReWrite Driver Data File
				if(globalVariable.iSDCardDriverCount>0)
				{
					// The file is rebuilt in full on every save, one "ID,Name" line per driver,
					// oldest first, each ending in "\r\n". An ID or name containing a comma or a
					// line break changes how the line splits.
					try
					{
						FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/DriverData.txt",false);
						// Opening without append and writing an empty string empties the file, so
						// the per-line appends below start from nothing.
						mFileWriter.write("");
						mFileWriter.close();
					 }
					 catch (IOException e)
					 {
						e.printStackTrace();
					 }

					 for(i=0;i<globalVariable.iSDCardDriverCount;i++)
					 {
						 try
					     {
							// Each line reopens the file in append mode and closes it again. A
							// failed line is skipped and the remaining lines are still written.
							FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/DriverData.txt",true);
							mFileWriter.write(globalVariable.SDCardDriverID[i] + "," + globalVariable.SDCardDriverName[i] + "\r\n");
						    mFileWriter.close();
							// "sync" runs after every line to push the write to the card. exec
							// returns at once without waiting for it to finish.
							sdProcess = Runtime.getRuntime().exec("sync");
			     		}
						catch (IOException e)
					 	{
							e.printStackTrace();
					 	}
					 }
				}

				//To Save Config
				globalVariable.clsConfig.SaveConfig();

               //记录车号、司机
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The timestamp is formatted as "yyyy-MM-dd HH:mm:ss".
                Date dt = new Date();
                String strDate = null;

                // The zone is fixed at GMT+08:00 whatever the device's own time zone is.
                sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

                // When the clock's date is not trusted, only the time of day comes from the clock
                // and the date comes from strTodayDate. The substring starts at the space, giving
                // e.g. " 14:05:09", so strTodayDate must hold just the date part with no trailing
                // space.
                if(!globalVariable.isDateCorrect)
                    strDate = globalVariable.strTodayDate + sdf.format(dt.getTime()).substring(sdf.format(dt.getTime()).indexOf(" "));
                else
                    strDate = sdf.format(dt.getTime());

                // Form fields for ResetMileage: the normalised bus number, the timestamp above,
                // the untrimmed employee ID, and the mileage text as typed.
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("bus_no", RecordBusNo));
                params.add(new BasicNameValuePair("mileage_date", strDate));
                params.add(new BasicNameValuePair("emp_ID",RecordUserID));
                params.add(new BasicNameValuePair("mileage",RecordMileage));

                String strXML = null;
                iTryCount = 0;
                // At most 10 attempts are made, and a null reply counts as a failed attempt.
                while(strXML==null && iTryCount<10)
                {
                	// Any non-null reply ends the loop as a success; its content is not inspected.
                	strXML = globalVariable.GetNewTCWebService("MDT_Bus.asmx/ResetMileage", params);
                	if(strXML==null)
            			iTryCount++;
            		else
                	{
                		// On success the server total takes the entered mileage, so the
                		// DeviceBoot.txt rewrite below carries the new value.
                		if(!globalVariable.TotalMileage_Server.equals(RecordMileage))
                			globalVariable.TotalMileage_Server = RecordMileage;
                		//Rewrite DeviceBoot.txt
                		if(globalVariable.clsSocket.NowSendPlatform.equals("PTX"))
            			{
                            // Only "PTX" and the six platforms in the next branch rewrite
                            // DeviceBoot.txt. Any other platform leaves the file as it was, yet
                            // SaveConfig is still sent.
                            try
                        	{
                                // The whole file is overwritten with one slash-separated line
                                // whose field order is the file format; TotalMileage_Server is the
                                // 11th field. A "/" inside any value shifts every later field.
                                FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/DeviceBoot.txt",false);
                		        mFileWriter.write(globalVariable.isOpenLog + "/" + globalVariable.clsSocket.NowSendPlatform + "/" + globalVariable.clsSocket.ServerIP + "/" + globalVariable.clsSocket.ServerPort + "/" + globalVariable.tPackage.strIMEI + "/" + globalVariable.tPackage.strIMSI + "/" + globalVariable.isDualAPN + "/" + globalVariable.TaskSelPathPageStyle + "/" + globalVariable.clsConfig.cfgEMMC.iTPMS_PSI_Min + "/" + globalVariable.clsConfig.cfgEMMC.iTPMS_PSI_Max + "/" + globalVariable.TotalMileage_Server + "/" + globalVariable.OpenDVR + "/"+  globalVariable.OpenTPMS + "/" + globalVariable.OpenFCWS + "/" + globalVariable.OpenUSB + "/" + globalVariable.OpenOSUpdate + "/" + globalVariable.OpenBE168Log + "/" + globalVariable.OpenBE168 + "/" + globalVariable.OpenShowPlatformHint + "/" + globalVariable.OpenBusnumberDriver + "/" + globalVariable.OpenAllowOverworking + "/" + globalVariable.OpenCanbusPlatform + "/" + globalVariable.OpenCan + "/" + globalVariable.OpenDMS + "/" + globalVariable.OpenBarcode + "/" + globalVariable.OpenOBD + "/" + globalVariable.OpenAlcohol + "/" + globalVariable.OpenMitac + "/" + globalVariable.OpenDCR + "/" + globalVariable.OpenRouteLED + "/" + globalVariable.OpenRED + "/" + globalVariable.OpenIMSI + "/" + globalVariable.OpenBSB + "/" +  globalVariable.isShowSubRouteColumn + "/" + globalVariable.isOpenLogcat + "/" + globalVariable.isOpenDCRLog + "/" + globalVariable.isOpenADASLog + "/" + globalVariable.isCanAddStationByHand + "/" + globalVariable.OpenCanbusThirdPlatform + "/" + globalVariable.clsSocket.ServerIP_Canbus_Third + "/" + globalVariable.clsSocket.ServerPort_Canbus_Third + "/" + globalVariable.clsSocket.ServerIP_Canbus + "/" + globalVariable.clsSocket.ServerPort_Canbus + "/" + globalVariable.TPMSGetBrand + "/" + globalVariable.StationLEDGetBrand + "/" + globalVariable.REDGetBrand + "/" + globalVariable.FCWSGetBrand + "/" + globalVariable.CanGetBrand + "/" + globalVariable.DMSGetBrand  + "/" + globalVariable.OBDGetBrand + "/" + globalVariable.DVRGetBrand + "/" + globalVariable.MitacGetBrand + "/" + globalVariable.RouteLEDGetBrand + "/" + globalVariable.BSBGetBrand + "/" + globalVariable.RouteLED_Code_NoOperation + "/" + globalVariable.CanbusLogType + "/" + globalVariable.broadcast_distance_between_stops + "/" + globalVariable.GetinSpeedingWarning + "/" + globalVariable.GetinSpeedingWarningMeter + "/" + globalVariable.BusinessName + "/" + globalVariable.DvrLineCategory + "/" + globalVariable.clsTPMS.aTpmsID[0] + "/" + globalVariable.clsTPMS.aTpmsID[1] + "/" + globalVariable.clsTPMS.aTpmsID[2] + "/" + globalVariable.clsTPMS.aTpmsID[3] +  "/" + globalVariable.clsTPMS.aTpmsID[4] + "/" + globalVariable.clsTPMS.aTpmsID[5] + "/" + globalVariable.OpenUSB_DeviceBoot + "/" + globalVariable.BE168GetBrand);
                		        mFileWriter.close();
		         		        // The sync is started but not waited for. A write failure is only
		         		        // logged, and SaveConfig is still sent below.
		         		        sdInit = Runtime.getRuntime().exec("sync");
		         			}
		         			catch (IOException e)
		         			{
		         				e.printStackTrace();
		         			    Log.d("tony", "DeviceBootSave error:" + e);
		         			 }
            			}
            			else if(globalVariable.clsSocket.NowSendPlatform.equals("MaxWin") || globalVariable.clsSocket.NowSendPlatform.equals("Taichung") || globalVariable.clsSocket.NowSendPlatform.equals("Taipei") || globalVariable.clsSocket.NowSendPlatform.equals("Taoyuan") || globalVariable.clsSocket.NowSendPlatform.equals("Kaohsiung") || globalVariable.clsSocket.NowSendPlatform.equals("Tainan"))
            			{
                            try
                        	{
                                // Same layout as the PTX line, except fields 3 and 4 hold the
                                // MaxWin server address and port instead of ServerIP and
                                // ServerPort.
                                FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/DeviceBoot.txt",false);
                		        mFileWriter.write(globalVariable.isOpenLog + "/" + globalVariable.clsSocket.NowSendPlatform + "/" + globalVariable.clsSocket.ServerIP_MaxWin + "/" + globalVariable.clsSocket.ServerPort_MaxWin + "/" + globalVariable.tPackage.strIMEI + "/" + globalVariable.tPackage.strIMSI + "/" + globalVariable.isDualAPN + "/" + globalVariable.TaskSelPathPageStyle + "/" + globalVariable.clsConfig.cfgEMMC.iTPMS_PSI_Min + "/" + globalVariable.clsConfig.cfgEMMC.iTPMS_PSI_Max + "/" + globalVariable.TotalMileage_Server + "/" + globalVariable.OpenDVR + "/"+  globalVariable.OpenTPMS + "/" + globalVariable.OpenFCWS + "/" + globalVariable.OpenUSB + "/" + globalVariable.OpenOSUpdate + "/" + globalVariable.OpenBE168Log + "/" + globalVariable.OpenBE168 + "/" + globalVariable.OpenShowPlatformHint + "/" + globalVariable.OpenBusnumberDriver + "/" + globalVariable.OpenAllowOverworking + "/" + globalVariable.OpenCanbusPlatform + "/" + globalVariable.OpenCan + "/" + globalVariable.OpenDMS + "/" + globalVariable.OpenBarcode + "/" + globalVariable.OpenOBD + "/" + globalVariable.OpenAlcohol + "/" + globalVariable.OpenMitac + "/" + globalVariable.OpenDCR + "/" + globalVariable.OpenRouteLED + "/" + globalVariable.OpenRED + "/" + globalVariable.OpenIMSI + "/" + globalVariable.OpenBSB + "/" +  globalVariable.isShowSubRouteColumn + "/" + globalVariable.isOpenLogcat + "/" + globalVariable.isOpenDCRLog + "/" + globalVariable.isOpenADASLog + "/" + globalVariable.isCanAddStationByHand + "/" + globalVariable.OpenCanbusThirdPlatform + "/" + globalVariable.clsSocket.ServerIP_Canbus_Third + "/" + globalVariable.clsSocket.ServerPort_Canbus_Third + "/" + globalVariable.clsSocket.ServerIP_Canbus + "/" + globalVariable.clsSocket.ServerPort_Canbus + "/" + globalVariable.TPMSGetBrand + "/" + globalVariable.StationLEDGetBrand + "/" + globalVariable.REDGetBrand + "/" + globalVariable.FCWSGetBrand + "/" + globalVariable.CanGetBrand + "/" + globalVariable.DMSGetBrand  + "/" + globalVariable.OBDGetBrand + "/" + globalVariable.DVRGetBrand + "/" + globalVariable.MitacGetBrand  + "/" + globalVariable.RouteLEDGetBrand + "/" + globalVariable.BSBGetBrand + "/" + globalVariable.RouteLED_Code_NoOperation + "/" + globalVariable.CanbusLogType + "/" + globalVariable.broadcast_distance_between_stops + "/" + globalVariable.GetinSpeedingWarning + "/" + globalVariable.GetinSpeedingWarningMeter + "/" + globalVariable.BusinessName + "/" + globalVariable.DvrLineCategory + "/" + globalVariable.clsTPMS.aTpmsID[0] + "/" + globalVariable.clsTPMS.aTpmsID[1] + "/" + globalVariable.clsTPMS.aTpmsID[2] + "/" + globalVariable.clsTPMS.aTpmsID[3] + "/" + globalVariable.clsTPMS.aTpmsID[4] + "/" + globalVariable.clsTPMS.aTpmsID[5] + "/" + globalVariable.OpenUSB_DeviceBoot + "/" + globalVariable.BE168GetBrand);
                		        mFileWriter.close();
		         		        sdInit = Runtime.getRuntime().exec("sync");
		         			}
		         			catch (IOException e)
		         			{
		         				e.printStackTrace();
		         			    Log.d("tony", "DeviceBootSave error:" + e);
		         			 }
            			}
                		// Sent once the upload has succeeded, regardless of whether the
                		// DeviceBoot.txt write worked.
                		SendMsg("SaveConfig", "");
                	}
                	// The sleep follows every attempt, the successful one included. A first-try
                	// success therefore still holds this thread for about 13 s, and ten failures
                	// take about 130 s plus call time.
                	globalVariable.Sleep(13000);
       			}
                // iTryCount reaches 10 only when all ten calls returned null; any success leaves
                // it at 9 or below.
                if(iTryCount>9)
                	SendMsg("SaveMileageError", "");

				//Start the thread that records the saved config
				mThread_ReCordSaveConfig  = new Thread(runReCordSaveConfig);
				// A fresh thread is created on every save, and it runs after SaveMileageError as
				// well as after a successful upload.
				mThread_ReCordSaveConfig.start();
			}
			else
				SendMsg("EmpIDError", "ok");
		}
	};
}
