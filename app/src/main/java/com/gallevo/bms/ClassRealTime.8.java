package com.gallevo.bms;

import java.util.ArrayList;
import java.util.List;

/*
 * Real-time TPMS alert logic: when enough pressure or temperature readings arrive within
 * the configured number of seconds, an alert is played and the send-status fields are updated.
 */
public class ClassRealTime {
	
	/**
	 * Shared settings and send-status fields; every Judge method reads its thresholds here and
	 * writes its results back here.
	 */
	private GlobalVariable globalVariable;
	/**
	 * Holds only the most recently started alert thread. Earlier threads keep running on their
	 * own.
	 */
	private Thread mThread_PlayAlert;

	/**
	 * Callers append readings here. Index 0 is taken as the oldest, so readings must arrive oldest
	 * first. Out-of-order times give a negative span, which still counts as under the limit.
	 */
	public List<ClassTpmsData> listOfTPMSPressure2 = new ArrayList<ClassTpmsData>();
	private long secTPMSPressure2;
	public List<ClassTpmsData> listOfTPMSPressure3 = new ArrayList<ClassTpmsData>();
	private long secTPMSPressure3;
	public List<ClassTpmsData> listOfTPMSPressure4 = new ArrayList<ClassTpmsData>();
	private long secTPMSPressure4;

	public List<ClassTpmsData> listOfTPMSPressure5 = new ArrayList<ClassTpmsData>();
	private long secTPMSPressure5;

	public List<ClassTpmsData> listOfTPMSPressure6 = new ArrayList<ClassTpmsData>();
	private long secTPMSPressure6;

	/**
	 * Only one temperature position is tracked, so SendTPMSTempature_Pos is always "1".
	 */
	public List<ClassTpmsData> listOfTPMSTempature1 = new ArrayList<ClassTpmsData>();
	private long secTPMSTempature1;

	/**
	 * Plays an alert, then keeps isCanPlayAlert false for 5 s more, so alerts from any position
	 * are spaced at least that far apart.
	 */
	private class PlayAlertThread extends Thread {		  
		/**
		 * Alert item 7 is used for pressure and item 8 for temperature.
		 */
		PlayAlertThread(int i){
			PlayItem = i;
		 }
		  @Override
		  public void run() {
			  globalVariable.PlayAlert(PlayItem);
			  mThread_RecordAlert = new RecordAlertThread(PlayItem);
			  mThread_RecordAlert.start();
			  // The 5000 ms sleep starts only after PlayAlert returns, so the lockout is the play
			  // time plus 5 s.
			  globalVariable.Sleep(5000);
				if(!globalVariable.isCanPlayAlert){
					globalVariable.isCanPlayAlert = true;
				}
		  }
		}
	
