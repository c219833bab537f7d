/*
 * Process-wide holder for two playback preferences: playing without Wi-Fi and auto-playing the
 * next item. It also defines string keys naming the settings group and each flag.
 */
package com.privilin.sbs;

public class UserInfoSingleton {
    
    public final static String USER_SETTINGS = "UserSettings";

    public final static String AUTO_PLAY_NEXT = "AutoPlayNext";

    public final static String PLAY_ON_NO_WIFI = "PlayOnNoWifi";

    /**
     * Created eagerly during class initialisation, so getInstance always returns this same object
     * without any lazy checks.
     */
    private static UserInfoSingleton instance = new UserInfoSingleton();
    
    /**
     * Both flags default to false until a setter is called.
     */
    private boolean userSettingsPlayOnNoWifi;
    
    private boolean userSettingsAutoPlayNext;
    
    public static UserInfoSingleton getInstance(){
        return instance;
    }

    public boolean isUserSettingsPlayOnNoWifi() {
        return userSettingsPlayOnNoWifi;
    }

    public void setUserSettingsPlayOnNoWifi(boolean userSettingsPlayOnNoWifi) {
        this.userSettingsPlayOnNoWifi = userSettingsPlayOnNoWifi;
    }

    public boolean isUserSettingsAutoPlayNext() {
        return userSettingsAutoPlayNext;
    }

    public void setUserSettingsAutoPlayNext(boolean userSettingsAutoPlayNext) {
        this.userSettingsAutoPlayNext = userSettingsAutoPlayNext;
    }
    
}
