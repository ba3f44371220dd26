/*
 * Receives one CAN frame as an identifier plus data values; MainActivity implements it with an
 * empty body.
 */
package com.pelledor.lib.byd;

public interface cancallback {
   
    void datacall(int id,int[] data);
     
}
