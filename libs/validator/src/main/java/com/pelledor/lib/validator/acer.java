/*
 * Builds and parses framed messages. Each frame is STX 0x02, a command byte, five zero bytes, a
 * two-byte little-endian length, a payload in which 0x02, 0x03 and 0x10 are escaped by a preceding
 * 0x10, an XOR checksum byte and ETX 0x03. The Send methods assemble a request, append it with a
 * time prefix to a daily log file and pass it to validator.write. Incoming bytes go through
 * dataReceive, which reassembles frames, verifies their checksums and stores them in datalist.
 * decode takes one such frame, removes the escapes, identifies the reply type and stores its
 * fields in the string fields read by the getters. The receive state in list, lenght, dleflag,
 * dlecount and dataflag carries over between calls, so the chunks of one stream must reach the
 * same instance in order.
 */
package com.pelledor.lib.validator;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class acer {
	/**
	 * Bytes of the frame that dataReceive is assembling, starting at its STX; it is cleared when a
	 * new STX arrives while hunting.
	 */
	public ArrayList<Byte> list = new ArrayList<Byte>();
	/**
	 * Complete frames that passed checkChecksum, kept still escaped exactly as received; decode
	 * expects frames in this form.
	 */
	public ArrayList<byte []> datalist = new ArrayList<byte []>();
	/**
	 * Payload length read from bytes 7 and 8 of the current frame. It is the escaped length, so a
	 * whole frame spans lenght + 11 bytes: a 9-byte header, the payload, the checksum and ETX.
	 */
	int lenght = 0;
	int datatype = 0;
	/**
	 * dleflag is set after an escape byte 0x10 inside the payload, so the byte that follows is
	 * counted once in dlecount and is not treated as another escape.
	 */
	boolean dleflag = false;
	int dlecount = 0;
	/**
	 * True while hunting for the next STX; bytes that arrive in this state are dropped.
	 */
	boolean dataflag = true;
	
	private final static char[] hexArray = "0123456789ABCDEF".toCharArray();
	String log = Environment.getExternalStorageDirectory() + "/mitacsend/";
	/**
	 * Decoded reply fields, all held as text. Each stays "0" until a reply type that carries it is
	 * decoded, and each later reply of such a type overwrites it.
	 */
	String reShiftStatus = "0";
	String reRouteID = "0";
	String reRouteDirect = "0";
	String reRouteBranch = "0";
	String reStartShiftTime = "0";
	String reDriverID = "0";
	String reStop_serial_no = "0";
	String Entry_Adult_Count = "0";
	String Entry_Student_Count = "0";
	String Entry_Concession_Count = "0";//輔助2(敬老+愛心票)人數
	String Exit_Adult_Count = "0";//出口全票人數
	String Exit_Student_Count = "0";//出口學生人數
	String Exit_Concession_Count = "0";//輔助2(敬老+愛心票)人數
	String Bus_Transfer_count = "0";
	String MRT_Transfer_count = "0";
	String reResult = "0";
	/**
	 * Sends command 0xC2 with the single byte result as payload. Example with result 1: the
	 * unescaped bytes 02 C2 00 00 00 00 00 01 give length 1 and checksum 02^C2^01^01^00 = C0, so
	 * the frame sent is 02 C2 00 00 00 00 00 01 00 01 C0 03.
	 */
	public void SendStartAsk(int result){
		ArrayList<Byte> send = new ArrayList<Byte>();		
		String Hex [] = {"02","C2"};
		try {			
			send.add((byte)(Integer.parseInt(Hex[0], 16) & 255));		
			send.add((byte)(Integer.parseInt(Hex[1], 16) & 255));				
			send.add((byte)0);
			send.add((byte)0);
			send.add((byte)0);
			send.add((byte)0);
			send.add((byte)0);	
			send.add((byte)result);
			
			// Before the length bytes are inserted the payload starts at index 7, so size - 7 is
			// the unescaped payload length.
			int length = send.size() - 7;				
			// The checksum covers the unescaped bytes plus the unescaped length, which is what
			// checkChecksum rebuilds on the receiving side.
			int checkint = CalculateChecksum(get(send), length);										
			// Escaping runs after the checksum and before the length, checksum and ETX are added,
			// so only payload bytes get escaped; a result of 0x02 becomes 10 02 and dleCount is 1.
			int dleCount = putdle(send, 7);					
			
			// The length goes at indices 7 and 8, low byte first, and includes the inserted escape
			// bytes, giving the payload size on the wire that dataReceive relies on.
			send.add(7, (byte) (length + dleCount));
			send.add(8, (byte) ((length + dleCount) >> 8));				
			
			// Only the low byte of the XOR is sent.
			send.add((byte)(checkint));		

			send.add((byte)(Integer.parseInt("03", 16) & 255));					
			byte[] senddata = get(send);
			Log.d("dev","send:"+bytesHex(senddata));
			
	        try {
	        	// The frame is appended to a file named by today's date, after a time prefix.
	        	// Failures here are caught on their own, so the frame is still written to
	        	// validator afterwards.
	        	SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
		        SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
		        Date current = new Date();	    	        
		        final File picfile = new File(log,sdFormat1.format(current)+".txt");
			    if(!picfile.exists()){
			    	picfile.createNewFile();
		        }        
		        FileOutputStream fos = new FileOutputStream(picfile,true);
		        try {
		        	fos.write(sdFormat.format(current).getBytes());
		        	fos.write(senddata);
		        } finally {
		        	fos.close();
		        }
		    }
		    catch (Exception e) {
		    	e.printStackTrace();
		    }	
			// Reached only if building the frame did not throw; any exception in the outer block
			// means nothing is sent.
			validator.write(senddata);
		} catch (Exception e) {
			e.printStackTrace();
		}								
	}	
	
	/**
	 * Same layout as SendStartAsk but with command 0xC4; for result 1 the checksum is 02^C4^01^01
	 * = C6.
	 */
	public void SendEndAsk(int result){
		ArrayList<Byte> send = new ArrayList<Byte>();		
		String Hex [] = {"02","C4"};
		try {			
			send.add((byte)(Integer.parseInt(Hex[0], 16) & 255));		
			send.add((byte)(Integer.parseInt(Hex[1], 16) & 255));				
			send.add((byte)0);
			send.add((byte)0);
			send.add((byte)0);
			send.add((byte)0);
			send.add((byte)0);	
			send.add((byte)result);
			
			int length = send.size() - 7;				
			int checkint = CalculateChecksum(get(send), length);										
			int dleCount = putdle(send, 7);					
			
			send.add(7, (byte) (length + dleCount));
			send.add(8, (byte) ((length + dleCount) >> 8));				
			
			send.add((byte)(checkint));		

			send.add((byte)(Integer.parseInt("03", 16) & 255));					
			byte[] senddata = get(send);
			Log.d("dev","send:"+bytesHex(senddata));
			
	        try {
	        	SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
		        SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
		        Date current = new Date();	    	        
		        final File picfile = new File(log,sdFormat1.format(current)+".txt");
			    if(!picfile.exists()){
			    	picfile.createNewFile();
		        }        
		        FileOutputStream fos = new FileOutputStream(picfile,true);
		        try {
		        	fos.write(sdFormat.format(current).getBytes());
		        	fos.write(senddata);
		        } finally {
		        	fos.close();
		        }
		    }
		    catch (Exception e) {
		    	e.printStackTrace();
		    }	
			validator.write(senddata);
		} catch (Exception e) {
			e.printStackTrace();
		}								
	}	
	
	/**
	 * Sends command 0xC5 with no payload. The length is 0, nothing is escaped and the checksum is
	 * 02^C5 = C7, giving 02 C5 00 00 00 00 00 00 00 C7 03.
	 */
	public void SendStatus(){
		ArrayList<Byte> send = new ArrayList<Byte>();		
		String Hex [] = {"02","C5"};
		try {			
			send.add((byte)(Integer.parseInt(Hex[0], 16) & 255));		
			send.add((byte)(Integer.parseInt(Hex[1], 16) & 255));				
			send.add((byte)0);
			send.add((byte)0);
			send.add((byte)0);
			send.add((byte)0);
			send.add((byte)0);				
			
			int length = send.size() - 7;				
			int checkint = CalculateChecksum(get(send), length);										
			int dleCount = putdle(send, 9);					
			
			send.add(7, (byte) (length + dleCount));
			send.add(8, (byte) ((length + dleCount) >> 8));				
			
			send.add((byte)(checkint));		

			send.add((byte)(Integer.parseInt("03", 16) & 255));					
			byte[] senddata = get(send);
			Log.d("dev","send:"+bytesHex(senddata));
			
	        try {
	        	SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
		        SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
		        Date current = new Date();	    	        
		        final File picfile = new File(log,sdFormat1.format(current)+".txt");
			    if(!picfile.exists()){
			    	picfile.createNewFile();
		        }        
		        FileOutputStream fos = new FileOutputStream(picfile,true);
		        try {
		        	fos.write(sdFormat.format(current).getBytes());
		        	fos.write(senddata);
		        } finally {
		        	fos.close();
		        }
		    }
		    catch (Exception e) {
		    	e.printStackTrace();
		    }	
			validator.write(senddata);
		} catch (Exception e) {
			e.printStackTrace();
		}								
	}
	
	/**
	 * Sends command 0xD0 with an 11-byte payload: the route ID in 8 bytes, then the direction,
	 * branch and stop serial number.
	 */
	public void SendCount(String RouteID, String RouteDirect, String RouteBranch, String Stop_serial_no){
		ArrayList<Byte> send = new ArrayList<Byte>();		
		String Hex [] = {"02","D0"};
		try {			
			send.add((byte)(Integer.parseInt(Hex[0], 16) & 255));		
			send.add((byte)(Integer.parseInt(Hex[1], 16) & 255));				
			send.add((byte)0);
			send.add((byte)0);
			send.add((byte)0);
			send.add((byte)0);
			send.add((byte)0);	
			
			byte [] RouteIDbyte = RouteID.getBytes();
			// The route ID's bytes in the platform default charset are cut or zero-padded to
			// exactly 8 bytes; "307" becomes 33 30 37 00 00 00 00 00.
			for(int i=0;i<8;i++){
				if(i < RouteIDbyte.length){
					send.add((byte)(RouteIDbyte[i]));	
				}else{
					send.add((byte)0);	
				}					
			}		
			
			// Direction is parsed as hexadecimal and only its low byte is sent, so "10" goes out
			// as 0x10 and is then escaped; a non-hex string throws and nothing is sent.
			int RouteDirect_int = Integer.valueOf(RouteDirect, 16);
			send.add((byte)(RouteDirect_int & 255));	
			
			byte [] Routebranchbyte = RouteBranch.getBytes();
			// Only the first byte of the branch string is sent; an empty string throws here and
			// nothing is sent.
			send.add((byte)(Routebranchbyte[0]));

			// The stop serial number is also read as hexadecimal: "1A" is sent as 26.
			int Stop_serial_no_int = Integer.valueOf(Stop_serial_no, 16); 
			send.add((byte)(Stop_serial_no_int & 255));				
			
			int length = send.size() - 7;				
			int checkint = CalculateChecksum(get(send), length);										
			int dleCount = putdle(send, 7);					
			
			send.add(7, (byte) (length + dleCount));
			send.add(8, (byte) ((length + dleCount) >> 8));				
			
			send.add((byte)(checkint));		

			send.add((byte)(Integer.parseInt("03", 16) & 255));					
			byte[] senddata = get(send);
			Log.d("dev","send:"+bytesHex(senddata));
			
	        try {
	        	SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
		        SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
		        Date current = new Date();	    	        
		        final File picfile = new File(log,sdFormat1.format(current)+".txt");
			    if(!picfile.exists()){
			    	picfile.createNewFile();
		        }        
		        FileOutputStream fos = new FileOutputStream(picfile,true);
		        try {
		        	fos.write(sdFormat.format(current).getBytes());
		        	fos.write(senddata);
		        } finally {
		        	fos.close();
		        }
		    }
		    catch (Exception e) {
		    	e.printStackTrace();
		    }	
			validator.write(senddata);
		} catch (Exception e) {
			e.printStackTrace();
		}								
	}
	
	/**
	 * Sends command 0xD2 with the 10-byte payload of SendCount minus the stop serial number; the
	 * same parsing rules and failure cases apply.
	 */
	public void Sendaskroute(String RouteID, String RouteDirect, String RouteBranch){
		ArrayList<Byte> send = new ArrayList<Byte>();		
		String Hex [] = {"02","D2"};
		try {			
			send.add((byte)(Integer.parseInt(Hex[0], 16) & 255));		
			send.add((byte)(Integer.parseInt(Hex[1], 16) & 255));				
			send.add((byte)0);
			send.add((byte)0);
			send.add((byte)0);
			send.add((byte)0);
			send.add((byte)0);	
			
			byte [] RouteIDbyte = RouteID.getBytes();
			for(int i=0;i<8;i++){
				if(i < RouteIDbyte.length){
					send.add((byte)(RouteIDbyte[i]));	
				}else{
					send.add((byte)0);	
				}					
			}		
			
			int RouteDirect_int = Integer.valueOf(RouteDirect, 16);
			send.add((byte)(RouteDirect_int & 255));	
			
			byte [] Routebranchbyte = RouteBranch.getBytes();
			send.add((byte)(Routebranchbyte[0]));				
			
			int length = send.size() - 7;				
			int checkint = CalculateChecksum(get(send), length);										
			int dleCount = putdle(send, 7);					
			
			send.add(7, (byte) (length + dleCount));
			send.add(8, (byte) ((length + dleCount) >> 8));				
			
			send.add((byte)(checkint));		

			send.add((byte)(Integer.parseInt("03", 16) & 255));					
			byte[] senddata = get(send);
			Log.d("dev","send:"+bytesHex(senddata));
			
	        try {
	        	SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss=>");
		        SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd");
		        Date current = new Date();	    	        
		        final File picfile = new File(log,sdFormat1.format(current)+".txt");
			    if(!picfile.exists()){
			    	picfile.createNewFile();
		        }        
		        FileOutputStream fos = new FileOutputStream(picfile,true);
		        try {
		        	fos.write(sdFormat.format(current).getBytes());
		        	fos.write(senddata);
		        } finally {
		        	fos.close();
		        }
		    }
		    catch (Exception e) {
		    	e.printStackTrace();
		    }	
			validator.write(senddata);
		} catch (Exception e) {
			e.printStackTrace();
		}								
	}
	
	/**
	 * XORs every byte of ba, then the low and high bytes of lenght; the caller keeps only the low
	 * byte of the result. checkChecksum must fold the same values in the same way.
	 */
	private int CalculateChecksum(byte[] ba, int lenght)
    {
        int cs = 0;
        try{        	        	        	
            for (byte b : ba)
            {
                cs ^= b & 0xFF;      
            }
            cs ^= ((byte)lenght);
            cs ^= (byte)(lenght >> 8);                                  
        }catch (Exception e) {
        	
        }        
        return cs;        
    }          
	
	/**
	 * Inserts 0x10 before each 0x02, 0x03 or 0x10 from index start onward and returns how many
	 * bytes it inserted. It steps past the original byte so that byte is not escaped twice.
	 * Example: 01 10 03 becomes 01 10 10 10 03 and the count is 2.
	 */
	public int putdle(ArrayList<Byte> data,int start){
		int count = 0;
		for(int i = start; i < data.size(); i++){
			if(data.get(i)==0x02||data.get(i)==0x03||data.get(i)==0x10){
				data.add(i, (byte)(0x10));
				i++;
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Copies a list of Byte into a new byte array of the same size.
	 */
	private byte[] get(ArrayList items) {
		byte[] bytes = new byte[items.size()];
		try{    
			for (int i = 0; i < items.size(); i++) {				
			   bytes[i] = (Byte) items.get(i);			   
			} 
		}catch (Exception e) {
						
		}
		return bytes;
	}
	
	/**
	 * Feeds size bytes from data into the frame assembler. A frame may be split across calls, and
	 * each complete frame with a valid checksum is appended to datalist.
	 */
	public void dataReceive(byte[] data, int size){		
		try{   
			for(int i = 0; i < size; i++){
				if(dataflag){					
					// Start of frame: all per-frame state is reset here, so a stray 0x02 while
					// hunting simply restarts assembly.
					if(data[i]==0x02){
						list.clear();
						list.add(data[i]);
						dleflag = false;
						dlecount = 0;
						dataflag = false;
						lenght = 0;
					}
				}else{
					Log.d("dev","re: "+list.size()+";"+((int)data[i] & 0x000000ff));
					list.add(data[i]);
					
					// Escapes are tracked only inside the payload, indices 9 to lenght + 8. A 0x10
					// opens an escape and the next byte closes it, so 10 10 counts as one inserted
					// escape, not two.
					if(list.size() > 9 && list.size() <= lenght + 9 && list.get(list.size()-1) == 0x10 && !dleflag){//dle出現
						dleflag = true;
	    			}else if(dleflag && list.size() > 9 && list.size() <= lenght + 9){//計算dle個數
	    				dlecount++;
	    				dleflag = false;				    				
	    			}					
					
					// Once the header is complete, the length is taken from bytes 7 and 8. For the
					// header bytes 01 00 this gives 1, so the frame is expected to end at size 12.
					if(list.size() == 9){
						lenght = (((int)list.get(8) & 0xff) << 4 | ((int)list.get(7) & 0xff)) & 0xff;
						Log.d("dev","lenght: "+lenght);						
					}
					
					// A frame is complete when it has exactly lenght + 11 bytes, began with STX
					// and its last byte is ETX. If the checksum fails nothing changes here; the
					// next byte pushes the size past lenght + 11 and leads into the
					// resynchronisation branch.
					if(list.size() == (lenght + 11) && list.get(0) == 0x02 && data[i] == 0x03){
						if(!checkChecksum(list, lenght, dlecount)){																		
							
						}else{
							Log.d("dev","re done");
							datalist.add(get(list));
							dataflag = true;																		
						}																															
					}else if(list.size() > lenght + 11 && lenght > -1){
						Log.d("dev","re find");
						// finddata skips index 0 and the newest byte; if the newest byte is itself
						// 0x02, it becomes the restart point.
						int head = finddata(list, 1);						
						if(head < 0 && data[i] == 0x02){
							head = list.size() - 1;
						}
						// The bytes before the new STX are discarded. The length and escape count
						// are then recomputed over what remains so assembly can continue.
						if(head > 0){
							for(int j = 0; j < head; j++){
								list.remove(0);
							}
							if(list.size() >= 9){
								lenght = (((int)list.get(8) & 0xff) << 4 | ((int)list.get(7) & 0xff)) & 0xff;								
							}
							dleflag = false;
							dlecount = 0;
							for(int k = 9; k < list.size() && k < lenght + 9; k++){
								if(!dleflag && list.get(k) == 0x10){
									dleflag = true;
								}else if(dleflag){
									dlecount++;
									dleflag = false;
								}
							}
						}else{
							// No later STX was found, so everything is dropped and the assembler
							// goes back to hunting.
							dataflag = true;
							list.clear();
							lenght = 0;
						}							
					}				
				}				
			}		
		}catch (Exception e) {
			e.printStackTrace();
		}			
	}
	
	/**
	 * Returns the first index from start whose byte is 0x02, without checking the last element, or
	 * -1 when there is none.
	 */
	public int finddata(ArrayList<Byte> data,int start){		
		for(int i = start; i < data.size()-1; i++){
			if(data.get(i) == 0x02)
				 return i;								
		}		
		return -1;
	}
	
	/**
	 * Renders bytes as upper-case hex pairs separated by single spaces, e.g. {0x02, 0xC5} gives
	 * "02 C5". The last pair is appended after the loop, so there is no trailing space.
	 */
	public String bytesHex(byte[] bytes) {
	    char[] hexChars = new char[bytes.length * 2];
	    for ( int j = 0; j < bytes.length; j++ ) {
	        int v = bytes[j] & 0xFF;
	        hexChars[j * 2] = hexArray[v >>> 4];
	        hexChars[j * 2 + 1] = hexArray[v & 0x0F];
	    }
	    String s = "";
	    for(int i = 0; i < hexChars.length - 2; i+=2){
	    	s += new String(hexChars, i, 2) + " ";
	    }
	    s += new String(hexChars, hexChars.length - 2, 2);
	    return s;
	}   
	
	/**
	 * Rebuilds the sender's checksum from the escaped frame. It XORs all bytes except the checksum
	 * and ETX, cancels each inserted 0x10 by XORing it again and cancels the received length
	 * bytes. It then folds in the unescaped length lenght - dlecount. For 02 C2 00 00 00 00 00 01
	 * 00 01 C0 03 the value is C0, then C1 after the received length and C0 after the unescaped
	 * length, matching the stored C0.
	 */
	private boolean checkChecksum(ArrayList<Byte> data,int lenght, int dlecount)
    {
        int cs = 0;  
        try{
        	for (int i = 0; i < data.size()-2; i++)
            {
                cs ^= data.get(i)&0xff;                          
            }
        	for (int i = 0 ; i < dlecount; i++)       	            
                cs ^= 0x10;       
        	
            cs ^= ((byte)lenght);
            cs ^= (byte)(lenght >> 8);            
            cs ^= ((byte)(lenght - dlecount));
            cs ^= (byte)((lenght - dlecount) >> 8);            
            if(cs == (int)(data.get(data.size()-2) & 0xff)){            	           	
            	return true;
            }else{
            	return false;
            }                   
        }catch (Exception e) {
        	
        }        
        return false;        
    }
	
	/**
	 * Removes the escapes from one received frame, classifies it with ckdata and copies the
	 * recognised reply's fields into the string fields; it returns true only for the five known
	 * types. The offsets below index the unescaped frame, where the payload starts at index 9. A
	 * frame too short for its type throws inside the try and returns false, but fields assigned
	 * before that point stay updated.
	 */
	public boolean decode(byte [] data){
		try{
			byte [] data1 = deldle(data);
			if(ckdata(data1)){
				Log.d("dev","datatype "+datatype);
				if(datatype == 1){									
					reShiftStatus = String.valueOf((int)(data1[9] & 0xff));				
					// The route ID is 8 bytes of BIG5 text, and trim also removes the zero
					// padding. The branch is one byte shown as a character, while the direction is
					// shown as a decimal number.
					reRouteID = new String(data1,10,8, "BIG5").trim();												
					reRouteDirect = String.valueOf((int)(data1[18] & 0xff));								
					reRouteBranch = String.valueOf((char)(data1[19] & 0xff));		
					
				    SimpleDateFormat jdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	    
				    jdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));	
					// Bytes 20 to 23 are a little-endian unsigned count of seconds since 1970,
					// shown in GMT+8; for 80 51 01 00 the value is 86400 and the text is
					// 1970-01-02 08:00:00.
					long reStartShiftTimestamp = (long) ((data1[23] & 0xff)*16777216L+(data1[22] & 0xff)*65536L+(data1[21] & 0xff)*256L+(data1[20] & 0xff)); 
					Date d = new Date(reStartShiftTimestamp*1000);
					reStartShiftTime = jdf.format(d);									
					reDriverID = new String(data1,24,6, "BIG5").trim();					
					Log.d("dev","reShiftStatus "+reShiftStatus);
					Log.d("dev","reRouteID "+reRouteID);		
					Log.d("dev","reRouteDirect "+reRouteDirect);		
					Log.d("dev","reRouteBranch "+reRouteBranch);
					Log.d("dev","reStartShiftTime "+reStartShiftTime);
					Log.d("dev","reDriverID "+reDriverID);
					return true;
				}else if(datatype == 2){		
					// Type 2 carries only the shift status and a start time, here in bytes 10 to
					// 13.
					reShiftStatus = String.valueOf((int)(data1[9] & 0xff));
					SimpleDateFormat jdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	    
				    jdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));	
					long reStartShiftTimestamp = (long) ((data1[13] & 0xff)*16777216L+(data1[12] & 0xff)*65536L+(data1[11] & 0xff)*256L+(data1[10] & 0xff)); 
					Date d = new Date(reStartShiftTimestamp*1000);
					reStartShiftTime = jdf.format(d);									
					Log.d("dev","reShiftStatus "+reShiftStatus);
					return true;
				}else if(datatype == 3){		
					// Type 3 has the same layout as type 1.
					reShiftStatus = String.valueOf((int)(data1[9] & 0xff));				
					reRouteID = new String(data1,10,8, "BIG5").trim();												
					reRouteDirect = String.valueOf((int)(data1[18] & 0xff));								
					reRouteBranch = String.valueOf((char)(data1[19] & 0xff));		
					
				    SimpleDateFormat jdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");	    
				    jdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));	
					long reStartShiftTimestamp = (long) ((data1[23] & 0xff)*16777216L+(data1[22] & 0xff)*65536L+(data1[21] & 0xff)*256L+(data1[20] & 0xff)); 
					Date d = new Date(reStartShiftTimestamp*1000);
					reStartShiftTime = jdf.format(d);									
					reDriverID = new String(data1,24,6, "BIG5").trim();					
					Log.d("dev","reDriverID "+reDriverID);
					return true;
				}else if(datatype == 4){
					// Type 4 has no status byte, so the route fields start one byte earlier, at
					// index 9; bytes 19 to 27 are single-byte values from 0 to 255.
					reRouteID = new String(data1,9,8, "BIG5").trim();	
					reRouteDirect = String.valueOf((int)(data1[17] & 0xff));								
					reRouteBranch = String.valueOf((char)(data1[18] & 0xff));
					reStop_serial_no = String.valueOf((int)(data1[19] & 0xff));
					Entry_Adult_Count = String.valueOf((int)(data1[20] & 0xff));//上車全票人數(不含學生)
					Entry_Student_Count = String.valueOf((int)(data1[21] & 0xff));//上車學生人數
					Entry_Concession_Count = String.valueOf((int)(data1[22] & 0xff));//上車輔助2(敬老+愛心票)人數
					Exit_Adult_Count = String.valueOf((int)(data1[23] & 0xff));//出口全票人數
					Exit_Student_Count = String.valueOf((int)(data1[24] & 0xff));//出口學生人數
					Exit_Concession_Count = String.valueOf((int)(data1[25] & 0xff));//輔助2(敬老+愛心票)人數
					Bus_Transfer_count = String.valueOf((int)(data1[26] & 0xff));//客運轉乘次數
					MRT_Transfer_count = String.valueOf((int)(data1[27] & 0xff));//捷運轉乘次數
					return true;
				}else if(datatype == 5){
					// Type 5 carries one result byte.
					reResult = String.valueOf((int)(data1[9] & 0xff));
					return true;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}			
		return false;
	}
	
	/**
	 * Sets datatype from the command byte: C1 gives 1, C3 gives 2, C6 gives 3, D1 gives 4, D3
	 * gives 5, anything else -1. It returns true whenever the frame starts with 0x02, even for an
	 * unknown command, in which case decode finds no matching type and returns false.
	 */
	public boolean ckdata(byte [] data){
		datatype = -1;
		if(data[0] == 0x02){
			if((data[1] & 0xff) == 0xC1){
				datatype = 1;
			}else if((data[1] & 0xff) == 0xC3){
				datatype = 2;
			}else if((data[1] & 0xff) == 0xC6){
				datatype = 3;
			}else if((data[1] & 0xff) == 0xD1){
				datatype = 4;
			}else if((data[1] & 0xff) == 0xD3){
				datatype = 5;
			}
		}else {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns a copy with the payload escapes removed. It walks the escaped length read from bytes
	 * 7 and 8, dropping each 0x10 and keeping the byte after it, then copies the checksum and ETX
	 * unchanged. Example: payload 10 02 05 with length 3 becomes 02 05; the length bytes are not
	 * rewritten.
	 */
	public byte [] deldle(byte [] data){
		int length = (((int)data[8] & 0xff) << 4 | ((int)data[7] & 0xff)) & 0xff;		
		
		ArrayList<Byte> out = new ArrayList<Byte>();
		
		for(int i = 0; i < 9;i++){
			out.add(data[i]);
		}
		
		for(int i = 9; i < 9 + length;i++){
			if((data[i]&0xff) == 0x10){
				out.add(data[i+1]);
				i++;
			}else
				out.add(data[i]);
		}
		
		for(int i = 9 + length;i<data.length;i++){
			out.add(data[i]);
		}					
		return get(out);						
	}
	
	/**
	 * Each getter returns the value stored by the latest decode of a reply type that carries the
	 * field, or "0" if no such reply has been decoded yet.
	 */
	public String getReRouteID() {
		return reRouteID;
	}
	
	public String getReRouteDirect() {
		return reRouteDirect;
	}
	
	public String getReRouteBranch() {
		return reRouteBranch;
	}
	
	public String getReDriverID() {
		return reDriverID;
	}

	public String getReShiftStatus() {
		return reShiftStatus;
	}

	/**
	 * Type of the last frame passed to ckdata: 1 to 5, or -1 if its first byte or command byte was
	 * not recognised; it stays 0 before the first call.
	 */
	public int getDatatype() {
		return datatype;
	}

	public String getReStop_serial_no() {
		return reStop_serial_no;
	}

	public String getMRT_Transfer_count() {
		return MRT_Transfer_count;
	}

	public String getEntry_Adult_Count() {
		return Entry_Adult_Count;
	}	
	
	public String getExit_Student_Count() {
		return Exit_Student_Count;
	}
	
	public String getExit_Concession_Count() {		
		return Exit_Concession_Count;
	}
	
	public String getExit_Adult_Count() {
		return Exit_Adult_Count;
	}
	
	public String getEntry_Student_Count() {
		return Entry_Student_Count;
	}
	
	public String getEntry_Concession_Count() {
		return Entry_Concession_Count;
	}
	
	public String getBus_Transfer_count() {
		return Bus_Transfer_count;
	}
	
	public String getReResult() {
		return reResult;
	}

	public String getReStartShiftTime() {
		return reStartShiftTime;
	}
	
}
