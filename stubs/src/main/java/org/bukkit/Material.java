// Stand-in for the Bukkit API's Material: the blocks the moon terrain uses.
package org.bukkit;

public enum Material {
    SMOOTH_BASALT, END_STONE, CYAN_TERRACOTTA, TUFF, CALCITE
}
