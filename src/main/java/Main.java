/*
 * A turn-based party exploration game built on Processing. setup reads party and room tables,
 * picks a random party and places it in a starting room; draw then repaints rooms, characters, HUD
 * panels and a text box each frame. Key and mouse handlers pick one active character and step it
 * through CharacterData.shift, which tests doors before walls and can enter a discovered room or
 * append a newly generated one to discoveredRooms. Every world position reaches the screen by
 * adding the shared scrollX/scrollY, which update adjusts through checkScreenScroll after a step.
 * Room positions are in units of sizeUnitScale pixels; steps spend movement points, and endTurn
 * refills them.
 */
import java.util.ArrayList;
import java.util.HashMap;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;
import processing.data.Table;
import processing.data.TableRow;

public class Main extends PApplet {

/**
 * Built from party.csv in loadData; createCharacters draws random distinct rows from it.
 */
PartyLoader partyLoader;
/**
 * Room templates from rooms.csv; row 0 is always the starting room, and getNewRoom picks the
 * others at random.
 */
RoomLoader roomLoader;

/**
 * Filled in the same loop as characters, so HUD index i always belongs to characters index i,
 * which mousePressed relies on.
 */
ArrayList<CharacterHUD> huds;
MainTextBox mainTextBox;

//// GRAPHIC DATA ////
int scrollX;
/**
 * Pixel offset added to every world coordinate when drawing; changed by WASD and by
 * checkScreenScroll.
 */
int scrollY;
/**
 * The dead zone is a screen-space rectangle in pixels; checkScreenScroll keeps the active
 * character's 60x60 box inside it.
 */
int deadZoneMinX;
int deadZoneMaxX;
int deadZoneMinY;
int deadZoneMaxY;

/**
 * Every room placed on the map, drawn in list order; shift keeps indices into it and may remove
 * only its last element.
 */
ArrayList<RoomData> discoveredRooms;

/**
 * Drawn instead of a character's own sprite once that character is dead.
 */
PImage deadSprite;
/**
 * One door image per wall side, chosen in drawWallAndDoors by the side code 0 to 3.
 */
PImage doorN;
PImage doorS;
PImage doorE;
PImage doorW;
//////////////////////

int startingPartySize;
ArrayList<CharacterData> characters;
/**
 * Pixels per arrow press; each successful press costs one movement point whatever this value is.
 */
int moveSpeed;
int scrollSpeed;
/**
 * Set by moveActiveCharacter and read, then cleared, by update at the start of the next frame.
 */
boolean characterMoved;

/**
 * Enables the health and movement editing keys and the Enter toggle of the text box.
 */
boolean DEBUG = true;

// SETTINGS //
boolean invertedKeyboardScrolling = true;

public void setup() {
  // frame setup
  size(1280,720);
  
  // global variables
  deadZoneMinX = 200;
  deadZoneMaxX = 900;
  deadZoneMinY = 150;
  deadZoneMaxY = 550;
  startingPartySize = 4;
  characterMoved = false;
  moveSpeed = 5;
  scrollSpeed = 10;
  // MainTextBox builds a screen copy sized from width and height, so it is created after size.
  mainTextBox = new MainTextBox(mainTextBoxLeft,mainTextBoxTop,mainTextBoxWidth,mainTextBoxHeight,
      mainFontSize,mainTextBoxStroke,mainTextBoxFill);
  
  // data setup
  loadData(); // edit the CSVs in /data to modify the game
  
  // graphics setup
  discoveredRooms = new ArrayList<RoomData>();
  deadSprite = loadImage("Sprites/Sprite Placeholder.png");
  doorN = loadImage("Door Placeholder.png");
  doorE = loadImage("Door Placeholder 2.png");
  doorW = loadImage("Door Placeholder 3.png");
  doorS = loadImage("Door Placeholder 4.png");
  
  // startGame needs both loaders from loadData; it resets discoveredRooms again.
  startGame();
}

public void draw() {
  // update
  update();
  
  // render the game
  background(64);
  
  // Floors go first, characters next, then walls and doors, so a wall image, which reaches
  // wallHeight above its room, covers characters standing near the top edge.
  for (int i = 0; i < discoveredRooms.size(); i++)
    discoveredRooms.get(i).drawFloor();
  
  for (int i = 0; i < characters.size(); i++)
    characters.get(i).draw();
  
  for (int i = 0; i < discoveredRooms.size(); i++)
    discoveredRooms.get(i).drawWallAndDoors();
  
  // render the UI on top of the game
  for (int i = 0; i < huds.size(); i++) {
    huds.get(i).draw();
  }
  
  // Border around the HUD column, sized for four panels: hudHeight 153 times 4 plus 5 paddings of
  // 10 gives 662 pixels, from y 10 to 672.
  noFill();
  stroke(hudBorderColor);
  rect(hudLeft - hudPadding,hudTop - hudPadding,
      hudWidth + 2*hudPadding,hudHeight * 4 + 5*hudPadding,5);
  
  // background clears the frame each time, so the open text box must be repainted on every frame.
  if (mainTextBox.displayingText)
    mainTextBox.redraw();
}

public void keyPressed() {
  int dx = 0;
  int dy = 0;
  // With inverted scrolling, pressing w adds scrollSpeed to scrollY, so the view moves the world
  // down by 10 pixels.
  if (key == 'w') {dy = -1 * scrollSpeed;}
  if (key == 's') {dy = scrollSpeed;}
  if (key == 'a') {dx = -1 * scrollSpeed;}
  if (key == 'd') {dx = scrollSpeed;}
  if (invertedKeyboardScrolling) {
    scrollX -= dx;
    scrollY -= dy;
  }
  else {
    scrollX += dx;
    scrollY += dy;
  }
  
  // Keys 1 to 4 map to indices 0 to 3; an index with no character leaves all characters inactive.
  if (key >= '1' && key <= '4') {
    selectActiveCharacter(key-'1');
  }
  
  // keyCode holds one key, so at most one of these branches runs for each press.
  if (key == CODED) {
    if (keyCode == UP) {
      moveActiveCharacter(0,-1 * moveSpeed);
    }       
    else if (keyCode == DOWN) {
      moveActiveCharacter(0,moveSpeed);
    }
    if (keyCode == LEFT) {
      moveActiveCharacter(-1 * moveSpeed,0);
    }
    else if (keyCode == RIGHT) {
      moveActiveCharacter(moveSpeed,0);
    }
  }
  
  // Space refills the movement points of all characters.
  if (key == ' ') {
    endTurn();
  }
  
  if (DEBUG) {
    if (getActiveCharacterIndex() >= 0) {
      // These keys write moveLeft directly, without the 0 to maxMove clamp of changeMovement;
      // changeHealth has no upper limit either.
      if (key == '=' || key == '+')
        characters.get(getActiveCharacterIndex()).changeHealth(1);
      else if (key == '-')
        characters.get(getActiveCharacterIndex()).changeHealth(-1);
      else if (key == '[')
        characters.get(getActiveCharacterIndex()).moveLeft--;
      else if (key == ']')
        characters.get(getActiveCharacterIndex()).moveLeft++;
    }
    
    // In debug mode Enter toggles a fixed message in the main text box.
    if (key == ENTER && mainTextBox.displayingText) {
      mainTextBox.closeText();
    } else if (key == ENTER && !mainTextBox.displayingText) {
      mainTextBox.displayText("And then there were none...",scaryColor);
    }
  }
}

/**
 * A click inside HUD i makes character i active, since both lists share indices.
 */
public void mousePressed() {
  for (int i = 0; i < huds.size(); i++) {
    if (huds.get(i).isMouseOver())
      selectActiveCharacter(i);
  }
}

public void update() {
  if (characterMoved) {
    // The scroll check runs only when a character is active, but the flag is cleared either way.
    if (getActiveCharacterIndex() >= 0)
      checkScreenScroll(characters.get(getActiveCharacterIndex()));
    characterMoved = false;
  }
}

/*
 * void checkScreenScroll(CharacterData data)
 * checkScreenScroll pans the screen if the character
 * given in the parameter data has passed the
 * "dead zone" and is likely visible off the screen.
 * 
 * This function is needed unless the screen scrolls
 * at every single movement input.
 */
public void checkScreenScroll(CharacterData data) {
  // Screen position is world position plus scroll. Example: data.x 100 with scrollX 0 gives 100,
  // under 200, so scrollX becomes 100 and the character sits on the left edge at 200; data.x 900
  // gives a right edge of 960, over 900, so scrollX becomes -60.
  int screenX = data.x + scrollX;
  int screenY = data.y + scrollY;
  
  if (screenX < deadZoneMinX) {
    scrollX = -1 * data.x + deadZoneMinX;
  } else if (screenX + characterWidth > deadZoneMaxX) {
    scrollX = -1 * (data.x + characterWidth) + deadZoneMaxX;
  }
  
  // Same rule on the vertical axis, with the dead zone from 150 to 550.
  if (screenY < deadZoneMinY) {
    scrollY = -1 * data.y + deadZoneMinY;
  } else if (screenY + characterHeight > deadZoneMaxY) {
    scrollY = -1 * (data.y + characterHeight) + deadZoneMaxY;
  }
}

////////////// DATA LOADING AND INITIAL SETUP //////////////

/*
 * void loadData()
 * loadData() is called from setup in order to load in
 * the game information and initialize the PartyLoader
 * and RoomLoader objects.
 */
public void loadData() {
  // Both loaders print one summary line for each row to the console.
  partyLoader = new PartyLoader("party.csv");
  for (int i = 0; i < partyLoader.size(); i++)
    println(partyLoader.getPartyMemberSummary(i));
    
  roomLoader = new RoomLoader("rooms.csv");
  for (int i = 0; i < roomLoader.size(); i++)
    println(roomLoader.getRoomSummary(i));
}

/*
 * void createCharacters()
 * createCharacters() is called before the game begins
 * to pick distinct random party members and generate
 * the CharacterData, CharacterHUD, and CharacterPortrait
 * (used within CharacterHUD) objects.
 */
public void createCharacters() {
  // The map is used as a set of distinct row indices; party.csv needs at least startingPartySize
  // rows, or this loop does not end.
  HashMap<Integer,Integer> map = new HashMap<Integer,Integer>();
  while (map.keySet().size() < startingPartySize) {
    // random(n) returns a float in [0, n), and parseInt truncates it to a row index from 0 to n-1.
    int index = parseInt(random(partyLoader.size()));
    map.put(index,index);
  }
  
  characters = new ArrayList<CharacterData>();
  huds = new ArrayList<CharacterHUD>();
  int slot = 0;
  // Keys come out in HashMap order, not draw order; slot counts positions so each HUD stacks below
  // the one before.
  for (int partyIndex : map.keySet()) {
    characters.add(new CharacterData(partyLoader.getPartyMember(partyIndex)));
    // Each HUD sits hudHeight plus hudPadding below the previous one; slot 2 gives y = 20 + 2*163
    // = 346.
    huds.add(new CharacterHUD(hudLeft,hudTop + (hudHeight + hudPadding)*slot,
        partyLoader.getPartyMember(partyIndex),characters.get(characters.size()-1)));
    slot++;
  }
}

/**
 * At most one character ends up active; an index out of range, such as 3 with three characters,
 * deactivates them all.
 */
public void selectActiveCharacter(int activeIndex) {
  for (int i = 0; i < characters.size(); i++) {
    if (i != activeIndex)
      characters.get(i).isActive = false;
    else
      characters.get(i).isActive = true;
  }
}

public void startGame() {
  createCharacters();
  discoveredRooms = new ArrayList<RoomData>();
  // The starting room is template 0 placed at unit position (0,0).
  discoveredRooms.add(new RoomData(roomLoader.getRoomInfo(0),0,0));
  for (int i = 0; i < characters.size(); i++)
    characters.get(i).putInRoom(discoveredRooms.get(0));
  
  // Centers the view: the room origin appears at (640-150, 360-150) = (490, 210).
  scrollX = width/2 - sizeUnitScale;
  scrollY = height/2 - sizeUnitScale;
}

/**
 * changeMovement clamps at maxMove, so adding maxMove always refills to full.
 */
public void endTurn() {
  for (int i = 0; i < characters.size(); i++)
    characters.get(i).changeMovement(characters.get(i).maxMove);
}

//////////////////////////////////////////////////
//////////////// CORE GAME CLASSES ///////////////
//////////////////////////////////////////////////

int characterWidth = 60;
/**
 * Hitbox size in pixels for wall, door and scroll checks; sprites are drawn at their own size.
 */
int characterHeight = 60;
/**
 * One party member's live state; x and y are the world pixel coordinates of the hitbox's top-left
 * corner.
 */
class CharacterData {
  
