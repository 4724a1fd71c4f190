/*
 * Lists particle kinds, each tagged with the CompatibilityAPI version it belongs to. Later kinds
 * also name a particle to use in their place on versions before that one. Constants given only a
 * version get no fallback, so getFallback returns null for them, and all of those are tagged v1_8.
 * Each fallback named is itself a v1_8 constant, so one fallback step always reaches a particle
 * tagged v1_8.
 */
package raltetia.MTBackpack.mlib.classes;

import lombok.AllArgsConstructor;
import lombok.Getter;
import raltetia.MTBackpack.mlib.apis.CompatibilityAPI;

/**
 * Particle types with the version they became available in. Fallback is
 * used for the versions that come before the particle was added.
 */
@AllArgsConstructor
public enum Particle {

    /**
     * From here to MOB_APPEARANCE the one-argument constructor is used, so these constants have a
     * null fallback.
     */
    EXPLOSION_NORMAL(CompatibilityAPI.Versions.v1_8),
    EXPLOSION_LARGE(CompatibilityAPI.Versions.v1_8),
    EXPLOSION_HUGE(CompatibilityAPI.Versions.v1_8),
    FIREWORKS_SPARK(CompatibilityAPI.Versions.v1_8),
    WATER_BUBBLE(CompatibilityAPI.Versions.v1_8),
    WATER_SPLASH(CompatibilityAPI.Versions.v1_8),
    WATER_WAKE(CompatibilityAPI.Versions.v1_8),
    SUSPENDED(CompatibilityAPI.Versions.v1_8),
    SUSPENDED_DEPTH(CompatibilityAPI.Versions.v1_8),
    CRIT(CompatibilityAPI.Versions.v1_8),
    CRIT_MAGIC(CompatibilityAPI.Versions.v1_8),
    SMOKE_NORMAL(CompatibilityAPI.Versions.v1_8),
    SMOKE_LARGE(CompatibilityAPI.Versions.v1_8),
    SPELL(CompatibilityAPI.Versions.v1_8),
    SPELL_INSTANT(CompatibilityAPI.Versions.v1_8),
    SPELL_MOB(CompatibilityAPI.Versions.v1_8),
    SPELL_MOB_AMBIENT(CompatibilityAPI.Versions.v1_8),
    SPELL_WITCH(CompatibilityAPI.Versions.v1_8),
    DRIP_WATER(CompatibilityAPI.Versions.v1_8),
    DRIP_LAVA(CompatibilityAPI.Versions.v1_8),
    VILLAGER_ANGRY(CompatibilityAPI.Versions.v1_8),
    VILLAGER_HAPPY(CompatibilityAPI.Versions.v1_8),
    TOWN_AURA(CompatibilityAPI.Versions.v1_8),
    NOTE(CompatibilityAPI.Versions.v1_8),
    PORTAL(CompatibilityAPI.Versions.v1_8),
    ENCHANTMENT_TABLE(CompatibilityAPI.Versions.v1_8),
    FLAME(CompatibilityAPI.Versions.v1_8),
    LAVA(CompatibilityAPI.Versions.v1_8),
    FOOTSTEP(CompatibilityAPI.Versions.v1_8),
    CLOUD(CompatibilityAPI.Versions.v1_8),
    REDSTONE(CompatibilityAPI.Versions.v1_8),
    SNOWBALL(CompatibilityAPI.Versions.v1_8),
    SNOW_SHOVEL(CompatibilityAPI.Versions.v1_8),
    SLIME(CompatibilityAPI.Versions.v1_8),
    HEART(CompatibilityAPI.Versions.v1_8),
    BARRIER(CompatibilityAPI.Versions.v1_8),
    ITEM_CRACK(CompatibilityAPI.Versions.v1_8),
    BLOCK_CRACK(CompatibilityAPI.Versions.v1_8),
    BLOCK_DUST(CompatibilityAPI.Versions.v1_8),
    WATER_DROP(CompatibilityAPI.Versions.v1_8),
    ITEM_TAKE(CompatibilityAPI.Versions.v1_8),
    MOB_APPEARANCE(CompatibilityAPI.Versions.v1_8),
    /**
     * From here on, the second argument is the fallback, passed to the Lombok all-args
     * constructor. A constant can only name one declared above it, since a forward reference to a
     * later constant does not compile.
     */
    DAMAGE_INDICATOR(CompatibilityAPI.Versions.v1_9_2, CRIT),
    DRAGON_BREATH(CompatibilityAPI.Versions.v1_9_2, PORTAL),
    END_ROD(CompatibilityAPI.Versions.v1_9_2, PORTAL),
    SWEEP_ATTACK(CompatibilityAPI.Versions.v1_9_2, CRIT_MAGIC),
    FALLING_DUST(CompatibilityAPI.Versions.v1_10_2, BLOCK_DUST),
    SPIT(CompatibilityAPI.Versions.v1_11_2, SMOKE_NORMAL),
    TOTEM(CompatibilityAPI.Versions.v1_11_2, VILLAGER_HAPPY),
    BUBBLE_COLUMN_UP(CompatibilityAPI.Versions.v1_13, WATER_BUBBLE),
    BUBBLE_POP(CompatibilityAPI.Versions.v1_13, WATER_BUBBLE),
    CURRENT_DOWN(CompatibilityAPI.Versions.v1_13, WATER_BUBBLE),
    DOLPHIN(CompatibilityAPI.Versions.v1_13, WATER_BUBBLE),
    NAUTILUS(CompatibilityAPI.Versions.v1_13, WATER_BUBBLE),
    SQUID_INK(CompatibilityAPI.Versions.v1_13, SMOKE_LARGE),
    CAMPFIRE_COSY_SMOKE(CompatibilityAPI.Versions.v1_14, SMOKE_LARGE),
    CAMPFIRE_SIGNAL_SMOKE(CompatibilityAPI.Versions.v1_14, SMOKE_LARGE),
    COMPOSTER(CompatibilityAPI.Versions.v1_14, VILLAGER_HAPPY),
    FALLING_LAVA(CompatibilityAPI.Versions.v1_14, DRIP_LAVA),
    FALLING_WATER(CompatibilityAPI.Versions.v1_14, DRIP_WATER),
    FLASH(CompatibilityAPI.Versions.v1_14, FIREWORKS_SPARK),
    LANDING_LAVA(CompatibilityAPI.Versions.v1_14, DRIP_LAVA),
    SNEEZE(CompatibilityAPI.Versions.v1_14, SMOKE_NORMAL),
    DRIPPING_HONEY(CompatibilityAPI.Versions.v1_15, SNOWBALL),
    FALLING_HONEY(CompatibilityAPI.Versions.v1_15, SNOWBALL),
    FALLING_NECTAR(CompatibilityAPI.Versions.v1_15, SNOWBALL),
    LANDING_HONEY(CompatibilityAPI.Versions.v1_15, SNOWBALL),
    ASH(CompatibilityAPI.Versions.v1_16_1, SMOKE_LARGE),
    CRIMSON_SPORE(CompatibilityAPI.Versions.v1_16_1, SMOKE_LARGE),
    DRIPPING_OBSIDIAN_TEAR(CompatibilityAPI.Versions.v1_16_1, PORTAL),
    FALLING_OBSIDIAN_TEAR(CompatibilityAPI.Versions.v1_16_1, PORTAL),
    LANDING_OBSIDIAN_TEAR(CompatibilityAPI.Versions.v1_16_1, PORTAL),
    REVERSE_PORTAL(CompatibilityAPI.Versions.v1_16_1, PORTAL),
    SOUL(CompatibilityAPI.Versions.v1_16_1, PORTAL),
    SOUL_FIRE_FLAME(CompatibilityAPI.Versions.v1_16_1, PORTAL),
    WARPED_SPORE(CompatibilityAPI.Versions.v1_16_1, PORTAL),
    WHITE_ASH(CompatibilityAPI.Versions.v1_16_1, PORTAL);

    /**
     * Every constant passes a version, so this is set for all of them.
     */
    @Getter
    private CompatibilityAPI.Versions availableIn;

    /**
     * Left null by the one-argument constructor; getFallback then returns null, not the constant
     * itself.
     */
    private Particle fallback;

    /**
     * Leaves fallback at its default of null; the two-argument form comes from AllArgsConstructor.
     */
    Particle(CompatibilityAPI.Versions availableIn) {
        this.availableIn = availableIn;
    }

    /**
     * Written by hand rather than generated, and returns the field as it is, so the result is null
     * for the v1_8 constants.
     */
    public Particle getFallback() {
        return fallback;
    }
}
