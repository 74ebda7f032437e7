/*
 * Keeps one player's progress along each path: a score, a lifecycle state that moves from SLEEPING
 * to OPENED to one of three bound tiers, and scratch state that the path mechanics read and write
 * between ticks. Score gains enter through addScore, which opens a sleeping path once its
 * threshold is reached or announces a higher effective perk tier. Binding uses a two-call
 * confirmation in confirmOrPrepareRitual that ends in bindPath, which picks the tier from how many
 * paths are already bound. Most mutators finish with syncToClient, which sends a full snapshot
 * plus derived perk values. readData and writeData persist the same data, copyFrom moves it
 * between trackers, and a reflective lookup for an optional item sink is cached in static fields
 * shared by every instance.
 */
package net.garnotia.path;

import java.lang.reflect.Method;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.garnotia.advancement.GarnoTiaAdvancements;
import net.garnotia.backpack.WandererBackpack;
import net.garnotia.config.GarnoTiaConfig;
import net.garnotia.network.PathSyncPayload;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Stores one player's path scores, lifecycle states, and small mechanic state.
 * Side effects: syncs this state to the owning client and persists path data for
 * the player. The player may be null, in which case messages and syncing are skipped.
 */
public class PathTracker {
    /**
     * May be null; every message, advancement, drop and sync step checks this and skips the
     * player-facing work.
     */
    private final ServerPlayer player;
    /**
     * Both maps are filled for every path by the constructor, readData and adminClear, so addScore
     * and writeData can call get() without a default.
     */
    private final Map<GarnoTiaPath, Integer> pathScores = new EnumMap<>(GarnoTiaPath.class);
    private final Map<GarnoTiaPath, PathState> pathStates = new EnumMap<>(GarnoTiaPath.class);
    private final SimpleContainer wandererBackpack = new SimpleContainer(WandererBackpack.SIZE);
    /**
     * Shared by all trackers and filled at most once; null means the lookup failed or has not run
     * yet.
     */
    private static Method endboundAbsorbRespawnStack;
    /**
     * Set before the lookup is tried, so a missing class or method is not searched for again.
     */
    private static boolean lookedUpEndboundAbsorb;
    /**
     * Bounded FIFO: addRecentlyPlacedBlock keeps it at no more than 50 entries.
     */
    private final Queue<BlockPos> recentlyPlacedBlocks = new LinkedList<>();
    /**
     * Drives the tier given by the next bind. bindPath, readData, adminClear and
     * recomputeBoundPathCount keep it equal to the number of bound states.
     */
    private int boundPathsCount = 0;
    private BlockPos wandererLastPos = null;
    private BlockPos wandererLastSleepPos = null;
    private int wandererLastRideTick = 0;
    private final Set<String> wandererVisitedDimensions = new HashSet<>();
    private int rogueLastSneakTick = 0;
    private int hunterLastTrackTick = 0;
    private boolean farmerWasCrouching = false;

    // The auto-swap mode preference, synced to the client and persisted.
    // Default ON for fresh players.
    private boolean autoSwapEnabled = true;

    /**
     * Path waiting for a second ritual use, plus the tick at which that wait ends; neither is
     * persisted.
     */
    private GarnoTiaPath pendingRitualPath = null;
    private int pendingRitualExpiresAt = 0;

    /**
     * Seeds every path with score 0 and SLEEPING so that later map lookups always find an entry.
     */
    public PathTracker(ServerPlayer player) {
        this.player = player;
        for (GarnoTiaPath p : GarnoTiaPath.values()) {
            pathScores.put(p, 0);
            pathStates.put(p, PathState.SLEEPING);
        }
    }

    /**
     * Duplicates are kept and each one counts toward the limit; adding a 51st entry evicts the
     * oldest.
     */
    public void addRecentlyPlacedBlock(BlockPos pos) {
        recentlyPlacedBlocks.add(pos);
        if (recentlyPlacedBlocks.size() > 50) recentlyPlacedBlocks.poll(); 
    }

