/*
 * Wraps WifiManager to switch Wi-Fi on, build a WifiConfiguration for a named network, and add and
 * enable it. buildConfiguration asks findSecurityType for the network's security kind, read from
 * cached scan results, and fills key settings to match; connect then registers the result.
 * enableWifi blocks until the adapter leaves the turning-on state.
 */
package com.melberia.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Iterator;
import java.util.List;

public final class WifiHelper
{
	/**
	 * Filled on the first security lookup and reused; an empty list triggers a fresh scan request
	 * on the next lookup.
	 */
	private List scanResults;
	private List configuredNetworks;
    private Context context;
    private WifiInfo connectionInfo;
    private WifiManager wifiManager;

    public WifiHelper(Context context)
    {
        this.context = context;
        wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        connectionInfo = wifiManager.getConnectionInfo();
    }

    /* @param SSID WIFI名称
     *  @return 0：无加密，1：WEP（wired equivalent privacy）,wep等同于in Wired Network, 2：WPA, 3：WPAEAP,WPA Enterprise
     */
    private int findSecurityType(String SSID)
    {
        // Returns 0 when the SSID is absent from the results or shows none of the three markers.
        byte byte0 = 0;
        if(scanResults == null || scanResults.size() == 0) 
        {
            // startScan only requests a scan, so getScanResults returns whatever results the
            // system already holds, possibly none.
            wifiManager.startScan();
            scanResults = wifiManager.getScanResults();
            configuredNetworks = wifiManager.getConfiguredNetworks();
        }
        if(scanResults == null)
            return byte0;
        ScanResult scanResult;
        for(Iterator iterator = scanResults.iterator(); iterator.hasNext();)
        {
            scanResult = (ScanResult)iterator.next();
            // Compared exactly with the scan result's SSID, which is unquoted, so pass the plain
            // name.
            if(scanResult.SSID.equals(SSID))
            {
                // Order decides ties: a capability string with both PSK and EAP gives 2, and WEP
                // beats both.
                if(scanResult.capabilities.contains("WEP"))
                    byte0 = 1;
                else
                if(scanResult.capabilities.contains("PSK"))
                    byte0 = 2;
                else
                if(scanResult.capabilities.contains("EAP"))
                    byte0 = 3;
                return byte0;
            }
        }
        return byte0;
    }
    
    public final WifiConfiguration buildConfiguration(String SSID, String secretKey)
    {
        WifiConfiguration wifiConfiguration = new WifiConfiguration();
        wifiConfiguration.allowedAuthAlgorithms.clear();
        wifiConfiguration.allowedGroupCiphers.clear();
        wifiConfiguration.allowedKeyManagement.clear();
        wifiConfiguration.allowedPairwiseCiphers.clear();
        wifiConfiguration.allowedProtocols.clear();
        // Android expects a plain-text SSID wrapped in double quotes, so Home becomes "Home".
        wifiConfiguration.SSID = (new StringBuilder("\"")).append(SSID).append("\"").toString();
        
        // Type 3 has no branch below, so an EAP network gets only the quoted SSID and cleared key
        // fields.
        int securityType = findSecurityType(SSID);
        if(securityType == 0)
        {
        	wifiConfiguration.wepKeys[0] = "";
        	// Bit 0 of allowedKeyManagement is KeyMgmt.NONE.
        	wifiConfiguration.allowedKeyManagement.set(0);
        	wifiConfiguration.wepTxKeyIndex = 0;
        }
        if(securityType == 1)
        {
        	wifiConfiguration.hiddenSSID = true;//指定WIFI SSID为隐藏SSID.
        	// A quoted WEP key is taken as ASCII text rather than hex digits.
        	wifiConfiguration.wepKeys[0] = (new StringBuilder("\"")).append(secretKey).append("\"").toString();
        	wifiConfiguration.allowedAuthAlgorithms.set(1);//认证算法：802.11共享密钥认证方式.
        	wifiConfiguration.allowedGroupCiphers.set(3);//允许CCMP加密协议.
        	wifiConfiguration.allowedGroupCiphers.set(2);//允许TKIP加密协议.
        	wifiConfiguration.allowedGroupCiphers.set(0);//允许WEP40加密协议.
        	wifiConfiguration.allowedGroupCiphers.set(1);//允许WEP104加密协议.
        	wifiConfiguration.allowedKeyManagement.set(0);//密钥管理方案：无密钥管理方案，也就是不使用加密方案.
        	wifiConfiguration.wepTxKeyIndex = 0;//使用4个WEP密钥中的第一个.
        }
        if(securityType == 2)
        {
        	// Quoted, so secret becomes "secret" and is treated as a passphrase.
        	wifiConfiguration.preSharedKey = (new StringBuilder("\"")).append(secretKey).append("\"").toString();
        	wifiConfiguration.hiddenSSID = true;//指定WIFI SSID为隐藏SSID.
        	wifiConfiguration.priority = 0;//指定WIFI网络的优先级.
           	wifiConfiguration.allowedAuthAlgorithms.set(0);//认证算法：页面显示OPEN认证方式,也就是安全性选择无时候.
        	wifiConfiguration.allowedGroupCiphers.set(2);//允许TKIP加密协议.
        	wifiConfiguration.allowedKeyManagement.set(1);//WPA预共享密钥管理方案.
        	wifiConfiguration.allowedPairwiseCiphers.set(1);//允许TKIP加密方案.
        	wifiConfiguration.allowedGroupCiphers.set(3);//允许CCMP加密协议.
        	wifiConfiguration.allowedPairwiseCiphers.set(2);//允许CCMP加密方案.
        	wifiConfiguration.status = 2;//记录网络当前的WIFI状态为已开启.
        }
        return wifiConfiguration;
    }
    
    /**
     * Returns once the state is anything but enabling, so it does not confirm that enabling
     * succeeded.
     */
    public final void enableWifi()
    {
        if(!wifiManager.isWifiEnabled())
            wifiManager.setWifiEnabled(true);
        // Wait while the adapter is still turning on
        while(wifiManager.getWifiState() == 2) 
        {
            // State 2 is WIFI_STATE_ENABLING; polling every 100 ms has no upper limit, and an
            // interrupt is swallowed so polling continues.
            try
            {
                Thread.currentThread();
                Thread.sleep(100L);
            }
            catch(InterruptedException _ex) { }
        }
        return;
    }
    
    public final boolean connect(WifiConfiguration wifiConfiguration)
    {
    	// addNetwork returns -1 when the configuration is rejected.
    	int networkId = wifiManager.addNetwork(wifiConfiguration);
    	// false for disableOthers leaves other saved networks enabled, so the device is not forced
    	// onto this one.
    	return wifiManager.enableNetwork(networkId, false); 
    }
}