  PImage sprite;
  
  int health;
  int maxHealth;
  int moveLeft;
  int maxMove;
  boolean isDead;
  
  int x;
  int y;
  boolean isActive;
  
  /**
   * Stays null until putInRoom; the wall and door checks do nothing while it is null.
   */
  RoomData curRoom;
  
  /**
   * Health and movement points start full.
   */
  CharacterData(PartyMemberInfo info) {
    sprite = loadImage(info.spritePicture);
    
    maxHealth = info.maxHealth;
    health = maxHealth;
    maxMove = info.maxMovement;
    moveLeft = maxMove;
    isDead = false;
    
    x = 0;
    y = 0;
    isActive = false;
    curRoom = null;
  }
  
  /**
   * tint persists between draw calls, so it is set each time; 128 darkens the dead sprite.
   */
  public void draw() {
    if (isDead) {
      tint(128);
      image(deadSprite,x + scrollX,y + scrollY);
    } else {
      tint(255);
      image(sprite,x + scrollX,y + scrollY);
    }
  }
  
  /*
   * void putInRoom(RoomData curRoom)
   * putInRoom puts the character object in a random
   * area in the given RoomData object curRoom.
   */
  public void putInRoom(RoomData curRoom) {
    // Leaves one character size of margin inside each wall. Example: room at (0,0) with unitWidth
    // 2 gives x in [60, 240), keeping the right edge at or below 300.
    int left = curRoom.unitsX * sizeUnitScale + characterWidth;
    int right = (curRoom.unitsX + curRoom.roomRef.unitWidth) * sizeUnitScale - characterWidth;
    int top = curRoom.unitsY * sizeUnitScale + characterHeight;
    int bottom = (curRoom.unitsY + curRoom.roomRef.unitHeight) * sizeUnitScale - characterHeight;
    
    x = parseInt(random(left,right));
    y = parseInt(random(top,bottom));
    this.curRoom = curRoom;
  }
  
