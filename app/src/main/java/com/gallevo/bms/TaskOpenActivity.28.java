package com.gallevo.bms;

import android.app.Activity;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class TaskOpenActivity extends Activity implements TextToSpeech.OnInitListener{
	private Thread mThread_RecordETC6,mThread_RecordETC7,mThread_StationOutETC;

	private GlobalVariable globalVariable;
	// exit radius in meters
	private float OutRadius = 50; private float OutRadius1 = 50;
	private TceSTA.ClassRoute staRoute = null;
	private double EARTH_RADIUS = 6378137.0;
	private double RouteETCOutMeter, StationOutMeter, RouteETCInMeter2;
	private double RouteETCOutLati,RouteETCOutLong;

	private boolean ConTicketCheck = true; private boolean TicketCheck = true;
	private String SendStationIDOut = "";
	private String SendRecordETC2 = "", SendRecordETC3 = "";
	private String SendStationOutLat = "", SendStationOutLong = "";
	private MediaPlayer mp21 = null;public String ErrorMsg = "";
	private String ticket_SN = "";

	private double RouteETCOutMeter_Snap,StationOutMeter_Snap,RouteETCInMeter2_Snap;

	private boolean RouteETCOut(int iIndex) {
		boolean FindStation = false;
		// GetOffFlag selects the reference point: "false" uses strLati/strLong, anything else uses
		// strLati1/strLong1. A null flag throws here.
		if (globalVariable.clsVaoucher.cbs[iIndex].GetOffFlag.equals("false")) {
			// The snapped path reads the next station's strLati2/strLong2, so cbs[iIndex + 1] must
			// exist even on this path.
			if(globalVariable.clsVaoucher.cbs[iIndex].isSnapInETC) {//下車站GPS校正
				GPS_Snap1(Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex + 1].strLati2), Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex + 1].strLong2),
						globalVariable.clsVaoucher.cbs[iIndex].strLati, globalVariable.clsVaoucher.cbs[iIndex].strLong, globalVariable.tGPS.GPS_Lati, globalVariable.tGPS.GPS_Long);
				RouteETCOutMeter_Snap = gps2m(Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLati), Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLong),
						Double.parseDouble(globalVariable.GPS_Lati_Snap1), Double.parseDouble(globalVariable.GPS_Long_Snap1));
			} else {RouteETCOutMeter = gps2m(Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLati), Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLong), globalVariable.tGPS.GPS_Lati, globalVariable.tGPS.GPS_Long);}
			RouteETCOutLati = globalVariable.tGPS.GPS_Lati; RouteETCOutLong = globalVariable.tGPS.GPS_Long;
		} else {
			if(globalVariable.clsVaoucher.cbs[iIndex].isSnapInETC) {//下車站GPS校正
				GPS_Snap1(Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex + 1].strLati2), Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex + 1].strLong2),
						globalVariable.clsVaoucher.cbs[iIndex].strLati1, globalVariable.clsVaoucher.cbs[iIndex].strLong1, globalVariable.tGPS.GPS_Lati, globalVariable.tGPS.GPS_Long);
				RouteETCOutMeter_Snap = gps2m(Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLati1), Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLong1), Double.parseDouble(globalVariable.GPS_Lati_Snap1), Double.parseDouble(globalVariable.GPS_Long_Snap1));
			} else {
				RouteETCOutMeter = gps2m(Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLati1), Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLong1), globalVariable.tGPS.GPS_Lati, globalVariable.tGPS.GPS_Long);
				RouteETCOutLati = globalVariable.tGPS.GPS_Lati; RouteETCOutLong = globalVariable.tGPS.GPS_Long;
			}
		}
		// The first station always uses a fixed 50 m exit radius; other stations use their entry
		// radius plus 10 m, e.g. "30" gives 40. A null or unparsable InRadius1 falls back to 50.
		if(iIndex == 0) OutRadius1 = 50; else {try{ OutRadius1 = Float.valueOf(globalVariable.clsVaoucher.cbs[iIndex].InRadius1) + 10;}catch(Exception E){OutRadius1 = 50;}}
		// The snapped distance takes priority. Next, a manual entry counts as leaving with no
		// distance check. Only then is the raw GPS distance compared.
		if(globalVariable.clsVaoucher.cbs[iIndex].isSnapInETC) {//下車站GPS校正
			if (RouteETCOutMeter_Snap > OutRadius1) {
				// The last station has no iIndex + 1 entry, so its exit sends and announces
				// nothing, but it still reports FindStation = true.
				if(iIndex < globalVariable.iStationCount - 1) {
					globalVariable.clsVaoucher.cbs[iIndex].isSendStationOut1 = true;
					globalVariable.clsVaoucher.cbs[iIndex].isSendStationIn1 = false;
					// These fields are written before start(), and Thread.start makes the writes
					// visible to the new thread.
					SendStationIDOut = globalVariable.clsVaoucher.cbs[iIndex].strStopUID;
					// This is a local variable, so the field of the same name is not assigned
					// here.
					Thread mThread_StationOutETC = new Thread(runStationOutETC);
					mThread_StationOutETC.start();
                    globalVariable.clsThread.PlayStationOut(globalVariable.clsVaoucher.cbs[iIndex].str路線編號, globalVariable.clsVaoucher.cbs[iIndex + 1].str站名, globalVariable.clsVaoucher.cbs[iIndex + 1].strE站名,iIndex,globalVariable.clsVaoucher.cbs[iIndex+1].strStopID);
					globalVariable.clsThread.PlayStationOutBE168(iIndex,globalVariable.clsVaoucher.cbs[iIndex + 1].strStopFileName);
					RouteETCInMeter2_Snap = gps2m(Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex + 1].strLati2), Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex + 1].strLong2),Double.parseDouble(globalVariable.GPS_Lati_Snap1), Double.parseDouble(globalVariable.GPS_Long_Snap1));
					// Within broadcast_distance_between_stops of the next stop, the next stop's
					// arrival voice is turned off; beyond it, the voice is turned on. The logged
					// text records the flag after the change.
					if (RouteETCInMeter2_Snap < globalVariable.broadcast_distance_between_stops) {
						if (globalVariable.clsVaoucher.cbs[iIndex + 1].isPlayVoiceIn1) globalVariable.clsVaoucher.cbs[iIndex + 1].isPlayVoiceIn1 = false;
						SendRecordETC2 = "下一站距離小於" + globalVariable.broadcast_distance_between_stops + "/isPlayVoiceIn1:" + globalVariable.clsVaoucher.cbs[iIndex + 1].isPlayVoiceIn1;
						mThread_RecordETC6 = new Thread(runRecordETC6);
						mThread_RecordETC6.start();
					} else {
						if (!(globalVariable.clsVaoucher.cbs[iIndex + 1].isPlayVoiceIn1)) globalVariable.clsVaoucher.cbs[iIndex + 1].isPlayVoiceIn1 = true;
						SendRecordETC3 = "下一站距離大於" + globalVariable.broadcast_distance_between_stops + "/isPlayVoiceIn1:" + globalVariable.clsVaoucher.cbs[iIndex + 1].isPlayVoiceIn1;
						mThread_RecordETC7 = new Thread(runRecordETC7);
						mThread_RecordETC7.start();
					}
					// A gap of more than 5000 m to the next stop also starts
					// StartUpdateBE168System.
					if(RouteETCInMeter2_Snap > 5000){Log.d("taskopen", "StartUpdateBE168System"); globalVariable.clsThread.StartUpdateBE168System();}
				}
				FindStation = true;
			}
		} else if(globalVariable.clsVaoucher.cbs[iIndex].isManualInETC) {
			if(iIndex < globalVariable.iStationCount - 1) {
				globalVariable.clsVaoucher.cbs[iIndex].isSendStationIn1 = false;
				SendStationIDOut = globalVariable.clsVaoucher.cbs[iIndex].strStopUID;
				Thread mThread_StationOutETC = new Thread(runStationOutETC);
				mThread_StationOutETC.start();
			}
			FindStation = true;
		} else if (RouteETCOutMeter > OutRadius1) {
			if(iIndex < globalVariable.iStationCount - 1) {
				globalVariable.clsVaoucher.cbs[iIndex].isSendStationOut1 = true;
				globalVariable.clsVaoucher.cbs[iIndex].isSendStationIn1 = false;
				SendStationIDOut = globalVariable.clsVaoucher.cbs[iIndex].strStopUID;
				Thread mThread_StationOutETC = new Thread(runStationOutETC);
				mThread_StationOutETC.start();
				globalVariable.clsThread.PlayStationOut(globalVariable.clsVaoucher.cbs[iIndex].str路線編號, globalVariable.clsVaoucher.cbs[iIndex + 1].str站名, globalVariable.clsVaoucher.cbs[iIndex + 1].strE站名,iIndex,globalVariable.clsVaoucher.cbs[iIndex+1].strStopID);
				globalVariable.clsThread.PlayStationOutBE168(iIndex,globalVariable.clsVaoucher.cbs[iIndex + 1].strStopFileName);
				RouteETCInMeter2 = gps2m(Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex + 1].strLati2), Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex + 1].strLong2), globalVariable.tGPS.GPS_Lati, globalVariable.tGPS.GPS_Long);
				if (RouteETCInMeter2 < globalVariable.broadcast_distance_between_stops) {
					if (globalVariable.clsVaoucher.cbs[iIndex + 1].isPlayVoiceIn1) globalVariable.clsVaoucher.cbs[iIndex + 1].isPlayVoiceIn1 = false;
					SendRecordETC2 = "下一站距離小於" + globalVariable.broadcast_distance_between_stops + "/isPlayVoiceIn1:" + globalVariable.clsVaoucher.cbs[iIndex + 1].isPlayVoiceIn1;
					mThread_RecordETC6 = new Thread(runRecordETC6);
					mThread_RecordETC6.start();
				} else {
					if (!(globalVariable.clsVaoucher.cbs[iIndex + 1].isPlayVoiceIn1)) globalVariable.clsVaoucher.cbs[iIndex + 1].isPlayVoiceIn1 = true;
					SendRecordETC3 = "下一站距離大於" + globalVariable.broadcast_distance_between_stops + "/isPlayVoiceIn1:" + globalVariable.clsVaoucher.cbs[iIndex + 1].isPlayVoiceIn1;
					mThread_RecordETC7 = new Thread(runRecordETC7);
					mThread_RecordETC7.start();
				}
				if(RouteETCInMeter2 > 5000){Log.d("taskopen", "StartUpdateBE168System"); globalVariable.clsThread.StartUpdateBE168System();}
			}
			FindStation = true;
		}
		return FindStation;
	}

	private boolean StationOut(int iIndex){
		boolean FindStation = false;
		if (globalVariable.clsVaoucher.cbs[iIndex].GetOffFlag.equals("false")) {//下車站GPS校正
			if (globalVariable.clsVaoucher.cbs[iIndex].isSnapIn) {
				GPS_Snap(globalVariable.RouteETCInLati_Snap, globalVariable.RouteETCInLong_Snap, globalVariable.clsVaoucher.cbs[iIndex].strLati, globalVariable.clsVaoucher.cbs[iIndex].strLong, globalVariable.tGPS.GPS_Lati, globalVariable.tGPS.GPS_Long);
				StationOutMeter_Snap = gps2m(Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLati), Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLong), Double.parseDouble(globalVariable.GPS_Lati_Snap), Double.parseDouble(globalVariable.GPS_Long_Snap));
			} else {StationOutMeter = gps2m(Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLati), Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLong), globalVariable.tGPS.GPS_Lati, globalVariable.tGPS.GPS_Long);}
			// The recorded exit position is always the raw GPS fix, even when the distance was
			// measured from the snapped point.
			SendStationOutLat = String.valueOf(globalVariable.tGPS.GPS_Lati); SendStationOutLong = String.valueOf(globalVariable.tGPS.GPS_Long);
		} else {
			if (globalVariable.clsVaoucher.cbs[iIndex].isSnapIn) {
				GPS_Snap(globalVariable.RouteETCInLati_Snap, globalVariable.RouteETCInLong_Snap, globalVariable.clsVaoucher.cbs[iIndex].strLati1, globalVariable.clsVaoucher.cbs[iIndex].strLong1, globalVariable.tGPS.GPS_Lati, globalVariable.tGPS.GPS_Long);
				StationOutMeter_Snap = gps2m(Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLati1), Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLong1), Double.parseDouble(globalVariable.GPS_Lati_Snap), Double.parseDouble(globalVariable.GPS_Long_Snap));
			} else {StationOutMeter = gps2m(Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLati1), Double.parseDouble(globalVariable.clsVaoucher.cbs[iIndex].strLong1), globalVariable.tGPS.GPS_Lati, globalVariable.tGPS.GPS_Long);}
			SendStationOutLat = String.valueOf(globalVariable.tGPS.GPS_Lati);SendStationOutLong = String.valueOf(globalVariable.tGPS.GPS_Long);
		}
		// Unlike RouteETCOut, the last station also gets the fixed 50 m radius, so only the middle
		// stations read InRadius1.
		if(iIndex == 0 || iIndex >= globalVariable.iStationCount - 1) OutRadius = 50;
		else {try{ OutRadius = Float.valueOf(globalVariable.clsVaoucher.cbs[iIndex].InRadius1) + 10;}catch(Exception E){OutRadius = 50;}}
		if (globalVariable.clsVaoucher.cbs[iIndex].isSnapIn) {//下車站GPS校正
			if (StationOutMeter_Snap > OutRadius) {
				// All three exit branches do the same thing. They reset the snap with "SetSnap"
				// "0", then pass strLati/strLong to StationOutGPS whatever GetOffFlag holds.
				SendMsg("SetSnap", "0"); globalVariable.tGPS.StationOutGPS(globalVariable.clsVaoucher.cbs[iIndex].strLati, globalVariable.clsVaoucher.cbs[iIndex].strLong);
				FindStation = true;
			}
		} else if(globalVariable.clsVaoucher.cbs[iIndex].isManualIn) {
			SendMsg("SetSnap", "0"); globalVariable.tGPS.StationOutGPS(globalVariable.clsVaoucher.cbs[iIndex].strLati, globalVariable.clsVaoucher.cbs[iIndex].strLong);
			FindStation = true;
		} else if (StationOutMeter > OutRadius) {
			SendMsg("SetSnap", "0"); globalVariable.tGPS.StationOutGPS(globalVariable.clsVaoucher.cbs[iIndex].strLati, globalVariable.clsVaoucher.cbs[iIndex].strLong);
			FindStation = true;
		}
		return FindStation;
	}

	// great-circle distance in meters between two coordinates
	private double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
		double radLat1 = (lat_a * Math.PI / 180.0); double radLat2 = (lat_b * Math.PI / 180.0);
		double a = radLat1 - radLat2;
		double b = (lng_a - lng_b) * Math.PI / 180.0;
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) +
				Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
		// Math.round returns a long and the division is by an int, so the distance comes back in
		// whole meters, e.g. 123.4567 m becomes 123.0.
		s = s * EARTH_RADIUS; s = Math.round(s * 10000) / 10000;
		return s;
	}

	private void FindRouteStation() {
		TceSTA.ClassStation staStation, staStationNext; int Len, iMax, iRouteID;
		Len = globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str路線編號.length(); iMax = globalVariable.clsSTA.RouteList.size();
		// The first four characters of the route code are the numeric route ID and the rest is the
		// branch, e.g. "01231" gives ID 123 and branch "1". A shorter code means branch '0'.
		if (Len > 4) {
			String RouteBranch = globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str路線編號.substring(4);
			for (int i = 0; i < iMax; i++) {
				TceSTA.ClassRoute r = globalVariable.clsSTA.RouteList.get(i);
				// Integer.valueOf throws NumberFormatException if these four characters are not
				// digits.
				iRouteID = Integer.valueOf(globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str路線編號.substring(0, 4));
				if (r.RouteID == iRouteID) {
					String str = String.valueOf(r.RouteBranch);
					if (str.equals(RouteBranch)) {
						// Setting i = iMax ends the loop at the first match. If nothing matches,
						// staRoute keeps its previous value, which is null on the first call.
						staRoute = globalVariable.clsSTA.RouteList.get(i); globalVariable.RouteBranch = RouteBranch.charAt(0); i = iMax;
					}
				}
			}
		} else {
			for (int i = 0; i < iMax; i++) {
				TceSTA.ClassRoute r = globalVariable.clsSTA.RouteList.get(i);
				iRouteID = Integer.valueOf(globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str路線編號);
				if (r.RouteID == iRouteID) {staRoute = globalVariable.clsSTA.RouteList.get(i); globalVariable.RouteBranch = '0'; i = iMax;}
			}
		}
		// "F" selects the outbound list and anything else the return list. Both lists need an
		// entry at iStationIndex + 1.
		if (globalVariable.clsVaoucher.cvo[globalVariable.clsVaoucher.iIndex].str往返.equals("F")) {
			staStation = staRoute.StationList_Go.get(globalVariable.iStationIndex);
			staStationNext = staRoute.StationList_Go.get(globalVariable.iStationIndex + 1);
		} else {
			staStation = staRoute.StationList_Re.get(globalVariable.iStationIndex);
			staStationNext = staRoute.StationList_Re.get(globalVariable.iStationIndex + 1);
		}
		TextView nextText = (TextView)findViewById(R.id.txtStation_3_3);
		nextText.setText(staStationNext.StationName);
		TextView textView = (TextView)findViewById(R.id.TextView03);
		textView.setText(staStation.StationName);
	}

	private void ChkByHand() {
		ImageView image_View;TextView ttTxt; EditText edText; Button btnMsg1;Button btnMsg2;int iIndex;
		// The ticket number is upper-cased before lookup, so typed case does not matter.
		edText = (EditText)findViewById(R.id.TO_TicketEdit); ticket_SN = edText.getText().toString().toUpperCase();
		Log.d("taskopen", "手動票號:" + ticket_SN);
		// A non-negative index means the ticket is already recorded, so the entry is rejected as a
		// duplicate.
		iIndex = globalVariable.clsTicket.SeekTicketCon(ticket_SN);
		if (iIndex >= 0) {
			Log.d("taskopen", "重覆票"); ErrorMsg = "票證  重覆  刷票";
			SendMsg("TicketFail", " 票證  重覆  刷票..."); mp21.start();
			image_View = (ImageView)findViewById(R.id.TO_TicketimgMsg); image_View.setVisibility(View.INVISIBLE);
			ttTxt = (TextView)findViewById(R.id.TO_TickettxtMsg); ttTxt.setVisibility(View.INVISIBLE);
			edText = (EditText)findViewById(R.id.TO_TicketEdit); edText.setVisibility(View.INVISIBLE);
			btnMsg1 = (Button)findViewById(R.id.TO_TicketbtnMsgYes); btnMsg1.setVisibility(View.INVISIBLE);
			btnMsg2 = (Button)findViewById(R.id.TO_TicketbtnMsgNo); btnMsg2.setVisibility(View.INVISIBLE); edText.setText("");
			image_View =(ImageView)findViewById(R.id.imgMenu3_3);image_View.setEnabled(true);
			image_View =(ImageView)findViewById(R.id.imgMenu3_2);image_View.setEnabled(true);
			image_View =(ImageView)findViewById(R.id.imgMenu3_1);image_View.setEnabled(true);
			image_View =(ImageView)findViewById(R.id.imgMenu3_4);image_View.setEnabled(true);
			image_View =(ImageView)findViewById(R.id.imgMenu3_5);image_View.setEnabled(true);
			// The duplicate path closes the dialog, re-enables the five menu images and resets
			// both check flags. The caller can then accept the next ticket.
			ConTicketCheck = true; TicketCheck = true;
			return;
		}
		SendMsg("ShowMsg", "核對 票號中...");
		image_View = (ImageView)findViewById(R.id.TO_TicketimgMsg); image_View.setVisibility(View.INVISIBLE);
		ttTxt = (TextView)findViewById(R.id.TO_TickettxtMsg); ttTxt.setVisibility(View.INVISIBLE);
		edText = (EditText)findViewById(R.id.TO_TicketEdit); edText.setVisibility(View.INVISIBLE);
		btnMsg1 = (Button)findViewById(R.id.TO_TicketbtnMsgYes); btnMsg1.setVisibility(View.INVISIBLE);
		btnMsg2 = (Button)findViewById(R.id.TO_TicketbtnMsgNo); btnMsg2.setVisibility(View.INVISIBLE);
		// The menu images stay disabled on this path while the check runs off the UI thread.
		// ticket_SN was set before start().
		Thread mThread_ChkByHand = new Thread(runChkByHand);
    	mThread_ChkByHand.start();
	}
}
