// Stand-in for Bukkit's Player.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.permissions.ServerOperator;

public class Player implements CommandSender, ServerOperator {
    public boolean online, op;
    public int level;
    public Inventory open;
    private final String name;

    public Player(String name) { this.name = name; }

    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }

    public boolean isOnline() { return online; }

    public boolean isOp() { return op; }

    public int getLevel() { return level; }

    public void sendMessage(String message) { Bukkit.getServer().print("[" + name + "] " + message); }

    /**
     * Only stores the window; Bukkit also returns the new InventoryView.
     */
    public void openInventory(Inventory inventory) { open = inventory; }

    public Inventory.View getOpenInventory() { return new Inventory.View(open != null ? open : new Inventory(5, "Crafting")); }

    /** The stand-in server awards no advancements. */
    public AdvancementProgress getAdvancementProgress(NamespacedKey advancement) { return new AdvancementProgress(Set.of()); }

    public record AdvancementProgress(Set<String> getAwardedCriteria) {
    }
}