	/**
	 * Checks whether the oldest iTPMSPressureCount readings fall within TPMSPressureSec. If they
	 * do, it alerts, records this position for sending and consumes those readings. If not, it
	 * drops only the oldest reading, so the window slides by one per call. With fewer readings
	 * than the count, nothing changes. Any exception, including get(-1) when the count is 0, is
	 * swallowed and leaves the list as it stood.
	 */
	public void JudgeTPMSPressure2(){
		try{
			if(listOfTPMSPressure2.size()>=globalVariable.iTPMSPressureCount){
				// Times are in milliseconds, and integer division truncates. With a count of 3 and
				// times 0, 4000 and 9999, the span is 9 s, so a limit of 10 triggers.
				secTPMSPressure2=(listOfTPMSPressure2.get(globalVariable.iTPMSPressureCount-1).time - listOfTPMSPressure2.get(0).time)/1000;
			// The comparison is strict, so a span equal to the limit does not trigger.
			if(secTPMSPressure2<globalVariable.TPMSPressureSec){				
				if(globalVariable.isTPMSPressureAlert){
					// The flag is cleared on the calling thread before start(), so a second call
					// arriving before the thread runs cannot start another alert.
					if(globalVariable.isCanPlayAlert){
						globalVariable.isCanPlayAlert = false;
						mThread_PlayAlert = new PlayAlertThread(7);
						mThread_PlayAlert.start();
					}
				}
				// An empty SendTPMSPressure1 restarts the position list at this wheel. Otherwise
				// the position is appended, and repeats are allowed, e.g. "2,3,2".
				if(globalVariable.SendTPMSPressure1.equals("")){
					globalVariable.SendTPMSPressure_Pos = "2";
				}
				else{
					globalVariable.SendTPMSPressure_Pos = globalVariable.SendTPMSPressure_Pos + ",2";
				}
				// SendTPMSPressuretime only moves forward. SendTPMSPressure1 keeps the XML of the
				// newest triggering reading across all positions, not necessarily this one.
				if(listOfTPMSPressure2.get(globalVariable.iTPMSPressureCount-1).time > globalVariable.SendTPMSPressuretime){
					globalVariable.SendTPMSPressuretime = listOfTPMSPressure2.get(globalVariable.iTPMSPressureCount-1).time;
					globalVariable.SendTPMSPressure1 = listOfTPMSPressure2.get(globalVariable.iTPMSPressureCount-1).xml;
				}
				// This runs after every read of index count-1, because each remove(0) shifts the
				// indices down.
				for(int i=0;i<globalVariable.iTPMSPressureCount;i++){
					listOfTPMSPressure2.remove(0);
				}
			}
			else{
				// Only the oldest reading is dropped, so the next call can test the window
				// starting one reading later.
				listOfTPMSPressure2.remove(0);
			}
			}
			
		}
		catch(Exception e){

		}
	}

	/**
	 * Same as JudgeTPMSPressure2 but without the size check. If fewer readings than the count are
	 * present, get() throws, the exception is swallowed, and the list is left unchanged.
	 */
	public void JudgeTPMSPressure2Continue(){
		try{
			secTPMSPressure2=(listOfTPMSPressure2.get(globalVariable.iTPMSPressureCount-1).time - listOfTPMSPressure2.get(0).time)/1000;
		if(secTPMSPressure2<globalVariable.TPMSPressureSec){				
			if(globalVariable.isTPMSPressureAlert){
				if(globalVariable.isCanPlayAlert){
					globalVariable.isCanPlayAlert = false;
					mThread_PlayAlert = new PlayAlertThread(7);
					mThread_PlayAlert.start();
				}
			}
			if(globalVariable.SendTPMSPressure1.equals("")){
				globalVariable.SendTPMSPressure_Pos = "2";
			}
			else{
				globalVariable.SendTPMSPressure_Pos = globalVariable.SendTPMSPressure_Pos + ",2";
			}
			if(listOfTPMSPressure2.get(globalVariable.iTPMSPressureCount-1).time > globalVariable.SendTPMSPressuretime){
				globalVariable.SendTPMSPressuretime = listOfTPMSPressure2.get(globalVariable.iTPMSPressureCount-1).time;
				globalVariable.SendTPMSPressure1 = listOfTPMSPressure2.get(globalVariable.iTPMSPressureCount-1).xml;
			}
			for(int i=0;i<globalVariable.iTPMSPressureCount;i++){
				listOfTPMSPressure2.remove(0);
			}
		}
		else{
			listOfTPMSPressure2.remove(0);
		}
		}
		catch(Exception e){

		}
	}

