// Stand-in for Minecraft's LivingEntity: health, effects, attributes, hands, damage with its hurt cooldown, and death.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final Map<InteractionHand, ItemStack> hands = new HashMap<>();
    private float health = 20.0F;
    private float lastHurt;
    private ItemStack useItem = ItemStack.EMPTY;
    private BlockPos sleepingPos;

    public LivingEntity(Level level) {
        super(level);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = health;
    }

    /**
     * Caps at a fixed 20 here, unlike Minecraft, which caps at the entity's maximum health.
     */
    public void heal(float amount) {
        health = Math.min(20.0F, health + amount);
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isDeadOrDying() || !ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) {
            return false;
        }
        boolean cooling = invulnerableTime > 10;
        if (cooling && amount <= lastHurt) {
            return false;
        }
        // Any shield in use blocks all damage here, whatever its direction or damage type, unlike
        // Minecraft, which checks both.
        boolean blocked = isUsingItem() && useItem.is(Items.SHIELD);
        float taken = blocked ? 0.0F : cooling ? amount - lastHurt : amount;
        lastHurt = amount;
        invulnerableTime = cooling ? invulnerableTime : 20;
        health -= taken;
        ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, amount, taken, blocked);
        if (isDeadOrDying() && source.getEntity() != null) {
            ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.invoker().afterKilledOtherEntity(level, source.getEntity(), this, source);
        }
        return taken > 0.0F;
    }

    public boolean addEffect(MobEffectInstance effect) {
        // Replaces any existing instance outright, unlike Minecraft, which merges with it and
        // keeps the stronger or longer parts.
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return effects.remove(effect) != null;
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return effects.get(effect);
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.containsKey(effect);
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        // Creates an instance for any attribute on demand, unlike Minecraft, which returns null
        // for attributes the entity lacks.
        return attributes.computeIfAbsent(attribute, key -> new AttributeInstance(key.value().getDefaultValue()));
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : hands.getOrDefault(hand, ItemStack.EMPTY);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }

    public ItemStack getMainHandItem() {
        return hands.getOrDefault(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
    }

    public void startUsingItem(InteractionHand hand) {
        useItem = getItemInHand(hand);
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    public void startSleeping(BlockPos pos) {
        sleepingPos = pos;
        EntitySleepEvents.START_SLEEPING.invoker().onStartSleeping(this, pos);
    }

    public boolean isSleeping() {
        return sleepingPos != null;
    }
}
