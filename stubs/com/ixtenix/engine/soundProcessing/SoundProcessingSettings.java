/* Stand-in for the engine's sound-processing settings (the talking-back voice): three factors, not kept, as nothing plays sound. */
package com.ixtenix.engine.soundProcessing;

public class SoundProcessingSettings {
    public SoundProcessingSettings(float volume, float pitch, float tempo) {
    }
}
