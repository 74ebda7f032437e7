/*
 * Grants this mod's path-progress advancements. Each public entry point checks the master switch,
 * and a group switch where one applies. It then passes ids to award, which grants the shared root
 * before the requested id. awardPath looks up each id on the server and completes the one
 * criterion, and it skips ids that have no loaded advancement. Callers supply the counts and
 * states, and nothing is stored here.
 */
package net.garnotia.advancement;

import java.util.Locale;

import net.garnotia.config.GarnoTiaConfig;
import net.garnotia.path.GarnoTiaPath;
import net.garnotia.path.PathIdentity;
import net.garnotia.path.PathState;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/**
 * Grants this mod's advancements by id under "garnotia/". Every grant also grants "root" first.
 * Config switches gate each group, and the master switch gates them all.
 */
public final class GarnoTiaAdvancements {
	/**
	 * Each granted advancement is completed through this single criterion name.
	 */
	private static final String CRITERION = "mainquested";

	private GarnoTiaAdvancements() {
	}

	public static void awardPathOpened(ServerPlayer player, GarnoTiaPath path, int openedPathCount, int boundPathCount) {
		if (!GarnoTiaConfig.enableGarnoTiaAdvancements()) {
			return;
		}

		award(player, "path_opened");

		if (GarnoTiaConfig.enablePathOpeningAdvancements()) {
			award(player, pathId(path) + "_opened");
		}

		// Only players with no bound path qualify. For example, openedPathCount 4 with
		// boundPathCount 0 grants not_a_class but not patient_soul.
		if (boundPathCount == 0) {
			if (openedPathCount >= 3) {
				award(player, "not_a_class");
			}
			if (openedPathCount >= 5) {
				if (GarnoTiaConfig.enableChallengeAdvancements()) {
					award(player, "patient_soul");
				}
			}
		}

		// The threshold is the number of path enum constants, so adding a path raises the count
		// needed for all_roads_open.
		if (openedPathCount >= GarnoTiaPath.values().length) {
			if (GarnoTiaConfig.enableChallengeAdvancements()) {
				award(player, "all_roads_open");
			}
		}
	}

	public static void awardPathBound(ServerPlayer player, GarnoTiaPath path, PathState boundState) {
		if (!GarnoTiaConfig.enableGarnoTiaAdvancements()) {
			return;
		}

		int tier = boundState.getBoundTier();
		// A tier of zero or below means the path is not bound, so no binding advancement is
		// granted.
		if (tier <= 0) {
			return;
		}

		award(player, "answer_the_call");

		// Tiers 2 and 3 have their own ids, and tier 1 or any other value falls to "threefold".
		// Tier 1 also gets one_life_three_names below.
		award(player, switch (tier) {
			case 2 -> "two_roads";
			case 3 -> "garnotia_chosen";
			default -> "threefold";
		});

		if (tier == 1) {
			award(player, "one_life_three_names");
		}

		if (GarnoTiaConfig.enablePathBindingAdvancements()) {
			// For example, a path named BUILDER bound at tier 2 yields "builder_tier_2".
			award(player, pathId(path) + "_tier_" + tier);
		}
	}

	public static void awardCrossPathCombinations(ServerPlayer player, PathStateLookup states) {
		if (!GarnoTiaConfig.enableGarnoTiaAdvancements() || !GarnoTiaConfig.enableCrossPathAdvancements()) {
			return;
		}

		for (PathIdentity.Combination combination : PathIdentity.COMBINATIONS) {
			awardCombination(player, states, combination);
		}
	}

	public static void awardMilestone(ServerPlayer player, String path) {
		if (!GarnoTiaConfig.enableGarnoTiaAdvancements() || !GarnoTiaConfig.enablePathMilestoneAdvancements()) {
			return;
		}

		award(player, path);
	}

	public static void award(ServerPlayer player, String path) {
		// Root itself skips the prefix step, so asking for "root" does not grant it twice.
		if (!"root".equals(path)) {
			awardPath(player, "root");
		}
		awardPath(player, path);
	}

	private static void awardCombination(ServerPlayer player, PathStateLookup states, PathIdentity.Combination combination) {
		// Both paths of the pair must be bound, at any tier.
		if (states.state(combination.first()).isBound() && states.state(combination.second()).isBound()) {
			award(player, combination.id());
		}
	}

	private static void awardPath(ServerPlayer player, String path) {
		// The id resolves as garnotia:garnotia/<path>. A null result means no such advancement is
		// loaded, and nothing is granted.
		AdvancementHolder advancement = player.level().getServer().getAdvancements().get(Identifier.fromNamespaceAndPath("garnotia", "garnotia/" + path));
		if (advancement != null) {
			player.getAdvancements().award(advancement, CRITERION);
		}
	}

	private static String pathId(GarnoTiaPath path) {
		// Locale.ROOT keeps the lowercased id the same on every server locale, such as one where
		// "I" would lowercase to a dotless i.
		return path.name().toLowerCase(Locale.ROOT);
	}

	@FunctionalInterface
	public interface PathStateLookup {
		PathState state(GarnoTiaPath path);
	}
}
