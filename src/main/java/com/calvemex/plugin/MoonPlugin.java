/*
 * Plugin entry point that copies a bundled datapack into the first loaded world's datapacks folder
 * and registers the listeners. About a second after enabling, it creates the moon world with the
 * custom generator unless a world keyed moon:moon is already loaded. getMoonWorld and isMoonWorld
 * identify the moon by that namespaced key rather than by world name, and the listeners use them
 * to decide where moon rules apply. The static instance field exposes the enabled plugin to other
 * code.
 */
package com.calvemex.plugin;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class MoonPlugin extends JavaPlugin {

    /**
     * Assigned in onEnable; it is null until then.
     */
    private static MoonPlugin instance;
    /**
     * Compared against World.getKey().toString(), so both the namespace and the path must match
     * exactly.
     */
    private static final String MOON_DIMENSION_KEY = "moon:moon";

    @Override
    public void onEnable() {
        instance = this;

        extractDatapack();

        getServer().getPluginManager().registerEvents(new MoonTravelListener(this), this);
        getServer().getPluginManager().registerEvents(new SerumListener(this), this);
        getServer().getPluginManager().registerEvents(new BarrelInitializer(this), this);
        getServer().getPluginManager().registerEvents(new MoonEnvironmentListener(this), this);

        // World creation is scheduled 20 ticks, about one second, after enabling instead of
        // running inside onEnable.
        new BukkitRunnable() {
            @Override
            public void run() { loadMoonWorld(); }
        }.runTaskLater(this, 20L);

        getLogger().info("MoonPlugin enabled.");
    }

    @Override
    public void onDisable() {
        getLogger().info("MoonPlugin disabled.");
    }

    public static MoonPlugin getInstance() {
        return instance;
    }

    public static World getMoonWorld() {
        for (World w : Bukkit.getWorlds()) {
            // This is a linear scan of the loaded worlds. The method returns null when none
            // matches, and callers must handle that.
            if (w.getKey().toString().equals(MOON_DIMENSION_KEY)) {
                return w;
            }
        }
        return null;
    }

    public static boolean isMoonWorld(World w) {
        return w != null && w.getKey().toString().equals(MOON_DIMENSION_KEY);
    }

    private void loadMoonWorld() {
        // Already loaded
        if (getMoonWorld() != null) {
            getLogger().info("Moon world already loaded: " + getMoonWorld().getName());
            return;
        }

        getLogger().info("Loading moon world...");

        World moon = new WorldCreator("moon")
                .environment(World.Environment.CUSTOM)
                .generator(new MoonChunkGenerator())
                .createWorld();

        if (moon != null) {
            // Turning off the spawn flags and zeroing every spawn limit stops natural mob
            // spawning. The two game rules and setStorm freeze weather and the day cycle.
            moon.setSpawnFlags(false, false);
            moon.setAmbientSpawnLimit(0);
            moon.setAnimalSpawnLimit(0);
            moon.setMonsterSpawnLimit(0);
            moon.setWaterAnimalSpawnLimit(0);
            moon.setGameRuleValue("doWeatherCycle", "false");
            moon.setGameRuleValue("doDaylightCycle", "false");
            moon.setStorm(false);
            getLogger().info("Moon world loaded as: " + moon.getName() + " (key: " + moon.getKey() + ")");
        } else {
            getLogger().severe("Failed to load moon world!");
        }
    }

    private void extractDatapack() {
        // This expects at least one loaded world; the first one in the list receives the datapack.
        File worldFolder = Bukkit.getWorlds().get(0).getWorldFolder();
        File datapackFolder = new File(worldFolder, "datapacks");
        datapackFolder.mkdirs();

        File target = new File(datapackFolder, "moon_datapack.zip");
        // An existing zip is never overwritten, so a changed bundled copy will not replace one
        // already on disk.
        if (target.exists()) return;

        try (InputStream in = getResource("moon_datapack.zip")) {
            if (in == null) {
                getLogger().warning("moon_datapack.zip not found in plugin resources!");
                return;
            }
            Files.copy(in, target.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            getLogger().info("Moon datapack extracted successfully.");
        } catch (Exception e) {
            getLogger().severe("Failed to extract moon datapack: " + e.getMessage());
        }
    }
}
