// Stand-in for the Bukkit API's World: terrain from its generator, chunk by chunk, and its settings.
package org.bukkit;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.generator.ChunkGenerator;
import org.bukkit.generator.WorldInfo;

public class World implements WorldInfo {

    public enum Environment { NORMAL, NETHER, THE_END, CUSTOM }

    /** Spawn flags, spawn limits, game rules and storm, as last set. */
    public final Map<String, Object> settings = new HashMap<>();
    private final String name;
    private final String key;
    private final Environment environment;
    private final ChunkGenerator generator;
    private final File folder;
    private final Map<List<Integer>, Material[][][]> chunks = new HashMap<>();

    public World(String name, String key, Environment environment, ChunkGenerator generator, File folder) {
        this.name = name;
        this.key = key;
        this.environment = environment;
        this.generator = generator;
        this.folder = folder;
    }

    public String getName() { return name; }
    public String getKey() { return key; }
    public Environment getEnvironment() { return environment; }
    public File getWorldFolder() { return folder; }

    @Override
    public long getSeed() {
        // Derived from the name, so the same name always gives the same terrain; Bukkit returns
        // the world's stored seed.
        return name.hashCode();
    }

    public Location getSpawnLocation() {
        // Always recomputed at X 0, Z 0, one above the top block; Bukkit returns a stored spawn
        // point.
        Location spawn = new Location(this, 0, 0, 0);
        spawn.setY(getHighestBlockYAt(spawn) + 1);
        return spawn;
    }

    /** Without a generator the world is flat, solid up to Y 63. */
    public int getHighestBlockYAt(Location location) {
        if (generator == null) return 63;
        int x = (int) Math.floor(location.getX());
        int z = (int) Math.floor(location.getZ());
        Material[][][] chunk = chunks.computeIfAbsent(List.of(Math.floorDiv(x, 16), Math.floorDiv(z, 16)), c -> {
            Material[][][] blocks = new Material[16][384][16];
            ChunkGenerator.ChunkData data = (bx, by, bz, material) -> blocks[bx][by + 64][bz] = material;
            Random random = new Random(getSeed() + 31L * c.get(0) + c.get(1));
            generator.generateSurface(this, random, c.get(0), c.get(1), data);
            generator.generateBedrock(this, random, c.get(0), c.get(1), data);
            generator.generateCaves(this, random, c.get(0), c.get(1), data);
            return blocks;
        });
        for (int y = 319; y >= -64; y--) {
            if (chunk[Math.floorMod(x, 16)][y + 64][Math.floorMod(z, 16)] != null) return y;
        }
        return -64;
    }

    public void setSpawnFlags(boolean allowMonsters, boolean allowAnimals) {
        settings.put("allowMonsters", allowMonsters);
        settings.put("allowAnimals", allowAnimals);
    }

    public void setAmbientSpawnLimit(int limit) { settings.put("ambientSpawnLimit", limit); }
    public void setAnimalSpawnLimit(int limit) { settings.put("animalSpawnLimit", limit); }
    public void setMonsterSpawnLimit(int limit) { settings.put("monsterSpawnLimit", limit); }
    public void setWaterAnimalSpawnLimit(int limit) { settings.put("waterAnimalSpawnLimit", limit); }
    public void setGameRuleValue(String rule, String value) { settings.put(rule, value); }
    public void setStorm(boolean storm) { settings.put("storm", storm); }

    @Override
    public String toString() {
        return name + " " + key + " " + environment + " spawn " + getSpawnLocation();
    }
}
