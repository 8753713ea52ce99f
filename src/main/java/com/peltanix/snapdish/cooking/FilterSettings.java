/*
 * Holds the colour values that CookingFilter sends to its shader: RGB, saturation, intensity, and
 * per-channel minimum, maximum and gamma. add, subtract and divide change the object in place, so
 * differences and averages of two settings can be formed. copy makes a deep copy, so arithmetic on
 * the copy leaves the original untouched.
 */
package com.peltanix.snapdish.cooking;

public class FilterSettings {

    private ColorTriple rgb;
    private float saturation;
    private float intensity;
    private ColorTriple minimum;
    private ColorTriple maximum;
    private ColorTriple gamma;

    /**
     * The ColorTriples are stored without copying, so settings that share a triple change together
     * under add, subtract or divide.
     */
    public FilterSettings(ColorTriple rgb, float saturation, float intensity, ColorTriple minimum, ColorTriple maximum, ColorTriple gamma) {
        this.rgb = rgb;
        this.saturation = saturation;
        this.intensity = intensity;
        this.minimum = minimum;
        this.maximum = maximum;
        this.gamma = gamma;
    }

    public FilterSettings(FilterSettings toClone) {
        rgb = new ColorTriple(toClone.getRgb());
        saturation = toClone.getSaturation();
        intensity = toClone.getIntensity();
        minimum = new ColorTriple(toClone.getMinimum());
        maximum = new ColorTriple(toClone.getMaximum());
        gamma = new ColorTriple(toClone.getGamma());
    }

    public static FilterSettings defaults() {
        // Saturation, intensity, RGB, maximum and gamma start at 1, and minimum starts at 0.
        return new FilterSettings(new ColorTriple(1, 1, 1), 1, 1, new ColorTriple(0, 0, 0), new ColorTriple(1, 1, 1), new ColorTriple(1, 1, 1));
    }

    public ColorTriple getRgb() {
        return rgb;
    }

    public float getSaturation() {
        return saturation;
    }

    public float getIntensity() {
        return intensity;
    }

    public ColorTriple getMinimum() {
        return minimum;
    }

    public ColorTriple getMaximum() {
        return maximum;
    }

    public ColorTriple getGamma() {
        return gamma;
    }

    @Override
    public Object clone() {
        // Returns a deep copy through copy rather than Object.clone, so Cloneable is not needed.
        return copy();
    }

    public FilterSettings copy() {
        return new FilterSettings(this);
    }

    public void add(FilterSettings other) {
        getRgb().add(other.getRgb());
        saturation += other.getSaturation();
        intensity += other.getIntensity();
        getMinimum().add(other.getMinimum());
        getGamma().add(other.getGamma());
        getMaximum().add(other.getMaximum());
    }

    public void subtract(FilterSettings other) {
        getRgb().subtract(other.getRgb());
        saturation -= other.getSaturation();
        intensity -= other.getIntensity();
        getMinimum().subtract(other.getMinimum());
        getGamma().subtract(other.getGamma());
        getMaximum().subtract(other.getMaximum());
    }

    /**
     * Divides every field. After adding one settings object to another, divide(2) gives their
     * mean; for example, saturation 0.5 + 1.5 = 2, then 1.
     */
    public void divide(float amount) {
        getRgb().divide(amount);
        saturation /= amount;
        intensity /= amount;
        getMinimum().divide(amount);
        getGamma().divide(amount);
        getMaximum().divide(amount);
    }
}
