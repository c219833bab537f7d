/*
 * Sends analytics events through CnrClickAgent when the shared isOpen flag is set. Page-view
 * methods first call onMainEntry with the publish channel and the device id, then send a named
 * event whose map holds the network type plus any extra field. State methods skip onMainEntry and
 * instead pass a state map to onPostValue under a fixed key. Every method builds a new HashMap for
 * each call and reads the channel and device id again each time.
 */
package com.privilin.app.utils;

import android.content.Context;

import com.privilin.clickagent.CnrClickAgent;

import java.util.HashMap;
import java.util.Map;

public class StatisticsHelper {

    //打点采集的开启和关闭标志位
    static boolean isOpen = true;


    /**
     * Alone among these methods it also puts the device id and channel into the event map, calling
     * getMd5UniqueID a second time to do so.
     */
    public static void setSplashData(Context mContext) {
        if (isOpen) {
            CnrClickAgent.onMainEntry(mContext, Configuration.PUBLISH_CHANNEL,
                    SystemUtils.getMd5UniqueID(mContext));
            // A new map is made on each call, so nothing from earlier events carries over.
            Map<String, String> map = new HashMap<String, String>();
            map.put("nettype", SystemUtils.getNetType(mContext));
            map.put("sn", SystemUtils.getMd5UniqueID(mContext));
            map.put("channel", Configuration.PUBLISH_CHANNEL);
            CnrClickAgent.onEvent(mContext, "splashActivity", map);
        }
    }


    /**
     * Same as the splash method, but the map carries only the network type and the event name
     * differs.
     */
    public static void setHomePageData(Context mContext) {
        if (isOpen) {
            CnrClickAgent.onMainEntry(mContext, Configuration.PUBLISH_CHANNEL,
                    SystemUtils.getMd5UniqueID(mContext));
            Map<String, String> map = new HashMap<String, String>();
            map.put("nettype", SystemUtils.getNetType(mContext));
            CnrClickAgent.onEvent(mContext, "HomeFragment", map);
        }
    }


    /**
     * Each page method repeats onMainEntry before its event, so every page event is sent with the
     * channel and device id.
     */
    public static void setChannelData(Context mContext) {
        if (isOpen) {
            CnrClickAgent.onMainEntry(mContext, Configuration.PUBLISH_CHANNEL,
                    SystemUtils.getMd5UniqueID(mContext));
            Map<String, String> map = new HashMap<String, String>();
            map.put("nettype", SystemUtils.getNetType(mContext));
            CnrClickAgent.onEvent(mContext, "ChannelFragment", map);
        }
    }


    public static void setSearchData(Context mContext) {
        if (isOpen) {
            CnrClickAgent.onMainEntry(mContext, Configuration.PUBLISH_CHANNEL,
                    SystemUtils.getMd5UniqueID(mContext));
            Map<String, String> map = new HashMap<String, String>();
            map.put("nettype", SystemUtils.getNetType(mContext));
            CnrClickAgent.onEvent(mContext, "SearchFragment", map);
        }
    }


    public static void setIndividualData(Context mContext) {
        if (isOpen) {
            CnrClickAgent.onMainEntry(mContext, Configuration.PUBLISH_CHANNEL,
                    SystemUtils.getMd5UniqueID(mContext));
            Map<String, String> map = new HashMap<String, String>();
            map.put("nettype", SystemUtils.getNetType(mContext));
            CnrClickAgent.onEvent(mContext, "IndividualCenterFragment", map);
        }
    }


    public static void setHistoryData(Context mContext) {
        if (isOpen) {
            CnrClickAgent.onMainEntry(mContext, Configuration.PUBLISH_CHANNEL,
                    SystemUtils.getMd5UniqueID(mContext));
            Map<String, String> map = new HashMap<String, String>();
            map.put("nettype", SystemUtils.getNetType(mContext));
            CnrClickAgent.onEvent(mContext, "LookHistoryLayout", map);
        }
    }


    public static void setFavoritesData(Context mContext) {
        if (isOpen) {
            CnrClickAgent.onMainEntry(mContext, Configuration.PUBLISH_CHANNEL,
                    SystemUtils.getMd5UniqueID(mContext));
            Map<String, String> map = new HashMap<String, String>();
            map.put("nettype", SystemUtils.getNetType(mContext));
            CnrClickAgent.onEvent(mContext, "FavoritesLayout", map);
        }
    }


    /**
     * keyWord is put into the map as given, and a null keyword is stored as a null value.
     */
    public static void setSearchResultData(Context mContext, String keyWord) {
        if (isOpen) {
            CnrClickAgent.onMainEntry(mContext, Configuration.PUBLISH_CHANNEL,
                    SystemUtils.getMd5UniqueID(mContext));
            Map<String, String> map = new HashMap<String, String>();
            map.put("nettype", SystemUtils.getNetType(mContext));
            // Adds the search term to the usual network-type entry.
            map.put("search_word", keyWord);
            CnrClickAgent.onEvent(mContext, "SearchResultActivity", map);
        }
    }

    /**
     * Works like setSearchResultData, with the chosen province under the key "province".
     */
    public static void setProvinceData(Context mContext, String province) {
        if (isOpen) {
            CnrClickAgent.onMainEntry(mContext, Configuration.PUBLISH_CHANNEL,
                    SystemUtils.getMd5UniqueID(mContext));
            Map<String, String> map = new HashMap<String, String>();
            map.put("nettype", SystemUtils.getNetType(mContext));
            map.put("province", province);
            CnrClickAgent.onEvent(mContext, "provinceSelectItemClickListener", map);
        }
    }


    /**
     * Uses onPostValue, not onMainEntry plus onEvent, and sends the channel, device id, the fixed
     * key "sdk_state" and the trailing argument 1 in one call.
     */
    public static void setjfSdkState(Context mContext, String state, String strLog) {
        if (isOpen) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("nettype", SystemUtils.getNetType(mContext));
            map.put("state", state);
            // The log text goes under "key", next to the state value under "state".
            map.put("key", strLog);
            CnrClickAgent.onPostValue(mContext, Configuration.PUBLISH_CHANNEL,
                    SystemUtils.getMd5UniqueID(mContext), "sdk_state", map, 1);
        }
    }


    /**
     * The int state is turned into a string because the event map holds only string values.
     */
    public static void setLoginState(Context mContext, int state) {
        if (isOpen) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("nettype", SystemUtils.getNetType(mContext));
            map.put("state", String.valueOf(state));
            CnrClickAgent.onPostValue(mContext, Configuration.PUBLISH_CHANNEL,
                    SystemUtils.getMd5UniqueID(mContext), "vip_login_state", map, 1);
        }
    }


    /**
     * Follows the login method, but the int goes under "sim_state" and the post key is
     * "vip_do_auth".
     */
    public static void setDoAuth(Context mContext, int state) {
        if (isOpen) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("nettype", SystemUtils.getNetType(mContext));
            map.put("sim_state", String.valueOf(state));
            CnrClickAgent.onPostValue(mContext, Configuration.PUBLISH_CHANNEL,
                    SystemUtils.getMd5UniqueID(mContext), "vip_do_auth", map, 1);
        }
    }
}
