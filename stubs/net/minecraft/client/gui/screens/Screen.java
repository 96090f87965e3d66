package net.minecraft.client.gui.screens;

/**
 * Stand-in for the game's screen: a plain screen that draws nothing.
 */
public class Screen {
}
