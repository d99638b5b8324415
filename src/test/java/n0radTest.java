/*
 * JUnit tests that run the n0rad sketch with no window. Each test builds its own game through
 * game(), sends input through key() or calls the handlers directly, and then checks the sketch's
 * public fields. UAPs choose targets on a timer, so tests that depend on targets call
 * awaitTargets() first. updateUntil() steps one UAP until a condition holds.
 */
import static org.junit.jupiter.api.Assertions.*;
import static processing.core.PConstants.*;

import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

import processing.core.PVector;

class n0radTest {
	// The sketch as setup() joins it, without a window: its levels, sounds and level 0
	static n0rad game() {
		n0rad g = new n0rad();
		g.sketchPath();
		// A fixed seed gives the same cow, health and UAP layout on every run.
		g.rand = new Random(1);
		g.createLevels();
		g.loadSounds();
		g.loadLevel(g.level);
		// While the title screen is up, the first key only dismisses it; titlePauseAndEnter relies
		// on this.
		g.titleScreen = false;
		return g;
	}

	/**
	 * keyPressed reads key and keyCode, so both are set before the call. Passing CODED as key with
	 * an arrow keyCode stands for an arrow key.
	 */
	static void key(n0rad g, int key, int keyCode) {
		g.key = (char) key;
		g.keyCode = keyCode;
		g.keyPressed();
	}

	// Each UAP picks its first target on a timer; wait for all of them so that no test races it
	static void awaitTargets(n0rad g) throws InterruptedException {
		// This loop has no timeout, so it hangs if a UAP never holds a targeted block.
		for (n0rad.UAP u : g.UAPs) while (u.tgtBlock == null || !u.tgtBlock.targeted) Thread.sleep(10);
	}

	static void updateUntil(n0rad.UAP u, int xOffset, int zOffset, BooleanSupplier done) {
		// The 5000-step cap bounds the loop, and the assert then fails instead of hanging.
		for (int i = 0; i < 5000 && !done.getAsBoolean(); i++) u.update(xOffset, zOffset);
		assertTrue(done.getAsBoolean());
	}

	@Test
	void levelSetUp() {
		n0rad g = game();
		assertEquals(288, g.blocks.length);
		assertEquals(288, g.blocks[0].length);
		int cows = 0, healths = 0;
		for (int z = 0; z < 288; z++) {
			for (int x = 0; x < 288; x++) {
				n0rad.Block b = g.blocks[z][x];
				if (!b.hasCow && !b.hasHealth) continue;
				assertNotEquals(-1, b.textureIndex);
				// Pickups stay 32 cells clear of every edge of the 288-cell grid.
				assertTrue(z >= 32 && z < 256 && x >= 32 && x < 256);
				if (b.hasCow) cows++;
				else {
					healths++;
					// Health pickups lie outside the 39 by 39 square centred on the start cell
					// 144,144.
					assertFalse(Math.abs(x - 144) < 20 && Math.abs(z - 144) < 20);
				}
			}
		}
		assertEquals(50, cows);
		assertEquals(4, healths);
		assertEquals(10, g.UAPs.length);
		assertEquals(100, g.health);
		assertEquals(144, g.locX);
		assertEquals(144, g.locZ);
	}

	static boolean[] pressed(n0rad g) {
		return new boolean[] { g.upPressed, g.downPressed, g.leftPressed, g.rightPressed };
	}

	@Test
	void moving() {
		n0rad g = game();
		char[] letters = { 'w', 's', 'a', 'd' };
		int[] arrows = { UP, DOWN, LEFT, RIGHT };
		for (int i = 0; i < 4; i++) {
			key(g, letters[i], 0);
			assertTrue(pressed(g)[i]);
			g.keyReleased();
			key(g, CODED, arrows[i]);
			assertTrue(pressed(g)[i]);
			g.keyReleased();
			assertFalse(pressed(g)[i]);
		}
		// Firing first leaves a bullet, so the test can show that bullets move with the world.
		g.fire();
		PVector uap = g.UAPs[0].pos, bullet = g.bullets.get(0).loc;
		float uapX = uap.x, uapZ = uap.z, bulletX = bullet.x, bulletZ = bullet.z;
		// One step moves the player one cell and shifts UAPs and bullets 40 units the other way.
		// For example, moveForward takes locZ from 144 to 143 and adds 40 to uap.z.
		g.moveForward();
		assertEquals(143, g.locZ);
		assertEquals(uapZ + 40, uap.z);
		assertEquals(bulletZ + 40, bullet.z);
		g.moveLeft();
		assertEquals(143, g.locX);
		assertEquals(uapX + 40, uap.x);
		assertEquals(bulletX + 40, bullet.x);
		g.moveBackward();
		g.moveRight();
		assertEquals(144, g.locZ);
		assertEquals(144, g.locX);
		assertEquals(uapZ, uap.z);
		assertEquals(uapX, uap.x);
		// The bounds include 32 and 256 and exclude 31 and 257.
		assertTrue(g.locationInBounds(32, 256));
		assertTrue(g.locationInBounds(256, 32));
		assertFalse(g.locationInBounds(31, 144));
		assertFalse(g.locationInBounds(257, 144));
		assertFalse(g.locationInBounds(144, 31));
		assertFalse(g.locationInBounds(144, 257));
	}

