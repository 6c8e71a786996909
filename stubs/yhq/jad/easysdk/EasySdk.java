/*
 * Stand-in for the module vendor's smart-link SDK, which no registry here serves. Start sends the
 * key bytes over UDP to the smart-link target, again every half second until Stop, and keeps the
 * replies that come back; chek_data hands out one reply at a time (null when none has come) and
 * chek_ip the address that sent it. The target is the setting easysdk.target (host:port); the
 * default is the LAN broadcast address.
 */
package yhq.jad.easysdk;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

public class EasySdk {
    private static final String DEFAULT_TARGET = "255.255.255.255:48898";

    private volatile ConcurrentLinkedQueue<DatagramPacket> replies = new ConcurrentLinkedQueue<>();
    private volatile DatagramSocket socket;
    private String lastIp = "";

    public void Start(final byte[] psk, final int length) {
        Stop();
        // each link's thread adds to its own queue, so a late reply to a stopped link is dropped
        final ConcurrentLinkedQueue<DatagramPacket> queue = new ConcurrentLinkedQueue<>();
        replies = queue;
        try {
            final DatagramSocket s = new DatagramSocket();
            s.setBroadcast(true);
            s.setSoTimeout(500);
            String[] target = System.getProperty("easysdk.target", DEFAULT_TARGET).split(":");
            final DatagramPacket key = new DatagramPacket(psk, length,
                    InetAddress.getByName(target[0]), Integer.parseInt(target[1]));
            socket = s;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] buffer = new byte[256];
                    while (socket == s) {
                        try {
                            s.send(key);
                            DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                            s.receive(reply);
                            queue.add(new DatagramPacket(Arrays.copyOf(buffer, reply.getLength()),
                                    reply.getLength(), reply.getAddress(), reply.getPort()));
                        } catch (SocketTimeoutException e) {
                            // nothing came back yet: send the key again
                        } catch (Exception e) {
                            return;
                        }
                    }
                }
            }, "EasySdk").start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void Stop() {
        DatagramSocket s = socket;
        socket = null;
        if (s != null) {
            s.close();
        }
    }

    public byte[] chek_data() {
        DatagramPacket reply = replies.poll();
        if (reply == null) {
            return null;
        }
        lastIp = reply.getAddress().getHostAddress();
        return reply.getData();
    }

    public String chek_ip() {
        return lastIp;
    }
}
