/*
 * Parses one scan reply of at least 100 bytes into Ip, Mac and SN. They are the first three
 * comma-separated fields of the text before the first zero byte. Shorter input, or text with fewer
 * than three fields, leaves all three null.
 */
package com.beltero.ezlink;

public class RAKInfo {

	public String Ip;
	public String Mac;
	public String SN;
	//the recv bytes length of beacon for query 
	private static final int BeaconSize = 100;
	
	// query parser constructor
	public RAKInfo(byte[] Beacon) {
		if (Beacon.length < BeaconSize)
			return;

		int length = Beacon.length;
		int k = 0;
		for (; k < length; k++) {
			if (Beacon[k] == 0) {
				break;
			}
		}
		String recvInfo = new String(Beacon, 0, k);
		String[] info = recvInfo.split(",");
		if (info == null)
			return;
		if (info.length < 3)
			return;
		
		Ip = info[0];
		Mac = info[1];
		SN = info[2];
	}

}
