package com.calvemex.smarthome.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class Utils {

    /**
     * A control command can be sent only when a default gateway is chosen and the user did not enter
     * the main screen without a gateway ("noGateWay").
     */
    public static boolean checkGatewayAvailable(Context context) {
        SharePreferenceUtil shareUtil = new SharePreferenceUtil(context);
        // Both conditions must hold: a gateway id is set, and nothing at all is stored under
        // "noGateWay". Any stored value there blocks commands.
        return !TextUtils.isEmpty(shareUtil.getDefaultGatewayId())
                && TextUtils.isEmpty(shareUtil.getString("noGateWay", ""));
    }

    /**
     * The device's IPv4 address: the Wi-Fi address when connected, else the first non-loopback IPv4
     * address of any interface, else "0.0.0.0".
     */
    public static String getIp(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null && wifiManager.isWifiEnabled()) {
                WifiInfo info = wifiManager.getConnectionInfo();
                // WifiInfo gives the address as an int. It is 0 when there is no connection, which
                // falls through to the interface scan.
                int ip = info == null ? 0 : info.getIpAddress();
                if (ip != 0) {
                    // The lowest byte is the first octet. For example, 0x0101A8C0 gives
                    // 192.168.1.1.
                    return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
                }
            }
        } catch (RuntimeException e) {
            // no Wi-Fi service or no permission: fall back to the interfaces
        }
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // Only IPv4 counts here. IPv6 addresses are skipped even when they are the
                    // only ones present.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces readable
        }
        // Returned when neither lookup found an address or both lookups threw.
        return "0.0.0.0";
    }
}
