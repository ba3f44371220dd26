/*
 * Wraps text as "$W1,<text>*" in Big5 and writes it to the serial port on a background thread, in
 * chunks of 1000 bytes sent 100 ms apart. isSendDataThreadFinish stays false while chunks are
 * being written, and PIDS's timer thread checks it before taking the next payload. isSendFinish is
 * back to true before send returns.
 */
package com.pelledor.lib.pids;

public class foxtron {
    private Thread SendData;
    public boolean isSendFinish = true;
    public boolean isSendDataThreadFinish = true;
    public void send(String data){
        try {
            if(isSendFinish){
                isSendFinish = false;
            }
            // E.g. "AB" becomes the 7 bytes of "$W1,AB*", which fit in a single chunk.
            byte[] d = ("$W1,"+data+"*").getBytes("big5");
            // send returns at once, and the write happens on this thread.
            SendData = new SendDataThread(d);
            SendData.start();
        } catch (Exception e) {

        }
        if(!isSendFinish){
            isSendFinish = true;
        }
    }
    private class SendDataThread extends Thread{
        byte[] str_data;
        SendDataThread(byte[] data){
            this.str_data = data;
        }
        @Override
        public void run() {
            try {
                if(isSendDataThreadFinish){
                    isSendDataThreadFinish = false;
                }

                // The chunk count is ceil(length/1000), so 2500 bytes give chunks of 1000, 1000
                // and 500.
                float dCount = str_data.length / 1000.0f;
                int iCount = (int) Math.ceil(dCount);
                byte[] byte_Data;
                for (int i = 0; i < iCount; i++) {
                    if (i == iCount - 1) {
                        // The last chunk takes whatever remains after the full chunks.
                        int iIndex1 = str_data.length - (i * 1000);
                        byte_Data = new byte[iIndex1];
                        int iCount1 = 0;
                        for (int j = i * 1000; j < str_data.length; j++) {
                            byte_Data[iCount1] = str_data[j];
                            iCount1++;
                        }
                    } else {
                        byte_Data = new byte[1000];
                        int iCount1 = 0;
                        for (int j = i * 1000; j < (i * 1000) + 1000; j++) {
                            byte_Data[iCount1] = str_data[j];
                            iCount1++;
                        }
                    }

                    PIDS.write(byte_Data);
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                    }
                }
            }catch (Exception e){

            }
            // Reset even after an exception, so the queue is not blocked.
            if(!isSendDataThreadFinish){
                isSendDataThreadFinish = true;
            }
        }
    }
}
