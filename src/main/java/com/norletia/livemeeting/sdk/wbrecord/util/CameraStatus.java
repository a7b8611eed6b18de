/*
 * Holds the two integer result codes for opening the camera: -1 means failure and 0 means success.
 */
package com.norletia.livemeeting.sdk.wbrecord.util;

public class CameraStatus {
    public static final int CAMERA_OPEN_ERROR = -1;
    public static final int CAMERA_OPEN_SUCCESS = 0;
}