  public void putInRoomByDoor(RoomData curRoom,DoorInfo info) {
    this.curRoom = curRoom;
    // the door is not used yet; the character is placed in the center of the room
    x = curRoom.unitsX * sizeUnitScale + curRoom.roomRef.unitWidth * sizeUnitScale/2;
    y = curRoom.unitsY * sizeUnitScale + curRoom.roomRef.unitHeight * sizeUnitScale/2;
  }
  
  /**
   * Health 0 or below marks the character dead, and raising it above 0 again revives it.
   */
  public void changeHealth(int amount) {
    health += amount;
    if (health < 1) {
      isDead = true;
    } else {
      isDead = false;
    }
  }
  
  /*
   * boolean changeMovement(int amount)
   * changeMovement modifies the moveLeft variable
   * within the specified character by amount.
   * The filter ensures that moveLeft stays within
   * a reasonable range.
   */
  public boolean changeMovement(int amount) {
    // Returns whether the clamped value changed; with moveLeft 0 and amount -1 it stays 0 and
    // returns false.
    int oldMoveLeft = this.moveLeft;
    this.moveLeft += amount;
    if (this.moveLeft < 0)
      this.moveLeft = 0;
    else if (this.moveLeft > maxMove)
      this.moveLeft = maxMove;
    if (oldMoveLeft != this.moveLeft)
      return true;
    return false;
  }
  
  /**
   * Moves first, tests the new position, and undoes the step when it is blocked; returns whether
   * the character ended in a new spot.
   */
  public boolean shift(int dx, int dy) {
    boolean moved = false;
    
    if (moveLeft > 0) {
      // The door check runs before the wall check, because a door's hitbox lies partly outside the
      // room where the wall check would reject the step.
      x += dx;
      y += dy;
      
      int doorIndex = checkDoorCollision();
      if (doorIndex >= 0) { // we have just moved through a door
        // getNeighborRoom scans discoveredRooms, so a room already placed behind this door is
        // reused and not generated again.
        int neighborIndex = getNeighborRoom(curRoom,curRoom.roomRef.doors.get(doorIndex));
        // Index into discoveredRooms. Only a room just generated is removed, so it stays valid.
        if (neighborIndex >= 0) { // we are visiting an existing room
          int nextRoomDoor = getNextRoomDoor(curRoom,discoveredRooms.get(neighborIndex),
                curRoom.roomRef.doors.get(doorIndex));
          // When the other room has no matching door, moved stays false: the step is undone below.
          if (nextRoomDoor >= 0) {
            // The door index is looked up in the entered room's own door list, which
            // putInRoomByDoor receives.
            curRoom = discoveredRooms.get(neighborIndex);
            putInRoomByDoor(curRoom,curRoom.roomRef.doors.get(nextRoomDoor));
            moved = true;
          }
        } else { // we are exploring a new room
          // generateNewRoom appends the room and returns the last index.
          int newRoomIndex = generateNewRoom(curRoom,curRoom.roomRef.doors.get(doorIndex));
          if (newRoomIndex >= 0) {
            int nextRoomDoor = getNextRoomDoor(curRoom,discoveredRooms.get(newRoomIndex),
                curRoom.roomRef.doors.get(doorIndex));
            if (nextRoomDoor >= 0) {
              curRoom = discoveredRooms.get(newRoomIndex);
              putInRoomByDoor(curRoom,curRoom.roomRef.doors.get(nextRoomDoor));
              moved = true;
            } else {
              // The removed room is the last element, so the indices of the other rooms stay the
              // same.
              discoveredRooms.remove(newRoomIndex);
            }
            /* ERROR CHECK: We need to ensure that following the current door that we pass through leads
             * to a door in the new room entrance that we can also pass through. If not, the new room is
             * dropped, and the next step through this door generates another.
            */
          }
        }
        if (!moved) { // no door leads on: the step is undone, as at a wall
          x -= dx;
          y -= dy;
        }
      }
      else if (checkWallCollision()) { // we bumped into a wall
        x -= dx;
        y -= dy;
      } else { // we moved
        moved = true;
      }
      
      // A step through a door also costs one point, just like a plain step.
      if (moved) {
        changeMovement(-1); // we use up one movement point
      }
    }
    
    return moved;
  }
  
