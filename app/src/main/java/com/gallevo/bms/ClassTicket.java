/*
 * Keeps three in-memory ticket lists and keeps the bus money counters in GlobalVariable in step
 * with the barcode list. Barcodes are matched by their str流水號 field. Employees are matched by
 * strUserID, and ticket records by Ticket_SN. The Add* methods that check for duplicates return 0
 * when they add an entry and 1 when they skip a duplicate. The Seek*Special methods find an entry,
 * remove it and subtract its iMoney. ReStoreTicketNo and ReStoreEmpNo overwrite fixed files on the
 * sdcard with the current barcode and employee lists as comma-separated lines.
 */
package com.gallevo.bms;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ClassTicket {

	public List<ClassTicketBarcode> listOfTB = new ArrayList<ClassTicketBarcode>();
	public List<ClassTicketEmpl> listOfTE = new ArrayList<ClassTicketEmpl>();
	public List<ClassTicketCon> listOfTC = new ArrayList<ClassTicketCon>();
	private GlobalVariable globalVariable;
	public int iEmpIndex = 0;
	
	public ClassTicket(GlobalVariable global)
	{
		globalVariable = global;
		listOfTB.clear();
		listOfTE.clear();
		listOfTC.clear();
	}
	
	public void ClearTicket()
	{
		listOfTB.clear();
		listOfTE.clear();
		listOfTC.clear();
	}
	
	/**
	 * Adds ctb unconditionally: no duplicate check and no change to iBusMoney. The return value is
	 * always 0.
	 */
	public int AddTicketNo(ClassTicketBarcode ctb)
	{		
		listOfTB.add(ctb);
		return 0;
	}
	
	
	public int SeekTicketEmpl(String strUserID){
		for (int i = 0; i < listOfTE.size(); i++) {
			ClassTicketEmpl clsCTE = listOfTE.get(i);
			if(clsCTE.strUserID.equals(strUserID)){
				return i;
			}
		}
		return -1;
	}
	
	public int AddTicketEmpl(ClassTicketEmpl cte)
	{
		int iRet = 0;
		int iIndex = SeekTicketEmpl(cte.strUserID);
		if(iIndex<0){
			listOfTE.add(cte);
		}else{
			iRet = 1;
		}
		return iRet;
	}
	
	public int SeekTicketCon(String strTicketNo){
		for (int i = 0; i < listOfTC.size(); i++) {
			ClassTicketCon clsCTC = listOfTC.get(i);
			if(clsCTC.Ticket_SN.equals(strTicketNo)){
				return i;
			}
		}
		return -1;
	}
	
	public int AddTicketCon(ClassTicketCon ctc)
	{
		int iRet = 0;
		int iIndex = SeekTicketCon(ctc.Ticket_SN);
		if(iIndex<0){
			listOfTC.add(ctc);
		}else{
			iRet = 1;
		}
		return iRet;
	}
	
	public int SeekTicketBarcode(String strNo)
	{
		for (int i = 0; i < listOfTB.size(); i++) {
			ClassTicketBarcode clsCTB = listOfTB.get(i);
			if(clsCTB.str流水號.equals(strNo)){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Subtracts the matched entry's iMoney from iBusMoney before removing it. The returned index
	 * is the position the entry had before removal, and -1 means nothing matched and no counters
	 * changed.
	 */
	public int SeekTicketBarcodeSpecial(String strNo)
	{
		for (int i = 0; i < listOfTB.size(); i++) {
			ClassTicketBarcode clsCTB = listOfTB.get(i);
			if(clsCTB.str流水號.equals(strNo)){
				globalVariable.clsBusStatus.iBusMoney -= listOfTB.get(i).iMoney;
				listOfTB.remove(i);
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Scans the barcode list, not listOfTC. Entries with iMoney 0 are skipped, so a zero-fare
	 * ticket never matches. The matched entry's str迄站 is copied into TicketSpecialDownSection
	 * before the entry is removed.
	 */
	public int SeekTicketConSpecial(String strNo)
	{		
		for (int i = 0; i < listOfTB.size(); i++) {
			ClassTicketBarcode clsCTB = listOfTB.get(i);
			if(clsCTB.str流水號.equals(strNo) && listOfTB.get(i).iMoney !=0){
				globalVariable.clsBusStatus.iBusMoney -= listOfTB.get(i).iMoney;				

				globalVariable.TicketSpecialDownSection =listOfTB.get(i).str迄站;

				listOfTB.remove(i);
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Same match as SeekTicketConSpecial, but it also takes one passenger off iBusTicketPeople and
	 * subtracts the fare from iBusTicketMoney as well as from iBusMoney.
	 */
	public int SeekTicketConSpecial1(String strNo)
	{		
		for (int i = 0; i < listOfTB.size(); i++) {
			ClassTicketBarcode clsCTB = listOfTB.get(i);
			if(clsCTB.str流水號.equals(strNo) && listOfTB.get(i).iMoney !=0){

				globalVariable.clsBusStatus.iBusTicketPeople --;
				
				globalVariable.clsBusStatus.iBusTicketMoney -= listOfTB.get(i).iMoney;				
				globalVariable.clsBusStatus.iBusMoney -= listOfTB.get(i).iMoney;			

				globalVariable.TicketSpecialDownSection =listOfTB.get(i).str迄站;

				listOfTB.remove(i);
				return i;
			}
		}
		return -1;
	}
	
	private String strSave="";
	private String strSaveEmp="";
	
	/**
	 * Closes the writer when it is not null and only prints an IOException, so a failed close
	 * never escapes from the finally blocks that call this.
	 */
	private static void closeWriter(FileWriter writer) {
		if (writer != null) {
			try {
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The file is truncated first with an empty write and then rewritten in full. Each barcode
	 * becomes one line of the form "serial,money,destination\r\n", so with an empty list the file
	 * ends up empty.
	 */
	public void ReStoreTicketNo(){
		try {
			FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/TicketNo.txt",false);			
			mFileWriter.write("");
			mFileWriter.close();          //將物件關閉
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		for (int i = 0; i < listOfTB.size(); i++) {			
			strSave = strSave+listOfTB.get(i).str流水號+","+listOfTB.get(i).iMoney+","+ listOfTB.get(i).str迄站 + "\r\n";
		}
		FileWriter mFileWriter = null;
		try {
			mFileWriter = new FileWriter("/mnt/sdcard/BMS/TicketNo.txt",false);
			mFileWriter.write(strSave);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeWriter(mFileWriter);          //將物件關閉
		}
		// strSave is a field rather than a local, so it must be emptied here. Otherwise the next
		// call would write every earlier line again ahead of the current list.
		if(!strSave.equals("")){
			strSave="";
		}
	}
	
	/**
	 * Writes one line per employee, as strUserID,strUserName,dtUp,strID起站 ending in CRLF, over the
	 * whole of EmpNo.txt. dtUp is written exactly as stored, because it is already a String.
	 */
	public void ReStoreEmpNo(){
		try {
			FileWriter mFileWriter = new FileWriter("/mnt/sdcard/BMS/EmpNo.txt",false);			
			mFileWriter.write("");
			mFileWriter.close();          //將物件關閉
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < listOfTE.size(); i++) {
			strSaveEmp = strSaveEmp+listOfTE.get(i).strUserID+","+listOfTE.get(i).strUserName+","+ listOfTE.get(i).dtUp + "," +listOfTE.get(i).strID起站 + "\r\n";
		}
		FileWriter mFileWriter = null;
		try {
			mFileWriter = new FileWriter("/mnt/sdcard/BMS/EmpNo.txt",false);
			mFileWriter.write(strSaveEmp);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeWriter(mFileWriter);          //將物件關閉
		}
		// Emptied for the same reason as strSave: the buffer is a field and would otherwise carry
		// lines into the next save.
		if(!strSaveEmp.equals("")){
			strSaveEmp="";
		}
	}
	
	
	
	/**
	 * Only a newly added barcode adds its iMoney to iBusMoney. A duplicate serial returns 1 and
	 * leaves the total unchanged. For example, adding a ticket with iMoney 30 twice raises
	 * iBusMoney by 30 only once.
	 */
	public int AddTicketBarcode(ClassTicketBarcode ctb){
		int iRet = 0;
		int iIndex = SeekTicketBarcode(ctb.str流水號);
		if(iIndex<0){
			listOfTB.add(ctb);
			globalVariable.clsBusStatus.iBusMoney += ctb.iMoney;
		}else{
			iRet = 1;
		}
		return iRet;
	}
	
	/**
	 * Same duplicate check as AddTicketBarcode but leaves iBusMoney untouched.
	 */
	public int AddTicketBarcodeSD(ClassTicketBarcode ctb){
		int iRet = 0;
		int iIndex = SeekTicketBarcode(ctb.str流水號);
		if(iIndex<0){
			listOfTB.add(ctb);
		}else{
			iRet = 1;
		}
		return iRet;
	}
	
	/**
	 * The match is by serial, but the amount subtracted is the argument's iMoney, not that of the
	 * stored entry. No counter changes when the serial is absent.
	 */
	public void DelTicketBarcode(ClassTicketBarcode ctb){
		int iIndex = SeekTicketBarcode(ctb.str流水號);
		if(iIndex>=0){
			listOfTB.remove(iIndex);
			globalVariable.clsBusStatus.iBusMoney -= ctb.iMoney;
		}
	}
}
