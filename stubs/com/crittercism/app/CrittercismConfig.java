/*
 * Stand-in for the Crittercism SDK (com.crittercism.app.CrittercismConfig), which no registry
 * serves: the settings are not used, as nothing is reported.
 */
package com.crittercism.app;

public class CrittercismConfig {

    public CrittercismConfig() {
    }

    public void setCustomVersionName(String customVersionName) {
    }
}
