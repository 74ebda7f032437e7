/*
 * Lets a key press on any open screen close the wanderer backpack, through GarnoTiaClient, before
 * the screen handles the key itself.
 */
package net.garnotia.mixin;

import net.garnotia.core.GarnoTiaClient;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Screen.class)
public abstract class ScreenBackpackKeyMixin {
    @Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true)
    private void garnotia$closeWandererBackpackWithKey(KeyEvent event,
                                                        CallbackInfoReturnable<Boolean> cir) {
        if (GarnoTiaClient.closeWandererBackpackIfKey((Screen) (Object) this, event)) {
            // Returning true here also ends keyPressed, so the screen's own handling of that key
            // is skipped.
            cir.setReturnValue(true);
        }
    }
}
