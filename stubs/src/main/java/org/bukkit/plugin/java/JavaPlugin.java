// Stand-in for the Bukkit API's JavaPlugin: what the stand-in server loads, enables and disables.
package org.bukkit.plugin.java;

import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.Server;

public abstract class JavaPlugin {

    private Server server;
    private Logger logger;

    /** Called by the server after it creates the plugin, with the name from plugin.yml. */
    public final void init(Server server, String name) {
        this.server = server;
        this.logger = Logger.getLogger(name);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() { return server; }
    public Logger getLogger() { return logger; }

    public InputStream getResource(String name) {
        return getClass().getClassLoader().getResourceAsStream(name);
    }
}
