package com.garrafen.support.jdplay.api.data;

/**
 * Stand-in for the speaker SDK's data bean of the same name (the vendor library is not available here).
 * One speaker as seen on the network: a snapshot made by the simulated speakers in JdPlay.
 */
public class JdDeviceInfo {

    public static class SoftwareInfo {
        private String os;
        private String release;

        public SoftwareInfo(String os, String release) {
            this.os = os;
            this.release = release;
        }

        public String getOs() {
            return os;
        }

        public String getRelease() {
            return release;
        }
    }

    private String uuid;
    private String name;
    private String nickName;
    /** 1 online, 0 offline */
    private int onlineStatus;
    /** random text the speaker reports after a sound-wave setup; it holds the pair code */
    private String swRand;
    private String deviceType;
    private SoftwareInfo softwareInfo;

    public JdDeviceInfo(String uuid, String name, String nickName, int onlineStatus, String swRand,
                        String deviceType, SoftwareInfo softwareInfo) {
        this.uuid = uuid;
        this.name = name;
        this.nickName = nickName;
        this.onlineStatus = onlineStatus;
        this.swRand = swRand;
        this.deviceType = deviceType;
        this.softwareInfo = softwareInfo;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public String getSwRand() {
        return swRand;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public SoftwareInfo getSoftwareInfo() {
        return softwareInfo;
    }
}
