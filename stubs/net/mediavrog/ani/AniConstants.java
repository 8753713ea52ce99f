/*
 * Stand-in for AniDroid (net.mediavrog.ani), which no registry serves: the play modes and the
 * easing curves (Robert Penner's equations) the app uses.
 */
package net.mediavrog.ani;

import net.mediavrog.ani.easing.Easing;

public interface AniConstants {

    String FORWARD = "FORWARD";
    String YOYO = "YOYO";

    Easing LINEAR = Easing.power(1, Easing.IN);
    Easing QUAD_IN = Easing.power(2, Easing.IN);
    Easing CUBIC_IN = Easing.power(3, Easing.IN);
    Easing CUBIC_OUT = Easing.power(3, Easing.OUT);
    Easing QUINT_OUT = Easing.power(5, Easing.OUT);
    Easing SINE_OUT = Easing.sine(Easing.OUT);
    Easing SINE_IN_OUT = Easing.sine(Easing.IN_OUT);
    Easing EXPO_IN = Easing.expo(Easing.IN);
    Easing ELASTIC_IN = Easing.elastic(Easing.IN);
}
