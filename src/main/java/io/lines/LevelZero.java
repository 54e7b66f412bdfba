/*
 * Root of the LevelOne, LevelTwo, LevelThree chain, with only a no-argument constructor.
 */
package io.lines;

class LevelZero {
    public LevelZero() {}
}
