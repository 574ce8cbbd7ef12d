/*
 * An event listener that stores the MoonPlugin passed to its constructor.
 */
package com.calvemex.plugin;

import org.bukkit.event.Listener;

public class SerumListener implements Listener {

    private final MoonPlugin plugin;

    public SerumListener(MoonPlugin plugin) {
        this.plugin = plugin;
    }
}