  /**
   * The hitbox must lie wholly inside the room's pixel rectangle; a 2x1 room at (0,0) allows x 0
   * to 240 and y 0 to 90.
   */
  public boolean checkWallCollision() {
    boolean hit = false;
    if (curRoom != null) {
      int left = curRoom.unitsX * sizeUnitScale;
      int right = (curRoom.unitsX + curRoom.roomRef.unitWidth) * sizeUnitScale;
      int top = curRoom.unitsY * sizeUnitScale;
      int bottom = (curRoom.unitsY + curRoom.roomRef.unitHeight) * sizeUnitScale;
      
      if (x < left || x + characterWidth > right || y < top || y + characterHeight > bottom)
        hit = true;
    }
    return hit;
  }
  
  public int checkDoorCollision() {
    int doorIndex = -1;
    if (curRoom != null) {
      doorIndex = curRoom.checkCharacterInDoor(this);
    }
    return doorIndex;
  }
  
}

/**
 * Only active characters with points left are stepped; the flag takes the result of the last one
 * stepped.
 */
public void moveActiveCharacter(int dx, int dy) {
  for (int index = 0; index < characters.size(); index++) {
    if (characters.get(index).isActive && characters.get(index).moveLeft > 0)
      characterMoved = characters.get(index).shift(dx,dy);
  }
}

/**
 * Returns the first active character's index, or -1 when no character is active.
 */
public int getActiveCharacterIndex() {
  for (int index = 0; index < characters.size(); index++)
    if (characters.get(index).isActive)
      return index;
  return -1; // character not found
}

//////////////////////////////////////////////////
//////// CHARACTER DATA REFERENCE CLASSES ////////
//////////////////////////////////////////////////

int hudWidth = 100;
int nameBoxFontSize = 16;
int nameBoxInternalPadding = 4;
int nameBoxWidth = hudWidth;
/**
 * 16 + 2*4 = 24 pixels.
 */
int nameBoxHeight = nameBoxFontSize + nameBoxInternalPadding*2;
int nameBoxFill = color(128,255,255);
int nameBoxBorder = nameBoxFill;
int nameBoxTextColor = color(0,0,0);

int portraitWidth = hudWidth;
int portraitHeight = 100;

int healthBarWidth = hudWidth;
int healthBarHeight = 10;

int movementBarWidth = hudWidth;
int movementBarHeight = 10;
/**
 * A character whose maxMovement equals this value gets a movement bar as wide as the HUD.
 */
int maxMovementPoints = 100;

int hudElementPadding = 3;
/**
 * 24 + 100 + 10 + 10 + 3*3 = 153 pixels.
 */
int hudHeight = nameBoxHeight + portraitHeight + healthBarHeight + movementBarHeight + 3*hudElementPadding;

int mouseOverColor = color(0,255,0,64); // subtle green 
int selectedColor = color(128,255,128,64); // subtle light green

/**
 * The HUD column spans x 1150 to 1250, right of the main text box, which ends at 1110.
 */
int hudLeft = 1150;
int hudTop = 20;
int hudPadding = 10;
int hudBorderColor = color(0,255,255);
/**
 * One side panel for a character: name box, portrait, health bar and movement bar stacked
 * downward; it reads health and points from characterRef on every draw.
 */
class CharacterHUD {
  
  int x;
  int y;
  int w;
  int h;
  
  TextBox nameBox;
  CharacterPortrait portrait;
  HealthBar healthBar;
  MovementBar moveBar;
  
  String characterName;
  CharacterData characterRef;
  
  CharacterHUD(int x, int y, PartyMemberInfo info, CharacterData characterRef) {
    this.x = x;
    this.y = y;
    this.w = hudWidth;
    this.h = hudHeight;
    this.characterName = info.name;
    this.characterRef = characterRef;
    
    // all of the subelements are stacked at specific positions inside the main box
    nameBox = new TextBox(this.x,this.y,nameBoxWidth,nameBoxHeight,
        nameBoxFontSize,nameBoxBorder,nameBoxFill);
    // With nameBoxHeight 24 and padding 3, the portrait is at y+27, the health bar at y+130 and
    // the movement bar at y+143, ending at y+153 = hudHeight.
    portrait = new CharacterPortrait(this.x,this.y + nameBoxHeight + hudElementPadding,info);
    healthBar = new HealthBar(this.x,this.y + nameBoxHeight + portraitHeight + 2*hudElementPadding,
        info.maxHealth,info.maxHealth);
    moveBar = new MovementBar(this.x,this.y + nameBoxHeight + portraitHeight + healthBarHeight + 3*hudElementPadding,
        info.maxMovement,info.maxMovement);
  }
  
  /**
   * Hurt means below max; dead means below 1, and CharacterPortrait checks dead first.
   */
  public void setHealth(int current) {
    healthBar.current = current;
    if (current < healthBar.max)
      portrait.isHurt = true;
    else
      portrait.isHurt = false;
    
    if (current < 1)
      portrait.isDead = true;
    else
      portrait.isDead = false;
  }
  
  public void setMovement(int current) {
    moveBar.current = current;
  }
  
  /**
   * Values are synced before drawing; the translucent overlay comes last, so it tints the whole
   * panel, and the hover overlay shows only on inactive characters.
   */
  public void draw() {
    setHealth(characterRef.health);
    setMovement(characterRef.moveLeft);
    nameBox.displayText(characterName,nameBoxTextColor);
    portrait.draw();
    healthBar.draw();
    moveBar.draw();
    if (isMouseOver() && !characterRef.isActive) {
      noStroke();
      fill(mouseOverColor);
      rect(x - hudPadding/2,y - hudPadding/2,w + hudPadding,h + hudPadding);
    }
    else if (characterRef.isActive) {
      noStroke();
      fill(selectedColor);
      rect(x - hudPadding/2,y - hudPadding/2,w + hudPadding,h + hudPadding);
    }
  }
  
  /**
   * Bounds are inclusive on all four edges.
   */
  public boolean isMouseOver() {
    if (mouseX >= x && mouseX <= x + w &&
        mouseY >= y && mouseY <= y + h) {
          return true;
        }
    return false;
  }
}

/**
 * Shows one of three images, picked by the flags that CharacterHUD.setHealth sets.
 */
class CharacterPortrait {
  
  int x;
  int y;
  int w;
  int h;
  
  PImage healthyImage;
  PImage hurtImage;
  PImage deadImage;
  
  boolean isHurt;
  boolean isDead;
  
