/*
 * Gives each Player one PathTracker, created when its constructor finishes and reached through
 * IGarnoTiaPlayer. The tracker is loaded from and saved with the player's extra save data, so path
 * progress persists.
 */
package net.garnotia.mixin;

import net.garnotia.core.IGarnoTiaPlayer;
import net.garnotia.path.PathTracker;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds a PathTracker to every player entity
 * (both server players and client-side local players).
 */
@Mixin(Player.class)
public abstract class PlayerEntityMixin implements IGarnoTiaPlayer {

    @Unique private PathTracker garnotia$pathTracker;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void garnotia$init(CallbackInfo ci) {
        // Server-side: track with the ServerPlayer
        if ((Object) this instanceof ServerPlayer sp) {
            // A server player gets a tracker bound to itself; any other Player gets one built with
            // null.
            this.garnotia$pathTracker = new PathTracker(sp);
        } else {
            // Client-side player: tracker without a server player
            this.garnotia$pathTracker = new PathTracker(null);
        }
    }

    @Override
    public PathTracker garnotia$getPathTracker() {
        return this.garnotia$pathTracker;
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void garnotia$readNbt(ValueInput nbt, CallbackInfo ci) {
        // The null check guards a load that could run before the constructor hook has set the
        // tracker.
        if (this.garnotia$pathTracker != null) {
            // At TAIL, so vanilla has finished reading its own fields first.
            this.garnotia$pathTracker.readData(nbt);
        }
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void garnotia$writeNbt(ValueOutput nbt, CallbackInfo ci) {
        if (this.garnotia$pathTracker != null) {
            this.garnotia$pathTracker.writeData(nbt);
        }
    }
}
