package vuen;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import robocode.RobotDeathEvent;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.RoundStartedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;
import robocode.control.snapshot.ITurnSnapshot;
import robocode.control.snapshot.RobotState;
import robocode.util.Utils;

/**
 * Runs the robots in Robocode's engine, then checks the rules they rest on.
 */
public class WispTest {
	static RobocodeEngine engine;
	static List<ITurnSnapshot> recorded = new ArrayList<>();

	@BeforeClass
	public static void start() throws IOException {
		// Robocode skips a robot's turn once it takes longer than this (in ns); the test JVM's pauses must not.
		new File("config").mkdir();
		Files.write(Paths.get("config/robocode.properties"), "robocode.cpu.constant=100000000".getBytes());
		engine = new RobocodeEngine();
		engine.addBattleListener(new BattleAdaptor() {
			public void onRoundStarted(RoundStartedEvent e) {
				recorded.add(e.getStartSnapshot());
			}

			public void onTurnEnded(TurnEndedEvent e) {
				recorded.add(e.getTurnSnapshot());
			}
		});
	}

	@AfterClass
	public static void stop() {
		engine.close();
	}

	/* Runs two rounds on a small field, our robot first, and fails on an exception in its output. Keeps each
	 * round's turns only while our robot is alive and enabled: a disabled or dead robot drops its turns.*/
	static List<ITurnSnapshot> battle(String robots) {
		recorded.clear();
		engine.runBattle(new BattleSpecification(2, new BattlefieldSpecification(400, 400), engine.getLocalRepository(robots)), true);
		List<ITurnSnapshot> turns = new ArrayList<>();
		boolean stopped = false;
		for (ITurnSnapshot t : recorded) {
			IRobotSnapshot me = t.getRobots()[0];
			String out = "" + me.getOutputStreamSnapshot();
			assertFalse(out, out.contains("Exception"));
			stopped = t.getTurn() > 0 && (stopped || me.getEnergy() == 0 || me.getState() == RobotState.DEAD);
			if (!stopped) turns.add(t);
		}
		return turns;
	}

	@Test
	public void meleeShootsAndKeepsToTheAxes() {
		IRobotSnapshot before = null;
		for (ITurnSnapshot t : battle("vuen.Wisp*,sample.Crazy,sample.SpinBot,sample.Walls")) {
			IRobotSnapshot wisp = t.getRobots()[0];
			if (t.getTurn() > 1 && wisp.getVelocity() * before.getVelocity() != 0 && wisp.getBodyHeading() == before.getBodyHeading()) {
				// Wisp takes a heading within 0.1 degrees of an axis as on it.
				assertEquals(0, Math.IEEEremainder(wisp.getBodyHeading(), Math.PI / 2), Math.toRadians(0.1));
			}
			before = wisp;
		}
		assertTrue(before.getScoreSnapshot().getTotalBulletDamageScore() > 0);
	}

	@Test
	public void duelLocksTheRadarOnTheEnemy() {
		for (ITurnSnapshot t : battle("vuen.Wisp*,sample.Crazy")) {
			IRobotSnapshot wisp = t.getRobots()[0], enemy = t.getRobots()[1];
			if (t.getTurn() > 10 && enemy.getState() != RobotState.DEAD) {
				double bearing = Math.atan2(enemy.getX() - wisp.getX(), enemy.getY() - wisp.getY());
				assertEquals(0, Utils.normalRelativeAngle(bearing - wisp.getRadarHeading()), Math.PI / 3);
			}
		}
	}

	@Test
	public void droidStartsWithMoreEnergyAndRuns() {
		int moving = 0;
		for (ITurnSnapshot t : battle("vuen.WispDroid*,sample.Crazy")) {
			IRobotSnapshot droid = t.getRobots()[0];
			if (t.getTurn() == 0) {
				assertTrue(droid.isDroid());
				assertEquals(120, droid.getEnergy(), 0);
			}
			if (droid.getVelocity() != 0) moving++;
		}
		assertTrue(moving > 100);
	}

	/* Wisp at a set place and heading on a 400x400 field, with room for two enemies*/
	static class Placed extends Wisp {
		double x = 200, y = 200, heading;

		Placed() {
			name = new String[3];
			enemyX = new double[3];
			enemyY = new double[3];
		}
		public double getX() { return x; }
		public double getY() { return y; }
		public double getHeading() { return heading; }
		public double getBattleFieldWidth() { return 400; }
		public double getBattleFieldHeight() { return 400; }
	}

	@Test
	public void rules() {
		Placed w = new Placed();
		assertEquals(-90, w.normalRelativeAngle(270), 1e-9);
		assertEquals(44, -w.normalRightAngle(46), 1e-9);
		assertEquals(1, -w.normalRightAngle(359), 1e-9);

		double[][] nearWall = {{200, 300}, {300, 200}, {200, 100}, {100, 200}};
		for (int i = 0; i < 4; i++) {
			w.heading = 90 * i;
			w.x = nearWall[i][0];
			w.y = nearWall[i][1];
			w.sign = 1;
			assertTrue(w.isHeadingToWall());
			w.sign = -1; // backing away from it
			assertFalse(w.isHeadingToWall());
		}

		assertEquals(0, w.getNameIndex("a"));
		assertEquals(1, w.getNameIndex("b"));
		assertEquals(0, w.getNameIndex("a"));
		w.x = w.y = 200;
		w.enemyX[0] = 220;
		w.enemyY[0] = 200;
		w.enemyX[1] = w.enemyY[1] = 300;
		assertEquals(0, w.getClosestBot());
		w.onRobotDeath(new RobotDeathEvent("a"));
		assertEquals(1, w.getClosestBot());
	}
}
