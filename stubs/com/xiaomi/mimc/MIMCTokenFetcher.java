/*
 * Stand-in for the MIMC SDK (com.xiaomi.mimc), which is not served: asked for a token on login.
 */
package com.xiaomi.mimc;

public interface MIMCTokenFetcher {
    String fetchToken();
}
