/*
 * A full-screen Processing 3D game: the player shoots at UAPs that fly to blocks holding cows and
 * lift the cows with tractor beams, and collects health pickups on a heaving grid of textured
 * blocks. setup loads assets and the level table, then loadLevel fills the block grid with empty
 * cells, cows, healths, UAPs and beans. draw runs each frame: it updates and draws only the window
 * of blocks around locX/locZ, then the UAPs, player bullets, beans and stars, and finally a HUD
 * with the health meter, text, minimap and crosshairs. Movement never moves the player; it scrolls
 * the grid and shifts UAPs and bullets by one cube instead. Each UAP constructor schedules a timer
 * task that picks its first target on another thread, so target picking is synchronized.
 */
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import peasy.PeasyCam;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;
import processing.core.PShape;
import processing.core.PVector;
import processing.sound.SoundFile;

public class n0rad extends PApplet {
	/**
	 * While true, draw shows only the title. The first key press or mouse click clears it.
	 */
	Boolean titleScreen = true;
	Boolean devMode = false;
	Boolean slowMode = false;
	Boolean mouseControl = true;
	Boolean paused = false;
	/**
	 * Fixed player position, set by loadLevel to the default camera eye depth. Player bullets
	 * start here and UAP bullets aim at its x and y.
	 */
	PVector player;
	Boolean showPlayer = false;
	int health = 100;
	int healthReceivedIndicatorTimer = 0;
	/**
	 * Bounds of the region that UAP bullets are tested against, in the same coordinates as the
	 * bullet positions.
	 */
	int playerHitboxLeft = -150;
	int playerHitboxRight = 150;
	int playerHitboxTop = -100;
	int playerHitboxBottom = 100;
	int playerHitboxFront = 2200;
	int playerHitboxBack = 1600;
	Boolean upPressed = false;
	Boolean downPressed = false;
	Boolean leftPressed = false;
	Boolean rightPressed = false;
	Boolean firePressed = false;
	PeasyCam cam;
	/**
	 * Only rotY is used; draw wraps it into 0..360 and applies it with rotateY when the dev
	 * rotation toggles are on.
	 */
	float rotX = 0;
	float rotY = 0;
	float rotZ = 0;
	Boolean sceneRotationLeft = false;
	Boolean sceneRotationRight = false;
	float sceneRotationSpeed = .05f;
	Random rand;
	/**
	 * Index into levels. Enter after a pass cycles it through 0, 1 and 2.
	 */
	int level = 0;
	Boolean levelPassed = false;
	Boolean levelFailed = false;
	/**
	 * Built by createLevels; indices 0 to 4 are filled.
	 */
	Level[] levels;
	/**
	 * Indexed [z][x] and sized gridDepth*2 by gridWidth*2; loadLevel rebuilds it for each level. A
	 * block's own x and z run from -gridWidth and -gridDepth up to one less than those values.
	 */
	Block[][] blocks;
	int mapLeft;
	int mapTop;
	int healthLeft;
	int healthTop;
	int hudTextLeft;
	int hudTextTop;
	int hudTextVerticalSpacing;
	int hudTextVerticalSpacingSmall = 40;
	int hudTextVerticalSpacingLarge = 76;
	PFont gameFont;
	PFont titleFont;
	int menuTextGrayValue = 0;
	int menuTextGrayValueSpeed = 7;
	int menuScreenFadeAlpha = 0x20;
	int menuTetLargeStayTime = 20;
	int menuTetLargeTime;
	/**
	 * A block's textureIndex selects one of these four images; -1 marks an empty cell.
	 */
	PImage[] textures = new PImage[4];
	PImage uapTexture = new PImage();
	PImage cowTexture = new PImage();
	PImage cowWithHearts = new PImage();
	PImage background = new PImage();
	PImage eye = new PImage();
	PImage explosionTex = new PImage();
	PShape uap, uapBullet, eyeShape, explosion, beanModel;
	/**
	 * Set by triggerFlash; draw clears it once flashDuration milliseconds have passed since
	 * flashStartTime.
	 */
	Boolean flashScreen = false;
	int flashStartTime;
	int flashDuration = 100;
	int explosionSize = 100;
	float explosionSpeed = .05f;
	/**
	 * When true, block heights follow getBlockY every unpaused frame; when false, blocks sit flat
	 * at floorLevel.
	 */
	Boolean heavingGround = true;
	float waveSpeed = .00333f;
	float waveHeight = 50;
	float waveFrequency = .45f;
	float wormWaveSpeed = .00333f;
	float wormWaveHeight = 12;
	float wormWaveFrequency = .05f;
	int wormSegmentCount = 6;
	int wormSegmentSize = 100;
	float wormSegmentRotationSpeed = -.0333f;
	Boolean showWorm = true;
	/**
	 * Finished bullets are marked done and are skipped by draw.
	 */
	ArrayList<Bullet> bullets = new ArrayList<Bullet>();
	float bulletInitialZ = 1850;
	float bulletFinalZ = -2500;
	/**
	 * Frames between shots. draw decrements bulletCooldownTimer once per frame, and fire only
	 * shoots when it is zero.
	 */
	int bulletCooldownDelay = 10;
	int bulletCooldownTimer;
	UAP[] UAPs;
	/**
	 * Added to a target block's y to get the hover height, so a UAP over a flat block at
	 * floorLevel 300 hovers at y 0.
	 */
	int uapLevel = -300;
	/**
	 * Distance at which a UAP stops lerping toward its target and starts beaming.
	 */
	int targetProximityRequirement = 100;
	float uapRotationSpeed = .025f;
	float uapBulletFinalZ = 2200;
	float healthRotationSpeed = .05f;
	/**
	 * Half-extents used by Bullet.update: the hit region spans minus to plus each value around the
	 * UAP centre.
	 */
	int uapHitboxWidth = 120;
	int uapHitboxHeight = 55;
	int uapHitboxDepth = 120;
	Boolean showUapCounts = false;
	Boolean lightingEffects = true;
	/**
	 * Position of the orbiting spot light, recomputed in draw from slLightingAngle and slRadius.
	 */
	float slX, slY, slZ;
	float slLightingAngle = 0;
	float slRadius = 50;
	float slSpeed = .025f;
	Boolean showAlarmBox = false;
	Boolean showHitbox = false;
	Boolean showPlayerHitbox = false;
	Star[] stars;
	/**
	 * Player cell in array indices. It starts at the grid centre (gridWidth, gridDepth), and draw
	 * renders cells from loc minus the draw size to loc plus the draw size minus one.
	 */
	int locX, locZ;
	ArrayList<Bean> beans;
	float beanAngle;
	/**
	 * Colour channels that cycle every frame and tint blocks being tractor-beamed.
	 */
	int spazR, spazG, spazB;
	int spazRspeed = 10;
	int spazGspeed = 25;
	int spazBspeed = 50;
	int floorLevel = 300;
	/**
	 * Half-width in cells of the square that absorbNearbyHealth scans.
	 */
	int objectCollectionDistance = 10;
	SoundFile sndUnderwahuh, sndWubwubwubwub, sndBgMusic1, sndKumquatsCowsFrolic;

	/**
	 * The order matters. levels must exist before loadLevel and the UAP constructors read them.
	 * Sounds must be loaded before the music plays. Textures must be loaded before the shapes that
	 * use them are built.
	 */
	public void setup() {
		rand = new Random(millis());
		// (height/2)/tan(PI/6) is Processing's default eye distance, about 935 for a
		// 1080-pixel-high screen. The camera is left inactive so that mouseMoved alone steers the
		// view.
		cam = new PeasyCam(this, width / 2f, height / 2f, 0, (height / 2f) / tan(PI / 6));
		cam.setMinimumDistance(0);
		cam.setMaximumDistance(2500);
		cam.setActive(false);
		noCursor();
		createStars();
		createLevels();
		loadTextures();
		loadModels();
		loadSounds();
		sndBgMusic1.play();
		setupUi();
		// loadLevel also creates the UAPs, whose timers start picking targets right away.
		loadLevel(level);
		if (slowMode) frameRate(7);
		else frameRate(60);
		// Texture coordinates are given as 0..1 in drawTexturedCube and drawBox.
		textureMode(NORMAL);
		colorMode(RGB, 255, 255, 255);
		blendMode(BLEND);
		background(0);
	}

