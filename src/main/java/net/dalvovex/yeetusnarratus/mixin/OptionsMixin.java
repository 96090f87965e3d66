/*
 * Runs at the end of every options load and switches off the built-in narrator hotkey option, so a
 * saved value of true is overridden each time options are read.
 */
package net.dalvovex.yeetusnarratus.mixin;

import net.minecraft.client.Options;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Options.class)
public class OptionsMixin {
    @Inject(method = "load", at = @At("TAIL"))
    private void yeetusNarratus$disableVanillaNarratorHotkey(CallbackInfo ci) {
        Options options = (Options) (Object) this;
        options.narratorHotkey().set(false);
    }
}
