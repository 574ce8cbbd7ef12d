/*
 * Moves players between the overworld and the moon whenever a move would put them at y 500 or
 * higher. From a NORMAL-environment world, it saves their position and sends them to the moon.
 * From the moon, it returns them above the saved x/z, or above the first normal world's spawn.
 * Each trip adds the player to inTransit, shows a title, plays a sound and applies blindness,
 * teleports after 40 ticks, and clears the mark 100 ticks later. That mark keeps the height check
 * from firing again during the fade or right after arrival. All state lives in memory in this
 * listener.
 */
package com.calvemex.plugin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class MoonTravelListener implements Listener {

    private final MoonPlugin plugin;
    /**
     * This separate instance is used only to call removeMoonEffects; it is not the one MoonPlugin
     * registers for events.
     */
    private final MoonEnvironmentListener envListener;
    /**
     * UUIDs of players whose trip is pending or has just finished. An entry is added on departure
     * and removed 100 ticks after the teleport.
     */
    private final Set<UUID> inTransit = new HashSet<>();
    /**
     * Written on each trip to the moon and removed once the player is returned.
     */
    private final Map<UUID, Location> lastOverworldLocation = new HashMap<>();

    public MoonTravelListener(MoonPlugin plugin) {
        this.plugin = plugin;
        this.envListener = new MoonEnvironmentListener(plugin);
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();

        // Skip if already in transit
        if (inTransit.contains(player.getUniqueId())) return;

        // Only trigger at Y 500+
        if (event.getTo().getY() < 500) return;

        World world = player.getWorld();

        if (MoonPlugin.isMoonWorld(world)) {
            returnToOverworld(player);
        } else if (world.getEnvironment() == World.Environment.NORMAL) {
            goToMoon(player);
        }
    }

    private void goToMoon(Player player) {
        World moon = MoonPlugin.getMoonWorld();
        // The player is not marked in transit here, so every further move at that height repeats
        // this message.
        if (moon == null) {
            player.sendMessage(ChatColor.RED + "The moon dimension hasn't loaded yet.");
            return;
        }

        // Store home location
        lastOverworldLocation.put(player.getUniqueId(), player.getLocation().clone());

        // Mark in transit
        inTransit.add(player.getUniqueId());

        // Transition effects
        player.sendTitle(ChatColor.WHITE + "Ascending...", ChatColor.GRAY + "You breach the atmosphere", 10, 40, 20);
        player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 0.5f);
        // The 40-tick blindness covers the 40-tick wait before the teleport.
        player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 40, 1, false, false));

        // Delayed teleport
        new BukkitRunnable() {
            @Override
            public void run() {
                // Arrival uses the spawn X/Z at Y 80, or just above the surface where it stands
                // higher. The downward velocity starts the fall.
                Location entry = moon.getSpawnLocation().clone();
                // If the highest block at spawn is 95, entry is at y 96; if it is 70, the floor of
                // 80 applies.
                entry.setY(Math.max(80, moon.getHighestBlockYAt(entry) + 1));
                player.teleport(entry);
                player.setVelocity(new Vector(0, -0.5, 0));

                player.sendTitle(ChatColor.WHITE + "The Moon", ChatColor.GRAY + "Watch your step", 10, 60, 20);
                player.playSound(player.getLocation(), Sound.AMBIENT_CAVE, 0.5f, 1.5f);

                // Clear transit cooldown after 5 seconds
                new BukkitRunnable() {
                    @Override
                    public void run() { inTransit.remove(player.getUniqueId()); }
                }.runTaskLater(plugin, 100L);
            }
        }.runTaskLater(plugin, 40L);
    }

    private void returnToOverworld(Player player) {
        // Find overworld
        World overworld = Bukkit.getWorlds().stream()
                .filter(w -> w.getEnvironment() == World.Environment.NORMAL)
                .findFirst().orElse(null);

        // With no NORMAL world loaded, the player stays on the moon and is not marked in transit.
        if (overworld == null) return;

        // Mark in transit
        inTransit.add(player.getUniqueId());

        // Transition effects
        player.sendTitle(ChatColor.WHITE + "Returning...", ChatColor.GRAY + "Re-entering the atmosphere", 10, 40, 20);
        player.playSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 0.5f);
        player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 40, 1, false, false));

        // Delayed teleport
        new BukkitRunnable() {
            @Override
            public void run() {
                // The overworld spawn is used only when no location was saved for this player.
                Location returnLoc = lastOverworldLocation.getOrDefault(
                        player.getUniqueId(),
                        overworld.getSpawnLocation()
                ).clone();

                // Only x and z of the saved spot are kept; y is replaced with two above the
                // highest block, for example 63 becomes 65.
                returnLoc.setY(overworld.getHighestBlockYAt(returnLoc) + 2);

                // Remove moon effects before teleport
                envListener.removeMoonEffects(player);

                player.teleport(returnLoc);
                player.setVelocity(new Vector(0, 0.2, 0));

                player.sendTitle(ChatColor.GREEN + "Overworld", ChatColor.GRAY + "Back home", 10, 60, 20);
                player.playSound(player.getLocation(), Sound.AMBIENT_CAVE, 0.5f, 0.8f);

                // Clearing the entry makes the next trip to the moon save a fresh position.
                lastOverworldLocation.remove(player.getUniqueId());

                // Clear transit cooldown after 5 seconds
                new BukkitRunnable() {
                    @Override
                    public void run() { inTransit.remove(player.getUniqueId()); }
                }.runTaskLater(plugin, 100L);
            }
        }.runTaskLater(plugin, 40L);
    }
}
