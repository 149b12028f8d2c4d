// Stand-in for Bukkit's InventoryClickEvent.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.*;

public class InventoryClickEvent {
    private final Player player;
    private final int slot;
    private boolean cancelled;

    public InventoryClickEvent(Player player, int slot) {
        this.player = player;
        this.slot = slot;
    }

    public Inventory.View getView() { return player.getOpenInventory(); }

    public Player getWhoClicked() { return player; }

    /**
     * Reads only the top window, while Bukkit also reaches player-inventory slots.
     */
    public ItemStack getCurrentItem() { return getInventory().getItem(slot); }

    public Inventory getInventory() { return getView().getTopInventory(); }

    public boolean isCancelled() { return cancelled; }

    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