	public void draw() {
		// Moves the origin to the screen centre, so world x and y are relative to it.
		translate(width / 2, height / 2);
		if (!titleScreen) {
			background(0);
			// The background image is drawn with depth testing off so it never hides the 3D scene
			// drawn after it.
			hint(DISABLE_DEPTH_TEST);
			image(background, 0, 0, width, height);
			hint(ENABLE_DEPTH_TEST);
			if (levels[level].lightingRegular) lights();
			if (lightingEffects && levels[level].lightingAmbient) ambientLight(levels[level].ambientR, levels[level].ambientG, levels[level].ambientB);
			if (lightingEffects && levels[level].lightingPointed) pointLight(levels[level].pointR, levels[level].pointG, levels[level].pointB, 200, 300, 0);
			if (lightingEffects && levels[level].lightingDirectional) directionalLight(levels[level].directionalR, levels[level].directionalG, levels[level].directionalB, 1, 0, 0);
			// The spot light orbits the y axis at slRadius. Its angle advances only while the game
			// is not paused.
			if (lightingEffects && levels[level].lightingSpot) {
				slX = slRadius * cos(slLightingAngle);
				slY = 200;
				slZ = slRadius * sin(slLightingAngle);
				if (!paused) slLightingAngle += slSpeed;
				spotLight(255, 255, 255, slX, slY, slZ, slX, 0, slZ, PI / 4, 1.5f);
			}
			// The rotation toggles are only reachable in dev mode.
			if (sceneRotationLeft) rotY += sceneRotationSpeed;
			if (sceneRotationRight) rotY -= sceneRotationSpeed;
			if (rotY > 360) rotY -= 360;
			if (rotY < 0) rotY += 360;
			rotateY(rotY);
			int xOffset = 0;
			int zOffset = 0;
			Boolean first = true;
			// Only the window of blocks around the player's location is drawn; the first one fixes the offsets
			for (int z = (-levels[level].drawDepth + locZ); z < (levels[level].drawDepth + locZ); z++) {
				for (int x = (-levels[level].drawWidth + locX); x < (levels[level].drawWidth + locX); x++) {
					if (first) {
						// The first cell of the window fixes the offsets. Example: at the start,
						// locX 144, drawWidth 32 and gridWidth 144 give a first block x of -32, so
						// xOffset is 1280. Block.display then places block x at x*40 + 1280 - 1280
						// = x*40. One step right makes xOffset 1240, and every block shifts one
						// cube left.
						xOffset = blocks[z][x].x * levels[level].cubeSize * -1;
						zOffset = blocks[z][x].z * levels[level].cubeSize * -1;
						first = false;
					}
					// Heights are recomputed only when not paused, so pausing freezes the ground.
					if (!paused) blocks[z][x].y = heavingGround ? getBlockY(blocks[z][x].x, blocks[z][x].z) : floorLevel;
					blocks[z][x].display(xOffset, zOffset);
				}
			}
			// Exploding UAPs skip update but still display, so their explosion animates. The
			// offsets let update track targets on the scrolled grid.
			for (UAP u : UAPs) {
				if (!paused && !u.isBlowedTheFuckUp && !u.isBlowingTheFuckUp) u.update(xOffset, zOffset);
				if (!u.isBlowedTheFuckUp) u.display();
			}
			// The cooldown counts down even while paused.
			if (bulletCooldownTimer > 0) bulletCooldownTimer--;
			for (Bullet b : bullets) {
				if (!b.done) {
					if (!paused) b.update();
					b.display();
				}
				else b = null;
			}
			// Beans fall only on levels with rainingObjects set.
			if (levels[level].rainingObjects) {
				for (Bean b : beans) {
					b.update();
					b.display();
				}
			}
			if (levels[level].stars) drawStars();
			// Debug outlines of the UAP alarm box and the player hitbox, toggled with dev keys.
			if (showAlarmBox) drawBox(levels[level].uapAlarmBoxLeft, levels[level].uapAlarmBoxRight, levels[level].uapAlarmBoxBack, levels[level].uapAlarmBoxFront, levels[level].uapAlarmBoxTop, levels[level].uapAlarmBoxBottom, true, textures[3], true, false, true);
			if (showPlayerHitbox) drawBox(playerHitboxLeft, playerHitboxRight, playerHitboxBack, playerHitboxFront, playerHitboxTop, playerHitboxBottom, true, textures[2], true, true, true);
			if (showPlayer) {
				pushMatrix();
				translate(player.x, player.y, player.z);
				rotateY(55);
				shape(eyeShape);
				popMatrix();
			}
			// Draws a translucent white overlay over the whole view until flashDuration
			// milliseconds have passed since triggerFlash.
			if (flashScreen) {
				if (millis() - flashStartTime < flashDuration) {
					fill(255, 100);
					rect(-width, -height, width * 2, height * 2);
				}
				else flashScreen = false;
			}
			if (!paused) {
				// Each held key moves one cell per frame, and only if the drawn window would still
				// fit inside the grid. Holding two keys moves diagonally.
				if (upPressed && locationInBounds(locZ - 1, locX)) moveForward();
				if (downPressed && locationInBounds(locZ + 1, locX)) moveBackward();
				if (leftPressed && locationInBounds(locZ, locX - 1)) moveLeft();
				if (rightPressed && locationInBounds(locZ, locX + 1)) moveRight();
				if (firePressed) fire();
			}
			spazR += spazRspeed;
			spazG += spazGspeed;
			spazB += spazBspeed;
			// The channels wrap back into 0..255. Example: spazG at 240 plus 25 gives 265, which
			// becomes 9.
			if (spazR > 255) spazR -= 256;
			if (spazG > 255) spazG -= 256;
			if (spazB > 255) spazB -= 256;
			// Everything up to endHUD is drawn in screen space, unaffected by the 3D camera.
			cam.beginHUD();
			drawHealth();
			hudText();
			drawMap(levels[level].showCows, levels[level].showHealths, levels[level].showAbductions);
			drawCrosshairs();
			cam.endHUD();
		}
		else titleScreen();
	}

	/**
	 * Drawn instead of the game until the first key press or click. The stars animate behind the
	 * title.
	 */
	public void titleScreen() {
		background(0);
		drawStars();
		cam.beginHUD();
		translate(width / 2, height / 2);
		textFont(titleFont);
		fill(255);
		String text = "n0rad";
		int glowSize = 30;
		// Draws 30 copies, each larger and offset by its index. Alpha follows map(i, 0, 30, 0,
		// 191): the outermost copy (i = 30) gets 191, and i = 1 gets about 6.
		for (int i = glowSize; i > 0; i--) {
			float alpha = map(i, 0, glowSize, 0, 191);
			fill(0, alpha / 2, 0, alpha);
			textSize(288 + i);
			text(text, -475 - i * 1.5f, i);
		}
		text(text, -475, 0);
		cam.endHUD();
	}

	/**
	 * A falling sprite on levels with rainingObjects. It moves by its velocity each frame and
	 * respawns above the view.
	 */
	class Bean {
		PVector position;
		PVector velocity;

		Bean(float x, float y, float z, float ySpeed) {
			position = new PVector(x, y, z);
			velocity = new PVector(0, ySpeed, 0);
		}

		public void update() {
			position.add(velocity);
			// Once it drops below the screen height, it jumps back to y -1000 at a random x and z
			// within half the screen width of the centre.
			if (position.y > height) {
				position.y = -1000;
				position.x = rand.nextInt(0, width) - width / 2;
				position.z = rand.nextInt(0, width) - width / 2;
			}
		}

		public void display() {
			pushMatrix();
			translate(position.x, position.y, position.z);
			// beanAngle is shared by all beans and each display call advances it. With 30 beans,
			// the angle grows by 0.75 per frame.
			rotate(beanAngle += .025f);
			shape(eyeShape);
			popMatrix();
		}
	}

	/**
	 * One grid cell. x and z are centred grid coordinates, y is the current world height, and
	 * textureIndex -1 or state -1 marks an empty cell.
	 */
	class Block {
		/**
		 * cowInversionIndex is a frame counter for flipping the cow after a level is passed. It
		 * starts at a random 0..48, so cows flip out of step.
		 */
		int x, y, z, textureIndex, state, cowInversionIndex;
		float cowY, rotY;
		/**
		 * targeted is set while a UAP has chosen this block, tractorBeaming while a UAP is lifting
		 * its cow, and cowFacingLeft chooses the cow sprite's mirror.
		 */
		Boolean targeted, hasCow, butNotReally, hasHealth, tractorBeaming, cowFacingLeft;

		Block(int x, int y, int z, int textureIndex) {
			this.x = x;
			this.y = y;
			this.z = z;
			this.textureIndex = textureIndex;
			state = 1;
			cowInversionIndex = rand.nextInt(0, 49);
			targeted = false;
			hasCow = false;
			butNotReally = false;
			hasHealth = false;
			cowY = 0;
			rotY = rand.nextFloat(0, 100);
			tractorBeaming = false;
			cowFacingLeft = true;
		}

		/**
		 * Converts the block's grid position to world space with the offsets from draw, then draws
		 * the textured cube plus any cow or health pickup on top.
		 */
		public void display(int xOffset, int zOffset) {
			pushMatrix();
			float tgtX = x * levels[level].cubeSize + (xOffset - levels[level].drawWidth * levels[level].cubeSize);
			float tgtY = y;
			float tgtZ = z * levels[level].cubeSize + (zOffset - levels[level].drawWidth * levels[level].cubeSize);
			translate(tgtX, tgtY, tgtZ);
			if (textureIndex > -1 && state != 0) {
				Boolean nearFrontEdge = z < -levels[level].gridDepth + levels[level].drawDepth;
				Boolean nearBackEdge = z > levels[level].gridDepth - levels[level].drawDepth;
				Boolean nearLeftEdge = x < -levels[level].gridWidth + levels[level].drawWidth;
				Boolean nearRightEdge = x > levels[level].gridWidth - levels[level].drawWidth;
				// Tint priority is: beam colours first, then yellow when targeted, then plain grey
				// inside the grid, then grey fading toward the grid edges.
				if (tractorBeaming) tint(spazR, spazG, spazB, 255);
				else if (targeted) tint(255, 255, 0, 255f);
				else if (!(nearFrontEdge || nearBackEdge || nearLeftEdge || nearRightEdge)) tint(127, 127, 127, 255f);
				// Blocks fade out towards the edges of the grid
				else tint(127, 127, 127,
						nearFrontEdge ? z - -levels[level].gridDepth
						: nearBackEdge ? levels[level].gridDepth - z
						: nearLeftEdge ? x - -levels[level].gridWidth
						: nearRightEdge ? levels[level].gridWidth - x
						: 0);
				noStroke();
				drawTexturedCube(levels[level].cubeSize, textures[textureIndex]);
				// Resets the tint so the cow sprite and later images are drawn untinted.
				tint(255, 255f);
				// The cow sprite sits 50 units above the block centre (negative y is up). A
				// tractor beam raises it further by lowering cowY.
				if (hasCow) {
					translate(0, -50, 0);
					imageMode(CENTER);
					if (!cowFacingLeft) scale(-1, 1);
					if (!levelPassed) image(cowTexture, 0, cowY);
					else {
						image(cowWithHearts, 0, cowY);
						cowInversionIndex++;
						if (cowInversionIndex == 50) {
							cowInversionIndex = 0;
							cowFacingLeft = !cowFacingLeft;
						}
					}
				}
				else if (hasHealth) {
					translate(0, -50, 0);
					rotateY(rotY += healthRotationSpeed);
					if (rotY > 360) rotY -= 360;
					float boxWidth = 20;
					float boxHeight = 60;
					float boxDepth = 20;
					pushMatrix();
					translate(0, 0, 0);
					fill(0, 0, 255, 191);
					box(boxWidth, boxHeight, boxDepth);
					popMatrix();
					pushMatrix();
					translate(0, 0, 0);
					rotateZ(PI / 2);
					box(boxWidth, boxHeight, boxDepth);
					popMatrix();
					fill(255, 255, 255, 255);
				}
			}
			popMatrix();
		}
	}

