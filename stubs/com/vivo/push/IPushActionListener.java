/* Stand-in for the vivo push SDK's switch listener (stubs/, see README). */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
