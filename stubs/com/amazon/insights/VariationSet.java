/*
 * Stand-in for the Amazon Insights SDK (VariationSet), which no registry serves: knows no
 * project, so every variation is empty.
 */
package com.amazon.insights;

public class VariationSet {

    VariationSet() {
    }

    public Variation getVariation(String projectName) {
        return new Variation();
    }
}
