// Stand-in for Fabric API's EntitySleepEvents: fired when an entity starts sleeping.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;

public final class EntitySleepEvents {
    public static final Event<StartSleeping> START_SLEEPING = EventFactory.createArrayBacked(StartSleeping.class, listeners -> (entity, sleepingPos) -> {
        for (StartSleeping listener : listeners) {
            listener.onStartSleeping(entity, sleepingPos);
        }
    });

    private EntitySleepEvents() {
    }

    public interface StartSleeping {
        void onStartSleeping(LivingEntity entity, BlockPos sleepingPos);
    }
}
