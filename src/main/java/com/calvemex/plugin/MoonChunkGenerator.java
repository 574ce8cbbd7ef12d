/*
 * Builds a layered lunar terrain one column at a time for each chunk, using simplex noise seeded
 * from the world, and leaves the bedrock and cave stages empty. Two noise samples at different
 * frequencies set each column's surface height. Basalt, end stone and cyan terracotta are then
 * stacked below that height. A third, finer sample picks the single top block.
 */
package com.calvemex.plugin;

import java.util.Random;

import org.bukkit.Material;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.generator.WorldInfo;
import org.bukkit.util.noise.SimplexOctaveGenerator;

public class MoonChunkGenerator extends ChunkGenerator {

    @Override
    public void generateSurface(WorldInfo worldInfo, Random random,
                                int chunkX, int chunkZ, ChunkData chunk) {
        // The noise generator is rebuilt from the world seed on every chunk call, so neighbouring
        // chunks sample the same field and their edges line up.
        SimplexOctaveGenerator noise = new SimplexOctaveGenerator(worldInfo.getSeed(), 8);
        noise.setScale(0.005);

        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                int worldX = chunkX * 16 + x;
                int worldZ = chunkZ * 16 + z;

                // Base terrain height
                double height = noise.noise(worldX, worldZ, 0.5, 0.5, true);
                double detail = noise.noise(worldX * 3, worldZ * 3, 0.4, 0.4, true) * 0.3;
                // With normalized octaves each sample stays roughly within -1..1, and the cast
                // truncates toward zero. For example, height 0.5 plus detail 0.1 gives 64 +
                // (int)(0.6 * 18) = 74.
                int surfaceY = 64 + (int)((height + detail) * 18);

                // Deep body up to 12 blocks below the surface
                for (int y = -64; y < surfaceY - 12; y++) {
                    chunk.setBlock(x, y, z, Material.SMOOTH_BASALT);
                }

                // Layer under surface
                for (int y = surfaceY - 12; y < surfaceY - 4; y++) {
                    chunk.setBlock(x, y, z, Material.END_STONE);
                }

                // Bottom surface layer
                for (int y = surfaceY - 4; y < surfaceY - 1; y++) {
                    chunk.setBlock(x, y, z, Material.CYAN_TERRACOTTA);
                }

                // Top surface
                double surfaceNoise = noise.noise(worldX * 5, worldZ * 5, 0.3, 0.3, true);
                // The ±0.3 thresholds split the top block three ways: tuff above 0.3, basalt below
                // -0.3, and calcite in between.
                if (surfaceNoise > 0.3) {
                    chunk.setBlock(x, surfaceY - 1, z, Material.TUFF);
                } else if (surfaceNoise < -0.3) {
                    chunk.setBlock(x, surfaceY - 1, z, Material.SMOOTH_BASALT);
                } else {
                    chunk.setBlock(x, surfaceY - 1, z, Material.CALCITE);
                }
            }
        }
    }

    @Override
    public void generateBedrock(WorldInfo worldInfo, Random random,
                                int chunkX, int chunkZ, ChunkData chunk) {
        // No bedrock layer
    }

    @Override
    public void generateCaves(WorldInfo worldInfo, Random random,
                              int chunkX, int chunkZ, ChunkData chunk) {
        // No caves
    }
}
