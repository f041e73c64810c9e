// Stand-in for net.minecraft.world.entity.ai.goal.GoalSelector (Minecraft), which cannot be had here.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Each tick: running goals that cannot continue stop, idle goals that can be used start, then
 * running goals tick, every tick when they ask for it, else every other tick. Goals run side by
 * side in priority order; flags are not enforced.
 */
public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();
    private int tickCount;

    public void addGoal(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
        goals.sort(Comparator.comparingInt(wrapped -> wrapped.priority));
    }

    public void removeAllGoals(Predicate<Goal> filter) {
        goals.removeIf(wrapped -> {
            if (!filter.test(wrapped.goal)) {
                return false;
            }
            if (wrapped.running) {
                wrapped.goal.stop();
            }
            return true;
        });
    }

    /**
     * Minecraft returns the wrapped goals as a set; this gives the bare goals in priority order.
     */
    public List<Goal> getAvailableGoals() {
        return goals.stream().map(wrapped -> wrapped.goal).toList();
    }

    public void tick() {
        tickCount++;
        for (WrappedGoal wrapped : List.copyOf(goals)) {
            if (wrapped.running && !wrapped.goal.canContinueToUse()) {
                wrapped.running = false;
                wrapped.goal.stop();
            } else if (!wrapped.running && wrapped.goal.canUse()) {
                wrapped.running = true;
                wrapped.goal.start();
            }
        }
        for (WrappedGoal wrapped : List.copyOf(goals)) {
            if (wrapped.running && (wrapped.goal.requiresUpdateEveryTick() || tickCount % 2 == 0)) {
                wrapped.goal.tick();
            }
        }
    }

    private static final class WrappedGoal {
        private final int priority;
        private final Goal goal;
        private boolean running;

        private WrappedGoal(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }
}
