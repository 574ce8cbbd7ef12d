// Stand-in for the Bukkit API's Sound: the sounds the plugin plays.
package org.bukkit;

public enum Sound {
    ENTITY_ENDERMAN_TELEPORT, AMBIENT_CAVE
}