	/**
	 * A player shot that starts at the player, travels 150 units toward negative z each frame, and
	 * drifts in x and y by its mouse-derived speeds.
	 */
	class Bullet {
		PVector loc;
		float angle;
		float angleSpeed;
		float xSpeed;
		float ySpeed;
		float zSpeed;
		Boolean done;

		Bullet(float x, float y, float z) {
			angleSpeed = rand.nextFloat(.2f, .5f);
			xSpeed = 0;
			ySpeed = 0;
			zSpeed = 150;
			done = false;
			loc = new PVector(x, y, z);
			if (mouseControl) {
				// Drift grows with the mouse's distance from the screen centre. Example: with the
				// mouse at the right edge, xSpeed is (width/2)/(width/308) = 154 per frame; at the
				// centre it is 0.
				xSpeed = (mouseX - width / 2f) / (width / 308f);
				ySpeed = (mouseY - height / 2f) / (height / 172f);
			}
		}

		/**
		 * Every live UAP is tested before the bullet moves. A hit starts that UAP's explosion and
		 * finishes the bullet.
		 */
		public void update() {
			for (UAP u : UAPs) {
				if (loc.x > u.pos.x - uapHitboxWidth && loc.x < u.pos.x + uapHitboxWidth
						&& loc.y > u.pos.y - uapHitboxHeight && loc.y < u.pos.y + uapHitboxHeight
						&& loc.z > u.pos.z - uapHitboxDepth && loc.z < u.pos.z + uapHitboxDepth
						&& !u.isBlowedTheFuckUp && !u.isBlowingTheFuckUp) {
					u.blowTheFuckUp();
					done = true;
					// uapCount already excludes the UAP that was just hit, so the last hit ends
					// the level at once.
					if (uapCount() == 0) endLevel(true);
				}
			}
			loc.x += xSpeed;
			loc.y += ySpeed;
			loc.z -= zSpeed;
			angle += angleSpeed;
			// From z about 935 (a 1080-pixel-high screen), reaching -2500 takes about 23 updates.
			if (loc.z <= bulletFinalZ) done = true;
			if (angle > 360) angle -= 360;
		}

		public void display() {
			pushMatrix();
			translate(loc.x, loc.y, loc.z);
			rotateY(angle);
			drawTexturedCube(25, uapTexture);
			popMatrix();
		}
	}

	/**
	 * Per-level settings filled in by createLevels. The chance fields are used as rand.nextInt(0,
	 * n) == 1, which gives a 1-in-n chance for n of 2 or more. uapShotsFired and uapShotsHit are
	 * reset by loadLevel.
	 */
	class Level {
		int cows, healths, uaps, emptyBlocks, cubeSize, gridWidth, gridDepth, drawWidth, drawDepth, healthsValue;
		Boolean lightingRegular, lightingAmbient, lightingPointed, lightingDirectional, lightingSpot;
		int ambientR, ambientG, ambientB;
		int pointR, pointG, pointB;
		int directionalR, directionalG, directionalB;
		float minUapSpeed, maxUapSpeed, minUapBulletSpeed, maxUapBulletSpeed, minTractorBeamPower, maxTractorBeamPower;
		int uapBulletDamage, uapDecisionCounterMin, uapDecisionCounterMax, uapOneInWhatChanceOfDecidingToFire, uapOneInWhatChanceOfMissingShot;
		int beanCount;
		Boolean rainingObjects, stars, showHealths, showCows, showAbductions;
		int uapAlarmBoxBack, uapAlarmBoxLeft, uapAlarmBoxRight, uapAlarmBoxFront, uapAlarmBoxTop, uapAlarmBoxBottom;
		int uapShotsFired, uapShotsHit;
	}

	/**
	 * A spark of a UAP explosion: it moves in a random direction at 0.5..10 units per update, and
	 * fades and shrinks as it goes.
	 */
	class Particle {
		PVector position;
		PVector velocity;
		float lifespan;
		float size;

		Particle(PVector position) {
			this.position = position.copy();
			velocity = PVector.random3D();
			velocity.mult(random(0.5f, 10));
			lifespan = 255;
			size = rand.nextInt(5, 20);
		}

		public void update() {
			position.add(velocity);
			// Lifespan falls by 5 per update from 255, so isDead becomes true after 52 updates.
			lifespan -= 5;
			size *= .95f;
		}

		public void display() {
			noStroke();
			fill(255, 127, 0, lifespan);
			pushMatrix();
			translate(position.x, position.y, position.z);
			sphere(size);
			popMatrix();
		}

		public boolean isDead() {
			if (lifespan < 0) return true;
			else return false;
		}
	}

	/**
	 * One point of the starfield, flying toward the viewer and respawning far away.
	 */
	class Star {
		float x, y, z;

		Star() {
			x = random(-width, width);
			y = random(-height, height);
			z = random(width);
		}

		public void update() {
			z -= 10;
			// Once z falls below 1, the star resets to z = width at a new random x and y.
			if (z < 1) {
				z = width;
				x = random(-width, width);
				y = random(-height, height);
			}
		}

		public void display() {
			// Perspective projection: the screen position is x/z scaled by the screen size, and
			// the radius grows from 0 at z = width to 8 as z approaches 0.
			float sx = map(x / z, 0, 1, 0, width);
			float sy = map(y / z, 0, 1, 0, height);
			float r = map(z, 0, width, 8, 0);
			fill(255);
			noStroke();
			ellipse(sx, sy, r, r);
		}
	}

	/**
	 * An enemy saucer. It lerps toward its target block, beams up that block's cow, fires at most
	 * one bullet at a time while inside the alarm box, and plays an explosion when hit.
	 */
	class UAP {
		PVector pos, bulletPos, tgt;
		ArrayList<Particle> particles = new ArrayList<Particle>();
		int cows = 0;
		float speed, uapBulletSpeedX, uapBulletSpeedY, uapBulletSpeedZ;
		Block tgtBlock;
		int xOffset, zOffset;
		/**
		 * The three explosion flags form a sequence. isBlowingTheFuckUp is set by a hit,
		 * wasBlowingTheFuckUp marks that the particles were spawned, and isBlowedTheFuckUp is set
		 * when the explosion finishes.
		 */
		Boolean tractorBeamOn, idling, wasBlowingTheFuckUp, isBlowingTheFuckUp, isBlowedTheFuckUp, isAlarmed, isUapBulletDispatched;
		int tractorBeamIntensity, tractorBeamIntensitySpeed, considerFiringDelay, considerFiringCounter;
		float rotY, explosionXscale, explosionYscale, explosionZscale, explosionAlpha, tractorBeamPower;

