/*
 * Holds the latest synced path data for the client in static enum maps, which
 * ClientAutoSwapManager reads for tiers and the swap switch. The static initializer and reset fill
 * every path with score 0, SLEEPING, tier 0 and next-tier score 0. update merges a payload's maps
 * with putAll, so paths absent from a payload keep their earlier values. It also replaces the
 * bound-path limit and the auto-swap flag.
 */
package net.garnotia.client;

import java.util.EnumMap;
import java.util.Map;

import net.garnotia.network.PathSyncPayload;
import net.garnotia.path.GarnoTiaPath;
import net.garnotia.path.PathState;

/**
 * Client-side cache of the player's path data, maintained by
 * {@link PathSyncPayload} updates from the server.
 */
public final class ClientPathData {
	private static final Map<GarnoTiaPath, Integer> scores = new EnumMap<>(GarnoTiaPath.class);
	private static final Map<GarnoTiaPath, PathState> states = new EnumMap<>(GarnoTiaPath.class);
	private static final Map<GarnoTiaPath, Integer> effectivePerkTiers = new EnumMap<>(GarnoTiaPath.class);
	private static final Map<GarnoTiaPath, Integer> nextPerkTierScores = new EnumMap<>(GarnoTiaPath.class);
	/**
	 * Starts at 3 until the first sync overwrites it.
	 */
	private static int maxBoundPaths = 3;
	/**
	 * setAutoSwapEnabled can change this locally, but the next update replaces it with the
	 * payload's value.
	 */
	private static boolean autoSwapEnabled = true;

	static {
		for (GarnoTiaPath path : GarnoTiaPath.values()) {
			scores.put(path, 0);
			states.put(path, PathState.SLEEPING);
			effectivePerkTiers.put(path, 0);
			nextPerkTierScores.put(path, 0);
		}
	}

	private ClientPathData() {
	}

	/**
	 * Restores the same defaults as the static initializer, including the limit of 3 and auto-swap
	 * on.
	 */
	public static void reset() {
		for (GarnoTiaPath path : GarnoTiaPath.values()) {
			scores.put(path, 0);
			states.put(path, PathState.SLEEPING);
			effectivePerkTiers.put(path, 0);
			nextPerkTierScores.put(path, 0);
		}
		maxBoundPaths = 3;
		autoSwapEnabled = true;
	}

	public static void update(PathSyncPayload payload) {
		// putAll only overwrites keys present in the payload, and other entries stay as they were.
		scores.putAll(payload.scores());
		states.putAll(payload.states());
		effectivePerkTiers.putAll(payload.effectivePerkTiers());
		nextPerkTierScores.putAll(payload.nextPerkTierScores());
		maxBoundPaths = payload.maxBoundPaths();
		autoSwapEnabled = payload.autoSwapEnabled();
	}

	public static int getScore(GarnoTiaPath path) {
		// Every getter falls back to the same defaults the initializer uses.
		return scores.getOrDefault(path, 0);
	}

	public static PathState getState(GarnoTiaPath path) {
		return states.getOrDefault(path, PathState.SLEEPING);
	}

	public static int getEffectivePerkTier(GarnoTiaPath path) {
		return effectivePerkTiers.getOrDefault(path, 0);
	}

	public static int getNextPerkTierScore(GarnoTiaPath path) {
		return nextPerkTierScores.getOrDefault(path, 0);
	}

	public static int getBoundPathCount() {
		int count = 0;
		for (PathState state : states.values()) {
			// Counts paths in any bound state, at any tier.
			if (state.isBound()) count++;
		}
		return count;
	}

	public static int getMaxBoundPaths() {
		return maxBoundPaths;
	}

	public static boolean isAutoSwapEnabled() {
		return autoSwapEnabled;
	}

	public static void setAutoSwapEnabled(boolean enabled) {
		autoSwapEnabled = enabled;
	}

	/**
	 * Returns the first path in enum order whose state equals targetState, or null if none does.
	 * When several share a state, only the first is returned.
	 */
	public static GarnoTiaPath getPathInSlot(PathState targetState) {
		for (GarnoTiaPath path : GarnoTiaPath.values()) {
			if (states.get(path) == targetState) return path;
		}
		return null;
	}
}
