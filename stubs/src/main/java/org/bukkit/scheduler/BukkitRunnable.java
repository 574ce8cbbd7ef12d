// Stand-in for the Bukkit API's BukkitRunnable: a task on the stand-in server's scheduler.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    private boolean cancelled;

    public void runTaskLater(JavaPlugin plugin, long delay) {
        runTaskTimer(plugin, delay, -1);
    }

    /** Runs after the delay, then every period until cancelled; a negative period runs it once. */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            if (cancelled) return;
            run();
            if (period >= 0 && !cancelled) runTaskTimer(plugin, period, period);
        }, delay);
    }

    public void cancel() {
        cancelled = true;
    }
}
