// Stand-in for the Bukkit API's WorldCreator: adds a new world to the stand-in server.
package org.bukkit;

import java.io.File;

import org.bukkit.generator.ChunkGenerator;

public class WorldCreator {

    private final String name;
    private World.Environment environment = World.Environment.NORMAL;
    private ChunkGenerator generator;

    public WorldCreator(String name) {
        this.name = name;
    }

    public WorldCreator environment(World.Environment environment) {
        this.environment = environment;
        return this;
    }

    public WorldCreator generator(ChunkGenerator generator) {
        this.generator = generator;
        return this;
    }

    public World createWorld() {
        Server server = Bukkit.getServer();
        World world = new World(name, "minecraft:" + name, environment, generator, new File(server.folder, name));
        // Adds a world even when the name exists; Bukkit returns the loaded one.
        server.worlds.add(world);
        return world;
    }
}
