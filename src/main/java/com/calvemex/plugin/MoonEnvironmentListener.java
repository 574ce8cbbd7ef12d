/*
 * Gives players in the moon world low gravity and a draining air supply that turns into damage
 * once empty, and restores normal gravity and full air when they leave for another world. Changing
 * into the moon world, or joining while in it, calls applyMoonEffects. That method starts a
 * once-per-second task bound to the player, and the task cancels itself when the player goes
 * offline or is no longer in the moon world.
 */
package com.calvemex.plugin;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class MoonEnvironmentListener implements Listener {

    /**
     * These are written as the base value of the player's gravity attribute; the moon value is
     * half the normal one.
     */
    private static final double MOON_GRAVITY = 0.04;
    private static final double NORMAL_GRAVITY = 0.08;

    private final MoonPlugin plugin;

    public MoonEnvironmentListener(MoonPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onWorldChange(PlayerChangedWorldEvent event) {
        Player player = event.getPlayer();

        if (MoonPlugin.isMoonWorld(player.getWorld())) {
            applyMoonEffects(player);
        } else if (MoonPlugin.isMoonWorld(event.getFrom())) {
            removeMoonEffects(player);
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        if (MoonPlugin.isMoonWorld(player.getWorld())) {
            // Apply after a 2-tick delay
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> applyMoonEffects(player), 2L);
        }
    }

    public void applyMoonEffects(Player player) {
        // Lower gravity
        AttributeInstance gravity = player.getAttribute(Attribute.GENERIC_GRAVITY);
        // Players without a gravity attribute skip the gravity change but still get the air drain.
        if (gravity != null) {
            gravity.setBaseValue(MOON_GRAVITY);
        }

        // Start air drain
        startAirDrainTask(player);
    }

    public void removeMoonEffects(Player player) {
        AttributeInstance gravity = player.getAttribute(Attribute.GENERIC_GRAVITY);
        if (gravity != null) {
            gravity.setBaseValue(NORMAL_GRAVITY);
        }

        // Restore air
        player.setRemainingAir(player.getMaximumAir());
    }

    private void startAirDrainTask(Player player) {
        new BukkitRunnable() {
            // The server refills air out of water every tick, so the drained level is kept here.
            private int air = player.getRemainingAir();

            @Override
            public void run() {
                if (!player.isOnline() || !MoonPlugin.isMoonWorld(player.getWorld())) {
                    cancel();
                    return;
                }

                // Taking the minimum with the live value stops the server's refill from raising
                // the level while still picking up any other drop. Starting from 20 air, five runs
                // reach 0, and each later run deals 2 damage.
                air = Math.min(air, player.getRemainingAir());
                if (air > 0) {
                    air = Math.max(0, air - 4);
                    player.setRemainingAir(air);
                } else {
                    // Vacuum damage
                    player.damage(2.0);
                }
            }
        }.runTaskTimer(plugin, 0L, 20L); // Every second
    }
}
