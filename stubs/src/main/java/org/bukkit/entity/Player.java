// Stand-in for the Bukkit API's Player: place, air, health and gravity; each effect on it prints a line.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;

public class Player {

    private static final int MAXIMUM_AIR = 300;

    private final String name;
    private final AttributeInstance gravity = new AttributeInstance(0.08);
    private Location location;
    private int air = MAXIMUM_AIR;
    private double health = 20;
    private boolean online;

    public Player(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(name.getBytes()); }
    public World getWorld() { return location.getWorld(); }
    public Location getLocation() { return location; }
    public void setLocation(Location location) { this.location = location; }
    public boolean isOnline() { return online; }
    public void setOnline(boolean online) { this.online = online; }
    public int getRemainingAir() { return air; }
    public void setRemainingAir(int air) { this.air = Math.min(air, MAXIMUM_AIR); }
    public int getMaximumAir() { return MAXIMUM_AIR; }
    public double getHealth() { return health; }

    public AttributeInstance getAttribute(Attribute attribute) {
        // Every attribute gives the same gravity instance; Bukkit keeps one per attribute and can
        // return null.
        return gravity;
    }

    public void sendMessage(String message) { print("message " + message); }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        print("title " + title + " / " + subtitle);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) { print("sound " + sound); }
    public void addPotionEffect(PotionEffect effect) { print("effect " + effect); }
    public void setVelocity(Vector velocity) { print("velocity " + velocity); }

    /** Fires PlayerChangedWorldEvent when the world changes. */
    public void teleport(Location to) {
        World from = getWorld();
        location = to;
        print("teleport " + to);
        // Returns nothing and fires no PlayerTeleportEvent, unlike Bukkit.
        if (from != to.getWorld()) Bukkit.getServer().fire(new PlayerChangedWorldEvent(this, from));
    }

    public void damage(double amount) {
        // Health only drops, floored at 0, and nothing happens at 0, unlike Bukkit, where the
        // player dies.
        health = Math.max(0, health - amount);
        print("damage " + amount);
    }

    private void print(String line) {
        System.out.println(name + ": " + line);
    }

    @Override
    public String toString() {
        return name + ": " + location + " air " + air + " health " + health + " gravity " + gravity.getBaseValue();
    }
}