    /**
     * Linear scan over at most 50 positions, using BlockPos equality rather than identity.
     */
    public boolean isRecentlyPlaced(BlockPos pos) {
        return recentlyPlacedBlocks.contains(pos);
    }

    // The Wanderer tracking getters/setters
    public BlockPos getWandererLastPos() { return wandererLastPos; }
    public void setWandererLastPos(BlockPos pos) { this.wandererLastPos = pos; }
    public BlockPos getWandererLastSleepPos() { return wandererLastSleepPos; }
    public void setWandererLastSleepPos(BlockPos pos) { this.wandererLastSleepPos = pos; }
    public int getWandererLastRideTick() { return wandererLastRideTick; }
    public void setWandererLastRideTick(int tick) { this.wandererLastRideTick = tick; }
    public void rememberWandererDimension(String dim) { this.wandererVisitedDimensions.add(dim); }
    /**
     * Unlike rememberWandererDimension, reports whether the dimension is new: true the first time,
     * false after that.
     */
    public boolean markWandererDimensionVisited(String dim) { return wandererVisitedDimensions.add(dim); }

    // The Rogue tracking
    public int getRogueLastSneakTick() { return rogueLastSneakTick; }
    public void setRogueLastSneakTick(int tick) { this.rogueLastSneakTick = tick; }

    // The Hunter tracking — last server tick recorded for the Hunter's tracking.
    public int getHunterLastTrackTick() { return hunterLastTrackTick; }
    public void setHunterLastTrackTick(int tick) { this.hunterLastTrackTick = tick; }

    public boolean wasFarmerCrouching() { return farmerWasCrouching; }
    public void setFarmerWasCrouching(boolean val) { this.farmerWasCrouching = val; }

    public SimpleContainer getWandererBackpack() { return wandererBackpack; }

    public boolean isAutoSwapEnabled() { return autoSwapEnabled; }
    public void setAutoSwapEnabled(boolean enabled) { this.autoSwapEnabled = enabled; }

    /**
     * Each non-empty slot is first offered to the external echo store; if that fails, a copy is
     * dropped by the player. The slot is emptied in both cases, so an item can never be both kept
     * and given away.
     */
    public void dropWandererBackpackContents() {
        if (player == null || wandererBackpack.isEmpty()) return;
        for (int i = 0; i < wandererBackpack.getContainerSize(); i++) {
            ItemStack stack = wandererBackpack.getItem(i);
            if (!stack.isEmpty()) {
                if (!tryStoreInEndboundEcho(stack)) {
                    player.drop(stack.copy(), true, false);
                }
                wandererBackpack.setItem(i, ItemStack.EMPTY);
            }
        }
        wandererBackpack.setChanged();
    }

    /**
     * Counts as stored only when the invoked method returns Boolean true; a null or false result,
     * or any exception, makes the caller drop the item instead.
     */
    private boolean tryStoreInEndboundEcho(ItemStack stack) {
        Method method = endboundAbsorbRespawnStackMethod();
        if (method == null) {
            return false;
        }
        try {
            // Static method, so the target is null; it receives a copy, and the original stack is
            // then cleared by the caller.
            Object result = method.invoke(null, player, stack.copy());
            return result instanceof Boolean stored && stored;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return false;
        }
    }

    /**
     * Resolves the optional method by name once per class load; later calls return the cached
     * result, even when it is null.
     */
    private static Method endboundAbsorbRespawnStackMethod() {
        if (lookedUpEndboundAbsorb) {
            return endboundAbsorbRespawnStack;
        }
        lookedUpEndboundAbsorb = true;
        try {
            Class<?> manager = Class.forName("net.endbound.echo.FallenEchoManager");
            endboundAbsorbRespawnStack = manager.getMethod(
                    "absorbRespawnStack", ServerPlayer.class, ItemStack.class);
        } catch (ClassNotFoundException | NoSuchMethodException ignored) {
            endboundAbsorbRespawnStack = null;
        }
        return endboundAbsorbRespawnStack;
    }

