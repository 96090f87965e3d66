/*
 * Exposes the key binds screen's selectedKey field, which the tick handler reads to tell whether a
 * key is being rebound.
 */
package net.dalvovex.yeetusnarratus.mixin;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(KeyBindsScreen.class)
public interface ControlsScreenAccessor {
    @Accessor("selectedKey")
    KeyMapping yeetusNarratus$getSelectedKeyBinding();
}
