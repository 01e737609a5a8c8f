/*
 * Runs Wisp's movement and aiming unchanged, marked with Robocode's Droid interface as a team
 * droid.
 */
package vuen;

import robocode.Droid;

public class WispDroid extends Wisp implements Droid { }
