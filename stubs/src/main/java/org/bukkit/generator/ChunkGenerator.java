// Stand-in for the Bukkit API's ChunkGenerator: the steps a world calls to fill a new chunk.
package org.bukkit.generator;

import java.util.Random;

import org.bukkit.Material;

public abstract class ChunkGenerator {

    public interface ChunkData {
        void setBlock(int x, int y, int z, Material material);
    }

    public void generateSurface(WorldInfo worldInfo, Random random, int chunkX, int chunkZ, ChunkData chunk) {
    }

    public void generateBedrock(WorldInfo worldInfo, Random random, int chunkX, int chunkZ, ChunkData chunk) {
    }

    public void generateCaves(WorldInfo worldInfo, Random random, int chunkX, int chunkZ, ChunkData chunk) {
    }
}
