/*
 * Per-mob tactical memory keyed on game ticks: remembered seen and heard positions, a role lock,
 * captain-loss timing, action cooldowns and a warband order, each stored with an expiry or
 * last-use tick. Readers that take now expire stale state lazily, clearing it on the first read at
 * or past its expiry, so a query can change the object. Many operations also overwrite
 * lastDecision with a short tag naming the latest change.
 */
package com.lornevex.hostiletactics.ai;

public final class SmartMobMemory {
    private Vec3i lastSeenPosition;
    /**
     * Long.MIN_VALUE is the never-set marker for every tick field here.
     */
    private long lastSeenExpiresAt = Long.MIN_VALUE;
    private Vec3i lastHeardPosition;
    private long lastHeardExpiresAt = Long.MIN_VALUE;
    private MobRole role = MobRole.NONE;
    private long roleLockExpiresAt = Long.MIN_VALUE;
    private long captainLostAt = Long.MIN_VALUE;
    private long disorganizedStartsAt = Long.MIN_VALUE;
    private long disorganizedExpiresAt = Long.MIN_VALUE;
    private long lastZombieCallAt = Long.MIN_VALUE;
    private long lastUnstuckAt = Long.MIN_VALUE;
    private long lastWorldInteractionAt = Long.MIN_VALUE;
    private long lastTeleportAt = Long.MIN_VALUE;
    private long vehicleEscapeStartedAt = Long.MIN_VALUE;
    private long lastVehicleEscapeAt = Long.MIN_VALUE;
    private Vec3i warbandFocus;
    private WarbandIntent warbandIntent = WarbandIntent.NONE;
    private long warbandExpiresAt = Long.MIN_VALUE;
    private long lastWarbandSignalAt = Long.MIN_VALUE;
    private String lastDecision = "none";

    /**
     * Expiry is now plus ttlTicks, so a ttl of 0 leaves the position already expired at the same
     * tick.
     */
    public void rememberSeen(Vec3i position, long now, int ttlTicks) {
        this.lastSeenPosition = position;
        this.lastSeenExpiresAt = now + ttlTicks;
        this.lastDecision = "remember_seen";
    }

    public Vec3i lastSeenPosition(long now) {
        if (lastSeenPosition == null) {
            return null;
        }
        // Expiry is inclusive: stored at tick 100 with ttl 40, a read at 139 returns the position,
        // and a read at 140 clears it and returns null.
        if (now >= lastSeenExpiresAt) {
            lastSeenPosition = null;
            lastDecision = "last_seen_expired";
            return null;
        }
        return lastSeenPosition;
    }

    public void rememberHeard(Vec3i position, long now, int ttlTicks) {
        this.lastHeardPosition = position;
        this.lastHeardExpiresAt = now + ttlTicks;
        this.lastDecision = "remember_heard";
    }

    public Vec3i lastHeardPosition(long now) {
        if (lastHeardPosition == null) {
            return null;
        }
        if (now >= lastHeardExpiresAt) {
            lastHeardPosition = null;
            lastDecision = "last_heard_expired";
            return null;
        }
        return lastHeardPosition;
    }

    /**
     * Replaces any earlier role and restarts its timer; the role name is recorded lowercased in
     * lastDecision.
     */
    public void lockRole(MobRole role, long now, int ttlTicks) {
        this.role = role;
        this.roleLockExpiresAt = now + ttlTicks;
        this.lastDecision = "role_locked:" + role.name().toLowerCase();
    }

    public boolean isRoleLocked(long now) {
        // NONE and DISORGANIZED never count as locked, and this early return leaves their stored
        // expiry alone.
        if (role == MobRole.NONE || role == MobRole.DISORGANIZED) {
            return false;
        }
        if (now >= roleLockExpiresAt) {
            role = MobRole.NONE;
            roleLockExpiresAt = Long.MIN_VALUE;
            lastDecision = "role_lock_expired";
            return false;
        }
        return true;
    }

    /**
     * Reads the field without checking expiry, so call isRoleLocked(now) or isDisorganized(now)
     * first to get the current role.
     */
    public MobRole role() {
        return role;
    }

    public long roleLockExpiresAt() {
        return roleLockExpiresAt;
    }

    /**
     * Example: now 200, hold 40 and disorganized 100 mean no effect for ticks 200 to 239,
     * disorganized from 240 to 339, and recovery at 340. A repeat call restarts the whole
     * timeline.
     */
    public void markCaptainLost(long now, int holdTicks, int disorganizedTicks) {
        this.captainLostAt = now;
        this.disorganizedStartsAt = now + holdTicks;
        this.disorganizedExpiresAt = now + holdTicks + disorganizedTicks;
        this.lastDecision = "captain_lost";
    }

