package com.norletia.meet;

public class EngineConfig {
    public String mChannel;
    public int mVideoProfile;

    public void reset() {
		mChannel = null;
	}

    /**
     * Package-private, so only code in com.norletia.meet creates a config.
     */
    EngineConfig() {
	}
}
