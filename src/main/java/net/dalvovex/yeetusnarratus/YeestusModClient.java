/*
 * Client-only entry point that registers a configuration screen factory, then hooks the keybind
 * handler into two buses: key mapping registration on the mod event bus and the end-of-tick
 * handler on the game event bus.
 */
package net.dalvovex.yeetusnarratus;

import net.dalvovex.yeetusnarratus.keybind.KeybindHandler;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = YeetusNarratus.MODID, dist = Dist.CLIENT)
public class YeestusModClient {
    public YeestusModClient(IEventBus modEventBus, ModContainer container) {
        // Register the configuration screen
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);

        // Register the keybind and its tick handler
        modEventBus.addListener(KeybindHandler::onRegisterKeyMappings);
        // The tick handler reads the mapping created during registration, so registration has to
        // run before the first client tick reaches it.
        NeoForge.EVENT_BUS.addListener(KeybindHandler::onClientTick);
    }
}
