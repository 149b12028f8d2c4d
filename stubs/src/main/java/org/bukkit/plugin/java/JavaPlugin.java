// Stand-in for Bukkit's JavaPlugin.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.*;
import java.util.logging.Logger;
import org.bukkit.*;
import org.bukkit.command.Command;

public abstract class JavaPlugin {
    private String name;
    private File dataFolder;

    /** Called by the server before onEnable. */
    public void init(String name, File serverFolder) {
        this.name = name;
        this.dataFolder = new File(serverFolder, "plugins/" + name);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() { return Bukkit.getServer(); }

    public Command getCommand(String name) { return getServer().getPluginCommand(name); }

    public Logger getLogger() { return Logger.getLogger(name); }

    public File getDataFolder() { return dataFolder; }

    public void saveResource(String resourcePath, boolean replace) {
        File file = new File(dataFolder, resourcePath);
        file.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/" + resourcePath)) {
            // An existing file is kept silently here, while Bukkit logs a warning when it skips
            // one.
            if (replace || !file.exists()) Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