  CharacterPortrait(int x, int y, PartyMemberInfo info) {
    this.x = x;
    this.y = y;
    this.w = portraitWidth;
    this.h = portraitHeight;
    isHurt = false;
    isDead = false;
    
    // load all of the potential character image files
    healthyImage = loadImage(info.healthyPicture);
    hurtImage = loadImage(info.hurtPicture);
    deadImage = loadImage(info.deadPicture);
  }
  
  public void draw() {
    // Resets any tint left by dimmed rooms or dead sprites.
    tint(255);
    if (isDead) {
      image(deadImage,x,y,w,h);
    } else if (isHurt) {
      image(hurtImage,x,y,w,h);
    } else {
      image(healthyImage,x,y,w,h);
    }
  }
}

/**
 * Draws one fixed-size tick per point of max health, not scaled to w.
 */
class HealthBar {
  
  int x;
  int y;
  int w;
  int h;
  int max;
  int current;
  
  int tickWidth;
  int tickHeight;
  int tickSpace;
  
  int borderCol;
  int healthCol;
  int hurtCol;
  
  HealthBar(int x, int y, int max, int current) {
    this.x = x;
    this.y = y;
    w = healthBarWidth;
    h = healthBarHeight;
    this.max = max;
    this.current = current;
    
    tickWidth = 30;
    tickHeight = h;
    tickSpace = 5;
    
    borderCol = color(128,0,0);
    healthCol = color(255,0,0);
    hurtCol = color(0,0,0);
  }
  
  public void draw() {
    // the height of the tick and the overall bar is the same
    stroke(borderCol);
    // Example: max 3, current 2 gives red ticks at x+0 and x+35 and a black tick at x+70, 100
    // pixels in all.
    for (int tick = 0; tick < max; tick++) {
      if (tick + 1 <= current)
        fill(healthCol);
      else
        fill(hurtCol);
      rect(x + tick*(tickWidth + tickSpace),y,tickWidth,tickHeight);
    }
  }
}

/**
 * Outer width shows max relative to maxMovementPoints; the inner fill shows current relative to
 * max.
 */
class MovementBar {
  
  int x;
  int y;
  int w;
  int h;
  int max;
  int current;
  
  int borderCol;
  int barCol;
  int usedBarCol;
  int barPadding;
  
  MovementBar(int x, int y, int max, int current) {
    this.x = x;
    this.y = y;
    w = movementBarWidth;
    h = movementBarHeight;
    this.max = max;
    this.current = current;
    borderCol = color(255,255,255);
    barCol = color(255,255,0);
    usedBarCol = color(0,0,0);
  }
  
  public void draw() {
    stroke(borderCol);
    fill(usedBarCol);
    // Example: max 50 gives barWidth 50/100*100 = 50; current 20 gives currentWidth 20/50*50 = 20.
    int barWidth = parseInt(parseFloat(max)/parseFloat(maxMovementPoints)*w);
    int currentWidth = parseInt(parseFloat(current)/parseFloat(max)*barWidth);
    // current can leave 0..max through the debug keys, so the fill width is bounded here.
    if (currentWidth < 0)
      currentWidth = 0;
    if (currentWidth > w)
      currentWidth = w;
    rect(x,y,barWidth,h);
    fill(barCol);
    rect(x + barPadding,y + barPadding,currentWidth-barPadding*2,h-barPadding*2);
  }
}

//////////////////////////////////////////////////
//////////////// FILE LOADER CLASSES /////////////
//////////////////////////////////////////////////

class PartyLoader {
  
  ArrayList<PartyMemberInfo> partyInfo;
  
  PartyLoader(String fileName) {
    partyInfo = new ArrayList<PartyMemberInfo>();
    // "header" makes the first row column names; the fields are read by position 0 to 7.
    Table table = loadTable(fileName,"header");
    for (TableRow row : table.rows()) {
      String name = row.getString(0);
      String gender = row.getString(1);
      String healthyPicture = row.getString(2);
      String hurtPicture = row.getString(3);
      String deadPicture = row.getString(4);
      String spritePicture = row.getString(5);
      int maxHealth = row.getInt(6);
      int maxMovement = row.getInt(7);
      
      partyInfo.add(new PartyMemberInfo(name,gender,
          healthyPicture,hurtPicture,deadPicture,spritePicture,
          maxHealth,maxMovement));
    }
  }
  
  public String getPartyMemberSummary(int index) {
    return partyInfo.get(index).getPartyMemberSummary();
  }
  
  public PartyMemberInfo getPartyMember(int index) {
    return partyInfo.get(index);
  }
  
  public int size() {
    return partyInfo.size();
  }
}

class PartyMemberInfo {
  
  String name;
  int gender;
  String healthyPicture;
  String hurtPicture;
  String deadPicture;
  String spritePicture;
  int maxHealth;
  int maxMovement;
  
  PartyMemberInfo(String name, String genderCode,
      String healthyPicture, String hurtPicture, String deadPicture, String spritePicture,
      int maxHealth, int maxMovement) {
    this.name = name;
    // "m" or "M" means 0; any other code means 1.
    if (genderCode.toLowerCase().equals("m"))
      this.gender = 0;
    else
      this.gender = 1;
    
    this.healthyPicture = healthyPicture;
    this.hurtPicture = hurtPicture;
    this.deadPicture = deadPicture;
    this.spritePicture = spritePicture;
    
    this.maxHealth = maxHealth;
    this.maxMovement = maxMovement;
  }
  
  public String getGenderName() {
    if (gender == 0) {
      return "Male";
    }
    return "Female";
  }
  
  /**
   * Example: a member with max health 3 and speed 50 gives its name followed by "(Male), Max
   * Health 3, Speed 50".
   */
  public String getPartyMemberSummary() {
    String summary = "";
    summary = name + " (" + getGenderName() + ")";
    summary += ", Max Health " + maxHealth;
    summary += ", Speed " + maxMovement;
    return summary;
  }
}

/**
 * Pixel distance from the start of a door's unit to the door's center along the wall; a north door
 * with offset 0 in a room at unitsX 0 is centered at x 150.
 */
int doorOffset = 150;
/**
 * Door image sizes indexed by side code: 0 N, 1 S, 2 E, 3 W.
 */
int[] doorWidths = {40,40,20,20};
int[] doorHeights = {70,5,40,40};
int doorHitboxPadding = 3;
int wallHeight = 80;
/**
 * One template placed at unit coordinates; doors holds the same list object as roomRef.doors, so
 * rooms built from one template share their DoorInfo objects.
 */
class RoomData {
  PImage floorImage;
  PImage wallImage;
  int unitsX;
  int unitsY;
  
