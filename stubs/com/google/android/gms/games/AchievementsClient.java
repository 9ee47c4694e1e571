// Stand-in for Google Play Games' AchievementsClient: unlocks and increments are kept in memory per
// player; the achievements screen's intent (ACTION_SHOW_ACHIEVEMENTS) carries them in
// EXTRA_UNLOCKED (ids) and EXTRA_STEPS (id -> steps).
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class AchievementsClient {

    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String EXTRA_UNLOCKED = "unlocked";
    public static final String EXTRA_STEPS = "steps";

    private static final Map<String, Set<String>> UNLOCKED = new HashMap<>();
    private static final Map<String, Map<String, Integer>> STEPS = new HashMap<>();

    private final String playerId;

    AchievementsClient(String playerId) {
        this.playerId = playerId;
    }

    public void unlock(String id) {
        synchronized (UNLOCKED) {
            unlocked().add(id);
        }
    }

    /**
     * Steps add up without a total and never unlock it, unlike Play Games, which unlocks an
     * incremental achievement when its steps reach the total.
     */
    public void increment(String id, int numSteps) {
        synchronized (UNLOCKED) {
            Map<String, Integer> steps = steps();
            Integer now = steps.get(id);
            steps.put(id, (now == null ? 0 : now) + numSteps);
        }
    }

    public Task<Intent> getAchievementsIntent() {
        Intent intent = new Intent(ACTION_SHOW_ACHIEVEMENTS);
        synchronized (UNLOCKED) {
            intent.putStringArrayListExtra(EXTRA_UNLOCKED, new ArrayList<>(unlocked()));
            Bundle steps = new Bundle();
            for (Map.Entry<String, Integer> entry : steps().entrySet()) {
                steps.putInt(entry.getKey(), entry.getValue());
            }
            intent.putExtra(EXTRA_STEPS, steps);
        }
        return Task.forResult(intent);
    }

    private Set<String> unlocked() {
        Set<String> set = UNLOCKED.get(playerId);
        if (set == null) {
            set = new LinkedHashSet<>();
            UNLOCKED.put(playerId, set);
        }
        return set;
    }

    private Map<String, Integer> steps() {
        Map<String, Integer> map = STEPS.get(playerId);
        if (map == null) {
            map = new LinkedHashMap<>();
            STEPS.put(playerId, map);
        }
        return map;
    }
}