    public boolean isDisorganized(long now) {
        if (captainLostAt == Long.MIN_VALUE) {
            return false;
        }
        // Inside the window the role is forced to DISORGANIZED, replacing any locked role.
        if (now >= disorganizedStartsAt && now < disorganizedExpiresAt) {
            role = MobRole.DISORGANIZED;
            return true;
        }
        // Past the window every captain-loss field resets and the role goes back to NONE. During
        // the hold before the window, nothing changes.
        if (now >= disorganizedExpiresAt) {
            role = MobRole.NONE;
            captainLostAt = Long.MIN_VALUE;
            disorganizedStartsAt = Long.MIN_VALUE;
            disorganizedExpiresAt = Long.MIN_VALUE;
            lastDecision = "captain_loss_recovered";
        }
        return false;
    }

    public long captainLostAt() {
        return captainLostAt;
    }

    public boolean canZombieCall(long now, int cooldownTicks) {
        // The never-set test must come first, because now minus Long.MIN_VALUE overflows to a
        // negative number and would fail every cooldown. A call made at tick 100 with cooldown 60
        // is allowed again from tick 160.
        return lastZombieCallAt == Long.MIN_VALUE || now - lastZombieCallAt >= cooldownTicks;
    }

    public void markZombieCall(long now) {
        this.lastZombieCallAt = now;
    }

    public long lastZombieCallAt() {
        return lastZombieCallAt;
    }

    public boolean canUnstuck(long now, int cooldownTicks) {
        // Same overflow-safe cooldown rule as canZombieCall.
        return lastUnstuckAt == Long.MIN_VALUE || now - lastUnstuckAt >= cooldownTicks;
    }

    public void markUnstuck(long now) {
        this.lastUnstuckAt = now;
    }

    public long lastUnstuckAt() {
        return lastUnstuckAt;
    }

    /**
     * Stored only; comparing these ticks against a cooldown is left to the caller.
     */
    public long lastWorldInteractionAt() {
        return lastWorldInteractionAt;
    }

    public void markWorldInteraction(long now) {
        this.lastWorldInteractionAt = now;
    }

    public long lastTeleportAt() {
        return lastTeleportAt;
    }

    public void markTeleport(long now) {
        this.lastTeleportAt = now;
    }

    public long vehicleEscapeStartedAt() {
        return vehicleEscapeStartedAt;
    }

    public void markVehicleEscapeStarted(long now) {
        this.vehicleEscapeStartedAt = now;
        this.lastDecision = "vehicle_escape_started";
    }

    public void clearVehicleEscapeStart() {
        this.vehicleEscapeStartedAt = Long.MIN_VALUE;
    }

    public long lastVehicleEscapeAt() {
        return lastVehicleEscapeAt;
    }

    /**
     * Completing an escape also clears the pending start tick, so vehicleEscapeStartedAt reads as
     * never-set afterwards.
     */
    public void markVehicleEscape(long now) {
        this.lastVehicleEscapeAt = now;
        this.vehicleEscapeStartedAt = Long.MIN_VALUE;
        this.lastDecision = "vehicle_escape";
    }

    /**
     * Focus and intent are replaced together and share one expiry.
     */
    public void rememberWarband(Vec3i focus, WarbandIntent intent, long now, int ttlTicks) {
        this.warbandFocus = focus;
        this.warbandIntent = intent;
        this.warbandExpiresAt = now + ttlTicks;
        this.lastDecision = "warband:" + intent.name().toLowerCase();
    }

    public Vec3i warbandFocus(long now) {
        // Both warband readers expire the pair first, so focus and intent read at the same tick
        // stay consistent.
        expireWarbandIfNeeded(now);
        return warbandFocus;
    }

    public WarbandIntent warbandIntent(long now) {
        expireWarbandIfNeeded(now);
        return warbandIntent;
    }

    /**
     * Raw value: unlike the readers above, it performs no expiry.
     */
    public long warbandExpiresAt() {
        return warbandExpiresAt;
    }

    public boolean canWarbandSignal(long now, int cooldownTicks) {
        return lastWarbandSignalAt == Long.MIN_VALUE || now - lastWarbandSignalAt >= cooldownTicks;
    }

    public void markWarbandSignal(long now) {
        this.lastWarbandSignalAt = now;
    }

    public long lastWarbandSignalAt() {
        return lastWarbandSignalAt;
    }

    public void setLastDecision(String lastDecision) {
        this.lastDecision = lastDecision;
    }

    public String lastDecision() {
        return lastDecision;
    }

    private void expireWarbandIfNeeded(long now) {
        // With no active intent there is nothing to expire.
        if (warbandIntent == WarbandIntent.NONE) {
            return;
        }
        if (now >= warbandExpiresAt) {
            warbandFocus = null;
            warbandIntent = WarbandIntent.NONE;
            warbandExpiresAt = Long.MIN_VALUE;
            lastDecision = "warband_expired";
        }
    }
}
