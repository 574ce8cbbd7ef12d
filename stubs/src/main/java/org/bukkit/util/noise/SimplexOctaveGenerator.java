// Stand-in for the Bukkit API's SimplexOctaveGenerator: fractal simplex noise over jnoise's FastSimplexNoiseGenerator.
package org.bukkit.util.noise;

import de.articdive.jnoise.generators.noisegen.opensimplex.FastSimplexNoiseGenerator;

public class SimplexOctaveGenerator {

    private final FastSimplexNoiseGenerator[] octaves;
    private double scale = 1;

    public SimplexOctaveGenerator(long seed, int octaves) {
        this.octaves = new FastSimplexNoiseGenerator[octaves];
        for (int i = 0; i < octaves; i++) {
            this.octaves[i] = FastSimplexNoiseGenerator.newBuilder().setSeed(seed + i).build();
        }
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    /** Each octave's frequency is the last one's times frequency, its weight the last one's times amplitude. */
    public double noise(double x, double y, double frequency, double amplitude, boolean normalized) {
        double result = 0;
        double weights = 0;
        double octaveFrequency = 1;
        double weight = 1;
        for (FastSimplexNoiseGenerator octave : octaves) {
            result += octave.evaluateNoise(x * scale * octaveFrequency, y * scale * octaveFrequency) * weight;
            weights += weight;
            octaveFrequency *= frequency;
            weight *= amplitude;
        }
        return normalized ? result / weights : result;
    }
}
