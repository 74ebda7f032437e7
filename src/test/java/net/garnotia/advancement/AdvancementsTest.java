/*
 * Checks which garnotia advancements a joining player holds at three points: after joining, after
 * the Miner score reaches its open threshold, and after the ritual calls. It runs this both with
 * advancements enabled and switched off. It also checks that every id the code can award resolves
 * to a granted advancement.
 */
package net.garnotia.advancement;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.garnotia.Host;
import net.garnotia.path.GarnoTiaPath;
import net.garnotia.path.PathIdentity;
import net.garnotia.path.PathTracker;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class AdvancementsTest {
    @Test
    void joiningOpeningAndBindingGrantUnlessSwitchedOff() {
        // Sets grow step by step: joining grants root, the open score adds path_opened and
        // miner_opened, and the ritual adds answer_the_call, garnotia_chosen and miner_tier_3.
        Set<Identifier> root = ids("root");
        assertEquals(List.of(root, ids("root", "path_opened", "miner_opened"),
                ids("root", "path_opened", "miner_opened", "answer_the_call", "garnotia_chosen", "miner_tier_3")), play());
        // With advancements switched off, root is still present at join, and nothing is added
        // after that.
        assertEquals(List.of(root, root, root), play("advancements.enable_garnotia_advancements=false"));
    }

    @Test
    void everyIdTheCodeGrantsHasItsFile() {
        List<String> ids = new ArrayList<>(List.of("root", "path_opened", "not_a_class", "patient_soul", "all_roads_open",
                "answer_the_call", "two_roads", "garnotia_chosen", "threefold", "one_life_three_names",
                "the_road_provides", "the_field_remembers", "the_vein_gives_way", "thorned_guard", "marked_trail",
                "nowhere_to_be_found", "never_empty_handed", "bottle_after_bottle"));
        for (GarnoTiaPath path : GarnoTiaPath.values()) {
            String name = path.name().toLowerCase(Locale.ROOT);
            ids.addAll(List.of(name + "_opened", name + "_tier_1", name + "_tier_2", name + "_tier_3"));
        }
        // Combination ids are read from PathIdentity.COMBINATIONS, so any new combination is
        // covered without editing the list.
        PathIdentity.COMBINATIONS.forEach(combination -> ids.add(combination.id()));
        ServerPlayer player = Host.other(Host.server(), "Keeper");
        ids.forEach(id -> GarnoTiaAdvancements.award(player, id));
        // Equality rather than containment makes both an id that grants nothing and any unexpected
        // extra grant fail.
        assertEquals(ids(ids.toArray(String[]::new)), player.getAdvancements().granted);
    }

    private static List<Set<Identifier>> play(String... config) {
        MinecraftServer server = Host.server();
        // The config is written after the server exists, because Host.server resets it to the
        // defaults.
        Host.config(config);
        ServerPlayer player = Host.join(server, "Seeker");
        Set<Identifier> granted = player.getAdvancements().granted;
        // Each snapshot is copied because granted is the live set, which keeps changing as the
        // tracker awards more.
        Set<Identifier> joined = Set.copyOf(granted);
        PathTracker tracker = Host.tracker(player);
        tracker.addScore(GarnoTiaPath.MINER, GarnoTiaPath.MINER.getOpenScoreThreshold());
        Set<Identifier> opened = Set.copyOf(granted);
        // Two calls at the same tick; the expected third set shows the pair is meant to complete
        // the Miner binding.
        tracker.confirmOrPrepareRitual(GarnoTiaPath.MINER, server.getTickCount());
        tracker.confirmOrPrepareRitual(GarnoTiaPath.MINER, server.getTickCount());
        return List.of(joined, opened, Set.copyOf(granted));
    }

    private static Set<Identifier> ids(String... ids) {
        // Example: root becomes garnotia:garnotia/root.
        return Stream.of(ids).map(id -> Identifier.fromNamespaceAndPath("garnotia", "garnotia/" + id)).collect(Collectors.toSet());
    }
}
