/*
 * Keeps one shared static Random so shuffles, ints and booleans can be replayed from a known seed.
 * setSeed stores the seed and rebuilds the generator, while recreateRandom alone rewinds the
 * sequence for the current seed.
 */
package com.jalsario.puzzle.world.util;

import java.util.Collections;
import java.util.List;
import java.util.Random;

public class SeededRandom {

    private static long seed = System.currentTimeMillis();
    private static Random random = new Random(seed);

    public static void reseed() {
        setSeed(System.currentTimeMillis());
    }

    public static void setSeed(long seed) {
        SeededRandom.seed = seed;
        recreateRandom();
    }

    public static boolean nextBoolean() {
        return random.nextBoolean();
    }

     /**
      * Returns a value from 0 up to bound minus 1; a bound of zero or less throws
      * IllegalArgumentException.
      */
     public static int nextInt(int bound) {
        return random.nextInt(bound);
     }

    public static void recreateRandom() {
        random = new Random(seed);
    }

    public static void shuffle(List<?> list) {
        Collections.shuffle(list, random);
    }
}
