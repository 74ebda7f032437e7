// Stand-in for Minecraft's DamageSource: a message id, the direct and the causing entity.
package net.minecraft.world.damagesource;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public record DamageSource(String msgId, Entity directEntity, Entity entity) {
    public String getMsgId() {
        return msgId;
    }

    public Entity getDirectEntity() {
        return directEntity;
    }

    public Entity getEntity() {
        return entity;
    }

    public boolean is(TagKey<DamageType> tag) {
        return tag.equals(DamageTypeTags.IS_FALL) && (msgId.equals("fall") || msgId.equals("stalagmite"));
    }
}
