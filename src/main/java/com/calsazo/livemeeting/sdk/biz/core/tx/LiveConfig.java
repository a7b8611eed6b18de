/*
 * Holds the resolution, orientation and hardware-encoding choice that
 * ABCTXPushCameraManager.loadConfig reads, defaulting to STANDARD, LANDSCAPE and hardware encoding
 * off.
 */
package com.calsazo.livemeeting.sdk.biz.core.tx;

import com.calsazo.livemeeting.sdk.biz.core.CameraConfiguration;
import com.calsazo.livemeeting.sdk.biz.core.ResolutionType;

public class LiveConfig {
    public ResolutionType videoResolution = ResolutionType.STANDARD;

    public CameraConfiguration.Orientation mobileRotation = CameraConfiguration.Orientation.LANDSCAPE;

    public boolean isEnableHWVideoEncode = false;
}
