/*
 * Adds nothing to LevelTwo beyond a public no-argument constructor.
 */
package io.lines;

class LevelThree extends LevelTwo {
    public LevelThree() {}
}