	@Test
	void firing() {
		n0rad g = game();
		key(g, ' ', 0);
		assertTrue(g.firePressed);
		g.keyReleased();
		assertFalse(g.firePressed);
		g.mouseButton = LEFT;
		g.mousePressed();
		assertTrue(g.firePressed);
		g.fire();
		assertEquals(1, g.bullets.size());
		assertEquals(g.player, g.bullets.get(0).loc);
		// A shot sets the cooldown timer to the full delay, so the immediate second fire adds
		// nothing. Even with the timer at 0, an ended level blocks firing.
		assertEquals(g.bulletCooldownDelay, g.bulletCooldownTimer);
		g.fire();
		assertEquals(1, g.bullets.size());
		g.bulletCooldownTimer = 0;
		g.endLevel(false);
		g.fire();
		assertEquals(1, g.bullets.size());
	}

	@Test
	void shootingUaps() throws InterruptedException {
		n0rad g = game();
		awaitTargets(g);
		// The first UAP is hit before its timer has picked a target, and picks none afterwards
		n0rad.UAP early = g.UAPs[0] = g.new UAP(new PVector());
		// The UAPs are spaced 1000 apart on x, so each bullet can reach only one of them.
		for (int i = 0; i < g.UAPs.length; i++) g.UAPs[i].pos.set(i * 1000, 0, 0);
		// A bullet 200 along x from a UAP misses it, while one offset by 100, -50, 100 hits.
		n0rad.Bullet wide = g.new Bullet(200, 0, 0);
		wide.update();
		assertFalse(wide.done);
		assertEquals(10, g.uapCount());
		for (int i = 0; i < g.UAPs.length; i++) {
			assertFalse(g.levelPassed);
			n0rad.UAP u = g.UAPs[i];
			n0rad.Bullet b = g.new Bullet(u.pos.x + 100, u.pos.y - 50, u.pos.z + 100);
			b.update();
			assertTrue(b.done);
			assertTrue(u.isBlowingTheFuckUp);
			assertEquals(9 - i, g.uapCount());
		}
		assertTrue(g.levelPassed);
		// The wait is rotY times 35 ms plus 100, which the test takes to cover the early UAP's
		// timer.
		Thread.sleep((long) (early.rotY * 35) + 100);
		assertNull(early.tgtBlock);
	}

	@Test
	void abduction() throws InterruptedException {
		n0rad g = game();
		awaitTargets(g);
		n0rad.UAP u = g.UAPs[0], v = g.UAPs[1];
		n0rad.Block first = u.tgtBlock, other = null;
		// Two cows are left: the one that u is after, and another that no UAP has claimed
		for (n0rad.Block[] row : g.blocks) {
			for (n0rad.Block b : row) {
				if (other == null && b.hasCow && !b.targeted) other = b;
				else if (b != first) b.hasCow = false;
			}
		}
		n0rad.Block second = other;
		// Once the beam is on, each update lifts the cow by tractorBeamPower.
		updateUntil(u, 0, 0, () -> u.tractorBeamOn);
		float cowY = first.cowY;
		u.update(0, 0);
		assertEquals(cowY - u.tractorBeamPower, first.cowY, 1e-4);
		updateUntil(u, 0, 0, () -> !first.hasCow);
		// The cow is taken on the first step that lifts it more than 150 above the UAP.
		assertTrue(first.cowY < u.pos.y - 150);
		assertTrue(first.cowY + u.tractorBeamPower >= u.pos.y - 150);
		assertEquals(1, u.cows);
		assertEquals(1, g.cowCount());
		assertFalse(g.levelFailed);
		// v's target has lost its cow and the only cow left is claimed: v idles
		second.targeted = true;
		updateUntil(v, 0, 0, () -> v.idling);
		second.targeted = false;
		// After the mark is cleared, u's next update picks that cow and switches its beam off.
		u.update(0, 0);
		assertSame(second, u.tgtBlock);
		assertFalse(u.tractorBeamOn);
		updateUntil(u, 0, 0, () -> g.levelFailed);
		assertEquals(0, g.cowCount());
		assertEquals(2, u.cows);
	}

