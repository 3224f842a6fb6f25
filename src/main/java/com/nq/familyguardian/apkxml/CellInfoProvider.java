/*
 * Reads the serving cell from TelephonyManager and returns it as a CellInfo of strings. MCC and
 * MNC come from the network operator string, and the cell fields come from a CDMA or a GSM cell
 * location depending on the phone type. Values that cannot be read become "0" rather than null.
 */
package com.nq.familyguardian.apkxml;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.List;

/**
 * 获取基站信息
 */
public class CellInfoProvider {
    private TelephonyManager telephonyManager = null;

    public CellInfo getCellInfo(Context context) {
        telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int mcc = 0;
        try {
            String operator = telephonyManager.getNetworkOperator();
            if (operator != null && operator.length() > 0) {
                // The first three characters are the MCC, so "12345" gives 123. An empty operator
                // leaves 0.
                mcc = Integer.parseInt(operator.substring(0, 3));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int mnc = 0;
        try {
            String operator = telephonyManager.getNetworkOperator();
            if (operator != null && operator.length() > 0) {
                // Characters three and four give the MNC, so "12345" gives 45 and a longer code
                // keeps only those two digits. A string shorter than five characters throws and
                // leaves 0.
                mnc = Integer.parseInt(operator.substring(3, 5));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        CellInfo cellInfo = null;
        // A CDMA cell location is read as CDMA even if the phone type differs.
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA
                || telephonyManager.getCellLocation() instanceof CdmaCellLocation) {
            // 当前手机为CDMA网络
            CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) telephonyManager
                    .getCellLocation();

            // The neighbour list is used only to decide whether to ask the system for a location
            // update; its entries are not read.
            List<NeighboringCellInfo> neighboringCellInfoList = telephonyManager
                    .getNeighboringCellInfo();

            int size = 0;
            if (neighboringCellInfoList != null) {
                size = neighboringCellInfoList.size();
            }

            if (size <= 0) {
                // 无法获取邻近基站信息时通知系统去更新一次
                CellLocation.requestLocationUpdate();
            }
            int baseStationId = 0;
            int networkId = 0;
            int systemId = 0;
            // For CDMA, the base station ID, network ID and system ID fill the cid, lac and mnc
            // slots. A null location gives zeros.
            if (cdmaCellLocation != null) {
                baseStationId = cdmaCellLocation.getBaseStationId();
                networkId = cdmaCellLocation.getNetworkId();
                systemId = cdmaCellLocation.getSystemId();
            }
            cellInfo = new CellInfo();
            cellInfo.setCid("" + baseStationId);
            cellInfo.setLac("" + networkId);
            cellInfo.setMnc("" + systemId);
            cellInfo.setMcc("" + mcc);
        } else {
            // 当前手机为GSM网络
            GsmCellLocation gsmCellLocation = (GsmCellLocation) telephonyManager
                    .getCellLocation();
            int cid = 0;
            int lac = 0;
            // A null GSM location gives a cid and lac of 0.
            if (gsmCellLocation != null) {
                cid = gsmCellLocation.getCid();
                lac = gsmCellLocation.getLac();
            }
            cellInfo = new CellInfo();
            cellInfo.setCid("" + cid);
            cellInfo.setLac("" + lac);
            cellInfo.setMnc("" + mnc);
            cellInfo.setMcc("" + mcc);
        }
        return cellInfo;
    }
}
