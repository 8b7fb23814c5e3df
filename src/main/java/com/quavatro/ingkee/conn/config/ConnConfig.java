/*
 * Holds the long-connection settings parsed from JSON through the `SerializedName` keys, and turns
 * its address lists into the shapes the connection stores use. Each UA and SA address is an
 * "ip:port" string, parsed into a `RemoteSocketAddr`. Unparseable entries are dropped, and each
 * list is shuffled on every call, so repeated calls on one config can return different orders. SA
 * entries are grouped by slot into maps of addresses and of backup URIs.
 */
package com.quavatro.ingkee.conn.config;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.common.plugin.model.BaseModel;

import core.base.utils.collection.CollectionUtils;
import lib.link.core.conn.addr.RemoteSocketAddr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 长链接相关配置
 */
public class ConnConfig extends BaseModel implements ProguardKeep {

    /**
     * One SA slot entry, which pairs a slot number with its "ip:port" addresses and its backup
     * URIs.
     */
    public static class SaHost implements ProguardKeep {
        @SerializedName("slot")
        public int slot;

        @SerializedName("ip")
        public List<String> ip;

        //备份域名
        @SerializedName("backup_uri")
        public List<String> backup_uri;

        @Override
        public String toString() {
            return "SaHost{" +
                    "slot=" + slot +
                    ", ip=" + ip +
                    ", backup_uri=" + backup_uri +
                    '}';
        }
    }

    /**
     * "ip:port" strings that getUaHost parses.
     */
    @SerializedName("uaip")
    public List<String> uaip;

    @SerializedName("slot_saip")
    public List<SaHost> slot_saip;

    @SerializedName("uaconnect_timeout")
    public int uaconnect_timeout;

    @SerializedName("saconnect_timeout")
    public int saconnect_timeout;
    /**
     * SA备份域名连接超时时间
     */
    @SerializedName("sa_backup_connect_timeout")
    public int sa_backup_connect_timeout;

    /**
     * SA备份域名读取超时时间
     */
    @SerializedName("sa_backup_readtimeout")
    public int sa_backup_readtimeout;

    /**
     * 心跳间隔
     */
    @SerializedName("heartbeat_interval")
    public int heartbeat_interval;

    /**
     * 握手超时时间
     */
    @SerializedName("handshake_timeout")
    public int handshake_timeout;

    /**
     * 接口登录超时时间
     */
    @SerializedName("ua_login_timeout")
    public int ua_login_timeout;

    /**
     * 订阅超时时间
     */
    @SerializedName("subscribe_timeout")
    public int subscribe_timeout;

    /**
     * Maps each slot to its backup URI list as given, without parsing or shuffling. Slots with no
     * backup URIs are left out, and a later entry with the same slot number replaces an earlier
     * one. With no slot entries, the result is the immutable empty map.
     */
    public Map<Integer, List<String>> getSaBackupSlotUrl() {
        if ( CollectionUtils.isEmpty ( slot_saip )) {
            return Collections.emptyMap();
        }
        Map<Integer, List<String>> map = new HashMap<>();
        for (SaHost item : slot_saip) {
            List<String> config = item.backup_uri;
            if (CollectionUtils.isEmpty(config)) {
                continue;
            }
            map.put(item.slot, config);
        }
        return map;
    }

    /**
     * Like getSaBackupSlotUrl, but each slot's ip list is parsed and shuffled first. A slot whose
     * entries all fail to parse is left out.
     */
    public Map<Integer, List<RemoteSocketAddr>> getSaSlotHost() {
        if ( CollectionUtils.isEmpty ( slot_saip )) {
            return Collections.emptyMap();
        }
        Map<Integer, List<RemoteSocketAddr>> map = new HashMap<>();
        for (SaHost item : slot_saip) {
            List<RemoteSocketAddr> config = transIpList2RemoteSocketAddrs(item.ip);
            if (CollectionUtils.isEmpty(config)) {
                continue;
            }
            map.put(item.slot, config);
        }
        return map;
    }


    public List<RemoteSocketAddr> getUaHost() {

        // A new shuffled list on each call; empty when uaip is empty.
        return transIpList2RemoteSocketAddrs(uaip);
    }

    private static RemoteSocketAddr trans2RemoteSocketAddr(String ipPort) {
        String[] parts = ipPort.split(":");
        if (parts.length != 2) {
            return null;
        }
        try {
            int port = Integer.parseInt(parts[1]);
            String ip = parts[0];
            if (TextUtils.isEmpty(ip)) {
                return null;
            }
            return new RemoteSocketAddr(ip, port);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Drops null results from trans2RemoteSocketAddr, so the returned list can be shorter than the
     * input. The list is sized to the input count up front.
     */
    private List<RemoteSocketAddr> transIpList2RemoteSocketAddrs(List<String> hosts) {
        if ( CollectionUtils.isEmpty ( hosts )) {
            return Collections.emptyList();
        }
        ArrayList<RemoteSocketAddr> list = new ArrayList<RemoteSocketAddr>(hosts.size());
        for (String ipPort : hosts) {
            RemoteSocketAddr remoteSocketAddr = trans2RemoteSocketAddr(ipPort);
            if (remoteSocketAddr != null) {
                list.add(remoteSocketAddr);
            }
        }
        Collections.shuffle(list);
        return list;
    }

    @Override
    public String toString() {
        return "ConnConfig{" +
                "uaip=" + uaip +
                ", slot_saip=" + slot_saip +
                ", uaconnect_timeout=" + uaconnect_timeout +
                ", saconnect_timeout=" + saconnect_timeout +
                ", sa_backup_connect_timeout=" + sa_backup_connect_timeout +
                ", sa_backup_readtimeout=" + sa_backup_readtimeout +
                ", heartbeat_interval=" + heartbeat_interval +
                ", handshake_timeout=" + handshake_timeout +
                ", ua_login_timeout=" + ua_login_timeout +
                ", subscribe_timeout=" + subscribe_timeout +
                '}';
    }
}
