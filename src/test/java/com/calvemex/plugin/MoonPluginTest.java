/*
 * Drives the moon plugin through org.bukkit.Server. It covers enabling, trips between worlds, the
 * moon's gravity, air and health effects, and the terrain from MoonChunkGenerator. Each test gets
 * a fresh temporary folder. start() disables the previous server's plugins and builds a new server
 * over the same folder. Server reads world/datapacks only in its constructor, so the pack written
 * during the first start becomes the moon:moon world only after a restart.
 */
package com.calvemex.plugin;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.*;
import java.util.zip.ZipFile;

import org.bukkit.*;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MoonPluginTest {

    @TempDir
    File folder;
    Server server;

    /** Starts, or restarts, the server over the folder with the plugin loaded from plugin.yml. */
    private void start() throws Exception {
        if (server != null) server.stop();
        server = new Server(folder);
        server.load(getClass().getClassLoader());
    }

    private World world(String key) {
        // Matches on the world key, such as moon:moon, not on the name; gives null when no world
        // has that key.
        return server.worlds.stream().filter(w -> w.getKey().equals(key)).findFirst().orElse(null);
    }

    private String place(Player player) {
        return player.getLocation().toString();
    }

    @Test
    void enableWritesDataPackAndCreatesMoonWorld() throws Exception {
        start();
        File zip = new File(folder, "world/datapacks/moon_datapack.zip");
        try (ZipFile pack = new ZipFile(zip)) {
            assertNotNull(pack.getEntry("data/moon/dimension/moon.json"));
        }
        server.tick(20);
        assertEquals(Map.of("allowMonsters", false, "allowAnimals", false, "ambientSpawnLimit", 0,
                "animalSpawnLimit", 0, "monsterSpawnLimit", 0, "waterAnimalSpawnLimit", 0,
                "doWeatherCycle", "false", "doDaylightCycle", "false", "storm", false),
                world("minecraft:moon").settings);

        // Backdating the zip to 0 lets the check after the restart show that the pack was not
        // written again.
        zip.setLastModified(0);
        start();
        server.tick(20);
        assertEquals(0, zip.lastModified());
        // The restart loads moon:moon from the pack's dimension entry, and no minecraft:moon world
        // is created beside it.
        assertEquals(List.of("minecraft:overworld", "moon:moon"), server.worlds.stream().map(World::getKey).toList());
    }

    @Test
    void tripToMoonAndBack() throws Exception {
        start();
        Player player = server.join("neil");
        server.move("neil", 5, 500, 7);
        server.tick(40);
        assertEquals("minecraft:overworld 5.0 500.0 7.0", place(player));

        start();
        player = server.join("neil");
        // Y 499 does not trigger the trip; at Y 500 the player moves on exactly the 40th tick, not
        // the 39th.
        server.move("neil", 5, 499, 7);
        server.tick(40);
        assertEquals("minecraft:overworld 5.0 499.0 7.0", place(player));
        server.move("neil", 5, 500, 7);
        server.tick(39);
        assertEquals("minecraft:overworld 5.0 500.0 7.0", place(player));
        server.tick(1);
        assertEquals("moon:moon 0.0 80.0 0.0", place(player));

        server.tick(99);
        server.move("neil", 1, 500, 1);
        server.tick(40);
        assertEquals("moon:moon 1.0 500.0 1.0", place(player));
        // With air set to 0, the same climb sends the player home to the X and Z it left from, 5
        // and 7, at Y 65, with gravity back to 0.08 and air full.
        player.setRemainingAir(0);
        server.move("neil", 2, 500, 2);
        server.tick(40);
        assertEquals("minecraft:overworld 5.0 65.0 7.0", place(player));
        assertEquals(0.08, player.getAttribute(Attribute.GENERIC_GRAVITY).getBaseValue());
        assertEquals(300, player.getRemainingAir());
        server.tick(100);

        player.teleport(new WorldCreator("nether").environment(World.Environment.NETHER).createWorld().getSpawnLocation());
        server.move("neil", 3, 500, 3);
        server.tick(40);
        assertEquals("minecraft:nether 3.0 500.0 3.0", place(player));

        // A player teleported straight onto the moon, instead of arriving by the climb, returns to
        // 0 65 0 rather than 5 65 7.
        player.teleport(new Location(world("moon:moon"), 3, 70, 3));
        server.move("neil", 3, 500, 3);
        server.tick(40);
        assertEquals("minecraft:overworld 0.0 65.0 0.0", place(player));
    }

    @Test
    void moonLowersGravityAndDrainsAirThenHealth() throws Exception {
        start();
        start();
        Player player = server.join("neil");
        player.teleport(world("moon:moon").getSpawnLocation());
        assertEquals(0.04, player.getAttribute(Attribute.GENERIC_GRAVITY).getBaseValue());
        server.tick(1);
        // The server adds its refill of 4 first in a tick, capped at 300, so 296 after one tick is
        // a net loss of 4.
        assertEquals(296, player.getRemainingAir());

        // Offline players get no refill, and the unchanged 296 shows that the drain stops too.
        player.setOnline(false);
        server.tick(40);
        assertEquals(296, player.getRemainingAir());
        server.join("neil");
        server.tick(1);
        assertEquals(300, player.getRemainingAir());
        server.tick(1);
        assertEquals(296, player.getRemainingAir());

        server.tick(20 * 74);
        assertEquals(0, player.getRemainingAir());
        assertEquals(20, player.getHealth());
        server.tick(20);
        assertEquals(18, player.getHealth());
    }

    /**
     * Runs only generateSurface, for chunk chunkX and Z 0 with seed 42. It writes into an array
     * whose Y index is Y plus 64, covering -64 to 319; blocks never set stay null.
     */
    private static Material[][][] chunk(int chunkX) {
        Material[][][] blocks = new Material[16][384][16];
        new MoonChunkGenerator().generateSurface(() -> 42L, new Random(), chunkX, 0,
                (x, y, z, material) -> blocks[x][y + 64][z] = material);
        return blocks;
    }

    private static int surface(Material[][][] chunk, int x, int z) {
        int y = -64;
        while (chunk[x][y + 64][z] != null) y++;
        return y;
    }

    @Test
    void terrainIsLayeredAndContinuous() {
        Material[][][] chunk = chunk(0);
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                int s = surface(chunk, x, z);
                assertTrue(s >= 41 && s <= 87, "surface " + s);
                for (int y = -64; y < 320; y++) {
                    // Layers below surface s are smooth basalt up to s-13, end stone from s-12 to
                    // s-5 and cyan terracotta from s-4 to s-2. The top block at s-1 is compared
                    // with itself here and checked on its own below.
                    Material expected = y >= s ? null : y < s - 12 ? SMOOTH_BASALT : y < s - 4 ? END_STONE
                            : y < s - 1 ? CYAN_TERRACOTTA : chunk[x][y + 64][z];
                    assertEquals(expected, chunk[x][y + 64][z]);
                }
                assertTrue(Set.of(TUFF, SMOOTH_BASALT, CALCITE).contains(chunk[x][s + 63][z]));
            }
        }
        assertTrue(Arrays.deepEquals(chunk, chunk(0)));
        Material[][][] next = chunk(1);
        assertFalse(Arrays.deepEquals(chunk, next));
        for (int z = 0; z < 16; z++) {
            // Column heights on either side of the border between chunks 0 and 1 differ by at most
            // 2.
            assertTrue(Math.abs(surface(chunk, 15, z) - surface(next, 0, z)) <= 2);
        }
    }
}