	public void JudgeTPMSPressure3(){
		try{
			if(listOfTPMSPressure3.size()>=globalVariable.iTPMSPressureCount){
				secTPMSPressure3=(listOfTPMSPressure3.get(globalVariable.iTPMSPressureCount-1).time - listOfTPMSPressure3.get(0).time)/1000;
			if(secTPMSPressure3<globalVariable.TPMSPressureSec){				
				if(globalVariable.isTPMSPressureAlert){
					if(globalVariable.isCanPlayAlert){
						globalVariable.isCanPlayAlert = false;
						mThread_PlayAlert = new PlayAlertThread(7);
						mThread_PlayAlert.start();
					}
				}
				if(globalVariable.SendTPMSPressure1.equals("")){
					globalVariable.SendTPMSPressure_Pos = "3";
				}
				else{
					globalVariable.SendTPMSPressure_Pos = globalVariable.SendTPMSPressure_Pos + ",3";
				}
				if(listOfTPMSPressure3.get(globalVariable.iTPMSPressureCount-1).time > globalVariable.SendTPMSPressuretime){
					globalVariable.SendTPMSPressuretime = listOfTPMSPressure3.get(globalVariable.iTPMSPressureCount-1).time;
					globalVariable.SendTPMSPressure1 = listOfTPMSPressure3.get(globalVariable.iTPMSPressureCount-1).xml;
				}
				for(int i=0;i<globalVariable.iTPMSPressureCount;i++){
					listOfTPMSPressure3.remove(0);
				}
			}
			else{
				listOfTPMSPressure3.remove(0);
			}
			}
			
		}
		catch(Exception e){

		}
	}

	public void JudgeTPMSPressure3Continue(){
		try{
			secTPMSPressure3=(listOfTPMSPressure3.get(globalVariable.iTPMSPressureCount-1).time - listOfTPMSPressure3.get(0).time)/1000;
		if(secTPMSPressure3<globalVariable.TPMSPressureSec){				
			if(globalVariable.isTPMSPressureAlert){
				if(globalVariable.isCanPlayAlert){
					globalVariable.isCanPlayAlert = false;
					mThread_PlayAlert = new PlayAlertThread(7);
					mThread_PlayAlert.start();
				}
			}
			if(globalVariable.SendTPMSPressure1.equals("")){
				globalVariable.SendTPMSPressure_Pos = "3";
			}
			else{
				globalVariable.SendTPMSPressure_Pos = globalVariable.SendTPMSPressure_Pos + ",3";
			}
			if(listOfTPMSPressure3.get(globalVariable.iTPMSPressureCount-1).time > globalVariable.SendTPMSPressuretime){
				globalVariable.SendTPMSPressuretime = listOfTPMSPressure3.get(globalVariable.iTPMSPressureCount-1).time;
				globalVariable.SendTPMSPressure1 = listOfTPMSPressure3.get(globalVariable.iTPMSPressureCount-1).xml;
			}
			for(int i=0;i<globalVariable.iTPMSPressureCount;i++){
				listOfTPMSPressure3.remove(0);
			}
		}
		else{
			listOfTPMSPressure3.remove(0);
		}
		}
		catch(Exception e){

		}
	}
	
	public void JudgeTPMSPressure4(){
		try{
			if(listOfTPMSPressure4.size()>=globalVariable.iTPMSPressureCount){
				secTPMSPressure4=(listOfTPMSPressure4.get(globalVariable.iTPMSPressureCount-1).time - listOfTPMSPressure4.get(0).time)/1000;
			if(secTPMSPressure4<globalVariable.TPMSPressureSec){				
				if(globalVariable.isTPMSPressureAlert){
					if(globalVariable.isCanPlayAlert){
						globalVariable.isCanPlayAlert = false;
						mThread_PlayAlert = new PlayAlertThread(7);
						mThread_PlayAlert.start();
					}
				}
				if(globalVariable.SendTPMSPressure1.equals("")){
					globalVariable.SendTPMSPressure_Pos = "4";
				}
				else{
					globalVariable.SendTPMSPressure_Pos = globalVariable.SendTPMSPressure_Pos + ",4";
				}
				if(listOfTPMSPressure4.get(globalVariable.iTPMSPressureCount-1).time > globalVariable.SendTPMSPressuretime){
					globalVariable.SendTPMSPressuretime = listOfTPMSPressure4.get(globalVariable.iTPMSPressureCount-1).time;
					globalVariable.SendTPMSPressure1 = listOfTPMSPressure4.get(globalVariable.iTPMSPressureCount-1).xml;
				}
				for(int i=0;i<globalVariable.iTPMSPressureCount;i++){
					listOfTPMSPressure4.remove(0);
				}
			}
			else{
				listOfTPMSPressure4.remove(0);
			}
			}
			
		}
		catch(Exception e){

		}
	}

