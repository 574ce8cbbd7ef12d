// Stand-in for the Bukkit API's WorldInfo: what a generator may read of its world.
package org.bukkit.generator;

public interface WorldInfo {
    long getSeed();
}
