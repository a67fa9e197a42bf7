package com.videogo.openapi;

/**
 * Stand-in for the camera cloud SDK's constants (replaces the vendor class): the video levels a
 * cloud camera streams at.
 */
public class EZConstants {

    public enum EZVideoLevel {
        VIDEO_LEVEL_FLUNET(0),
        VIDEO_LEVEL_BALANCED(1),
        VIDEO_LEVEL_HD(2);

        private final int videoLevel;

        EZVideoLevel(int videoLevel) {
            this.videoLevel = videoLevel;
        }

        public int getVideoLevel() {
            return videoLevel;
        }

        /** The level with this number; unknown numbers give the fluent level. */
        public static EZVideoLevel getVideoLevel(int videoLevel) {
            for (EZVideoLevel level : values()) {
                if (level.videoLevel == videoLevel) {
                    return level;
                }
            }
            return VIDEO_LEVEL_FLUNET;
        }
    }
}
