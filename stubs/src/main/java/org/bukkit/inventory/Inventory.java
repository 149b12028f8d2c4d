// Stand-in for Bukkit's Inventory.
package org.bukkit.inventory;

import java.util.Arrays;

public class Inventory {
    private final ItemStack[] items;
    private final String title;

    /**
     * Takes any size, unlike Bukkit.createInventory, which needs a multiple of nine.
     */
    public Inventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public void clear() { Arrays.fill(items, null); }

    public void setItem(int slot, ItemStack item) { items[slot] = item; }

    public ItemStack getItem(int slot) { return items[slot]; }

    public int getSize() { return items.length; }

    /** Bukkit's InventoryView: an open window. */
    public record View(Inventory getTopInventory) {
        public String getTitle() { return getTopInventory.title; }
    }
}
