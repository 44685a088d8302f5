package com.melrotra.meiyi.common.help;

/**
 * Holds the push client id the push SDK gave this device, for binding it to the logged-in user.
 */
public class GTPushSingleton {

    private GTPushSingleton() {
    }

    private static class GTPushSingletonInner {
        private static final GTPushSingleton instance = new GTPushSingleton();
    }

    public static GTPushSingleton getInstance() {
        return GTPushSingletonInner.instance;
    }

    private volatile String pushCid;

    public String getPushCid() {
        return pushCid;
    }

    public void refreshPushCid(String cid) {
        pushCid = cid;
    }
}
