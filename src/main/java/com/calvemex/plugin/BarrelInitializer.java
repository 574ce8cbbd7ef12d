/*
 * An event listener that keeps a reference to the plugin it was constructed with.
 */
package com.calvemex.plugin;

import org.bukkit.event.Listener;

public class BarrelInitializer implements Listener {

    private final MoonPlugin plugin;

    public BarrelInitializer(MoonPlugin plugin) {
        this.plugin = plugin;
    }
}
