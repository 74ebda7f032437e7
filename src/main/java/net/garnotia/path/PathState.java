/*
 * Stages a path can be in: sleeping, opened, or bound at tier one to three, with bound states
 * mapping to tiers 1–3 and all others to 0.
 */
package net.garnotia.path;

public enum PathState {
    SLEEPING,
    OPENED,
    BOUND_TIER_1,
    BOUND_TIER_2,
    BOUND_TIER_3;

    public boolean isBound() {
        return this == BOUND_TIER_1 || this == BOUND_TIER_2 || this == BOUND_TIER_3;
    }

    public int getBoundTier() {
        if (this == BOUND_TIER_1) return 1;
        if (this == BOUND_TIER_2) return 2;
        if (this == BOUND_TIER_3) return 3;
        return 0;
    }
}
