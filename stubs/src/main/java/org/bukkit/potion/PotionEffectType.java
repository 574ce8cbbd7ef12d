// Stand-in for the Bukkit API's PotionEffectType: the effect the plugin gives.
package org.bukkit.potion;

public enum PotionEffectType {
    BLINDNESS
}
