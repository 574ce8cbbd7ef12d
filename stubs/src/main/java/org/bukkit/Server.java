// Stand-in for a Minecraft server: worlds, plugins, events, scheduler, players, and a console to drive them.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;

/** Serves as its own plugin manager and scheduler. */
public class Server {

    private static final Pattern DIMENSION = Pattern.compile("data/([^/]+)/dimension/(.+)\\.json");

    public final List<World> worlds = new ArrayList<>();
    public final Map<String, Player> players = new HashMap<>();
    final File folder;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<Method, Listener> handlers = new LinkedHashMap<>();
    private final Map<Runnable, Long> tasks = new LinkedHashMap<>();
    private long ticks;

    /** Loads the main world, then each dimension that a data pack in world/datapacks defines. */
    public Server(File folder) throws IOException {
        this.folder = folder;
        Bukkit.server = this;
        worlds.add(new World("world", "minecraft:overworld", World.Environment.NORMAL, null, new File(folder, "world")));
        File[] packs = new File(folder, "world/datapacks").listFiles((dir, name) -> name.endsWith(".zip"));
        for (File pack : packs == null ? new File[0] : packs) {
            try (ZipFile zip = new ZipFile(pack)) {
                zip.stream().map(entry -> DIMENSION.matcher(entry.getName())).filter(Matcher::matches)
                        .forEach(m -> worlds.add(new World(m.group(1) + "_" + m.group(2), m.group(1) + ":" + m.group(2),
                                World.Environment.CUSTOM, null, new File(folder, "world/dimensions/" + m.group(1) + "/" + m.group(2)))));
            }
        }
    }

    /** Reads plugin.yml from the class loader, creates its main class and enables it. */
    public JavaPlugin load(ClassLoader loader) throws Exception {
        Properties description = new Properties();
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description.load(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getProperty("main")).getConstructor().newInstance();
        plugin.init(this, description.getProperty("name"));
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    public void stop() {
        plugins.forEach(JavaPlugin::onDisable);
    }

    public Server getPluginManager() { return this; }
    public Server getScheduler() { return this; }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Only public methods are found, and each method keeps one listener, so a second listener
        // of the same class replaces the first; Bukkit also registers private handlers and keeps
        // every instance.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) handlers.put(method, listener);
        }
    }

    public void fire(Object event) {
        handlers.forEach((method, listener) -> {
            try {
                if (method.getParameterTypes()[0].isInstance(event)) method.invoke(listener, event);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        // The plugin is ignored and no task is returned. Tasks are keyed by the Runnable, so
        // scheduling one again moves its due tick instead of running it twice as Bukkit would.
        tasks.put(task, ticks + delay);
    }

    /** 20 ticks a second: air refills by 4 (there is no water), then due tasks run, those added while ticking too. */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            ticks++;
            players.values().stream().filter(Player::isOnline).forEach(p -> p.setRemainingAir(p.getRemainingAir() + 4));
            List<Runnable> due;
            while (!(due = tasks.keySet().stream().filter(t -> tasks.get(t) <= ticks).toList()).isEmpty()) {
                tasks.keySet().removeAll(due);
                due.forEach(Runnable::run);
            }
        }
    }

    /** A new player starts at the main world's spawn; one who joins again keeps its place. */
    public Player join(String name) {
        Player player = players.computeIfAbsent(name, n -> new Player(n, worlds.get(0).getSpawnLocation()));
        player.setOnline(true);
        fire(new PlayerJoinEvent(player));
        return player;
    }

    public void move(String name, double x, double y, double z) {
        Player player = players.get(name);
        Location to = new Location(player.getWorld(), x, y, z);
        fire(new PlayerMoveEvent(player, to));
        // The player is set to the target after handlers run, so a teleport made inside a move
        // handler is overwritten; Bukkit lets a handler cancel the move or change its target.
        player.setLocation(to);
    }

    /** Arguments: the server folder, then plugin jars; then reads console commands until stop. */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%n");
        Server server = new Server(new File(args[0]));
        for (int i = 1; i < args.length; i++) {
            server.load(new URLClassLoader(new URL[] {new File(args[i]).toURI().toURL()}, Server.class.getClassLoader()));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            String[] a = line.trim().split("\\s+");
            try {
                switch (a[0]) {
                    case "join" -> server.join(a[1]);
                    case "quit" -> server.players.get(a[1]).setOnline(false);
                    case "move" -> server.move(a[1], Double.parseDouble(a[2]), Double.parseDouble(a[3]),
                            Double.parseDouble(a[4]));
                    case "tick" -> server.tick(Integer.parseInt(a[1]));
                    case "status" -> System.out.println(server.players.get(a[1]));
                    case "worlds" -> server.worlds.forEach(System.out::println);
                    default -> System.out.println("Commands: join quit move tick status worlds stop");
                }
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
        }
        server.stop();
    }
}
