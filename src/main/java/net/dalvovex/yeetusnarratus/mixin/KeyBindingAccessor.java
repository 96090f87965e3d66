/*
 * Exposes a key mapping's currently bound key, so the tick handler can poll that exact key through
 * GLFW.
 */
package net.dalvovex.yeetusnarratus.mixin;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(KeyMapping.class)
public interface KeyBindingAccessor {
    @Accessor("key")
    InputConstants.Key yeetusNarratus$getBoundKey();
}
