/*
 * Runs a blocking UDP discovery scan from local port 55556 to port 48899 at the given address. It
 * collects comma-separated replies into the shared Rak415Info table. A Timer sends the query every
 * 200 ms, at most five times, and sets timeout on its seventh tick, about 1.2 s in. The receive
 * loop ends on that flag, on a one-second receive timeout, or on any exception. All state is
 * static and shared between calls, and each scan replaces Rak415Info.
 */
package com.beltero.ezlink;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class RAK415_Scan_Config {
	
	private static int searchdesport = 48899;
	private static int searchsrcport = 55556;
	private static DatagramSocket udp_socket = null;
	private static DatagramPacket BoardCast_data;
	private static byte[] Boardcast;
	private static byte[] RecvBuf;
	private static DatagramPacket RecvPacket;
	private static String Boardcast_msg = "WIFIKIT-214028-READ";
	private static Timer timer = null;
	private static TimerTask task;
	private static int count;
	private static int line = 0;
	private static byte[] empty = new byte[0];
	private static boolean timeout = false;
	// the bytes length of beacon for search
	private static int datalength = 100;
	public static byte[][] Rak415Info;
	
	
	public static byte[][] Scan(final String IP){
		if(IP == null)return Rak415Info;
		// Room for 100 replies of 100 bytes each; rows never written stay all zero.
		Rak415Info = new byte[100][datalength];
		count = 0;
		line = 0;
		timeout = false;
		Boardcast = Boardcast_msg.getBytes();
		
		BoardCast_data = new DatagramPacket(Boardcast, Boardcast.length);

		try {
			udp_socket = new DatagramSocket(searchsrcport);
			// Each receive waits at most one second; a SocketTimeoutException is an IOException
			// and ends the loop.
			udp_socket.setSoTimeout(1000);
			BoardCast_data.setAddress(InetAddress.getByName(IP));
			BoardCast_data.setPort(searchdesport);
			
			// A timer is created only when none exists; its task cancels itself and clears timer
			// on the seventh tick.
			if (timer == null) {
				timer = new Timer();
				task = new TimerTask() {
					
					@Override
					public void run() {
						try {
							if (IP!=null&&count < 5&&BoardCast_data!=null) {
								udp_socket.send(BoardCast_data);
							}	
						} catch (IOException e) {
							e.printStackTrace();
						}				
						count++;
						if (count == 6+1) {
							timeout = true;
							if (timer != null) {
								timer.cancel();
								timer = null;
								task.cancel();
								task = null;
							}
							count = 0;
						}
					}
				};
				timer.schedule(task, 0, 200);
			}
			
		} catch (Exception e) {
			// Without its socket the scan cannot run, so the failure goes to the caller.
			if (udp_socket != null) {
				udp_socket.close();
			}
			throw new IllegalStateException(e);
		}
		
		RecvBuf = new byte[datalength];
		RecvPacket = new DatagramPacket(RecvBuf, RecvBuf.length);
		while (true) {
			try {
				// Each reply starts from a zeroed buffer, so a shorter one keeps no bytes of the last.
				Arrays.fill(RecvBuf, (byte) 0);
				udp_socket.receive(RecvPacket);

				// The third comma-separated field identifies a device. A reply whose third field
				// matches a stored row is not stored again. A reply with fewer than three fields
				// throws and ends the scan through the catch.
				String[] recvData = new String(RecvBuf).split(",");
				boolean known = false;
				for (int i = 0; i < line; i++) {
					String[] knownData = new String(Rak415Info[i]).split(",");
					if (knownData[2].equals(recvData[2])) {
						known = true;
					}
				}
				if (known == false) {						
					for (int k = 0; k < datalength; k++) {
						Rak415Info[line][k] = RecvBuf[k];
					}
					line++;
				}
				if (line == 0) {
					for (int k = 0; k < datalength; k++) {
						Rak415Info[0][k] = RecvBuf[k];
					}
					line++;
				}								
			} catch (IOException e) {	
				break;
			} catch (Exception e) {
				break;
			}
			// timeout is read only after a receive returns, so the loop can outlast the timer by
			// up to one receive timeout.
			if (timeout) {
				break;
			}
		}
		udp_socket.close();
		return Rak415Info;
	}
}
