/*
 * Adds nothing to LevelZero beyond a public no-argument constructor.
 */
package io.lines;

class LevelOne extends LevelZero {
    public LevelOne() {}
}
