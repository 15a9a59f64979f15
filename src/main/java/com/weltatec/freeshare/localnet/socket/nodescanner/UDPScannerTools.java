/*
 * Owns one UDP socket bound to port 2346 on all local addresses and uses it both to broadcast
 * discovery requests and to answer them. startScanner acquires a Wi-Fi multicast lock and opens
 * the socket. catchSignal then loops on that socket, replying to each request packet and reporting
 * every parsed packet to the listener. stopScanner clears keepRunning and closes the socket, which
 * breaks a blocked receive and ends the loop.
 */
package com.weltatec.freeshare.localnet.socket.nodescanner;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.weltatec.freeshare.dataparser.DataParserKeyConstants;
import com.weltatec.freeshare.dataparser.NodeDataParser;
import com.weltatec.freeshare.interfaces.UDPScannerListener;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UDPScannerTools {

    public DatagramSocket mDatagramSocket = null;
    /**
     * Read by the catchSignal loop on its worker thread and cleared by stopScanner.
     */
    public boolean keepRunning = true;
    private WifiManager.MulticastLock multicastLock = null;
    private WifiManager wifiManager;
    private UDPScannerListener mUdpScannerListener;

    public UDPScannerTools(Context context) {
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public void setUDPListener(UDPScannerListener udpScannerListener){
        mUdpScannerListener = udpScannerListener;
    }

    public void startScanner(){
        try {
            keepRunning = true;
            multicastLock = wifiManager.createMulticastLock(UDPScannerTools.class.getSimpleName());
            // Reference counted, so the acquire below needs one release; stopScanner gives it and
            // then drops the lock, so a second stop releases nothing.
            multicastLock.setReferenceCounted(true);
            multicastLock.acquire();
            // A failure here, such as the port already being bound, is only printed, and the
            // socket field keeps its old value.
            mDatagramSocket = new DatagramSocket(2346, InetAddress.getByName("0.0.0.0"));
            mDatagramSocket.setBroadcast(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void stopScanner(){
        try {
            keepRunning = false;

            if (mDatagramSocket != null) {
                mDatagramSocket.close();
            }

            if (multicastLock != null) {
                multicastLock.release();
                multicastLock = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void catchSignal(String myResponseData) {
        String requestPacketReceived = null;
        String responseData = null;
        String requesterIp = null;
        try {
            byte[] sendData = myResponseData.getBytes();
            while (keepRunning) {
                requestPacketReceived = responseData = requesterIp = null;
                // A new 24 KiB (24576-byte) buffer on each pass; a longer datagram is cut to this
                // size. The whole buffer becomes the string, and trim then strips the zero bytes
                // left after a shorter payload, since trim removes every char up to a space, NUL
                // included.
                byte[] recvBuf = new byte[24 * 1024];
                DatagramPacket packetData = new DatagramPacket(recvBuf, recvBuf.length);
                try {
                    mDatagramSocket.receive(packetData); // Packet received
                    requestPacketReceived = new String(packetData.getData()).trim();
                } catch (Exception ex) {
                    // A failed receive is skipped; with no open socket the loop ends
                    if (mDatagramSocket == null || mDatagramSocket.isClosed()) {
                        break;
                    }
                }

                if(requestPacketReceived != null &&
                        NodeDataParser.setNodeData(requestPacketReceived)){
                    responseData = NodeDataParser.getString(DataParserKeyConstants.SIGNAL_TYPE_PARSER_KEY);
                    requesterIp = packetData.getAddress().toString().substring(1);
                }
                // Only request packets are answered. A response packet is reported but not
                // answered, so two nodes never keep replying to each other.
                if(responseData != null &&
                        responseData.equals("a9f0b08fc4e72a16b0522e71b4190b0ebf6e5e30")){
                    // Packet request type is received
                    // The reply is unicast back to the sender on the same port the broadcast used.
                    DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length,
                                packetData.getAddress(), 2346);
                    mDatagramSocket.send(sendPacket); // Response packet send
                }
                // Fires for requests and responses alike, passing the raw packet text along with
                // the sender address.
                if(mUdpScannerListener != null && responseData != null && requesterIp != null) {
                    // another node broadcast packet is received
                    mUdpScannerListener.onNewNodeFound(requestPacketReceived, requesterIp);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error ex) {
            ex.printStackTrace();
        }
    }

    public void broadcastSignal(String broadcastIpAddress, String broadcastData) {
        try {
            DatagramPacket sendPacket = new DatagramPacket(broadcastData.getBytes(),
                    broadcastData.getBytes().length,
                    InetAddress.getByName(broadcastIpAddress), 2346);
            // Uses the socket opened by startScanner, so a send before startScanner or after
            // stopScanner fails and is only printed.
            mDatagramSocket.send(sendPacket);
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error ex){
            ex.printStackTrace();
        }
    }
}