    /**
     * The old perk tier is taken before the score changes, so the later comparison notices a tier
     * threshold being crossed by this single gain. The score is not clamped, so a negative amount
     * can lower it below zero.
     */
    public void addScore(GarnoTiaPath path, int scoreToAdd) {
        PathState currentState = pathStates.get(path);
        int oldPerkTier = getEffectivePerkTier(path);

        int newScore = pathScores.get(path) + scoreToAdd;
        pathScores.put(path, newScore);

        // Opening returns early; openPath already syncs, and a newly opened path skips the
        // perk-tier announcement.
        if (currentState == PathState.SLEEPING && newScore >= path.getOpenScoreThreshold()) {
            openPath(path);
            return;
        }

        int newPerkTier = getEffectivePerkTier(path);
        if (newPerkTier > oldPerkTier) {
            announcePerkTier(path, newPerkTier);
            syncToClient();
        }
    }

    /**
     * The opened count is taken after the state is set, so it includes this path.
     */
    private void openPath(GarnoTiaPath path) {
        pathStates.put(path, PathState.OPENED);
        if (player != null) {
            player.sendSystemMessage(Component.literal(path.getOpenNotification()));
            GarnoTiaAdvancements.awardPathOpened(player, path, getOpenedPathCount(), boundPathsCount);
        }
        syncToClient();
    }

    /**
     * Self-heal: open the path now if it is asleep but the score has already
     * crossed the threshold. No-op for any path that is not asleep.
     */
    public void ensurePathOpenIfQualified(GarnoTiaPath path) {
        // Lets callers repair a path whose score crossed the threshold without addScore opening
        // it, for example after an admin score edit.
        if (getState(path) == PathState.SLEEPING
                && getScore(path) >= path.getOpenScoreThreshold()) {
            openPath(path);
        }
    }

    /**
     * Binds only an OPENED path while under the configured cap; any other call does nothing and
     * does not sync.
     */
    public void bindPath(GarnoTiaPath path) {
        PathState currentState = pathStates.get(path);
        if (currentState != PathState.OPENED) return;
        if (boundPathsCount >= GarnoTiaConfig.maxBoundPaths()) {
            return;
        }

        boundPathsCount++;
        // Tier depends on bind order. For example, with no paths bound the count becomes 1 and the
        // path gets BOUND_TIER_3; the second bind gets TIER_2, and the third and later binds get
        // TIER_1.
        PathState boundState = boundPathsCount == 1
            ? PathState.BOUND_TIER_3
            : boundPathsCount == 2 ? PathState.BOUND_TIER_2 : PathState.BOUND_TIER_1;
        pathStates.put(path, boundState);
        // Resets the score to the open threshold even if it was higher, so perk progress restarts
        // from the base tier after binding.
        pathScores.put(path, path.getOpenScoreThreshold());

        if (player != null) {
            player.sendSystemMessage(Component.literal(
                    "You have answered the " + path.getDisplayName() + ".\n"
                    + path.getDisplayName() + " " + boundState.getBoundTier() + " — "
                    + path.getTitleForTier(boundState.getBoundTier()) + ".\n"
                    + "Tier 1 perks are awake. Keep walking this path to unlock more."));
            announceBoundIdentity(path, boundState);
            GarnoTiaAdvancements.awardPathBound(player, path, boundState);
            GarnoTiaAdvancements.awardCrossPathCombinations(
                    player, this::getState);
        }
        syncToClient();
    }

