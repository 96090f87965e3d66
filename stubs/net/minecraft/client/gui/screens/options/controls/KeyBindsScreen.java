package net.minecraft.client.gui.screens.options.controls;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.Screen;

/**
 * Stand-in for the game's key binds screen.
 */
public class KeyBindsScreen extends Screen {
    /**
     * The mapping waiting for its new key, or null.
     */
    public KeyMapping selectedKey;
}
