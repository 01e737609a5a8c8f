package coop;

import robocode.TeamRobot;

/**
 * Base of the robots that can fight as members of a team.
 */
public class CoopRobot extends TeamRobot { }