  ArrayList<DoorInfo> doors;
  
  RoomInfo roomRef;
  
  RoomData(RoomInfo roomRef, int unitsX, int unitsY) {
    floorImage = loadImage(roomRef.floorPicture);
    wallImage = loadImage(roomRef.wallPicture);
    this.unitsX = unitsX;
    this.unitsY = unitsY;
    doors = roomRef.doors;
    
    this.roomRef = roomRef;
  }
  
  /**
   * Full brightness when a living character is inside, dimmed otherwise.
   */
  public void drawFloor() {
    if (isACharacterInRoom(this))
      tint(255);
    else
      tint(128);
    
    image(floorImage,unitsX*sizeUnitScale + scrollX,unitsY*sizeUnitScale + scrollY);
  }
  
  public void drawWallAndDoors() {
    if (isACharacterInRoom(this))
      tint(255);
    else
      tint(128);
    
    // The wall image starts wallHeight pixels above the room's top edge.
    image(wallImage,unitsX*sizeUnitScale + scrollX,unitsY*sizeUnitScale-wallHeight + scrollY);
    
    // door placing goes here
    for (int i = 0; i < doors.size(); i++) {
      switch(doors.get(i).side) {
        case 0: // North
        image(doorN,getDoorX(doors.get(i)) + scrollX,getDoorY(doors.get(i)) + scrollY);
        break;
        
        case 1: // South
        image(doorS,getDoorX(doors.get(i)) + scrollX,getDoorY(doors.get(i)) + scrollY);
        break;
        
        case 2: // East
        image(doorE,getDoorX(doors.get(i)) + scrollX,getDoorY(doors.get(i)) + scrollY);
        break;
        
        case 3: // West
        image(doorW,getDoorX(doors.get(i)) + scrollX,getDoorY(doors.get(i)) + scrollY);
        break;
      }
    }
    
  }
  
  /**
   * Returns the first door whose hitbox overlaps the character's box, or -1 when none does.
   */
  public int checkCharacterInDoor(CharacterData data) {
    int found = -1;
    
    int left = data.x;
    int right = data.x + characterWidth;
    int top = data.y;
    int bottom = data.y + characterHeight;
    
    for (int doorIndex = 0; doorIndex < doors.size(); doorIndex++) {
      DoorInfo info = doors.get(doorIndex);
      
      // Example, north door in a room at (0,0) with offset 0: hitLeft 127, hitRight 170, hitTop
      // -73, hitBottom 0, so a hitbox at x 100 moving up to y 0 overlaps it.
      int hitLeft = getDoorX(info) - doorHitboxPadding;
      int hitRight = hitLeft + doorWidths[info.side] + doorHitboxPadding;
      int hitTop = getDoorY(info) - doorHitboxPadding;
      int hitBottom = hitTop + doorHeights[info.side] + doorHitboxPadding;
      
      // On each axis the intervals overlap if either edge of the character lies inside the hitbox
      // or the character spans it.
      if (((left <= hitRight && left >= hitLeft) || 
          (right >= hitLeft && right <= hitRight) || 
          (left <= hitLeft && right >= hitRight)) && 
          ((top <= hitBottom && top >= hitTop) || 
          (bottom >= hitTop && bottom <= hitBottom) || 
          (top <= hitTop && bottom >= hitBottom))) {
            found = doorIndex;
            break;
          }
    }
    
    return found;
  }
  
  /**
   * North and south doors are centered at doorOffset into their unit; east doors sit flush inside
   * the right wall, west doors at the left wall.
   */
  public int getDoorX(DoorInfo info) {
    int offset = info.offset;
    int doorX = 0;
    switch(info.side) {
        case 0: // North
        doorX = (unitsX+offset)*sizeUnitScale + doorOffset - doorWidths[info.side]/2;
        break;
        
        case 1: // South
        doorX = (unitsX+offset)*sizeUnitScale + doorOffset - doorWidths[info.side]/2;
        break;
        
        case 2: // East
        doorX = (unitsX+roomRef.unitWidth)*sizeUnitScale - doorWidths[info.side];
        break;
        
        case 3: // West
        doorX = unitsX*sizeUnitScale;
        break;
      }
    return doorX;
  }
  