	public void JudgeTPMSPressure4Continue(){
		try{
			secTPMSPressure4=(listOfTPMSPressure4.get(globalVariable.iTPMSPressureCount-1).time - listOfTPMSPressure4.get(0).time)/1000;
		if(secTPMSPressure4<globalVariable.TPMSPressureSec){				
			if(globalVariable.isTPMSPressureAlert){
				if(globalVariable.isCanPlayAlert){
					globalVariable.isCanPlayAlert = false;
					mThread_PlayAlert = new PlayAlertThread(7);
					mThread_PlayAlert.start();
				}
			}
			if(globalVariable.SendTPMSPressure1.equals("")){
				globalVariable.SendTPMSPressure_Pos = "4";
			}
			else{
				globalVariable.SendTPMSPressure_Pos = globalVariable.SendTPMSPressure_Pos + ",4";
			}
			if(listOfTPMSPressure4.get(globalVariable.iTPMSPressureCount-1).time > globalVariable.SendTPMSPressuretime){
				globalVariable.SendTPMSPressuretime = listOfTPMSPressure4.get(globalVariable.iTPMSPressureCount-1).time;
				globalVariable.SendTPMSPressure1 = listOfTPMSPressure4.get(globalVariable.iTPMSPressureCount-1).xml;
			}
			for(int i=0;i<globalVariable.iTPMSPressureCount;i++){
				listOfTPMSPressure4.remove(0);
			}
		}
		else{
			listOfTPMSPressure4.remove(0);
		}
		}
		catch(Exception e){

		}
	}

	public void JudgeTPMSPressure5(){
		try{
			if(listOfTPMSPressure5.size()>=globalVariable.iTPMSPressureCount){
				secTPMSPressure5=(listOfTPMSPressure5.get(globalVariable.iTPMSPressureCount-1).time - listOfTPMSPressure5.get(0).time)/1000;
			if(secTPMSPressure5<globalVariable.TPMSPressureSec){				
				if(globalVariable.isTPMSPressureAlert){
					if(globalVariable.isCanPlayAlert){
						globalVariable.isCanPlayAlert = false;
						mThread_PlayAlert = new PlayAlertThread(7);
						mThread_PlayAlert.start();
					}
				}
				if(globalVariable.SendTPMSPressure1.equals("")){
					globalVariable.SendTPMSPressure_Pos = "5";
				}
				else{
					globalVariable.SendTPMSPressure_Pos = globalVariable.SendTPMSPressure_Pos + ",5";
				}
				if(listOfTPMSPressure5.get(globalVariable.iTPMSPressureCount-1).time > globalVariable.SendTPMSPressuretime){
					globalVariable.SendTPMSPressuretime = listOfTPMSPressure5.get(globalVariable.iTPMSPressureCount-1).time;
					globalVariable.SendTPMSPressure1 = listOfTPMSPressure5.get(globalVariable.iTPMSPressureCount-1).xml;
				}
				for(int i=0;i<globalVariable.iTPMSPressureCount;i++){
					listOfTPMSPressure5.remove(0);
				}
			}
			else{
				listOfTPMSPressure5.remove(0);
			}
			}
			
		}
		catch(Exception e){

		}
	}