    /**
     * Only first and second binds are broadcast to the whole server; a first bind with no main
     * path bound cannot occur here, because the first bind is always TIER_3.
     */
    private void announceBoundIdentity(GarnoTiaPath path, PathState boundState) {
        if (player == null) return;
        Component message;
        if (boundState == PathState.BOUND_TIER_3) {
            // Main Quest bind: server-wide, gold.
            message = Component
                .literal(player.getName().getString()
                    + " has answered the " + path.getDisplayName()
                    + " and become " + article(path.getTitleForTier(3))
                    + " " + path.getTitleForTier(3) + ".")
                .withStyle(ChatFormatting.GOLD);
        } else if (boundState == PathState.BOUND_TIER_2) {
            // Second path bind: server-wide, light purple, naming the
            // combined identity of the Main Quest path and this one.
            String combined = combinedIdentityName(path);
            // Empty when no TIER_3 path exists, for instance after adminSetState assigned TIER_2
            // directly; the announcement is then skipped.
            if (combined.isEmpty()) return;
            message = Component
                .literal(player.getName().getString()
                    + " now walks as " + article(combined) + " " + combined + ".")
                .withStyle(ChatFormatting.LIGHT_PURPLE);
        } else {
            return; // Tier 1 bind stays private.
        }
        // The false argument sends the message to chat rather than the action bar, for every
        // player on the server.
        player.level().getServer().getPlayerList()
                .broadcastSystemMessage(message, false);
    }

    /** Combination hybrid-name string for {@code (MainPath, newPath)}, or
     * empty when the player has no Main Quest path bound yet. */
    private String combinedIdentityName(GarnoTiaPath newlyBound) {
        GarnoTiaPath main = getPathInState(PathState.BOUND_TIER_3);
        if (main == null) return "";
        return PathIdentity.combinationName(main, newlyBound);
    }

    /** The first path in the given state for this player, or null. */
    private GarnoTiaPath getPathInState(PathState target) {
        // EnumMap iterates in enum declaration order, so "first" means the lowest ordinal.
        for (Map.Entry<GarnoTiaPath, PathState> e : pathStates.entrySet()) {
            if (e.getValue() == target) return e.getKey();
        }
        return null;
    }

    /** {@code "an"} when {@code word} starts with a vowel, else
     * {@code "a"}. Only used for the server-wide bind announcements. */
    private static String article(String word) {
        // Looks only at the first letter: "Owl" gives "an", while "Unicorn" also gives "an" and
        // "Hour" gives "a".
        if (word.isEmpty()) return "a";
        char c = Character.toLowerCase(word.charAt(0));
        return "aeiou".indexOf(c) >= 0 ? "an" : "a";
    }

    /**
     * The first call for a path records it with a deadline and returns false. A second call for
     * the same path by that deadline binds it and returns true. Calling for another path replaces
     * the pending one.
     */
    public boolean confirmOrPrepareRitual(GarnoTiaPath path, int currentTick) {
        if (getState(path) != PathState.OPENED
                || boundPathsCount >= GarnoTiaConfig.maxBoundPaths()) {
            return false;
        }

        // The deadline is inclusive: prepared at tick 1000, it expires at 1200, so a confirmation
        // at tick 1200 binds and one at 1201 only prompts again.
        if (pendingRitualPath == path && currentTick <= pendingRitualExpiresAt) {
            pendingRitualPath = null;
            pendingRitualExpiresAt = 0;
            bindPath(path);
            return true;
        }

        pendingRitualPath = path;
        // 200 ticks is the 10 seconds in the message at the standard 20 ticks per second.
        pendingRitualExpiresAt = currentTick + 200;
        if (player != null) {
            int nextTier = getNextBoundTier();
            player.sendSystemMessage(Component.literal(
                    "Answer the " + path.getDisplayName() + "?\n"
                    + "Use the ritual again within 10 seconds to bind it as Tier "
                    + nextTier + " — " + path.getTitleForTier(nextTier) + "."));
        }
        return false;
    }

    public int getBoundPathsCount() { return boundPathsCount; }

