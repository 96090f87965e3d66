package net.minecraft.client.main;

import java.io.File;

/**
 * Stand-in for the game's launch settings: only the game directory.
 */
public record GameConfig(File gameDirectory) {
}
