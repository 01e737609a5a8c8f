package vuen;

import java.awt.Color;

import robocode.HitWallEvent;
import robocode.RobotDeathEvent;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.TeamRobot;

/**
 * Melee robot that moves along the axes, steers away from crowding and fires at the closest
 * recorded enemy.
 */
public class Wisp extends TeamRobot {
	double roll=2;
	double turn, move, sign, angt = 0, velr = 0;
	double[] enemyX; //enemy x coordinate
	double[] enemyY; //enemy y coordinate
	double[] enemyH; //enemy heading
	String[] name; //robot's name
	int target; //id of closest robot

	public void run() {
		// One slot more than the enemy count keeps a null at the end of name, which stops every
		// loop over it.
		enemyX = new double[getOthers()+1];
		enemyY = new double[getOthers()+1];
		enemyH = new double[getOthers()+1];
		name = new String[getOthers()+1];
		setAdjustGunForRobotTurn(true);
		setAdjustRadarForGunTurn(true);
		setColors(Color.green,Color.green,Color.green);
		setTurnRadarRight(Double.POSITIVE_INFINITY);
		// Turns onto the nearest multiple of 90 degrees, which isHeadingToWall needs.
		this.turn=-normalRightAngle(getHeading());
		move = Double.POSITIVE_INFINITY;
		sign=1;
		while (true) {
			target=getClosestBot();
			/* Calculating the required Gun turn: direct bearing to the target*/
			double angle=Math.toDegrees(Math.atan2(enemyX[target]-getX(),enemyY[target]-getY()));
			/* Lead the target using its averaged velocity*/
			double alpha=enemyH[target]-angle;
			// The bullet speed of the fire power below; averaged velr stays within 8, so asin gets a
			// value within [-1,1].
			double beta = Math.toDegrees(Math.asin(velr * Math.sin(Math.toRadians(alpha)) /Rules.getBulletSpeed(getOthers()+1)));
			setTurnGunRight(normalRelativeAngle(angle+beta-getGunHeading()));
			if(getGunHeat()==0) {
				setFire(getOthers()+1);
				angt=Math.random();
			}
			roll*=.985;         //This roll is a random factor limiting direction reversals
			/* Reverse when moving against the anti-gravity direction*/
			if(getTurnRemaining()==0 && Math.abs(normalRelativeAngle(getAGdirection()-getTravelHeading()))>90 && roll<1){
				move=-move;
				sign=-sign;
				roll=Math.random()/2.5+1.8;
			};
				
			if (turn==0) { //Check if space in front is open enough
				if (isHeadingToWall()) setTurnRight(90*getVelocity()/Math.abs(getVelocity()));
			}
			else {
				setTurnRight(turn);    //Let the turn call be executed
				turn = 0;
			}
			setAhead(move);
			execute();

		}

	}
    /* AGdirection is to move in an area with most space to move around on*/
	public double getAGdirection() {
		double x = 0;
		double y = 0;
		for(int i = 0;name[i]!=null;i++) {
			double dis=Math.pow(enemyX[i]-getX(),2)+Math.pow(enemyY[i]-getY(),2);
			// Each enemy pushes with strength 1/distance, so near robots dominate.
			x-=(enemyX[i]-getX())/dis;
			y-=(enemyY[i]-getY())/dis;
		}
		return Math.toDegrees(Math.atan2(x,y));
	}
	public void onScannedRobot(ScannedRobotEvent e) {
		velr *= 0.97;
		velr += e.getVelocity() * .03;
		enemyX[getNameIndex(e.getName())]=(getX()+e.getDistance()*Math.sin(Math.toRadians(e.getBearing()+getHeading())));
		enemyY[getNameIndex(e.getName())]=(getY()+e.getDistance()*Math.cos(Math.toRadians(e.getBearing()+getHeading())));
		enemyH[getNameIndex(e.getName())]=e.getHeading();
		if(getOthers()==1){
			setTurnRadarRight(normalRelativeAngle(e.getBearing()+getHeading()-getRadarHeading()));//Lock radar on the enemy in a duel
			// Overshoots by 15 degrees in the turn direction so the radar keeps sweeping across
			// the enemy.
			setTurnRadarRight(getRadarTurnRemaining()+(getRadarTurnRemaining()/Math.abs(getRadarTurnRemaining()))*15);
		}
	}

	public void onRobotDeath(RobotDeathEvent e) {
		// Distance from here then exceeds getClosestBot's 10000 threshold, so dead robots are not
		// chosen.
		enemyX[getNameIndex(e.getName())]=10000;
		enemyY[getNameIndex(e.getName())]=10000;
	}
	public int getClosestBot() {
		double curdis;
		double distance=10000;
		int curid=0;
		for(int i = 0;name[i]!=null;i++) {
			curdis = Math.sqrt(Math.pow(enemyX[i]-getX(),2) + Math.pow(enemyY[i]-getY(),2));
			if(curdis<distance){
				distance=curdis;
				curid=i;
			}
		}
		return curid;
	}
	public boolean isHeadingToWall() {
		if (Math.abs(normalRelativeAngle(getTravelHeading())) < 0.1) {
			if(getBattleFieldHeight()-getY()<140) return true;  
		}
		else if (Math.abs(normalRelativeAngle(getTravelHeading()-90)) < 0.1)	{
			if(getBattleFieldWidth()-getX()<140) return true;   
		}
		else if (Math.abs(normalRelativeAngle(getTravelHeading()-180)) < 0.1) {
			if(getY()<140) return true;
		}
		else if (Math.abs(normalRelativeAngle(getTravelHeading()-270)) < 0.1) {
			if(getX()<140) return true;
		}
		return false;
	}

	public void onHitWall(HitWallEvent e) {
		move=-move;
		sign=-sign;
	}
	public double getTravelHeading() {
		// When backing up (sign -1), this adds 180 degrees to give the direction of travel.
		return getHeading()-90*(sign-1);
	}
	public int getNameIndex(String newname) {
		int i;
		for(i=0;name[i]!=null;i++) {
			if(name[i].equals(newname)) {
				return i;
			}
		}
		name[i]=newname;
		return i;
	}
	public double normalRelativeAngle(double theta) {
		// Maps to [-180,180) for inputs above -900; for example, 270 gives -90.
		return (theta+900)%360-180;
	}
	public double normalRightAngle(double theta) {
		return (theta+495)%90-45;
	}
}
