/*
 * Gives access to the PathTracker that the mod reads by casting player objects to this interface.
 */
package net.garnotia.core;

import net.garnotia.path.PathTracker;

public interface IGarnoTiaPlayer {
    PathTracker garnotia$getPathTracker();
}
