/*
 * A plain holder of public fields that is set as a view's tag, so a click listener can read the
 * service data back from the view it receives.
 */
package com.peltanix.snapdish;

import android.view.View;

/**
 * View tag of one service button: its name, slug (key), upload param name, icons, selection and
 * the view it belongs to. The Connection screen tags its rows with a service type and name.
 */
class ConnectionTag
{
    public String name;

    public String key;

    public String param;

    public int iconOff;

    public int iconOn;

    public boolean selected;

    public View view;

    public String type;
}