	public void JudgeTPMSPressure5Continue(){
		try{
			secTPMSPressure5=(listOfTPMSPressure5.get(globalVariable.iTPMSPressureCount-1).time - listOfTPMSPressure5.get(0).time)/1000;
		if(secTPMSPressure5<globalVariable.TPMSPressureSec){				
			if(globalVariable.isTPMSPressureAlert){
				if(globalVariable.isCanPlayAlert){
					globalVariable.isCanPlayAlert = false;
					mThread_PlayAlert = new PlayAlertThread(7);
					mThread_PlayAlert.start();
				}
			}
			if(globalVariable.SendTPMSPressure1.equals("")){
				globalVariable.SendTPMSPressure_Pos = "5";
			}
			else{
				globalVariable.SendTPMSPressure_Pos = globalVariable.SendTPMSPressure_Pos + ",5";
			}
			if(listOfTPMSPressure5.get(globalVariable.iTPMSPressureCount-1).time > globalVariable.SendTPMSPressuretime){
				globalVariable.SendTPMSPressuretime = listOfTPMSPressure5.get(globalVariable.iTPMSPressureCount-1).time;
				globalVariable.SendTPMSPressure1 = listOfTPMSPressure5.get(globalVariable.iTPMSPressureCount-1).xml;
			}
			for(int i=0;i<globalVariable.iTPMSPressureCount;i++){
				listOfTPMSPressure5.remove(0);
			}
		}
		else{
			listOfTPMSPressure5.remove(0);
		}
		}
		catch(Exception e){

		}
	}

	public void JudgeTPMSPressure6(){
		try{
			if(listOfTPMSPressure6.size()>=globalVariable.iTPMSPressureCount){
				secTPMSPressure6=(listOfTPMSPressure6.get(globalVariable.iTPMSPressureCount-1).time - listOfTPMSPressure6.get(0).time)/1000;
			if(secTPMSPressure6<globalVariable.TPMSPressureSec){				
				if(globalVariable.isTPMSPressureAlert){
					if(globalVariable.isCanPlayAlert){
						globalVariable.isCanPlayAlert = false;
						mThread_PlayAlert = new PlayAlertThread(7);
						mThread_PlayAlert.start();
					}
				}
				if(globalVariable.SendTPMSPressure1.equals("")){
					globalVariable.SendTPMSPressure_Pos = "6";
				}
				else{
					globalVariable.SendTPMSPressure_Pos = globalVariable.SendTPMSPressure_Pos + ",6";
				}
				if(listOfTPMSPressure6.get(globalVariable.iTPMSPressureCount-1).time > globalVariable.SendTPMSPressuretime){
					globalVariable.SendTPMSPressuretime = listOfTPMSPressure6.get(globalVariable.iTPMSPressureCount-1).time;
					globalVariable.SendTPMSPressure1 = listOfTPMSPressure6.get(globalVariable.iTPMSPressureCount-1).xml;
				}
				for(int i=0;i<globalVariable.iTPMSPressureCount;i++){
					listOfTPMSPressure6.remove(0);
				}
			}
			else{
				listOfTPMSPressure6.remove(0);
			}
			}
			
		}
		catch(Exception e){

		}
	}