    /**
     * Mirrors the tier choice in bindPath before the count is incremented; returns 0 once three or
     * more paths are bound.
     */
    public int getNextBoundTier() {
        if (boundPathsCount <= 0) return 3;
        if (boundPathsCount == 1) return 2;
        if (boundPathsCount == 2) return 1;
        return 0;
    }

    /**
     * Sends EnumMap copies of scores and states alongside the derived tier values, so later
     * changes to the tracker do not touch a payload already built.
     */
    public void syncToClient() {
        if (player == null) return;
        EnumMap<GarnoTiaPath, Integer> effectivePerkTiers = new EnumMap<>(GarnoTiaPath.class);
        EnumMap<GarnoTiaPath, Integer> nextPerkTierScores = new EnumMap<>(GarnoTiaPath.class);
        for (GarnoTiaPath path : GarnoTiaPath.values()) {
            effectivePerkTiers.put(path, getEffectivePerkTier(path));
            nextPerkTierScores.put(
                    path,
                    getNextPerkTierScore(path, getState(path), getScore(path)));
        }
        ServerPlayNetworking.send(
                player,
                new PathSyncPayload(
                        new EnumMap<>(pathScores),
                        new EnumMap<>(pathStates),
                        effectivePerkTiers,
                        nextPerkTierScores,
                        GarnoTiaConfig.maxBoundPaths(),
                        autoSwapEnabled));
    }

    public PathState getState(GarnoTiaPath path) { return pathStates.getOrDefault(path, PathState.SLEEPING); }
    public int getBoundTier(GarnoTiaPath path) { return getState(path).getBoundTier(); }
    public int getEffectivePerkTier(GarnoTiaPath path) {
        return getEffectivePerkTier(path, getState(path), getScore(path));
    }

    /**
     * The bound tier acts as a cap: states with a bound tier of 0 or below give 0. Otherwise the
     * tier earned from the score is limited by it. Example: threshold 100, multipliers 3 and 6,
     * score 350 earns tier 2; with BOUND_TIER_1 this returns 1.
     */
    public static int getEffectivePerkTier(GarnoTiaPath path, PathState state, int score) {
        int boundCap = state.getBoundTier();
        if (boundCap <= 0) return 0;
        int earnedTier;
        if (score >= path.getOpenScoreThreshold()
                * GarnoTiaConfig.tier3ScoreMultiplier()) {
            earnedTier = 3;
        } else if (score >= path.getOpenScoreThreshold()
                * GarnoTiaConfig.tier2ScoreMultiplier()) {
            earnedTier = 2;
        } else {
            earnedTier = 1;
        }
        return Math.min(boundCap, earnedTier);
    }

    /**
     * Returns the score needed for the next perk tier, or 0 when the path is unbound or already at
     * its cap. Example: BOUND_TIER_3, threshold 100, tier-2 multiplier 3, score 150 gives tier 1,
     * so this returns 300.
     */
    public static int getNextPerkTierScore(GarnoTiaPath path, PathState state, int score) {
        int effectiveTier = getEffectivePerkTier(path, state, score);
        int boundCap = state.getBoundTier();
        if (effectiveTier <= 0 || effectiveTier >= boundCap) return 0;
        if (effectiveTier == 1) {
            return path.getOpenScoreThreshold()
                    * GarnoTiaConfig.tier2ScoreMultiplier();
        }
        return path.getOpenScoreThreshold()
                * GarnoTiaConfig.tier3ScoreMultiplier();
    }
    public int getScore(GarnoTiaPath path) { return pathScores.getOrDefault(path, 0); }

