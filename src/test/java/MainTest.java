/*
 * Exercises the game sketch end to end through JUnit. One shared sketch instance is started once
 * for the whole class, its draw loop is halted, and each test begins from a fresh call to
 * startGame(). Inputs are injected as Processing key and mouse events through small helpers, while
 * frame() asks the sketch thread to render one frame and blocks until frameCount advances.
 * Assertions then read the sketch's fields directly (characters, huds, discoveredRooms, scroll
 * offsets) or sample rendered pixels with get().
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

/**
 * Runs the sketch as Processing does (setup() loads the shipped data/ and starts a game), then
 * stops its loop so that each input is handled on the test thread, and draws frames on request.
 */
public class MainTest {

  /**
   * Shared by every test, so anything a test changes that startGame() does not reset stays changed
   * for later tests; that is why settings and the room list are put back in finally blocks.
   */
  static Main game;

  @BeforeClass
  public static void runSketch() throws Exception {
    game = new Main();
    // runSketch starts the sketch on its own thread and returns, so the test waits for two frames
    // to be sure setup() and a first draw() have run before stopping the loop.
    PApplet.runSketch(new String[] {"Main"},game);
    waitFor(() -> game.frameCount >= 2);
    game.noLoop();
    // let the frame in progress finish
    int last;
    // noLoop() only stops later frames from being scheduled; polling until frameCount holds still
    // across a 200 ms pause ensures no draw is still running when the tests start posting events.
    do {
      last = game.frameCount;
      Thread.sleep(200);
    } while (last != game.frameCount);
  }

