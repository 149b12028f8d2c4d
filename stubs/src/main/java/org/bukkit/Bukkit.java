// Stand-in for Bukkit's static API, answered by the running stand-in server.
package org.bukkit;

import java.util.List;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public final class Bukkit {
    static Server server;

    public static Server getServer() { return server; }

    public static Inventory createInventory(Object owner, int size, String title) { return new Inventory(size, title); }

    public static List<Player> getOnlinePlayers() { return server.players.values().stream().filter(Player::isOnline).toList(); }

    /**
     * This stays fixed at 20 here, unlike Bukkit, which reads the server's configured player
     * limit.
     */
    public static int getMaxPlayers() { return 20; }

    public static List<Server.World> getWorlds() { return server.worlds; }

    public static boolean getAllowNether() { return server.worlds.stream().anyMatch(world -> world.getName().equals("world_nether")); }

    public static String getMotd() { return "A Minecraft Server"; }

    public static String getVersion() { return "stand-in (MC: 1.20.4)"; }

    public static Player[] getOfflinePlayers() { return server.players.values().toArray(new Player[0]); }

    public static Server getPluginManager() { return server; }

    public static BanList getBanList(BanList.Type type) { return server.bans; }

    /** Advancements are known by their key here. */
    public static NamespacedKey getAdvancement(NamespacedKey key) { return key; }
}