		UAP(PVector start) {
			// Speeds, beam power and firing delay are drawn from the current level's ranges.
			// nextInt excludes the upper bound.
			speed = rand.nextFloat(levels[level].minUapSpeed, levels[level].maxUapSpeed);
			uapBulletSpeedZ = rand.nextFloat(levels[level].minUapBulletSpeed, levels[level].maxUapBulletSpeed);
			tractorBeamOn = false;
			idling = false;
			wasBlowingTheFuckUp = false;
			isBlowingTheFuckUp = false;
			isBlowedTheFuckUp = false;
			isAlarmed = false;
			isUapBulletDispatched = false;
			tractorBeamIntensity = 127;
			tractorBeamIntensitySpeed = 3;
			considerFiringDelay = rand.nextInt(levels[level].uapDecisionCounterMin, levels[level].uapDecisionCounterMax);
			considerFiringCounter = considerFiringDelay;
			rotY = rand.nextFloat(0, 100);
			explosionXscale = .3f;
			explosionYscale = .3f;
			explosionZscale = .3f;
			tractorBeamPower = rand.nextFloat(levels[level].minTractorBeamPower, levels[level].maxTractorBeamPower);
			pos = start.copy();
			// Stagger the first target pick so the UAPs don't all set off at once
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					if (!isBlowingTheFuckUp && !isBlowedTheFuckUp) pickNewTarget();
				}
			}, (int) (rotY * 35));
		}

		/**
		 * Precondition: at least one textured block with an untargeted cow must exist, or this
		 * loop never ends. The target of this UAP is released first, so a UAP can pick its own
		 * previous block again. First picks run on timer threads, so UAPs pick one at a time.
		 */
		public void pickNewTarget() {
			synchronized (UAP.class) {
				if (tgtBlock != null) tgtBlock.targeted = false;
				Block b;
				while (true) {
					// Indices cover the whole array, including the edge bands where loadLevel
					// places no cows.
					int z = rand.nextInt(levels[level].gridDepth * 2);
					int x = rand.nextInt(levels[level].gridWidth * 2);
					b = blocks[z][x];
					if (b.textureIndex != -1 && b.hasCow && !b.targeted) break;
				}
				tgtBlock = b;
				tgtBlock.targeted = true;
			}
		}

		/**
		 * Begins the explosion that display animates. It also releases the target block, so its
		 * cow drops back and another UAP can pick it.
		 */
		public void blowTheFuckUp() {
			isBlowingTheFuckUp = true;
			// A UAP can be hit before its timer has picked its first target
			if (tgtBlock != null) {
				tgtBlock.targeted = false;
				tgtBlock.tractorBeaming = false;
				tgtBlock.cowY = 0;
			}
			sndWubwubwubwub.play();
		}

		public void update(int xOffset, int zOffset) {
			if (tgtBlock != null) {
				// The target is placed the same way Block.display places the block, lifted by
				// uapLevel.
				tgt = new PVector(tgtBlock.x * levels[level].cubeSize + (xOffset - levels[level].drawWidth * levels[level].cubeSize),
						tgtBlock.y + uapLevel,
						tgtBlock.z * levels[level].cubeSize + (zOffset - levels[level].drawWidth * levels[level].cubeSize));
				if (PVector.dist(pos, tgt) < targetProximityRequirement) {
					if (!idling) {
						if (tgtBlock.hasCow) {
							tractorBeamOn = true;
							tgtBlock.tractorBeaming = true;
							// The beam raises the cow by tractorBeamPower per frame. The cow
							// counts as taken once cowY passes 150 above the UAP's y. Example:
							// with pos.y near 0 and power 1.0, that takes about 151 frames.
							tgtBlock.cowY -= tractorBeamPower;
							if (tgtBlock.cowY < pos.y - 150) {
								cows++;
								tgtBlock.hasCow = false;
								// Taking the last cow on the grid fails the level.
								if (cowCount() == 0) endLevel(false);
							}
						} else {
							// The block no longer has a cow. The UAP stops beaming and picks a new
							// target only if an untargeted cow remains, which keeps
							// pickNewTarget's loop from spinning; otherwise it idles in place.
							sndKumquatsCowsFrolic.play();
							tractorBeamOn = false;
							tgtBlock.tractorBeaming = false;
							if (!allTargetableCowsGone()) pickNewTarget();
							else idling = true;
						}
					}
				} else pos.lerp(tgt, speed);
			}
			rotY += uapRotationSpeed;
			if (rotY > 360) rotY -= 360;
			tractorBeamIntensity += tractorBeamIntensitySpeed;
			// The speed flips once intensity leaves 128..255, so the beam brightness swings
			// between about 127 and 256.
			if (tractorBeamIntensity > 255 || tractorBeamIntensity < 128) tractorBeamIntensitySpeed *= -1;
			// The alarm box is in the same player-relative coordinates as pos, so moving the
			// player can bring UAPs into range.
			Boolean amIinTargetableRange = pos.x > levels[level].uapAlarmBoxLeft && pos.x < levels[level].uapAlarmBoxRight
					&& pos.y > levels[level].uapAlarmBoxTop && pos.y < levels[level].uapAlarmBoxBottom
					&& pos.z > levels[level].uapAlarmBoxBack && pos.z < levels[level].uapAlarmBoxFront;
			// The firing logic has three states: waiting to be alarmed, counting down while
			// alarmed, and a bullet in flight. Alarm only starts while the level is still running.
			if (!isUapBulletDispatched && !isAlarmed) {
				if (!levelPassed && !levelFailed && amIinTargetableRange) isAlarmed = true;
				else isAlarmed = false;
			}
			else if (!isUapBulletDispatched && isAlarmed) {
				considerFiringCounter--;
				// Every considerFiringDelay frames, the UAP rolls to fire if it is still in range;
				// otherwise it drops the alarm.
				if (considerFiringCounter == 0) {
					considerFiringCounter = considerFiringDelay;
					if (!levelPassed && !levelFailed && amIinTargetableRange) {
						if (rand.nextInt(0, levels[level].uapOneInWhatChanceOfDecidingToFire) == 1) {
							bulletPos = pos.copy();
							float zDiff = uapBulletFinalZ - pos.z;
							// zSteps is the number of frames the bullet needs to reach
							// uapBulletFinalZ. The x and y speeds are set so it reaches the
							// player's x and y on that frame. Example: pos.z 0, speed 40 gives 55
							// steps, and pos.x 550 toward player.x 0 gives xSpeed -10.
							float zSteps = zDiff / uapBulletSpeedZ;
							if (rand.nextInt(0, levels[level].uapOneInWhatChanceOfMissingShot) == 1) {
								// A miss adds a per-frame jitter. Over 55 frames, ±10 in x can add
								// up to 550 units.
								uapBulletSpeedX = ((player.x - bulletPos.x) / zSteps) + rand.nextFloat(-10, 10);
								uapBulletSpeedY = ((player.y - bulletPos.y) / zSteps) + rand.nextFloat(-5, 5);
							}
							else {
								uapBulletSpeedX = (player.x - bulletPos.x) / zSteps;
								uapBulletSpeedY = (player.y - bulletPos.y) / zSteps;
							}
							isUapBulletDispatched = true;
							levels[level].uapShotsFired++;
						}
					}
					else isAlarmed = false;
				}
			}
			else {
				bulletPos.x += uapBulletSpeedX;
				bulletPos.y += uapBulletSpeedY;
				bulletPos.z += uapBulletSpeedZ;
				if (bulletPos.x > playerHitboxLeft && bulletPos.x < playerHitboxRight
						&& bulletPos.y > playerHitboxTop && bulletPos.y < playerHitboxBottom
						&& bulletPos.z > playerHitboxBack && bulletPos.z < playerHitboxFront) {
					levels[level].uapShotsHit++;
					triggerFlash();
					// Damage is clamped at zero, and reaching zero fails the level.
					health = max(0, health - levels[level].uapBulletDamage);
					isUapBulletDispatched = false;
					if (health == 0) endLevel(false);
				}
				// A bullet that passes the final z without a hit frees the UAP to be alarmed
				// again.
				if (bulletPos.z > uapBulletFinalZ) isUapBulletDispatched = false;
			}
		}

		public void display() {
			// UAPs outside the drawn grid window in x or z are not drawn at all.
			if (    pos.z < -levels[level].drawDepth * levels[level].cubeSize
					||  pos.z >  levels[level].drawDepth * levels[level].cubeSize
					||  pos.x < -levels[level].drawWidth * levels[level].cubeSize
					||  pos.x >  levels[level].drawWidth * levels[level].cubeSize) return;
			pushMatrix();
			translate(pos.x, pos.y, pos.z);
			noStroke();
			if (showHitbox) box(uapHitboxWidth, uapHitboxHeight, uapHitboxDepth);
			pushMatrix();
			rotateY(rotY);
			uap = createShape(SPHERE, 50);
			uap.setStroke(false);
			uap.setTexture(uapTexture);
			// Scaling flattens the textured sphere into a saucer 1.66 times as wide and half as
			// tall.
			scale(1.66f, .5f, 1.66f);
			shape(uap, 0, 0);
			if (devMode) {
				textSize(32);
				text(isAlarmed ? "Alarmed" : "", 0, -160);
				text(pos.x, 0, -130);
				text(pos.y, 0, -100);
			}
			popMatrix();
			// On the first explosion frame, 50 particles are spawned at the UAP's local origin.
			if (!wasBlowingTheFuckUp && isBlowingTheFuckUp) {
				for (int i = 0; i < 50; i++) particles.add(new Particle(new PVector(0, 0, 0)));
				explosionAlpha = 255;
				wasBlowingTheFuckUp = true;
			}
			if (isBlowingTheFuckUp) {
				// Iterates backward so removing dead particles does not skip the next one.
				for (int i = particles.size() - 1; i >= 0; i--) {
					Particle p = particles.get(i);
					if (!paused) p.update();
					p.display();
					if (p.isDead()) particles.remove(i);
				}
				if (!paused) {
					explosionXscale += explosionSpeed;
					explosionYscale += explosionSpeed * .67f;
					explosionZscale += explosionSpeed;
				}
				pushMatrix();
				scale(explosionXscale, explosionYscale, explosionZscale);
				shape(explosion, 0, 0);
				popMatrix();
				// The scale grows by explosionSpeed per unpaused frame, so going from .3 past 2
				// takes about 34 frames. After that the UAP stops updating and drawing.
				if (explosionXscale > 2) {
					wasBlowingTheFuckUp = false;
					isBlowingTheFuckUp = false;
					isBlowedTheFuckUp = true;
					explosionXscale = .2f;
					explosionYscale = .2f;
					explosionZscale = .2f;
				}
				directionalLight(255, 127, 0, pos.x, 0, pos.z);
			} else if (!isBlowedTheFuckUp) {
				if (isUapBulletDispatched) {
					pushMatrix();
					pointLight(0, 255, 0, bulletPos.x, bulletPos.y, bulletPos.z);
					translate(bulletPos.x, bulletPos.y, bulletPos.z);
					shape(uapBullet, 0, 0);
					popMatrix();
				}
				// The beam is an additively blended six-sided cone, radius 5 at the UAP widening
				// to 33 at 275 units below. Its colour follows tractorBeamIntensity.
				if (tgtBlock != null && tgtBlock.tractorBeaming) {
					blendMode(ADD);
					fill(tractorBeamIntensity * .66f, tractorBeamIntensity * .75f, 0, 100f);
					pushMatrix();
					translate(0, 25, 0);
					drawCylinder(5, 33, 275, 6);
					popMatrix();
					blendMode(BLEND);
					fill(255, 255, 255, 255);
				}
			}
			popMatrix();
		}
	}

	/**
	 * Fills in the five playable levels in an array of ten slots. The grid is 288 by 288 cells, so
	 * 16384 random empties affect at most about a fifth of the cells, and 32767 affect at most
	 * about two fifths.
	 */
	public void createLevels() {
		levels = new Level[10];
		levels[0] = new Level();
		levels[0].cows = 50;
		levels[0].healths = 4;
		levels[0].uaps = 10;
		levels[0].emptyBlocks = 16384;
		levels[0].cubeSize = 40;
		levels[0].gridWidth = 144;
		levels[0].gridDepth = 144;
		levels[0].drawWidth = 32;
		levels[0].drawDepth = 32;
		levels[0].healthsValue = 20;
		levels[0].lightingRegular = true;
		levels[0].lightingAmbient = false;
		levels[0].lightingPointed = true;
		levels[0].lightingDirectional = true;
		levels[0].lightingSpot = true;
		levels[0].ambientR = 0xff;
		levels[0].ambientG = 0xff;
		levels[0].ambientB = 0xff;
		levels[0].pointR = 0xff;
		levels[0].pointG = 0;
		levels[0].pointB = 0;
		levels[0].directionalR = 0;
		levels[0].directionalG = 0;
		levels[0].directionalB = 0xff;
		levels[0].minUapSpeed = .04f;
		levels[0].maxUapSpeed = .064f;
		levels[0].minUapBulletSpeed = 30;
		levels[0].maxUapBulletSpeed = 50;
		levels[0].minTractorBeamPower = .8f;
		levels[0].maxTractorBeamPower = 1.3f;
		levels[0].uapBulletDamage = 5;
		levels[0].uapDecisionCounterMin = 1;
		levels[0].uapDecisionCounterMax = 3;
		levels[0].uapOneInWhatChanceOfDecidingToFire = 2;
		levels[0].uapOneInWhatChanceOfMissingShot = 3;
		levels[0].beanCount = 30;
		levels[0].rainingObjects = false;
		levels[0].stars = false;
		levels[0].showHealths = true;
		levels[0].showCows = true;
		levels[0].showAbductions = true;
		levels[0].uapAlarmBoxBack = -450;
		levels[0].uapAlarmBoxLeft = -600;
		levels[0].uapAlarmBoxRight = 600;
		levels[0].uapAlarmBoxFront = 1200;
		levels[0].uapAlarmBoxTop = -100;
		levels[0].uapAlarmBoxBottom = 100;

		// Level 1 doubles the cows and UAPs of level 0, dims the ambient light, and fires faster,
		// more frequent bullets.
		levels[1] = new Level();
		levels[1].cows = 100;
		levels[1].healths = 8;
		levels[1].uaps = 20;
		levels[1].emptyBlocks = 16384;
		levels[1].cubeSize = 40;
		levels[1].gridWidth = 144;
		levels[1].gridDepth = 144;
		levels[1].drawWidth = 32;
		levels[1].drawDepth = 32;
		levels[1].healthsValue = 20;
		levels[1].lightingRegular = false;
		levels[1].lightingAmbient = true;
		levels[1].lightingPointed = true;
		levels[1].lightingDirectional = true;
		levels[1].lightingSpot = true;
		levels[1].ambientR = 127;
		levels[1].ambientG = 127;
		levels[1].ambientB = 127;
		levels[1].pointR = 0xff;
		levels[1].pointG = 0;
		levels[1].pointB = 0;
		levels[1].directionalR = 0;
		levels[1].directionalG = 0;
		levels[1].directionalB = 0xff;
		levels[1].minUapSpeed = .04f;
		levels[1].maxUapSpeed = .064f;
		levels[1].minUapBulletSpeed = 90;
		levels[1].maxUapBulletSpeed = 120;
		levels[1].minTractorBeamPower = .8f;
		levels[1].maxTractorBeamPower = 1.3f;
		levels[1].uapBulletDamage = 5;
		levels[1].uapDecisionCounterMin = 2;
		levels[1].uapDecisionCounterMax = 10;
		levels[1].uapOneInWhatChanceOfDecidingToFire = 3;
		levels[1].uapOneInWhatChanceOfMissingShot = 4;
		levels[1].beanCount = 30;
		levels[1].rainingObjects = false;
		levels[1].stars = false;
		levels[1].showHealths = true;
		levels[1].showCows = true;
		levels[1].showAbductions = false;
		levels[1].uapAlarmBoxBack = -450;
		levels[1].uapAlarmBoxLeft = -600;
		levels[1].uapAlarmBoxRight = 600;
		levels[1].uapAlarmBoxFront = 1200;
		levels[1].uapAlarmBoxTop = -100;
		levels[1].uapAlarmBoxBottom = 100;

		// Level 2 raises the cow and UAP counts again, darkens the ambient light further, and
		// hides cows on the map.
		levels[2] = new Level();
		levels[2].cows = 250;
		levels[2].healths = 12;
		levels[2].uaps = 30;
		levels[2].emptyBlocks = 16384;
		levels[2].cubeSize = 40;
		levels[2].gridWidth = 144;
		levels[2].gridDepth = 144;
		levels[2].drawWidth = 32;
		levels[2].drawDepth = 32;
		levels[2].healthsValue = 20;
		levels[2].lightingRegular = false;
		levels[2].lightingAmbient = true;
		levels[2].lightingPointed = true;
		levels[2].lightingDirectional = true;
		levels[2].lightingSpot = true;
		levels[2].ambientR = 32;
		levels[2].ambientG = 32;
		levels[2].ambientB = 32;
		levels[2].pointR = 0xff;
		levels[2].pointG = 0;
		levels[2].pointB = 0;
		levels[2].directionalR = 0;
		levels[2].directionalG = 0;
		levels[2].directionalB = 0xff;
		levels[2].minUapSpeed = .04f;
		levels[2].maxUapSpeed = .064f;
		levels[2].minUapBulletSpeed = 90;
		levels[2].maxUapBulletSpeed = 120;
		levels[2].minTractorBeamPower = .8f;
		levels[2].maxTractorBeamPower = 1.3f;
		levels[2].uapBulletDamage = 5;
		levels[2].uapDecisionCounterMin = 2;
		levels[2].uapDecisionCounterMax = 10;
		levels[2].uapOneInWhatChanceOfDecidingToFire = 3;
		levels[2].uapOneInWhatChanceOfMissingShot = 5;
		levels[2].beanCount = 30;
		levels[2].rainingObjects = false;
		levels[2].stars = false;
		levels[2].showHealths = true;
		levels[2].showCows = false;
		levels[2].showAbductions = true;
		levels[2].uapAlarmBoxBack = -450;
		levels[2].uapAlarmBoxLeft = -600;
		levels[2].uapAlarmBoxRight = 600;
		levels[2].uapAlarmBoxFront = 1200;
		levels[2].uapAlarmBoxTop = -100;
		levels[2].uapAlarmBoxBottom = 100;

		// Levels 3 and 4 empty more cells, light only with the spot light, and give smaller health
		// pickups.
		levels[3] = new Level();
		levels[3].cows = 200;
		levels[3].healths = 12;
		levels[3].uaps = 20;
		levels[3].emptyBlocks = 32767;
		levels[3].cubeSize = 40;
		levels[3].gridWidth = 144;
		levels[3].gridDepth = 144;
		levels[3].drawWidth = 32;
		levels[3].drawDepth = 32;
		levels[3].healthsValue = 15;
		levels[3].lightingRegular = false;
		levels[3].lightingAmbient = false;
		levels[3].lightingPointed = false;
		levels[3].lightingDirectional = false;
		levels[3].lightingSpot = true;
		levels[3].ambientR = 0;
		levels[3].ambientG = 0;
		levels[3].ambientB = 0;
		levels[3].pointR = 0xff;
		levels[3].pointG = 0;
		levels[3].pointB = 0;
		levels[3].directionalR = 0;
		levels[3].directionalG = 0;
		levels[3].directionalB = 0xff;
		levels[3].minUapSpeed = .04f;
		levels[3].maxUapSpeed = .064f;
		levels[3].minUapBulletSpeed = 90;
		levels[3].maxUapBulletSpeed = 120;
		levels[3].minTractorBeamPower = .8f;
		levels[3].maxTractorBeamPower = 1.3f;
		levels[3].uapBulletDamage = 5;
		levels[3].uapDecisionCounterMin = 2;
		levels[3].uapDecisionCounterMax = 5;
		levels[3].uapOneInWhatChanceOfDecidingToFire = 3;
		levels[3].uapOneInWhatChanceOfMissingShot = 6;
		levels[3].beanCount = 0;
		levels[3].rainingObjects = false;
		levels[3].stars = false;
		levels[3].showHealths = false;
		levels[3].showCows = true;
		levels[3].showAbductions = false;
		levels[3].uapAlarmBoxBack = -450;
		levels[3].uapAlarmBoxLeft = -600;
		levels[3].uapAlarmBoxRight = 600;
		levels[3].uapAlarmBoxFront = 1200;
		levels[3].uapAlarmBoxTop = -100;
		levels[3].uapAlarmBoxBottom = 100;

		// Level 4 has faster UAPs and hides cows, healths and abductions on the map.
		levels[4] = new Level();
		levels[4].cows = 200;
		levels[4].healths = 12;
		levels[4].uaps = 10;
		levels[4].emptyBlocks = 32767;
		levels[4].cubeSize = 40;
		levels[4].gridWidth = 144;
		levels[4].gridDepth = 144;
		levels[4].drawWidth = 32;
		levels[4].drawDepth = 32;
		levels[4].healthsValue = 15;
		levels[4].lightingRegular = false;
		levels[4].lightingAmbient = false;
		levels[4].lightingPointed = false;
		levels[4].lightingDirectional = false;
		levels[4].lightingSpot = true;
		levels[4].ambientR = 0;
		levels[4].ambientG = 0;
		levels[4].ambientB = 0;
		levels[4].pointR = 0xff;
		levels[4].pointG = 0;
		levels[4].pointB = 0;
		levels[4].directionalR = 0;
		levels[4].directionalG = 0;
		levels[4].directionalB = 0xff;
		levels[4].minUapSpeed = .064f;
		levels[4].maxUapSpeed = .128f;
		levels[4].minUapBulletSpeed = 90;
		levels[4].maxUapBulletSpeed = 120;
		levels[4].minTractorBeamPower = .8f;
		levels[4].maxTractorBeamPower = 1.3f;
		levels[4].uapBulletDamage = 5;
		levels[4].uapDecisionCounterMin = 2;
		levels[4].uapDecisionCounterMax = 5;
		levels[4].uapOneInWhatChanceOfDecidingToFire = 3;
		levels[4].uapOneInWhatChanceOfMissingShot = 7;
		levels[4].beanCount = 0;
		levels[4].rainingObjects = true;
		levels[4].stars = false;
		levels[4].showHealths = false;
		levels[4].showCows = false;
		levels[4].showAbductions = false;
		levels[4].uapAlarmBoxBack = -450;
		levels[4].uapAlarmBoxLeft = -600;
		levels[4].uapAlarmBoxRight = 600;
		levels[4].uapAlarmBoxFront = 1200;
		levels[4].uapAlarmBoxTop = -100;
		levels[4].uapAlarmBoxBottom = 100;
	}

	/**
	 * Fills the starfield shared by the title screen and levels with stars enabled.
	 */
	public void createStars() {
		stars = new Star[500];
		for (int i = 0; i < stars.length; i++) stars[i] = new Star();
	}

	/**
	 * Debug outline of an axis-aligned box. It marks the four bottom-plane corners at y 0 with
	 * small spheres, then draws translucent quads for the chosen pairs of faces, textured with
	 * 0..1 coordinates when texture is true.
	 */
	public void drawBox(int left, int right, int back, int front, int top, int bottom, Boolean texture, PImage textureImg, Boolean drawLeftRight, Boolean drawBackFront, Boolean drawTopBottom) {
		pushMatrix();
		translate(left, 0, back);
		sphere(10);
		popMatrix();
		pushMatrix();
		translate(left, 0, front);
		sphere(10);
		popMatrix();
		pushMatrix();
		translate(right, 0, back);
		sphere(10);
		popMatrix();
		pushMatrix();
		translate(right, 0, front);
		sphere(10);
		popMatrix();
		tint(127, 127, 127, 64f);
		pushMatrix();
		beginShape(QUADS);
		if (texture) texture(textureImg);
		fill(128, 128, 128, 128);
		if (drawBackFront) {
			vertex(left, top, front, 0, 0);
			vertex(right, top, front, 1, 0);
			vertex(right, bottom, front, 1, 1);
			vertex(left, bottom, front, 0, 1);
			vertex(left, top, back, 0, 0);
			vertex(right, top, back, 1, 0);
			vertex(right, bottom, back, 1, 1);
			vertex(left, bottom, back, 0, 1);
		}
		if (drawLeftRight) {
			vertex(left, top, back, 0, 0);
			vertex(left, top, front, 1, 0);
			vertex(left, bottom, front, 1, 1);
			vertex(left, bottom, back, 0, 1);
			vertex(right, top, back, 0, 0);
			vertex(right, top, front, 1, 0);
			vertex(right, bottom, front, 1, 1);
			vertex(right, bottom, back, 0, 1);
		}
		if (drawTopBottom) {
			vertex(left, top, back, 0, 0);
			vertex(right, top, back, 1, 0);
			vertex(right, top, front, 1, 1);
			vertex(left, top, front, 0, 1);
			vertex(left, bottom, back, 0, 0);
			vertex(right, bottom, back, 1, 0);
			vertex(right, bottom, front, 1, 1);
			vertex(left, bottom, front, 0, 1);
		}
		endShape();
		popMatrix();
	}

	/**
	 * An open frustum along +y. It makes sides + 1 passes so the last edge repeats the first at an
	 * angle of TWO_PI and closes the strip.
	 */
	public void drawCylinder(float topRadius, float bottomRadius, float tall, int sides) {
		float angle = 0;
		float angleIncrement = TWO_PI / sides;
		beginShape(QUAD_STRIP);
		for (int i = 0; i < sides + 1; ++i) {
			vertex(topRadius * cos(angle), 0, topRadius * sin(angle));
			vertex(bottomRadius * cos(angle), tall, bottomRadius * sin(angle));
			angle += angleIncrement;
		}
		endShape();
	}

	/**
	 * The meter is 100 segments of 10 pixels, one per health point, shading from red at the left
	 * to blue at the right. Example: segment 50 gets (127.5, 0, 127.5).
	 */
	public void drawHealth() {
		float meterWidth = 1000;
		float meterHeight = 100;
		float cornerRadius = 15;
		int colors = 100;
		float step = meterWidth / colors;
		// For 15 frames after a pickup, the whole view flickers between blue and yellow every
		// other frame.
		if (healthReceivedIndicatorTimer > 0) {
			healthReceivedIndicatorTimer--;
			if (healthReceivedIndicatorTimer % 2 == 0) fill(0, 0, 255, 20);
			else fill(255, 255, 0, 20);
			rect(-width, -height, width * 2, height * 2);
		} else {
			fill(150);
		}
		rect(healthLeft, healthTop, meterWidth, meterHeight, cornerRadius);
		for (int i = 0; i < health; i++) {
			float colorHue = map(i, 0, 100, 0, 255);
			fill(255 - colorHue, 0, colorHue);
			noStroke();
			rect(healthLeft + (i * step), healthTop, step, meterHeight, cornerRadius);
		}
		fill(255, 64f);
		rect(healthLeft, healthTop, meterWidth, meterHeight, cornerRadius);
	}

	public void drawMap(boolean showCows, boolean showHealths, boolean showAbductions) {
		fill(128, 128, 128, 128);
		// The minimap draws each cell as 2 pixels, so a 144-wide grid gives a 576-pixel square.
		// The white square shows the drawn window, 128 pixels for a drawWidth of 32.
		square(mapLeft, mapTop, levels[level].gridWidth * 4);
		fill(255, 255, 255, 128);
		square(mapLeft + locX * 2 - levels[level].drawWidth * 2, mapTop + locZ * 2 - levels[level].drawDepth * 2, (levels[level].drawWidth - -levels[level].drawWidth) * 2);
		for (int z = 0; z < levels[level].gridDepth * 2; z++) {
			for (int x = 0; x < levels[level].gridWidth * 2; x++) {
				Block b = blocks[z][x];
				int pointx = mapLeft + x * 2;
				int pointy = mapTop + z * 2;
				// Marker priority is: beams over cows over healths.
				if (showAbductions && b.tractorBeaming) { fill(255, 0, 0); square(pointx, pointy, 3); }
				else if (showCows && b.hasCow) { fill(0, 255, 0); square(pointx, pointy, 3); }
				else if (showHealths && b.hasHealth) { fill(0, 0, 255); square(pointx, pointy, 3); }
			}
		}
		fill(255, 255, 255, 255);
	}

	public void drawStars() {
		for (Star s : stars) {
			s.update();
			s.display();
		}
	}

	/**
	 * Unit-textured cube centred on the origin. Each of the six faces maps the whole texture with
	 * coordinates 0..1.
	 */
	public void drawTexturedCube(float side, PImage textureImg) {
		float halfSide = side / 2;
		beginShape(QUADS);
		texture(textureImg);
		vertex(-halfSide, -halfSide, halfSide, 0.0f, 0.0f);
		vertex(halfSide, -halfSide, halfSide, 1.0f, 0.0f);
		vertex(halfSide, halfSide, halfSide, 1.0f, 1.0f);
		vertex(-halfSide, halfSide, halfSide, 0.0f, 1.0f);
		vertex(-halfSide, -halfSide, -halfSide, 0.0f, 0.0f);
		vertex(halfSide, -halfSide, -halfSide, 1.0f, 0.0f);
		vertex(halfSide, halfSide, -halfSide, 1.0f, 1.0f);
		vertex(-halfSide, halfSide, -halfSide, 0.0f, 1.0f);
		vertex(-halfSide, -halfSide, -halfSide, 0.0f, 0.0f);
		vertex(-halfSide, -halfSide, halfSide, 1.0f, 0.0f);
		vertex(-halfSide, halfSide, halfSide, 1.0f, 1.0f);
		vertex(-halfSide, halfSide, -halfSide, 0.0f, 1.0f);
		vertex(halfSide, -halfSide, -halfSide, 0.0f, 0.0f);
		vertex(halfSide, -halfSide, halfSide, 1.0f, 0.0f);
		vertex(halfSide, halfSide, halfSide, 1.0f, 1.0f);
		vertex(halfSide, halfSide, -halfSide, 0.0f, 1.0f);
		vertex(-halfSide, -halfSide, -halfSide, 0.0f, 0.0f);
		vertex(halfSide, -halfSide, -halfSide, 1.0f, 0.0f);
		vertex(halfSide, -halfSide, halfSide, 1.0f, 1.0f);
		vertex(-halfSide, -halfSide, halfSide, 0.0f, 1.0f);
		vertex(-halfSide, halfSide, -halfSide, 0.0f, 0.0f);
		vertex(halfSide, halfSide, -halfSide, 1.0f, 0.0f);
		vertex(halfSide, halfSide, halfSide, 1.0f, 1.0f);
		vertex(-halfSide, halfSide, halfSide, 0.0f, 1.0f);
		endShape();
	}

	public void setupUi() {
		gameFont = loadFont("data/Future-Now-48.vlw");
		titleFont = loadFont("data/Larson288s.vlw");
		// Screens wider than 1920 get larger margins and text spacing.
		mapTop = width > 1920 ? 60 : 40;
		healthLeft = width > 1920 ? 90 : 70;
		healthTop = width > 1920 ? 60 : 40;
		hudTextLeft = width > 1920 ? 90 : 70;
		hudTextTop = width > 1920 ? 170 : 140;
		hudTextVerticalSpacing = width > 1920 ? hudTextVerticalSpacingLarge : hudTextVerticalSpacingSmall;
	}

	public int getBlockY(int x, int z) {
		float waveTime = millis() * waveSpeed;
		// Two sine waves, one along x and one along z, each with amplitude waveHeight, plus Perlin
		// noise in 0..20, around floorLevel. This gives heights from about 200 to 420. Example: x
		// 0, z 0 at time 0 gives 300 plus the noise term.
		return (int) (sin(((x * waveFrequency) + waveTime) * .5f) * waveHeight + sin(((z * waveFrequency) + waveTime) * .5f) * waveHeight) + floorLevel + (int) (noise(x, z) * 20);
	}

	/**
	 * True when the window from loc minus the draw size to loc plus the draw size minus one fits
	 * in the array on both axes, which keeps draw's block indices valid. Example: with 288 rows
	 * and drawDepth 32, locZ must be between 32 and 256.
	 */
	public Boolean locationInBounds(int locZ, int locX) {
		if (-levels[level].drawDepth + locZ >= 0 && -levels[level].drawDepth + locZ < blocks.length && levels[level].drawDepth + locZ - 1 >= 0 && levels[level].drawDepth + locZ - 1 < blocks.length) {
			if (-levels[level].drawWidth + locX >= 0 && -levels[level].drawWidth + locX < blocks[0].length && levels[level].drawWidth + locX - 1 >= 0 && levels[level].drawWidth + locX - 1 < blocks[0].length) {
				return true;
			}
			else return false;
		}
		else return false;
	}

	/**
	 * Scans the whole grid. hudText calls it every frame, and UAP.update calls it after each
	 * abduction.
	 */
	public int cowCount() {
		int result = 0;
		for (int z = 0; z < levels[level].gridDepth * 2; z++) {
			for (int x = 0; x < levels[level].gridWidth * 2; x++) {
				if (blocks[z][x].hasCow) result++;
			}
		}
		return result;
	}

	/**
	 * Counts UAPs that are neither exploding nor exploded.
	 */
	public int uapCount() {
		int result = 0;
		for (UAP u : UAPs) {
			if (!u.isBlowedTheFuckUp && !u.isBlowingTheFuckUp) result++;
		}
		return result;
	}

	/**
	 * True when every remaining cow is already targeted or no cows remain. UAP.update calls it
	 * before pickNewTarget so that loop can find a block.
	 */
	public Boolean allTargetableCowsGone() {
		for (int z = 0; z < levels[level].gridDepth * 2; z++) {
			for (int x = 0; x < levels[level].gridWidth * 2; x++) {
				if (blocks[z][x].hasCow && !blocks[z][x].targeted) return false;
			}
		}
		return true;
	}

	public void drawCrosshairs() {
		stroke(255, 0, 0);
		strokeWeight(2);
		int crosshairSize = 20;
		line(width / 2 - crosshairSize, height / 2, width / 2 + crosshairSize, height / 2);
		line(width / 2, height / 2 - crosshairSize, width / 2, height / 2 + crosshairSize);
	}

	/**
	 * Restores the default camera and clears the scene rotation; triggered by a right click.
	 */
	public void resetView() {
		camera(width / 2f, height / 2f, (height / 2f) / tan(PI / 6), width / 2f, height / 2f, 0, 0, 1, 0);
		rotY = 0;
	}

	public void absorbNearbyHealth() {
		// Scans a 20-by-20 cell square, from loc minus 10 to loc plus 9, and collects every pickup
		// in it. Each pickup adds healthsValue. Example: at health 90, two pickups give 130.
		for (int x = locX - objectCollectionDistance; x < locX + objectCollectionDistance; x++) {
			for (int z = locZ - objectCollectionDistance; z < locZ + objectCollectionDistance; z++) {
				Block b = blocks[z][x];
				if (b.hasHealth) {
					healthReceivedIndicatorTimer = 15;
					b.hasHealth = false;
					health += levels[level].healthsValue;
				}
			}
		}
	}

	/**
	 * Fires only while the level is running and the cooldown is zero. With a 10-frame delay at 60
	 * fps, holding fire gives about six shots a second.
	 */
	public void fire() {
		if (!levelPassed && !levelFailed && bulletCooldownTimer == 0) {
			sndUnderwahuh.play();
			triggerFlash();
			bullets.add(new Bullet(player.x, player.y, player.z));
			bulletCooldownTimer = bulletCooldownDelay;
		}
	}

	public void triggerFlash() {
		flashScreen = true;
		flashStartTime = millis();
	}

	/**
	 * Sets exactly one of the pass and fail flags. The HUD and the Enter key read them.
	 */
	public void endLevel(Boolean success) {
		if (success) {
			levelPassed = true;
			levelFailed = false;
		}
		else {
			levelFailed = true;
			levelPassed = false;
		}
	}

	public void hudText() {
		textFont(gameFont);
		pushMatrix();
		translate(hudTextLeft, hudTextTop, 0);
		textSize(hudTextVerticalSpacing - 1);
		fill(255, 255, 255);
		// Prints the health number just past the right end of the meter.
		text(health, 845, -42);
		text("Level: " + level, 0, hudTextVerticalSpacing);
		text("UAPs left: " + uapCount(), 0, hudTextVerticalSpacing * 2);
		text("Cows left: " + cowCount(), 0, hudTextVerticalSpacing * 3);
		if (levelPassed) fill(0, 255, 0);
		else if (levelFailed) fill(255, 0, 0);
		// The status line shows the pause, pass or fail prompt. After level 2 the pass prompt
		// offers a restart at level 0, which matches the Enter handling.
		text(paused ? "Paused."
				: levelPassed ? (level < 2 ? "Level passed. Press Enter to advance." : "Game demo complete. Press Enter to restart at level zer0.")
				: levelFailed ? "Level failed. Press Enter to retry."
				: "",
				0, hudTextVerticalSpacing * 4);
		fill(255, 255, 255);
		if (devMode) {
			text("UAP shots fired/hit: " + levels[level].uapShotsFired + "/" + levels[level].uapShotsHit, 0, hudTextVerticalSpacing * 5);
			text("Resolution: " + displayWidth + "x" + displayHeight, 0, hudTextVerticalSpacing * 6);
			text("Mouse coords: " + mouseX + "," + mouseY, 0, hudTextVerticalSpacing * 7);
			if (showUapCounts) {
				fill(80, 80, 80);
				textSize(hudTextVerticalSpacing - 3);
				// Per-UAP cow counts are listed in up to three columns of ten.
				for (int i = 0; i < UAPs.length && i < 10; i++) {
					text("UAP " + i + ": " + UAPs[i].cows + " cows", 0, hudTextVerticalSpacing * 8 + hudTextVerticalSpacing * i * .75f);
				}
				if (UAPs.length > 10) {
					for (int i = 10; i < UAPs.length && i < 20; i++) {
						text("UAP " + i + ": " + UAPs[i].cows + " cows", hudTextVerticalSpacing * 8.3f, hudTextVerticalSpacing * 8 + hudTextVerticalSpacing * (i - 10) * .75f);
					}
				}
				if (UAPs.length > 20) {
					for (int i = 20; i < UAPs.length && i < 30; i++) {
						text("UAP " + i + ": " + UAPs[i].cows + " cows", hudTextVerticalSpacing * 8.3f * 2, hudTextVerticalSpacing * 8 + hudTextVerticalSpacing * (i - 20) * .75f);
					}
				}
			}
		}
		popMatrix();
		fill(255, 255, 255);
	}

	/**
	 * Any key on the title screen only dismisses it. Movement and fire keys set flags that draw
	 * reads each frame. Enter retries after a fail or advances after a pass, wrapping from level 2
	 * back to 0. Other keys toggle debug options in dev mode.
	 */
	public void keyPressed() {
		if (titleScreen) {
			titleScreen = false;
			mouseControl = true;
			return;
		}
		if (key == 'w' || key == 'W' || keyCode == UP) upPressed = true;
		if (key == 's' || key == 'S' || keyCode == DOWN) downPressed = true;
		if (key == 'a' || key == 'A' || keyCode == LEFT) leftPressed = true;
		if (key == 'd' || key == 'D' || keyCode == RIGHT) rightPressed = true;
		if (key == ' ') firePressed = true;
		if (key == 'p' || key == 'P') paused = !paused;
		if (key == '/') mouseControl = !mouseControl;
		if (keyCode == ENTER) {
			if (levelFailed) loadLevel(level);
			else if (levelPassed) {
				if (level < 2) level++;
				else level = 0;
				loadLevel(level);
			}
			// Enter returns here, so it never reaches the dev-mode toggles.
			return;
		}
		if (devMode) {
			if (key == 'r' || key == 'R') sceneRotationRight = !sceneRotationRight;
			if (key == 'e' || key == 'E') sceneRotationLeft = !sceneRotationLeft;
			if (key == 'h' || key == 'H') heavingGround = !heavingGround;
			if (key == 'l' || key == 'L') lightingEffects = !lightingEffects;
			if (key == 'b' || key == 'B') showHitbox = !showHitbox;
			if (key == 'n' || key == 'N') showAlarmBox = !showAlarmBox;
			if (key == 'm' || key == 'M') showPlayerHitbox = !showPlayerHitbox;
			if (key == 'c' || key == 'C') showUapCounts = !showUapCounts;
			if (key == '|') loadLevel(++level);
			if (key == '`') levels[level].rainingObjects = !levels[level].rainingObjects;
		}
	}

	/**
	 * Only the held-key flags are cleared. Pause and the toggles change on press alone.
	 */
	public void keyReleased() {
		if (key == 'w' || key == 'W' || keyCode == UP) upPressed = false;
		if (key == 's' || key == 'S' || keyCode == DOWN) downPressed = false;
		if (key == 'a' || key == 'A' || keyCode == LEFT) leftPressed = false;
		if (key == 'd' || key == 'D' || keyCode == RIGHT) rightPressed = false;
		if (key == ' ') firePressed = false;
	}

	/**
	 * Resets player state and rebuilds the grid, cows, healths, UAPs and beans for the given
	 * level.
	 */
	public void loadLevel(int level) {
		levelPassed = false;
		levelFailed = false;
		health = 100;
		locX = levels[level].gridWidth;
		locZ = levels[level].gridDepth;
		levels[level].uapShotsFired = 0;
		levels[level].uapShotsHit = 0;
		// The map is right-aligned. On a 1920-wide screen it is 1920 - 40 - 144*4 = 1304.
		mapLeft = width - (width > 1920 ? 80 : 40) - levels[level].gridWidth * 4;
		blocks = new Block[levels[level].gridDepth * 2][levels[level].gridWidth * 2];
		for (int i = 0; i < levels[level].gridDepth * 2; i++) {
			for (int j = 0; j < levels[level].gridWidth * 2; j++) {
				int textureIndex = rand.nextInt(textures.length);
				// Array index j maps to block x = j - gridWidth, so j 0 becomes -144 and j 287
				// becomes 143.
				blocks[i][j] = new Block(j - levels[level].gridWidth, floorLevel, i - levels[level].gridDepth, textureIndex);
			}
		}
		// Cells are drawn at random with replacement, so a cell can be chosen twice and fewer
		// cells than emptyBlocks may end up empty.
		for (int i = 0; i < levels[level].emptyBlocks; i++) {
			Block selectedBlock = blocks[rand.nextInt(levels[level].gridDepth * 2)][rand.nextInt(levels[level].gridWidth * 2)];
			selectedBlock.textureIndex = -1;
			selectedBlock.state = -1;
		}
		for (int i = 0; i < levels[level].cows; i++) {
			Block b;
			while (true) {
				// Cows go only on textured, cow-free cells at least drawDepth and drawWidth cells
				// in from the grid edge (indices 32..255). The loop retries until it finds one, so
				// the level needs enough such cells for its cow count.
				b = blocks[rand.nextInt(levels[level].gridDepth * 2 - levels[level].drawDepth * 2) + levels[level].drawDepth][rand.nextInt(levels[level].gridWidth * 2 - levels[level].drawWidth * 2) + levels[level].drawWidth];
				if (b.textureIndex != -1 && !b.hasCow) break;
			}
			b.hasCow = true;
		}
		for (int i = 0; i < levels[level].healths; i++) {
			while (true) {
				int x = rand.nextInt(levels[level].gridWidth * 2 - levels[level].drawWidth * 2) + levels[level].drawWidth;
				int z = rand.nextInt(levels[level].gridDepth * 2 - levels[level].drawDepth * 2) + levels[level].drawDepth;
				Block b = blocks[z][x];
				// Keep healths out of the area around the starting position
				if (b.textureIndex != -1 && !b.hasCow && !b.hasHealth
						&& !(x > levels[level].gridWidth - 20 && x < levels[level].gridWidth + 20
						&& z > levels[level].gridDepth - 20 && z < levels[level].gridDepth + 20)) {
					b.hasHealth = true;
					break;
				}
			}
		}
		// UAPs are created after the cows are placed, because their timers call pickNewTarget,
		// which looks for cows in blocks.
		UAPs = new UAP[levels[level].uaps];
		// Start positions are 1000 units above, with x and z in -500..500.
		for (int i = 0; i < UAPs.length; i++) UAPs[i] = new UAP(new PVector(rand.nextFloat(1000) - 500, -1000, rand.nextFloat(1000) - 500));
		beans = new ArrayList<Bean>();
		for (int i = 0; i < levels[level].beanCount; i++) beans.add(new Bean(rand.nextInt(0, width) - width / 2, rand.nextInt(0, height) - height, rand.nextInt(0, width) - width / 2, 25));
		// The player sits at the default camera eye depth, about 935 for a 1080-pixel-high screen.
		player = new PVector(0, 0, (height / 2f) / tan(PI / 6));
	}

	public void loadModels() {
	}

	/**
	 * Sound files are read from the sketch data; setup starts the background track right after
	 * this.
	 */
	public void loadSounds() {
		sndUnderwahuh = new SoundFile(this, "underwahuh.wav");
		sndWubwubwubwub = new SoundFile(this, "wubwubwubwub.wav");
		sndKumquatsCowsFrolic = new SoundFile(this, "kumquats_cows-frolic.wav");
		sndBgMusic1 = new SoundFile(this, "Sam Example - Star Control (game music remix).mp3");
	}

	public void loadTextures() {
		textures[0] = loadImage("data/texture1.jpg");
		textures[1] = loadImage("data/texture2.jpg");
		textures[2] = loadImage("data/texture3.jpg");
		textures[3] = loadImage("data/texture4.jpg");
		uapTexture = loadImage("data/uap.jpg");
		cowTexture = loadImage("data/cow.png");
		cowWithHearts = loadImage("data/cowheart.png");
		background = loadImage("data/galaxy.jpg");
		eye = loadImage("data/eye.jpg");
		explosionTex = loadImage("data/firey.jpg");
		// The shapes are built after the images they use as textures.
		explosion = createShape(SPHERE, explosionSize);
		explosion.setStroke(false);
		explosion.setTexture(explosionTex);
		eyeShape = createShape(SPHERE, wormSegmentSize);
		eyeShape.setStroke(false);
		eyeShape.setTexture(eye);
		uapBullet = createShape(SPHERE, 10);
		uapBullet.setStroke(false);
	}

	public void mouseMoved() {
		// The eye stays fixed while the look-at point follows the mouse, so the view pans toward
		// the cursor.
		if (mouseControl) camera(width / 2f, height / 2f, (height / 2f) / tan(PI / 6), width / 2f + (mouseX - width / 2f), height / 2f + (mouseY - height / 2f), 0, 0, 1, 0);
	}

	/**
	 * A click on the title screen only dismisses it. In game, a right click resets the view.
	 */
	public void mouseClicked() {
		if (titleScreen) {
			titleScreen = false;
			mouseControl = true;
		}
		else {
			if (mouseButton == RIGHT) resetView();
		}
	}

	public void mousePressed() {
		// The left button acts like holding space: draw fires each frame while the flag is set and
		// the cooldown allows.
		if (mouseButton == LEFT) firePressed = true;
	}

	public void mouseReleased() {
		if (mouseButton == LEFT) firePressed = false;
	}

	// The player stays fixed; moving shifts the UAPs and bullets the other way
	public void moveForward() {
		// Stepping forward lowers locZ, so the window scrolls and the ground moves one cube toward
		// the viewer. UAPs and bullets are pushed the same way to stay fixed relative to the
		// ground.
		locZ--;
		for (int i = 0; i < UAPs.length; i++) {
			UAPs[i].pos.z += levels[level].cubeSize;
		}
		for (Bullet b : bullets) {
			b.loc.z += levels[level].cubeSize;
		}
		// Health is picked up after each step, and only while below 100 and the level has not
		// failed.
		if (!levelFailed && health < 100) absorbNearbyHealth();
	}

	public void moveBackward() {
		// The mirror of moveForward: the ground, UAPs and bullets shift one cube away from the
		// viewer.
		locZ++;
		for (int i = 0; i < UAPs.length; i++) {
			UAPs[i].pos.z -= levels[level].cubeSize;
		}
		for (Bullet b : bullets) {
			b.loc.z -= levels[level].cubeSize;
		}
		if (!levelFailed && health < 100) absorbNearbyHealth();
	}

	public void moveLeft() {
		// A step left makes the ground, UAPs and bullets shift one cube to the right.
		locX--;
		for (int i = 0; i < UAPs.length; i++) {
			UAPs[i].pos.x += levels[level].cubeSize;
		}
		for (Bullet b : bullets) {
			b.loc.x += levels[level].cubeSize;
		}
		if (!levelFailed && health < 100) absorbNearbyHealth();
	}

	public void moveRight() {
		// A step right makes the ground, UAPs and bullets shift one cube to the left.
		locX++;
		for (int i = 0; i < UAPs.length; i++) {
			UAPs[i].pos.x -= levels[level].cubeSize;
		}
		for (Bullet b : bullets) {
			b.loc.x -= levels[level].cubeSize;
		}
		if (!levelFailed && health < 100) absorbNearbyHealth();
	}

	public void settings() {
		// The 3D renderer is needed for the 3D calls used throughout, such as box, sphere, lights
		// and the camera.
		fullScreen(P3D);
		smooth(2);
	}

	public static void main(String[] passedArgs) {
		// The last entry is the sketch class name PApplet.main launches. Any passed arguments are
		// appended after it.
		String[] appletArgs = new String[] { "--full-screen", "--bgcolor=#000000", "--stop-color=#cccccc", "n0rad" };
		if (passedArgs != null) {
			PApplet.main(concat(appletArgs, passedArgs));
		} else {
			PApplet.main(appletArgs);
		}
	}
}