    /** Admin hook: force a path to an exact lifecycle state. */
    public void adminSetState(GarnoTiaPath path, PathState state) {
        if (state == PathState.OPENED && getState(path) == PathState.SLEEPING) {
            // openPath() unlocks the Opened advancement and syncs to client.
            pathScores.put(path, Math.max(getScore(path), path.getOpenScoreThreshold()));
            openPath(path);
            return;
        }

        // Each bound state is held by at most one path: any other path already in that state is
        // moved back to OPENED before this path takes it.
        if (state.isBound()) {
            for (GarnoTiaPath other : GarnoTiaPath.values()) {
                if (other != path && pathStates.get(other) == state) {
                    pathStates.put(other, PathState.OPENED);
                }
            }
            pathScores.put(path, Math.max(getScore(path), path.getOpenScoreThreshold()));
        }

        pathStates.put(path, state);
        // SLEEPING resets the score to 0; OPENED raises it to at least the threshold so that
        // readData would not change the state on load.
        if (state == PathState.SLEEPING) {
            pathScores.put(path, 0);
        } else if (state == PathState.OPENED) {
            pathScores.put(path, Math.max(getScore(path), path.getOpenScoreThreshold()));
        }
        // The bound count is recomputed from the states rather than adjusted, because demotions
        // above can change it by more than one.
        recomputeBoundPathCount();
        syncToClient();
    }

    /** Admin hook: set a path's raw score. */
    public void adminSetScore(GarnoTiaPath path, int score) {
        // Negative input becomes 0. Crossing the threshold on a sleeping path opens it, but
        // raising the perk tier sends no announcement.
        int clamped = Math.max(0, score);
        pathScores.put(path, clamped);
        if (getState(path) == PathState.SLEEPING && clamped >= path.getOpenScoreThreshold()) {
            openPath(path);
            return;
        }
        syncToClient();
    }

    /** Admin hook: wipe all path progress and reset everything to SLEEPING. */
    public void adminClear() {
        // Only scores, states and the bound count are reset; the backpack, dimension history and
        // mechanic timers keep their values.
        for (GarnoTiaPath p : GarnoTiaPath.values()) {
            pathScores.put(p, 0);
            pathStates.put(p, PathState.SLEEPING);
        }
        boundPathsCount = 0;
        syncToClient();
    }

    /** Copy the state of {@code other} into this tracker. Live crouch state
     * and the pending ritual are reset instead of copied. */
    public void copyFrom(PathTracker other) {
        // Copies data but keeps this tracker's own player. Maps and sets are refilled, and
        // positions are shared as references.
        pathScores.clear();
        pathScores.putAll(other.pathScores);
        pathStates.clear();
        pathStates.putAll(other.pathStates);
        recentlyPlacedBlocks.clear();
        recentlyPlacedBlocks.addAll(other.recentlyPlacedBlocks);
        boundPathsCount = other.boundPathsCount;
        wandererLastPos = other.wandererLastPos;
        wandererLastSleepPos = other.wandererLastSleepPos;
        wandererLastRideTick = other.wandererLastRideTick;
        wandererVisitedDimensions.clear();
        wandererVisitedDimensions.addAll(other.wandererVisitedDimensions);
        rogueLastSneakTick = other.rogueLastSneakTick;
        hunterLastTrackTick = other.hunterLastTrackTick;
        farmerWasCrouching = false; // crouch state is live, not persistent
        autoSwapEnabled = other.autoSwapEnabled;
        pendingRitualPath = null; // ritual confirmation is transient
        pendingRitualExpiresAt = 0;
        // Wanderer backpack — full container copy.
        wandererBackpack.clearContent();
        // Copies each stack per slot, so the two trackers never share mutable ItemStacks.
        for (int i = 0; i < wandererBackpack.getContainerSize(); i++) {
            wandererBackpack.setItem(i, other.wandererBackpack.getItem(i).copy());
        }
    }

    private void announcePerkTier(GarnoTiaPath path, int perkTier) {
        // Also silent for tier 0, which addScore cannot pass anyway because it only announces
        // increases.
        if (player == null || perkTier <= 0) return;
        player.sendSystemMessage(Component.literal(
                path.getDisplayName() + " deepens.\n"
                + "Tier " + perkTier + " perks are now awake: "
                + path.getTitleForTier(perkTier) + "."));
    }