	@Test
	void beingShot() throws InterruptedException {
		n0rad g = game();
		awaitTargets(g);
		n0rad.UAP u = g.UAPs[0];
		// u hovers over its target, moved by the window offsets into the middle of the alarm box
		int cubeSize = g.levels[0].cubeSize;
		// The offsets make the alarm check see u directly above its block.
		int xOffset = (g.levels[0].drawWidth - u.tgtBlock.x) * cubeSize, zOffset = (g.levels[0].drawWidth - u.tgtBlock.z) * cubeSize;
		u.pos.set(0, u.tgtBlock.y + g.uapLevel, 0);
		u.idling = true;
		updateUntil(u, xOffset, zOffset, () -> g.health < 100);
		assertEquals(100 - g.levels[0].uapBulletDamage, g.health);
		assertFalse(u.isUapBulletDispatched);
		// A hit larger than the remaining health stops at 0 and fails the level.
		g.health = 3;
		updateUntil(u, xOffset, zOffset, () -> g.levelFailed);
		assertEquals(0, g.health);
		// A bullet that reaches the final z 1000 units off on x is cleared without doing damage.
		u.isUapBulletDispatched = true;
		u.bulletPos = new PVector(1000, 0, g.uapBulletFinalZ);
		u.update(xOffset, zOffset);
		assertFalse(u.isUapBulletDispatched);
		assertEquals(0, g.health);
	}

	@Test
	void healthPickups() {
		n0rad g = game();
		n0rad.Block pickup = null;
		int pickupX = 0, pickupZ = 0;
		for (int z = 0; z < 288; z++) {
			for (int x = 0; x < 288; x++) {
				if (g.blocks[z][x].hasHealth) {
					pickup = g.blocks[z][x];
					pickupX = x;
					pickupZ = z;
				}
			}
		}
		// At full health, a move to 9 cells away leaves the pickup. At 50 health, the pickup is
		// still there at 11 cells and is taken at 10, adding healthsValue.
		g.locZ = pickupZ;
		g.locX = pickupX + 10;
		g.moveLeft();
		assertTrue(pickup.hasHealth);
		g.health = 50;
		g.locX = pickupX + 12;
		g.moveLeft();
		assertTrue(pickup.hasHealth);
		g.moveLeft();
		assertFalse(pickup.hasHealth);
		assertEquals(50 + g.levels[0].healthsValue, g.health);
		pickup.hasHealth = true;
		g.health = 50;
		// After the level has ended, moving no longer collects pickups.
		g.endLevel(false);
		g.moveLeft();
		assertTrue(pickup.hasHealth);
	}

	@Test
	void titlePauseAndEnter() {
		n0rad g = game();
		g.titleScreen = true;
		key(g, 'w', 0);
		assertFalse(g.titleScreen);
		assertFalse(g.upPressed);
		g.titleScreen = true;
		g.mouseButton = LEFT;
		g.mouseClicked();
		assertFalse(g.titleScreen);
		key(g, 'p', 0);
		assertTrue(g.paused);
		key(g, 'P', 0);
		assertFalse(g.paused);
		n0rad.Block[][] blocks = g.blocks;
		// ENTER during play does nothing.
		key(g, ENTER, ENTER);
		assertSame(blocks, g.blocks);
		g.endLevel(true);
		// ENTER after a pass moves to the next level, which has 20 UAPs. From level 2 it wraps
		// back to level 0.
		key(g, ENTER, ENTER);
		assertEquals(1, g.level);
		assertFalse(g.levelPassed);
		assertEquals(20, g.UAPs.length);
		g.level = 2;
		g.endLevel(true);
		key(g, ENTER, ENTER);
		assertEquals(0, g.level);
		assertEquals(10, g.UAPs.length);
		g.health = 0;
		g.endLevel(false);
		blocks = g.blocks;
		// ENTER after a failure rebuilds the same level with full health and new blocks.
		key(g, ENTER, ENTER);
		assertEquals(0, g.level);
		assertFalse(g.levelFailed);
		assertEquals(100, g.health);
		assertNotSame(blocks, g.blocks);
	}
}
