package com.gallevo.bms;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.ImageView;
import java.io.FileWriter;
import java.io.IOException;

public class TaskOpenActivity extends Activity implements TextToSpeech.OnInitListener 
{
	private GlobalVariable globalVariable;
	private ClassScanTicket clsScanTicket;
	
    private String strQRCode ;
    private boolean ConTicketCheck = true;
    private boolean TicketCheck = true;

    
    private Thread mThread_UpdatePeople;
   	private Thread mThread_UpdateBusStatus;

    
    
    private boolean isHaveStation = false;
	private MediaPlayer mp1 = null;
	private MediaPlayer mp2 = null;
	private MediaPlayer mp4 = null;
	private MediaPlayer mp5 = null;
	private MediaPlayer mp6 = null;
	private MediaPlayer mp7 = null;
	private MediaPlayer mp8 = null;
	private MediaPlayer mp16 = null;
	private MediaPlayer mp17 = null;
	private MediaPlayer mp18 = null;
	private MediaPlayer mp19 = null;
	
	
	private String strTicketNo = "";
	private int StationDownPeople = 0;
	private String strStationID = "";
	
	private void ChkTicketSection(){
        // 檢查票種
        
        if ((clsScanTicket.tkTypeName.trim().indexOf("全票") != -1) && (clsScanTicket.tkClassName.trim().indexOf("回數票") != -1)) {
        	mp8.start();
        	globalVariable.clsBusStatus.iBusTicketPeople++;
        	// parseInt throws NumberFormatException on a non-numeric or empty tkMoney. For this
        	// ticket type that happens before any file is written or any counter below changes.
        	globalVariable.clsBusStatus.iBusTicketMoney += Integer.parseInt(clsScanTicket.tkMoney);
        	
		}else if (clsScanTicket.tkTypeName.trim().indexOf("全票") != -1) {
        	mp1.start();
        }else if (clsScanTicket.tkTypeName.trim().indexOf("半票") != -1) {
        	mp2.start();
        }else if (clsScanTicket.tkTypeName.trim().indexOf("來回") != -1) {
        	mp4.start();
        }else if (clsScanTicket.tkTypeName.trim().indexOf("優惠") != -1) {
			mp5.start();
        }else if (clsScanTicket.tkTypeName.trim().indexOf("促銷") != -1) {
        	mp6.start();
        }else if (clsScanTicket.tkTypeName.trim().indexOf("補") != -1) {
			mp16.start();
        }else if (clsScanTicket.tkTypeName.trim().indexOf("孩童") != -1) {
			mp17.start();
        }else if (clsScanTicket.tkTypeName.trim().indexOf("寵物") != -1) {
			mp18.start();
        }else if (clsScanTicket.tkTypeName.trim().indexOf("行李") != -1) {
			mp19.start();
        }else{
        	mp7.start();
        }
        
        
        //Station people record
    	//First. Clear the record
    	try 
    	{
			// Opening with append false empties StationPeople.txt on every scan. The branches
			// below then append a fresh line for each remaining station, so the file only ever
			// holds the latest snapshot.
			FileWriter mFileWriter = new FileWriter("/mnt/local_storage//BMS/StationPeople.txt", false);
			
			mFileWriter.write("");
			mFileWriter.close();
		} 
    	catch (IOException e) 
    	{
			e.printStackTrace();
		}


	    if (clsScanTicket.tkTypeName.trim().indexOf("全票") != -1  && (clsScanTicket.tkClassName.trim().indexOf("回數票") != -1)) 
	    {//全回數票的到站人數
	    	
	    	
	    	 // Scans from the last station down to the one just after iStationIndex, so stations
	    	 // already passed are never counted and the farthest match wins. The break means one
	    	 // ticket adds at most one person.
	    	 for (int i = globalVariable.iStationCount - 1; i > globalVariable.iStationIndex; i--) 
	    	 {
	         	
	             
	         	
	             // At each index the end ID is tried against all four station codes before the
	             // start ID is. A start-ID match at a later station still beats an end-ID match at
	             // an earlier one, because the outer loop reaches the later index first.
	             if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號)) {
	                 	
	                 		globalVariable.clsBusStatus.iDownPeople[i] += 1;
	                 		
	                 		// StationDownPeople keeps the count after this ticket is added.
	                 		StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	                 		strStationID = clsScanTicket.tkBustopEndID;
	                 		isHaveStation = true;
	                 
	                     break;
	             	}
	             	else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1)) 
	             	{
	                 		globalVariable.clsBusStatus.iDownPeople[i] += 1;

	                 		StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	                 		strStationID = clsScanTicket.tkBustopEndID;
	                 		isHaveStation = true;
	                 	
	                     break;
	             	}
	             	else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2)) 
	             	{
	             			
	                 		globalVariable.clsBusStatus.iDownPeople[i] += 1;
	                 		
	                 		StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	                 		strStationID = clsScanTicket.tkBustopEndID;
	                 		isHaveStation = true;
	                 
	                     break;
	             	}
	             	else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3)) 
	             	{
	             			
	             			globalVariable.clsBusStatus.iDownPeople[i] += 1;
	             			
	             			StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	             			strStationID = clsScanTicket.tkBustopEndID;
	             			isHaveStation = true;
	             		break;
	         		}
	             	else if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號)) 
	             	{
	             			
	             			globalVariable.clsBusStatus.iDownPeople[i] += 1;
	             			
	             			StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	             			strStationID = clsScanTicket.tkBustopStartID;
	             			isHaveStation = true;
	             		break;
	             	}
	             	else if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1)) 
	             	{
	             			
	             			globalVariable.clsBusStatus.iDownPeople[i] += 1;
	             			
	             			StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	             			strStationID = clsScanTicket.tkBustopStartID;
	             			isHaveStation = true;
	             		break;
	             	}
	             	else if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2)) 
	             	{
	             			
	             			globalVariable.clsBusStatus.iDownPeople[i] += 1;
	             			
	             			StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	             			strStationID = clsScanTicket.tkBustopStartID;
	             			isHaveStation = true;
	             		break;
	             	}
	             	else if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3)) 
	             	{
	             			
	             			globalVariable.clsBusStatus.iDownPeople[i] += 1;
	             			
	             			StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	             			strStationID = clsScanTicket.tkBustopStartID;
	             			isHaveStation = true;
	             		break;
	         		}
	     	}
	    	
	     	
	     	
    	
    	
    		for (int i = globalVariable.iStationIndex + 1; i < globalVariable.iStationCount; i++) 
	    	{
	    	
    			try 
		    	{
					FileWriter mFileWriter = new FileWriter("/mnt/local_storage/BMS/StationPeople.txt", true);
					
					// Writes one "index,count" line per remaining station, including stations with
					// zero. With iStationIndex 2 and iStationCount 5 it writes lines for 3, 4 and
					// 5-1=4, that is 3 and 4 only.
					mFileWriter.write(i + "," + globalVariable.clsBusStatus.iDownPeople[i] + "\r\n");
					
					mFileWriter.close();
				} 
		    	catch (IOException e) 
		    	{
					e.printStackTrace();
				}
		    }
    	
    	
    		// If no remaining station matched, the end ID from the ticket is used as the station
    		// ID anyway.
    		if(isHaveStation){
    			
    		}else{
    			strStationID = clsScanTicket.tkBustopEndID;
    		}
    	
    			
	    }else if(clsScanTicket.tkTypeName.trim().indexOf("來回") != -1) 
	    {//來回的到站人數
	    	
	    	
	    	 for (int i = globalVariable.iStationCount - 1; i > globalVariable.iStationIndex; i--) 
	    	 {
	         	
	             
	         	
	             if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號)) {
	                 	
	                 		globalVariable.clsBusStatus.iDownPeople[i] += 1;
	                 		
	                 		StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	                 		strStationID = clsScanTicket.tkBustopEndID;
	                 		isHaveStation = true;
	                 
	                     break;
	             	}
	             	else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1)) 
	             	{
	                 		globalVariable.clsBusStatus.iDownPeople[i] += 1;

	                 		StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	                 		strStationID = clsScanTicket.tkBustopEndID;
	                 		isHaveStation = true;
	                 	
	                     break;
	             	}
	             	else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2)) 
	             	{
	             			
	                 		globalVariable.clsBusStatus.iDownPeople[i] += 1;
	                 		
	                 		StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	                 		strStationID = clsScanTicket.tkBustopEndID;
	                 		isHaveStation = true;
	                 
	                     break;
	             	}
	             	else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3)) 
	             	{
	             			
	             			globalVariable.clsBusStatus.iDownPeople[i] += 1;
	             			
	             			StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	             			strStationID = clsScanTicket.tkBustopEndID;
	             			isHaveStation = true;
	             		break;
	         		}
	             	else if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號)) 
	             	{
	             			
	             			globalVariable.clsBusStatus.iDownPeople[i] += 1;
	             			
	             			StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	             			strStationID = clsScanTicket.tkBustopStartID;
	             			isHaveStation = true;
	             		break;
	             	}
	             	else if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1)) 
	             	{
	             			
	             			globalVariable.clsBusStatus.iDownPeople[i] += 1;
	             			
	             			StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	             			strStationID = clsScanTicket.tkBustopStartID;
	             			isHaveStation = true;
	             		break;
	             	}
	             	else if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2)) 
	             	{
	             			
	             			globalVariable.clsBusStatus.iDownPeople[i] += 1;
	             			
	             			StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	             			strStationID = clsScanTicket.tkBustopStartID;
	             			isHaveStation = true;
	             		break;
	             	}
	             	else if (clsScanTicket.tkBustopStartID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3)) 
	             	{
	             			
	             			globalVariable.clsBusStatus.iDownPeople[i] += 1;
	             			
	             			StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	             			strStationID = clsScanTicket.tkBustopStartID;
	             			isHaveStation = true;
	             		break;
	         		}
	     	}
	    	
	     	
	     	

    		for (int i = globalVariable.iStationIndex + 1; i < globalVariable.iStationCount; i++) 
	    	{
	    	
    			try 
	    		{
					FileWriter mFileWriter = new FileWriter("/mnt/local_storage/BMS/StationPeople.txt", true);
					
					mFileWriter.write(i + "," + globalVariable.clsBusStatus.iDownPeople[i] + "\r\n");
					
					mFileWriter.close();
				} 
	    		catch (IOException e) 
	    		{
					e.printStackTrace();
				}
		    }
    	
    		if(isHaveStation){
    			
    		}else{
    			strStationID = clsScanTicket.tkBustopEndID;
    		}
    		
    		
	    
	    }else if(clsScanTicket.tkTypeName.trim().indexOf("補") != -1 || clsScanTicket.tkTypeName.trim().indexOf("寵物") != -1 || clsScanTicket.tkTypeName.trim().indexOf("行李") != -1){
	    	
	    	
	    }else{//只記錄系統內的資料
	    	
	         for (int i = globalVariable.iStationCount - 1; i > globalVariable.iStationIndex; i--) 
	         {
	             
	        	 Log.d("dev","ticket index:" + i);
	        	 
	             if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號)) {
	            	 
	                 globalVariable.clsBusStatus.iDownPeople[i] += 1;
	                 
	                 StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	                 
	                 isHaveStation = true;
	                 
	                 break;
	            
	             }else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號1)) {
	                 globalVariable.clsBusStatus.iDownPeople[i] += 1;
	                 StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	                 isHaveStation = true;
	                 break;
	             }else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號2)) {              	
	                 globalVariable.clsBusStatus.iDownPeople[i] += 1;
	                 StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	                 isHaveStation = true;
	                 break;
	             }else if (clsScanTicket.tkBustopEndID.equals(globalVariable.clsVaoucher.cbs[i].str站點代號3)) {	            	
	            	 globalVariable.clsBusStatus.iDownPeople[i] += 1;
	            	 StationDownPeople = globalVariable.clsBusStatus.iDownPeople[i];
	            	 isHaveStation = true;
	            	 break;
	             }
	         }
	         
         	
	         for (int i = globalVariable.iStationIndex + 1; i < globalVariable.iStationCount; i++) 
	         {
	         	
	        	try 
		    	{
					FileWriter mFileWriter = new FileWriter("/mnt/local_storage/BMS/StationPeople.txt", true);
					
					mFileWriter.write(i + "," + globalVariable.clsBusStatus.iDownPeople[i] + "\r\n");
					
					mFileWriter.close();
				} 
		    	catch (IOException e) 
		    	{
					e.printStackTrace();
				}
		     }
	        
	         
			strStationID = clsScanTicket.tkBustopEndID;
	        
	    }

        // The saved ticket record is tied to the voucher entry at the current clsVaoucher.iIndex,
        // not to any value on the scanned ticket.
        ClassSaveTicket CST = new ClassSaveTicket();
        CST.TicketVPK = globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].strVPK;
        CST.TicketSN = strTicketNo;
        CST.StartStop = globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str起站ID;
        globalVariable.clsTS.AddTicketData(CST);
        
        try 
        {			
			
        	FileWriter mFileWriter = new FileWriter("/mnt/local_storage/BMS/Ticket.txt", true);
			
        	mFileWriter.write(globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].strVPK+ "," + strTicketNo + "," + globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str起站ID + "\r\n");
			
        	mFileWriter.close();
		} 
        catch (IOException e) 
        {
			e.printStackTrace();
		}

        try 
        {
			// This log goes under /mnt/sdcard, while the other files here go under
			// /mnt/local_storage.
			FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/TicketNo.txt", true);
			// Start and end IDs are joined with no separator. For example, start "12" and end "34"
			// are stored as "1234". CTB.str迄站 below uses the same joined form.
			mFileWriter.write(strTicketNo+ "," + clsScanTicket.tkMoney + "," + clsScanTicket.tkBustopStartID + clsScanTicket.tkBustopEndID + "\r\n");
			mFileWriter.close();
			
		} 
        catch (IOException e) 
        {
			e.printStackTrace();
		}
 
        // Only tickets that are not 補, 寵物 or 行李 raise the on-bus and paper-ticket passenger
        // counts.
        if (clsScanTicket.tkTypeName.trim().indexOf("補") != -1 || clsScanTicket.tkTypeName.trim().indexOf("寵物") != -1 || clsScanTicket.tkTypeName.trim().indexOf("行李") != -1) {
			
        }else {
        	globalVariable.clsBusStatus.iBusPeople += 1;
        	globalVariable.clsBusStatus.iBusPaperPeople += 1;
		}
   
        
        ClassTicketBarcode CTB = new ClassTicketBarcode();
        // Parsed again here, so a non-numeric tkMoney fails at this point for every ticket type
        // that got past the earlier parse.
        CTB.iMoney = Integer.parseInt(clsScanTicket.tkMoney);
        CTB.str流水號 = strTicketNo;
        CTB.str迄站 = clsScanTicket.tkBustopStartID + clsScanTicket.tkBustopEndID;
        CTB.str路線 = clsScanTicket.tkRouteID;
        CTB.strQRCode = strQRCode;

        globalVariable.clsTicket.AddTicketBarcode(CTB);

        // The voucher's recovered ticket value is overwritten with the bus money total, not added
        // to it.
        globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].f回收票值 = globalVariable.clsBusStatus.iBusMoney;

        int iColor = Color.WHITE;
        String strMsg = String.format("紙本票: %s - %s ( %s ), NT:%s", clsScanTicket.tkBustopStartName, clsScanTicket.tkBustopEndName, clsScanTicket.tkTypeName, clsScanTicket.tkMoney);

        // The three runnables start only after all counters and records above are updated, so they
        // see this ticket already counted.
        Thread mThread = new Thread(runTicket);
        mThread.start();
        mThread_UpdatePeople = new Thread(runUpdatePeople);
        mThread_UpdatePeople.start();
        	
        mThread_UpdateBusStatus = new Thread(runUpdateBusStatus);
        mThread_UpdateBusStatus.start();


        SendMsg("ShowMsg", strMsg, iColor);
        
        // Clears the check flags and re-enables the menu images only once the ticket has been
        // fully processed.
        TicketCheck = true;
        ConTicketCheck = true;
		((ImageView)findViewById(R.id.imgMenu3_3)).setEnabled(true);
        ((ImageView)findViewById(R.id.imgMenu3_2)).setEnabled(true);
        ((ImageView)findViewById(R.id.imgMenu3_1)).setEnabled(true);
    	((ImageView)findViewById(R.id.imgMenu3_5)).setEnabled(true);
		((ImageView)findViewById(R.id.imgMenu3_4)).setEnabled(true);
    	
        
	}

}
