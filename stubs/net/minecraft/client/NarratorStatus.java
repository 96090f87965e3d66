package net.minecraft.client;

/**
 * Stand-in for the game's narrator status, in id order.
 */
public enum NarratorStatus {
    OFF, ALL, CHAT, SYSTEM;

    public int getId() {
        return ordinal();
    }

    /**
     * The status with this id, wrapping around past either end.
     */
    public static NarratorStatus byId(int id) {
        return values()[Math.floorMod(id, values().length)];
    }
}
