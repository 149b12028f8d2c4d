// Stand-in for Bukkit's BukkitRunnable.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private long wait, period;
    private boolean cancelled;

    public void cancel() { cancelled = true; }

    /**
     * Returns no task and accepts rescheduling, which Bukkit rejects.
     */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        this.wait = delay;
        this.period = period;
        plugin.getServer().tasks.add(this);
    }

    /** Called every tick; false once cancelled. */
    public boolean tick() {
        if (!cancelled && wait-- <= 0) {
            wait = period - 1;
            run();
        }
        return !cancelled;
    }
}