  /**
   * A north door's bottom edge lands on the room's top edge, at -70 + 70 = 0 for unitsY 0; a south
   * door ends at the bottom edge, and east and west doors are centered at doorOffset.
   */
  public int getDoorY(DoorInfo info) {
    int offset = info.offset;
    int doorY = 0;
    switch(info.side) {
        case 0: // North
        doorY = unitsY*sizeUnitScale - wallHeight + (wallHeight - doorHeights[info.side]);
        break;
        
        case 1: // South
        doorY = (unitsY+roomRef.unitHeight)*sizeUnitScale - doorHeights[info.side];
        break;
        
        case 2: // East
        doorY = (unitsY+offset)*sizeUnitScale + doorOffset - doorHeights[info.side]/2;
        break;
        
        case 3: // West
        doorY = (unitsY+offset)*sizeUnitScale + doorOffset - doorHeights[info.side]/2;
        break;
      }
    return doorY;
  }
}


/**
 * Picks random templates until one has a door on the given side; -1 accepts any. Some template
 * must have such a door, or the loop does not end.
 */
public RoomInfo getNewRoom(int side) {
  boolean found = false;
  RoomInfo roomInfo = roomLoader.getRoomInfo(parseInt(random(roomLoader.size())));
  while (!found) {
    if (side >= 0) {
      for (DoorInfo info : roomInfo.doors) {
        if (info.side == side)
          found = true;
      } 
    } else {
      found = true;
    }
    if (!found)
      roomInfo = roomLoader.getRoomInfo(parseInt(random(roomLoader.size())));
  }
  
  return roomInfo;
}

/**
 * Compares by reference, and dead characters do not count.
 */
public boolean isACharacterInRoom(RoomData data) {
  for (int i = 0; i < characters.size(); i++) {
    if (!characters.get(i).isDead && characters.get(i).curRoom == data)
      return true;
  }
  return false;
}

// pass in the current room and one of its doors to check if a room exists behind that door
public int getNeighborRoom(RoomData data,DoorInfo info) {
  // Returns the first room whose facing edge touches the door's wall and whose span covers the
  // door's unit. Example: an east door at offset 0 in a 2x1 room at (0,0) matches a room with
  // unitsX 2 that covers unitsY 0.
  int result = -1;
  for (int index = 0; index < discoveredRooms.size(); index++) {
    RoomData other = discoveredRooms.get(index);
    
    switch (info.side) {
      case 0: // North exit
      if (data.unitsY == other.unitsY + other.roomRef.unitHeight &&
          data.unitsX + info.offset >= other.unitsX &&
          data.unitsX + info.offset <= other.unitsX + other.roomRef.unitWidth)
        return index;
        break;
        
      case 1: // South exit
      if (data.unitsY + data.roomRef.unitHeight == other.unitsY &&
          data.unitsX + info.offset >= other.unitsX &&
          data.unitsX + info.offset <= other.unitsX + other.roomRef.unitWidth)
        return index;
        break;
        
      case 2: // East exit
      if (data.unitsX + data.roomRef.unitWidth == other.unitsX &&
          data.unitsY + info.offset >= other.unitsY &&
          data.unitsY + info.offset <= other.unitsY + other.roomRef.unitHeight)
        return index;
        break;
        
      case 3: // West exit
      if (data.unitsX == other.unitsX + other.roomRef.unitWidth &&
          data.unitsY + info.offset >= other.unitsY &&
          data.unitsY + info.offset <= other.unitsY + other.roomRef.unitHeight)
        return index;
        break;
    }
  }
  return result;
}

/**
 * Chooses a template with a door on the opposite side, places it flush against the exit wall, and
 * appends it to discoveredRooms.
 */
public int generateNewRoom(RoomData data, DoorInfo info) {
  int oppositeSide = -1;
  int newX = 0;
  int newY = 0;
  
  switch (info.side) {
    case 0:
    oppositeSide = 1; // south
    break;
    
    case 1:
    oppositeSide = 0; // north
    break;
    
    case 2:
    oppositeSide = 3; // west
    break;
    
    case 3:
    oppositeSide = 2; // east
    break;
  }
  
  RoomInfo newRoom = getNewRoom(oppositeSide);
  
  
  // Example: a north exit from (0,0) into a template 2 units tall gives (0,-2); an east exit from
  // a 2x1 room gives (2,0).
  switch (info.side) {
    case 0: // North exit
    newX = data.unitsX;
    newY = data.unitsY - newRoom.unitHeight;
    break;
    
    case 1: // South
    newX = data.unitsX;
    newY = data.unitsY + data.roomRef.unitHeight;
    break;
    
    case 2: // East
    newX = data.unitsX + data.roomRef.unitWidth;
    newY = data.unitsY;
    break;
    
    case 3: // West
    newX = data.unitsX - newRoom.unitWidth;
    newY = data.unitsY;
    break;
  }
  
  RoomData newRoomData = new RoomData(newRoom,newX,newY);
  
  discoveredRooms.add(newRoomData);
  return discoveredRooms.size() - 1;
}

/**
 * Turns the exit door and each opposite-side door of the new room into edge points with 2*offset
 * along the wall, and returns the first door whose point matches, or -1.
 */
public int getNextRoomDoor(RoomData data, RoomData newData, DoorInfo info) {
  int result = -1;
  ArrayList<DoorInfo> doors = newData.roomRef.doors;
  
  // the target X and Y is the space where the door matches in the parent room
  int targetX = 0;
  int targetY = 0;
  
  int neighborSide = -1;
  
  int otherX = 0;
  int otherY = 0;
  
  // Example: an east door at offset 0 in a 2x1 room at (0,0) gives the target (2,0); a west door
  // at offset 0 in a room at (2,0) gives the same point and matches.
  switch (info.side) {
    case 0: // North exit
    targetX = data.unitsX + 2*info.offset;
    targetY = data.unitsY;
    neighborSide = 1;
    break;
    
    case 1: // South exit
    targetX = data.unitsX + 2*info.offset;
    targetY = data.unitsY + data.roomRef.unitHeight;
    neighborSide = 0;
    break;
    
    case 2: // East exit
    targetX = data.unitsX + data.roomRef.unitWidth;
    targetY = data.unitsY + 2*info.offset;
    neighborSide = 3;
    break;
    
    case 3: // West exit
    targetX = data.unitsX;
    targetY = data.unitsY + 2*info.offset;
    neighborSide = 2;
    break;
  }
  
  for (int index = 0; index < doors.size(); index++) {
    DoorInfo doorInfo = doors.get(index);
    if (doorInfo.side == neighborSide) {
      switch (doorInfo.side) {
        case 0: // North exit
        otherX = newData.unitsX + 2*doorInfo.offset;
        otherY = newData.unitsY;
        break;
        
        case 1: // South exit
        otherX = newData.unitsX + 2*doorInfo.offset;
        otherY = newData.unitsY + newData.roomRef.unitHeight;
        break;
        
        case 2: // East exit
        otherX = newData.unitsX + newData.roomRef.unitWidth;
        otherY = newData.unitsY + 2*doorInfo.offset;
        break;
        
        case 3: // West exit
        otherX = newData.unitsX;
        otherY = newData.unitsY + 2*doorInfo.offset;
        break;
      }
      
      if (targetX == otherX && targetY == otherY)
        return index;
    }
  }
  
  return result;
}

//////////////// ROOM LOADING AND DISPLAYING ///////////

int sizeUnitScale = 150; // scale of the room
class RoomLoader {
  
  ArrayList<RoomInfo> rooms;
  
  /**
   * Columns 0 to 4 hold the images, name and unit size; door pairs start at column 5.
   */
  RoomLoader(String fileName) {
    rooms = new ArrayList<RoomInfo>();
    Table table = loadTable(fileName,"header");
    for (TableRow row : table.rows()) {
      String floorPicture = row.getString(0);
      String wallPicture = row.getString(1);
      String name = row.getString(2);
      int unitWidth = row.getInt(3);
      int unitHeight = row.getInt(4);
      
      // door columns come in side/offset pairs; reading past the last column ends the list
      ArrayList<DoorInfo> list = new ArrayList<DoorInfo>();
      try{
        int column = 5;
        while (true) {
          String doorSide = row.getString(column++);
          int offset = row.getInt(column++);
          
          list.add(new DoorInfo(doorSide,offset));
        }
      } catch (Exception e) {
        // The room is stored here, with whatever doors were read before the first exception.
        rooms.add(new RoomInfo(floorPicture,wallPicture,name,unitWidth,unitHeight,list));
      }
    }
  }
  
