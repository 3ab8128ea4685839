package com.mivario.mobile.framework.biometrics;

/**
 * Told when the user has passed the biometric check.
 */
public interface BiometricsCallback {

    void onAuthenticated();
}
