/* Stand-in for the Egret runtime's launcher interface (the engine is not available). */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