  @Before
  public void newGame() {
    game.startGame();
  }

  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // Polls every 10 ms and fails the test after 30 seconds rather than hanging if the sketch
    // thread stops drawing.
    long end = System.currentTimeMillis() + 30000;
    while (!condition.getAsBoolean()) {
      assertTrue("sketch did not draw in time",System.currentTimeMillis() < end);
      Thread.sleep(10);
    }
  }

  /** Draws one frame on the sketch's own thread: draw() calls update(), then renders. */
  static void frame() throws InterruptedException {
    // The count is captured before redraw() so that only a frame begun after the request can end
    // the wait.
    int count = game.frameCount;
    game.redraw();
    waitFor(() -> game.frameCount > count);
  }

  /** With the loop stopped, postEvent hands the event to keyPressed() at once. */
  static void press(char key, int keyCode) {
    game.postEvent(new KeyEvent(null,System.currentTimeMillis(),KeyEvent.PRESS,0,key,keyCode));
  }

  static void press(char key) {
    // For plain characters the char doubles as the key code, e.g. '1' goes out with keyCode 49.
    press(key,key);
  }

  static void arrow(int keyCode) {
    // Non-character keys arrive as key CODED, with the arrow constant carried in keyCode.
    press((char) PConstants.CODED,keyCode);
  }

  static Main.CharacterData selectFirst() {
    press('1');
    return game.characters.get(0);
  }

  @Test
  public void loadDataListsEveryMemberAndRoom() {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Autoflush makes each printed summary land in the buffer, and the finally restores stdout
    // even if loadData() throws.
    System.setOut(new PrintStream(printed,true));
    try {
      game.loadData();
    } finally {
      System.setOut(out);
    }
    String[] lines = printed.toString().trim().split("\\R");
    assertEquals(12,lines.length);
    assertEquals("Ann (Female), Max Health 3, Speed 50",lines[0]);
    assertEquals("Max (Male), Max Health 3, Speed 40",lines[1]);
    // Sizes are units times a scale: a 2-unit side prints as 300, and doors print as side letter,
    // slash, offset.
    assertEquals("Hall: 300 x 300, Doors: N/0 S/0 E/0 W/0",lines[6]);
    assertEquals("Cellar: 300 x 300, Doors: S/0",lines[9]);
  }

  @Test
  public void startGamePutsFourDistinctMembersInRoomZero() {
    assertEquals(4,game.characters.size());
    assertEquals(4,game.huds.size());
    assertEquals(1,game.discoveredRooms.size());
    Main.RoomData start = game.discoveredRooms.get(0);
    assertSame(game.roomLoader.getRoomInfo(0),start.roomRef);
    HashSet<String> names = new HashSet<String>();
    for (int i = 0; i < 4; i++) {
      Main.CharacterData character = game.characters.get(i);
      names.add(game.huds.get(i).characterName);
      assertSame(character,game.huds.get(i).characterRef);
      assertSame(start,character.curRoom);
      // No character is spawned overlapping a wall.
      assertFalse(character.checkWallCollision());
    }
    assertEquals(4,names.size());
  }

  @Test
  public void keysAndHudClicksSelectOneCharacter() {
    press('3');
    assertEquals(2,game.getActiveCharacterIndex());
    assertTrue(game.characters.get(2).isActive);
    Main.CharacterHUD hud = game.huds.get(1);
    // Clicks 50 px inside HUD 1's top-left corner, which must move selection off the character
    // picked by key '3'.
    game.postEvent(new MouseEvent(null,System.currentTimeMillis(),MouseEvent.PRESS,0,
        hud.x + 50,hud.y + 50,PConstants.LEFT,1));
    for (int i = 0; i < 4; i++)
      assertEquals(i == 1,game.characters.get(i).isActive);
  }

  @Test
  public void arrowsMoveAndSpendPointsWallsStopAndTheViewFollows() throws Exception {
    Main.CharacterData character = selectFirst();
    character.x = 100;
    character.y = 200;
    arrow(PConstants.RIGHT);
    // One arrow press moves 5 px and spends one point: x goes 100 to 105.
    assertEquals(105,character.x);
    assertEquals(200,character.y);
    assertEquals(character.maxMove - 1,character.moveLeft);

    // a wall: the west edge, below the west door
    character.x = 0;
    // A blocked step leaves x at 0 and spends no point.
    arrow(PConstants.LEFT);
    assertEquals(0,character.x);
    assertEquals(character.maxMove - 1,character.moveLeft);

    character.moveLeft = 0;
    arrow(PConstants.UP);
    assertEquals(200,character.y);

    // past the dead zone's right edge the view scrolls so the character stands on it
    character.moveLeft = character.maxMove;
    character.x = 200;
    // With scrollX at 700 the character's right edge already lies past deadZoneMaxX; after the
    // step, the frame's update shifts scrollX until that edge sits exactly on the boundary.
    game.scrollX = 700;
    arrow(PConstants.RIGHT);
    frame();
    assertEquals(game.deadZoneMaxX,character.x + game.characterWidth + game.scrollX);
    // and past its top edge
    game.scrollY = -100;
    arrow(PConstants.UP);
    frame();
    assertEquals(game.deadZoneMinY,character.y + game.scrollY);
  }

  @Test
  public void doorsLeadToANewRoomAndBackToTheKnownOne() {
    Main.CharacterData character = selectFirst();
    Main.RoomData start = game.discoveredRooms.get(0);
    Main.DoorInfo north = start.doors.get(0);
    assertEquals(0,north.side);
    // Side 0 is north; starting 3 px below the top edge, one UP step carries the character through
    // the door.
    character.x = start.getDoorX(north) - 10;
    character.y = 3;
    arrow(PConstants.UP);

    assertEquals(2,game.discoveredRooms.size());
    Main.RoomData room = game.discoveredRooms.get(1);
    assertSame(room,character.curRoom);
    // The new room is placed directly above: its top unit plus its height in units equals the
    // start room's top unit.
    assertEquals(start.unitsY,room.unitsY + room.roomRef.unitHeight);
    assertEquals(character.maxMove - 1,character.moveLeft);
    Main.DoorInfo south = null;
    for (Main.DoorInfo door : room.doors)
      if (door.side == 1 && south == null)
        south = door;
    assertNotNull("the new room has a door facing back",south);

    character.x = room.getDoorX(south) - 10;
    // Five pixels above the south door, one DOWN step returns to the known room without
    // discovering a third one, leaving two points spent in all.
    character.y = room.getDoorY(south) - game.characterHeight - 5;
    arrow(PConstants.DOWN);
    assertSame(start,character.curRoom);
    assertEquals(2,game.discoveredRooms.size());
    assertEquals(character.maxMove - 2,character.moveLeft);

    // west, the only room to draw has its door back one cell off: no way on, as at a wall
    ArrayList<Main.DoorInfo> doors = new ArrayList<Main.DoorInfo>();
    // The room list is swapped for a single room whose only door faces east at offset 1, then
    // restored in finally so later tests see the shipped rooms.
    doors.add(game.new DoorInfo("E",1));
    ArrayList<Main.RoomInfo> shipped = game.roomLoader.rooms;
    game.roomLoader.rooms = new ArrayList<Main.RoomInfo>();
    game.roomLoader.rooms.add(game.new RoomInfo("Floor Placeholder.png","Wall Placeholder.png",
        "Nook",2,2,doors));
    Main.DoorInfo west = start.doors.get(3);
    // Both LEFT presses leave x where it was and spend nothing, the same outcome as walking into a
    // wall.
    character.x = start.getDoorX(west) + 24;
    character.y = start.getDoorY(west);
    try {
      arrow(PConstants.LEFT);
      arrow(PConstants.LEFT);
    } finally {
      game.roomLoader.rooms = shipped;
    }
    assertSame(start,character.curRoom);
    assertEquals(start.getDoorX(west) + 24,character.x);
    assertEquals(2,game.discoveredRooms.size());
    assertEquals(character.maxMove - 2,character.moveLeft);
  }

  @Test
  public void spaceRefillsEveryCharactersMovement() {
    for (Main.CharacterData character : game.characters)
      character.moveLeft = 1;
    press(' ');
    for (Main.CharacterData character : game.characters)
      assertEquals(character.maxMove,character.moveLeft);
  }

  @Test
  public void wasdScrollTheViewInvertedWhileTheSettingIsOn() {
    int x = game.scrollX;
    int y = game.scrollY;
    press('w');
    press('a');
    // With inverted scrolling on, 'w' adds scrollSpeed to scrollY and 'a' adds it to scrollX.
    assertEquals(x + game.scrollSpeed,game.scrollX);
    assertEquals(y + game.scrollSpeed,game.scrollY);
    game.invertedKeyboardScrolling = false;
    try {
      // Not inverted, each key moves the other way: x + speed - 2*speed ends at x - speed.
      for (char key : "wwaa".toCharArray())
        press(key);
      assertEquals(x - game.scrollSpeed,game.scrollX);
      assertEquals(y - game.scrollSpeed,game.scrollY);
      press('s');
      press('d');
    } finally {
      game.invertedKeyboardScrolling = true;
    }
    assertEquals(x,game.scrollX);
    assertEquals(y,game.scrollY);
  }

  @Test
  public void debugKeysChangeHealthAndMovement() throws Exception {
    Main.RoomData start = game.discoveredRooms.get(0);
    // a floor corner that no character covers, on screen
    int floorX = start.unitsX*game.sizeUnitScale + 5 + game.scrollX;
    int floorY = (start.unitsY + start.roomRef.unitHeight)*game.sizeUnitScale - 10 + game.scrollY;
    frame();
    float lit = game.brightness(game.get(floorX,floorY));

    for (int i = 0; i < 4; i++) {
      press((char) ('1' + i));
      // Three hits take a character from its maximum health of 3 to 0, marking it dead.
      for (int hit = 0; hit < 3; hit++)
        press('-');
      assertTrue(game.characters.get(i).isDead);
    }
    frame();
    assertTrue(game.huds.get(3).portrait.isDead);
    // Once all four are dead, the drawn floor is darker than the baseline.
    assertTrue(game.brightness(game.get(floorX,floorY)) < lit);

    // '+' heals the last selected character, index 3, to 1 health, which revives it, shows a hurt
    // portrait and brings the floor back to within 0.5 of the baseline brightness.
    press('+');
    Main.CharacterData character = game.characters.get(3);
    assertEquals(1,character.health);
    assertFalse(character.isDead);
    frame();
    assertFalse(game.huds.get(3).portrait.isDead);
    assertTrue(game.huds.get(3).portrait.isHurt);
    assertEquals(lit,game.brightness(game.get(floorX,floorY)),0.5f);

    press('[');
    press('[');
    press(']');
    // Two '[' and one ']' leave moveLeft at maxMove - 1, consistent with '[' removing a point and
    // ']' adding one.
    assertEquals(character.maxMove - 1,character.moveLeft);
  }

  @Test
  public void enterTogglesTheMainTextBox() {
    press(PConstants.ENTER);
    assertTrue(game.mainTextBox.displayingText);
    assertEquals("And then there were none...",game.mainTextBox.currentText);
    press(PConstants.ENTER);
    assertFalse(game.mainTextBox.displayingText);
  }

  @Test
  public void doorSideLettersIgnoreCaseAndDefaultToWest() {
    String[] letters = {"N","s","e","W","x"};
    String[] names = {"N","S","E","W","W"};
    for (int i = 0; i < letters.length; i++) {
      Main.DoorInfo door = game.new DoorInfo(letters[i],0);
      // Sides index N=0, S=1, E=2, W=3, lowercase letters are accepted, and the unknown "x" falls
      // to 3 through min(i,3).
      assertEquals(Math.min(i,3),door.side);
      assertEquals(names[i],door.getDoorSideName());
    }
  }

  @Test
  public void genderCodeMIsMaleAndAnyOtherIsFemale() {
    String[] codes = {"m","M","f","x"};
    String[] names = {"Male","Male","Female","Female"};
    for (int i = 0; i < codes.length; i++)
      assertEquals(names[i],game.new PartyMemberInfo("Kim",codes[i],"","","","",2,20).getGenderName());
  }

  @Test
  public void roomRowsMayHoldAnyNumberOfDoorPairs() throws Exception {
    File csv = File.createTempFile("rooms",".csv");
    csv.deleteOnExit();
    // A header row, then rows carrying zero, one and four side/offset pairs.
    Files.write(csv.toPath(),String.join("\n",
        "floor,wall,name,width,height,side1,offset1,side2,offset2,side3,offset3,side4,offset4",
        "Floor Placeholder.png,Wall Placeholder.png,Den,2,3",
        "Floor Placeholder.png,Wall Placeholder.png,Nook,2,2,e,1",
        "Floor Placeholder.png,Wall Placeholder.png,Hub,2,2,N,0,S,0,E,1,W,0").getBytes());
    Main.RoomLoader loader = game.new RoomLoader(csv.getAbsolutePath());
    assertEquals(3,loader.size());
    // With no door pairs the summary ends right after "Doors:", and a height of 3 units gives 450.
    assertEquals("Den: 300 x 450, Doors:",loader.getRoomSummary(0));
    assertEquals("Nook: 300 x 300, Doors: E/1",loader.getRoomSummary(1));
    assertEquals("Hub: 300 x 300, Doors: N/0 S/0 E/1 W/0",loader.getRoomSummary(2));
  }
}
