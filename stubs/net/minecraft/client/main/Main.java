package net.minecraft.client.main;

import java.io.File;

import net.dalvovex.yeetusnarratus.YeestusModClient;
import net.dalvovex.yeetusnarratus.YeetusNarratus;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for the game's launcher, doing NeoForge's part too: builds the mod and the client, ticks
 * it 20 times a second until the window is closed or the given seconds have passed, then saves the
 * options. Arguments: the game directory, then the seconds to run (optional). Run it with the mixin
 * agent.
 */
public class Main {
    /**
     * The mod's container, where the mods list finds its config screen.
     */
    public static ModContainer container;
    private static boolean escapeDown;

    public static void main(String[] args) throws Exception {
        Minecraft client = boot(new File(args[0]));
        long end = args.length > 1 ? System.currentTimeMillis() + 1000 * Long.parseLong(args[1]) : Long.MAX_VALUE;
        while (!GLFW.glfwWindowShouldClose(client.window) && System.currentTimeMillis() < end) {
            tick();
            Thread.sleep(50);
        }
        client.options.save();
    }

    /**
     * Builds the mod's classes as NeoForge does, then the client, and registers the key mappings.
     */
    public static Minecraft boot(File gameDirectory) {
        IEventBus modBus = BusBuilder.builder().build();
        container = new ModContainer();
        new YeetusNarratus();
        new YeestusModClient(modBus, container);
        Minecraft client = new Minecraft(new GameConfig(gameDirectory));
        modBus.post(new RegisterKeyMappingsEvent(client.options));
        return client;
    }

    /**
     * One client tick: reads input, where Escape opens or closes a plain screen as the pause menu
     * does and no mapping is down while a screen is open, then posts the tick event.
     */
    public static void tick() {
        Minecraft client = Minecraft.getInstance();
        GLFW.glfwPollEvents();
        for (KeyMapping mapping : client.options.keyMappings) {
            mapping.setDown(client.screen == null && isKeyDown(client, mapping.getKey().getValue()));
        }
        boolean escape = isKeyDown(client, GLFW.GLFW_KEY_ESCAPE);
        if (escape && !escapeDown) {
            client.screen = client.screen == null ? new Screen() : null;
        }
        escapeDown = escape;
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    private static boolean isKeyDown(Minecraft client, int key) {
        return GLFW.glfwGetKey(client.window, key) == GLFW.GLFW_PRESS;
    }
}
