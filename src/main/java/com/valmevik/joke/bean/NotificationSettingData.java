/*
 * Mutable holder for six independent notification toggles, each a private boolean reached through
 * a getIs/setIs pair with no validation or rules linking one flag to another.
 */
package com.valmevik.joke.bean;

public class NotificationSettingData {
    /**
     * A new instance has all six flags false, because no constructor or initializer sets them, so
     * code restoring saved settings must call every setter it needs.
     */
    private boolean isNotificationEnable;//通知栏开关
    private boolean isDefaultSoundEnabled;//系统默认声音开关
    private boolean isCustomSoundEnabled;//自定义声音开关
    private boolean isVibrateEnabled;//震动开关
    private boolean isToastEnabled;//Toast开关
    private boolean isLightEnabled;//闪灯开关

    /**
     * The accessors use the getIs prefix rather than a plain is prefix, so code that looks these
     * properties up by name must ask for getIsX and setIsX.
     */
    public boolean getIsNotificationEnable() {
        return isNotificationEnable;
    }

    public void setIsNotificationEnable(boolean isNotificationEnable) {
        this.isNotificationEnable = isNotificationEnable;
    }

    public boolean getIsDefaultSoundEnabled() {
        return isDefaultSoundEnabled;
    }

    public void setIsDefaultSoundEnabled(boolean isDefaultSoundEnabled) {
        this.isDefaultSoundEnabled = isDefaultSoundEnabled;
    }

    public boolean getIsCustomSoundEnabled() {
        return isCustomSoundEnabled;
    }

    public void setIsCustomSoundEnabled(boolean isCustomSoundEnabled) {
        this.isCustomSoundEnabled = isCustomSoundEnabled;
    }

    public boolean getIsVibrateEnabled() {
        return isVibrateEnabled;
    }

    public void setIsVibrateEnabled(boolean isVibrateEnabled) {
        this.isVibrateEnabled = isVibrateEnabled;
    }

    public boolean getIsToastEnabled() {
        return isToastEnabled;
    }

    public void setIsToastEnabled(boolean isToastEnabled) {
        this.isToastEnabled = isToastEnabled;
    }

    public boolean getIsLightEnabled() {
        return isLightEnabled;
    }

    public void setIsLightEnabled(boolean isLightEnabled) {
        this.isLightEnabled = isLightEnabled;
    }
}