	public void JudgeTPMSPressure6Continue(){
		try{
			secTPMSPressure6=(listOfTPMSPressure6.get(globalVariable.iTPMSPressureCount-1).time - listOfTPMSPressure6.get(0).time)/1000;
		if(secTPMSPressure6<globalVariable.TPMSPressureSec){				
			if(globalVariable.isTPMSPressureAlert){
				if(globalVariable.isCanPlayAlert){
					globalVariable.isCanPlayAlert = false;
					mThread_PlayAlert = new PlayAlertThread(7);
					mThread_PlayAlert.start();
				}
			}
			if(globalVariable.SendTPMSPressure1.equals("")){
				globalVariable.SendTPMSPressure_Pos = "6";
			}
			else{
				globalVariable.SendTPMSPressure_Pos = globalVariable.SendTPMSPressure_Pos + ",6";
			}
			if(listOfTPMSPressure6.get(globalVariable.iTPMSPressureCount-1).time > globalVariable.SendTPMSPressuretime){
				globalVariable.SendTPMSPressuretime = listOfTPMSPressure6.get(globalVariable.iTPMSPressureCount-1).time;
				globalVariable.SendTPMSPressure1 = listOfTPMSPressure6.get(globalVariable.iTPMSPressureCount-1).xml;
			}
			for(int i=0;i<globalVariable.iTPMSPressureCount;i++){
				listOfTPMSPressure6.remove(0);
			}
		}
		else{
			listOfTPMSPressure6.remove(0);
		}
		}
		catch(Exception e){

		}
	}

	
	/**
	 * The temperature counterpart of the pressure check. It uses iTPMSTempatureCount and
	 * TPMSTempatureSec, plays alert 8, and gates on isTPMSTempatureAlert. The send fields are
	 * still updated when the alert is switched off.
	 */
	public void JudgeTPMSTempature1(){
		try{
			if(listOfTPMSTempature1.size()>=globalVariable.iTPMSTempatureCount){
				secTPMSTempature1=(listOfTPMSTempature1.get(globalVariable.iTPMSTempatureCount-1).time - listOfTPMSTempature1.get(0).time)/1000;
			if(secTPMSTempature1<globalVariable.TPMSTempatureSec){				
				if(globalVariable.isTPMSTempatureAlert){
					if(globalVariable.isCanPlayAlert){
						globalVariable.isCanPlayAlert = false;
						mThread_PlayAlert = new PlayAlertThread(8);
						mThread_PlayAlert.start();
					}
				}
				// This is overwritten rather than appended, since there is only one temperature
				// position.
				globalVariable.SendTPMSTempature_Pos = "1";				
				if(listOfTPMSTempature1.get(globalVariable.iTPMSTempatureCount-1).time > globalVariable.SendTPMSTempaturetime){
					globalVariable.SendTPMSTempaturetime = listOfTPMSTempature1.get(globalVariable.iTPMSTempatureCount-1).time;
					globalVariable.SendTPMSTempature1 = listOfTPMSTempature1.get(globalVariable.iTPMSTempatureCount-1).xml;
				}
				for(int i=0;i<globalVariable.iTPMSTempatureCount;i++){
					listOfTPMSTempature1.remove(0);
				}
			}
			else{
				listOfTPMSTempature1.remove(0);
			}
			}
			
		}
		catch(Exception e){

		}
	}

	/**
	 * Same as JudgeTPMSTempature1 with no size check. Too few readings throw inside the try and
	 * change nothing.
	 */
	public void JudgeTPMSTempature1Continue(){
		try{
			secTPMSTempature1=(listOfTPMSTempature1.get(globalVariable.iTPMSTempatureCount-1).time - listOfTPMSTempature1.get(0).time)/1000;
		if(secTPMSTempature1<globalVariable.TPMSTempatureSec){				
			if(globalVariable.isTPMSTempatureAlert){
				if(globalVariable.isCanPlayAlert){
					globalVariable.isCanPlayAlert = false;
					mThread_PlayAlert = new PlayAlertThread(8);
					mThread_PlayAlert.start();
				}
			}
			globalVariable.SendTPMSTempature_Pos = "1";				
			if(listOfTPMSTempature1.get(globalVariable.iTPMSTempatureCount-1).time > globalVariable.SendTPMSTempaturetime){
				globalVariable.SendTPMSTempaturetime = listOfTPMSTempature1.get(globalVariable.iTPMSTempatureCount-1).time;
				globalVariable.SendTPMSTempature1 = listOfTPMSTempature1.get(globalVariable.iTPMSTempatureCount-1).xml;
			}
			for(int i=0;i<globalVariable.iTPMSTempatureCount;i++){
				listOfTPMSTempature1.remove(0);
			}
		}
		else{
			listOfTPMSTempature1.remove(0);
		}
		}
		catch(Exception e){

		}
	}
	

}
