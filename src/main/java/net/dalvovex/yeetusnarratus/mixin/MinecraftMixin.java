/*
 * Runs at the end of the game client's constructor. It clears the accessibility onboarding flag
 * and switches off the built-in narrator hotkey option, so only the mod's key mapping toggles the
 * narrator. The null check skips both steps when options are unset.
 */
package net.dalvovex.yeetusnarratus.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.main.GameConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Minecraft.class)
public class MinecraftMixin {
    @Shadow public Options options;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void yeetusNarratus$skipAccessibilityOnboarding(GameConfig gameConfig, CallbackInfo ci) {
        if (options != null) {
            options.onboardAccessibility = false;
            options.narratorHotkey().set(false);
        }
    }
}