    /**
     * Counts every state whose isBound() is true, whatever its tier.
     */
    private void recomputeBoundPathCount() {
        boundPathsCount = 0;
        for (PathState state : pathStates.values()) {
            if (state.isBound()) boundPathsCount++;
        }
    }

    /**
     * Counts OPENED and every bound state, meaning everything that is not SLEEPING.
     */
    private int getOpenedPathCount() {
        int count = 0;
        for (PathState state : pathStates.values()) {
            if (state != PathState.SLEEPING) count++;
        }
        return count;
    }

    /**
     * Missing children give defaults: score 0 and SLEEPING. The bound count is rebuilt from the
     * loaded states, and no client sync happens here.
     */
    public void readData(ValueInput input) {
        ValueInput pathsInput = input.childOrEmpty("GarnoTiaPaths");
        boundPathsCount = 0;
        for (GarnoTiaPath p : GarnoTiaPath.values()) {
            ValueInput pathInput = pathsInput.childOrEmpty(p.name());
            int score = pathInput.getIntOr("Score", 0);
            String stateStr = pathInput.getStringOr("State", PathState.SLEEPING.name());
            // A blank stored name is treated as SLEEPING rather than passed to valueOf.
            if (stateStr == null || stateStr.isEmpty()) stateStr = PathState.SLEEPING.name();
            PathState state;
            try {
                // An unknown state name throws IllegalArgumentException and falls back to
                // SLEEPING.
                state = PathState.valueOf(stateStr);
            } catch (IllegalArgumentException ex) {
                state = PathState.SLEEPING;
            }

            pathScores.put(p, score);
            pathStates.put(p, state);
            // Self-heals on load: for example, a SLEEPING path stored with a score at or above its
            // threshold is loaded as OPENED, without the message or advancement.
            if (state == PathState.SLEEPING && score >= p.getOpenScoreThreshold()) {
                state = PathState.OPENED;
                pathStates.put(p, state);
            }
            if (state.isBound()) boundPathsCount++;
        }

        // Load the Wanderer backpack
        ContainerHelper.loadAllItems(input.childOrEmpty("GarnoTiaWandererBackpack"), wandererBackpack.getItems());

        // Load the Wanderer dimension history
        readWandererDimensions(input);

        // Load the auto-swap mode preference (default ON).
        autoSwapEnabled = input.getBooleanOr(
                "GarnoTiaAutoSwapEnabled", true);
    }

    /**
     * Key names match readData; every path is written, including sleeping ones with score 0.
     */
    public void writeData(ValueOutput output) {
        ValueOutput pathsOutput = output.child("GarnoTiaPaths");
        for (GarnoTiaPath p : GarnoTiaPath.values()) {
            ValueOutput pathOutput = pathsOutput.child(p.name());
            pathOutput.putInt("Score", pathScores.get(p));
            pathOutput.putString("State", pathStates.get(p).name());
        }
        
        // Save the Wanderer backpack and dimension history
        ContainerHelper.saveAllItems(output.child("GarnoTiaWandererBackpack"), wandererBackpack.getItems());
        // Stored as one comma-joined string in HashSet order; readWandererDimensions splits it
        // back into the set.
        output.putString("GarnoTiaWandererDimensions", String.join(",", wandererVisitedDimensions));

        // Save the auto-swap mode preference.
        output.putBoolean("GarnoTiaAutoSwapEnabled", autoSwapEnabled);
    }

    /**
     * Blank input leaves the set empty. Segments are trimmed and empty ones dropped, so " a,,b "
     * loads as "a" and "b".
     */
    private void readWandererDimensions(ValueInput input) {
        wandererVisitedDimensions.clear();
        String encoded = input.getStringOr("GarnoTiaWandererDimensions", "");
        if (encoded == null || encoded.isBlank()) return;
        for (String dimension : encoded.split(",")) {
            String trimmed = dimension.trim();
            if (!trimmed.isEmpty()) wandererVisitedDimensions.add(trimmed);
        }
    }
}
