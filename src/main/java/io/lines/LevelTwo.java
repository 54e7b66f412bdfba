/*
 * Adds nothing to LevelOne beyond a public no-argument constructor.
 */
package io.lines;

class LevelTwo extends LevelOne {
    public LevelTwo() {}
}
