package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.GameConfig;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for the game's client: a GLFW window with a current OpenGL context, the options loaded
 * from the game directory, the open screen and the narrator.
 */
public class Minecraft {
    private static Minecraft instance;

    public final long window;
    public Options options;
    public Screen screen;
    private final GameNarrator narrator = new GameNarrator();

    public Minecraft(GameConfig gameConfig) {
        instance = this;
        GLFW.glfwInit();
        window = GLFW.glfwCreateWindow(854, 480, "Minecraft", 0, 0);
        if (window == 0) {
            throw new IllegalStateException("No GLFW window; is there a display?");
        }
        GLFW.glfwMakeContextCurrent(window);
        options = new Options(gameConfig.gameDirectory());
        options.load();
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public GameNarrator getNarrator() {
        return narrator;
    }
}