  /**
   * Sizes are shown in pixels; a 2x1 room with two doors shows "300 x 150, Doors: N/0 E/1".
   */
  public String getRoomSummary(int index) {
    String summary = "";
    summary = rooms.get(index).name + ": ";
    summary += rooms.get(index).unitWidth*sizeUnitScale + " x " + 
        rooms.get(index).unitHeight*sizeUnitScale;
    summary += ", Doors:";
    for (int doorIndex = 0; doorIndex < rooms.get(index).doors.size(); doorIndex++)
      summary += " " + rooms.get(index).doors.get(doorIndex).getDoorSideName() +
          "/" + rooms.get(index).doors.get(doorIndex).offset;
    return summary;
  }
  
  public RoomInfo getRoomInfo(int index) {
    return rooms.get(index);
  }
  
  public int size() {
    return rooms.size();
  }
}

class RoomInfo {
  
  String floorPicture;
  String wallPicture;
  String name;
  
  int unitWidth;
  int unitHeight;
  
  ArrayList<DoorInfo> doors;
  
  PImage floorImage;
  PImage wallImage;
  
  RoomInfo(String floorPicture, String wallPicture, String name, int unitWidth, int unitHeight,
      ArrayList<DoorInfo> doors) {
    this.floorPicture = floorPicture;
    this.wallPicture = wallPicture;
    this.name = name;
    this.unitWidth = unitWidth;
    this.unitHeight = unitHeight;
    
    this.doors = doors;
    
    floorImage = loadImage(floorPicture);
    wallImage = loadImage(wallPicture);
  }
}

/**
 * The side letter is case-insensitive; anything other than N, S or E becomes west (3).
 */
class DoorInfo {
  
  int side;
  int offset;
  
  DoorInfo(String sideName,int offset) {
    sideName = sideName.toUpperCase();
    if (sideName.equals("N"))
      side = 0;
    else if (sideName.equals("S"))
      side = 1;
    else if (sideName.equals("E"))
      side = 2;
    else
      side = 3;
    // Position along the wall, in room units.
    this.offset = offset;
  }
  
  public String getDoorSideName() {
    if (side == 0)
      return "N";
    if (side == 1)
      return "S";
    if (side == 2)
      return "E";
    return "W";
  }
}

//////////////// MAIN TEXT BOX ///////////////

int mainTextBoxLeft = 10;
int mainTextBoxTop = 640;
/**
 * The box spans x 10 to 1110 and y 640 to 680, below the room view and left of the HUD column.
 */
int mainTextBoxWidth = 1100;
int mainTextBoxHeight = 40;

int textBoxPadding = 4;
int mainTextBoxStroke = color(0,255,255);
int mainTextBoxFill = color(128,255,255,128);
int mainFontSize = 24;

int normalColor = color(0,0,32);
int scaryColor = color(64,0,16);

PFont mainTextFont = createFont("Georgia",mainFontSize,true); 

/**
 * Stateless drawing: each call paints the box and one line of text, with the baseline at y +
 * fontSize + textBoxPadding (20 inside the 24-pixel name box).
 */
class TextBox {
  int x;
  int y;
  int w;
  int h;
  
  int fontSize;
  int strokeCol;
  int fillCol;
  
  TextBox(int x, int y, int w, int h, int fontSize, int strokeCol, int fillCol) {
    this.x = x;
    this.y = y;
    this.w = w;
    this.h = h;
    this.fontSize = fontSize;
    this.strokeCol = strokeCol;
    this.fillCol = fillCol;
  }
  
  public void displayText(String text, int textColor) {
    tint(255);
    stroke(strokeCol);
    fill(fillCol);
    rect(x,y,w,h);
    textFont(mainTextFont,fontSize);
    fill(textColor);
    text(text,x + textBoxPadding,y + fontSize + textBoxPadding);
  }
}

/**
 * Keeps one message on screen across frames until closeText.
 */
class MainTextBox extends TextBox {
  PImage screenSave;
  boolean displayingText;
  
  String currentText;
  int currentCol;
  
  MainTextBox(int x, int y, int w, int h, int fontSize, int strokeCol, int fillCol) {
    super(x,y,w,h,fontSize,strokeCol,fillCol);
    screenSave = createImage(width,height,RGB);
    displayingText = false;
    currentText = "";
    currentCol = color(0,0,0);
  }
  
  @Override
  public void displayText(String currentText, int currentCol) {
    // The screen is saved only on first display, so replacing the message does not capture the box
    // itself.
    if (!displayingText) {
      savePixels(screenSave);
    }
    
    this.currentText = currentText;
    this.currentCol = currentCol;
    displayingText = true;
    redraw();
  }
  
  /**
   * Called from draw on every frame while a message is shown; the corners have a radius of 7.
   */
  public void redraw() {
    tint(255);
    stroke(strokeCol);
    fill(fillCol);
    rect(x,y,w,h,7);
    textFont(mainTextFont,fontSize);
    fill(currentCol);
    text(currentText,x + textBoxPadding,y + fontSize + textBoxPadding);
  }
  
  /**
   * Copies the saved frame back; the next draw repaints the whole scene anyway.
   */
  public void closeText() {
    restorePixels(screenSave);
    displayingText = false;
  }
}

/**
 * Copies the window's pixel array into image index by index, x + y*width; image must hold at least
 * width*height pixels, as screenSave does.
 */
public void savePixels(PImage image) {
  image.loadPixels();
  loadPixels();
  for (int x = 0; x < width; x++) {
    for (int y = 0; y < height; y++) {
      image.pixels[x + y*width] = pixels[x + y*width];
    }
  }
  updatePixels();
  image.updatePixels();
}

/**
 * The reverse copy, from image into the window.
 */
public void restorePixels(PImage image) {
  image.loadPixels();
  loadPixels();
  for (int x = 0; x < width; x++) {
    for (int y = 0; y < height; y++) {
      pixels[x + y*width] = image.pixels[x + y*width];
    }
  }
  updatePixels();
  image.updatePixels();
}

public static void main(String[] args) {
  // "Main" names the sketch class; concat appends any extra arguments after the defaults.
  String[] defaultArgs = new String[] {"--full-screen","--bgcolor=#666666","--hide-stop","Main"};
  if (args != null)
    PApplet.main(concat(defaultArgs,args));
  else
    PApplet.main(defaultArgs);
}

}
