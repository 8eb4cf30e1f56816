/* Stand-in for the engine's sound-processing settings (the talking-back voice): three factors, kept as given. */
package com.ixtenix.engine.soundProcessing;

public class SoundProcessingSettings {
    private final float volume;
    private final float pitch;
    private final float tempo;

    public SoundProcessingSettings(float volume, float pitch, float tempo) {
        this.volume = volume;
        this.pitch = pitch;
        this.tempo = tempo;
    }

    @Override
    public String toString() {
        return "SoundProcessingSettings(" + volume + ", " + pitch + ", " + tempo + ")";
    }
}
