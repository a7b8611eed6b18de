package com.norletia.livemeeting.sdk;

public final class R {

    private R() {
    }

}
