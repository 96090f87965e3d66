package net.neoforged.neoforge.client.settings;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for NeoForge's key modifiers, read from the window of the current GLFW context.
 */
public enum KeyModifier {
    CONTROL(GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_KEY_RIGHT_CONTROL), NONE;

    private final int[] keys;

    KeyModifier(int... keys) {
        this.keys = keys;
    }

    /**
     * True when one of its keys is held; NONE is always active.
     */
    public boolean isActive() {
        long window = GLFW.glfwGetCurrentContext();
        for (int key : keys) {
            if (GLFW.glfwGetKey(window, key) == GLFW.GLFW_PRESS) {
                return true;
            }
        }
        return keys.length == 0;
    }
}
