/*
 * Receives each captured FFT frame as a float array for visualization.
 */
package com.renbezo.hhplayer.common.View.AudioVisualizeView.visualize;

public interface VisualizeCallback {
    void onFftDataCapture(float[] fftData);
}
