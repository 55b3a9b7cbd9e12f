/*
 * Runs Game under Robolectric and plays it through its own views: the dice button is clicked,
 * pieces are tapped, and the tests check view positions, drawables, clickability and Game's state
 * fields. Instead of playing whole games, the helpers write that state straight into Game: colours
 * gives each colour's first piece with property references to its fields, putOnTrack sets them and
 * places the piece, and roll forces whose turn it is. Because the test does not choose the dice
 * value, rollUntil repeats rolls until the needed face comes up. Positions are read only after a
 * layout pass, so putOnTrack and tap both end with layOut.
 */
package com.example.floyd.ludogame.ludo

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.mylud.game.R
import kotlin.reflect.KMutableProperty0
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class GameTest {

    // A colour's first piece, with the fields that Game keeps for it and for its colour
    class Colour(val turn: Int, val piece: ImageView, val pos: KMutableProperty0<Int>, val out: KMutableProperty0<Int>,
        val onBoard: KMutableProperty0<Int>)

    // The top left cell of each colour's yard: red, green, blue, yellow
    val yardColumns = intArrayOf(0, 9, 9, 0)
    /**
     * Indexed by colour, in the same order as colours(); piece i belongs to colour i / 4. For
     * example, blue is index 2, so its yard starts at column 9, row 9.
     */
    val yardRows = intArrayOf(0, 0, 9, 9)

    /**
     * setup() takes the activity through create, start, resume and visible, so its views are
     * attached and measured before any test reads them.
     */
    fun startGame(): Game {
        return Robolectric.buildActivity(Game::class.java).setup().get()
    }

    /**
     * The list order matches the turn numbers 1 to 4 and the yardColumns and yardRows indexes.
     * Only piece 1 of each colour is covered; the property references let tests both read and
     * overwrite Game's fields.
     */
    fun colours(game: Game): List<Colour> {
        return listOf(
            Colour(1, game.redPiece1, game::redPiece1Pos, game::redPiece1Out, game::redOnBoard),
            Colour(2, game.greenPiece1, game::greenPiece1Pos, game::greenPiece1Out, game::greenOnBoard),
            Colour(3, game.bluePiece1, game::bluePiece1Pos, game::bluePiece1Out, game::blueOnBoard),
            Colour(4, game.yellowPiece1, game::yellowPiece1Pos, game::yellowPiece1Out, game::yellowOnBoard))
    }

    // A layout pass: the pieces' left and top follow their new margins
    fun layOut() {
        // Runs the tasks queued on the main looper, including the layout that margin changes
        // request; until then getLeft and getTop still report the old place.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Robolectric's drawable shadow records the resource the image was loaded from, so tests can
     * compare images by resource id, for example R.drawable.one for face 1.
     */
    fun shows(view: ImageView): Int {
        return shadowOf(view.getDrawable()).getCreatedFromResId()
    }

    /**
     * Mirrors Game's geometry with integer maths. For example, with cellSize 48 and boardTop 200,
     * column 6, row 6 expects left 288 and top 488.
     */
    fun assertAt(game: Game, column: Int, row: Int, view: View) {
        assertEquals(game.cellSize * column, view.getLeft())
        assertEquals(game.cellSize * row + game.boardTop, view.getTop())
    }

    // Stands a piece on a square of the track, as a 1 and later moves would have
    fun putOnTrack(game: Game, colour: Colour, square: Int) {
        // All three fields are written so that Game treats the piece as already out of its yard
        // and standing on that square; placeOnTrack then moves the view there.
        colour.onBoard.set(1)
        colour.out.set(1)
        colour.pos.set(square)
        game.placeOnTrack(square, colour.piece)
        layOut()
    }

    // The player of this turn taps the dice
    fun roll(game: Game, turn: Int) {
        // Setting the turn directly lets any colour roll without playing through the others; the
        // indicators are refreshed after the change and before the click.
        game.turnCounter = turn
        game.refreshTurnIndicators()
        game.rollButton.performClick()
    }

    // The player of this turn taps the dice until it shows the value; each other roll is taken back
    fun rollUntil(game: Game, turn: Int, value: Int) {
        // If the dice is uniform, missing one face in 500 rolls has a probability of (5/6)^500,
        // which is below 10^-39.
        for (tries in 1..500) {
            roll(game, turn)
            if (game.diceValue == value) {
                return
            }
        }
        fail("the dice never showed " + value)
    }

    fun tap(piece: View) {
        // performClick runs the click listener even on a view that is not clickable, so without
        // this check a locked piece could still be moved.
        assertTrue(piece.isClickable())
        piece.performClick()
        layOut()
    }

    @Test
    fun startsFromTheLauncherWithThePiecesInTheirYardsAndTheDiceInTheMiddle() {
        // Resolves the app's launcher entry from its manifest, which shows that Game is the
        // activity the launcher opens.
        val launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.mylud.game")
        assertEquals(Game::class.java.getName(), launcher!!.getComponent()!!.getClassName())
        val game = Robolectric.buildActivity(Game::class.java, launcher).setup().get()
        val board = game.findViewById<View>(R.id.custom_canvas_1) as CanvasBoardDraw
        assertTrue(board.getWidth() > 0)
        val cell = game.cellSize
        // One and a half cells in integer pixels; for example, a 48-pixel cell gives 72.
        val yard = cell * 3 / 2
        val pieces = listOf(game.redPiece1, game.redPiece2, game.redPiece3, game.redPiece4,
            game.greenPiece1, game.greenPiece2, game.greenPiece3, game.greenPiece4,
            game.bluePiece1, game.bluePiece2, game.bluePiece3, game.bluePiece4,
            game.yellowPiece1, game.yellowPiece2, game.yellowPiece3, game.yellowPiece4)
        // Each yard's four pieces stand two cells apart
        for (i in 0..15) {
            val piece = pieces[i]
            // For i = 13, the second yellow piece: i / 4 = 3 gives column 0 and row 9, i % 2 = 1
            // adds two columns, and i % 4 / 2 = 0 adds no rows.
            assertEquals(yard + cell * (yardColumns[i / 4] + (i % 2) * 2), piece.getLeft())
            assertEquals(yard + cell * (yardRows[i / 4] + (i % 4 / 2) * 2) + game.boardTop, piece.getTop())
            assertEquals(cell, piece.getWidth())
        }
        // The dice covers the 3 x 3 centre, whose top left cell is column 6, row 6.
        assertAt(game, 6, 6, game.rollButton)
        assertEquals(cell * 3, game.rollButton.getWidth())
        assertEquals(R.drawable.icon, shows(game.rollButton))
        assertTrue(game.rollButton.isClickable())
        // At the start it is red's turn, so only the first indicator shows its lit image.
        assertEquals(R.drawable.circle1, shows(game.playerIndicator1))
        assertEquals(R.drawable.circle, shows(game.playerIndicator2))
        assertEquals(R.drawable.circle, shows(game.playerIndicator3))
        assertEquals(R.drawable.circle, shows(game.playerIndicator4))
        // A finger on the middle of the dice, where its word lies over it, rolls it
        val place = IntArray(2)
        // Window coordinates, which are the ones the decor view's touch dispatch uses.
        game.rollButton.getLocationInWindow(place)
        val x = (place[0] + cell * 3 / 2).toFloat()
        val y = (place[1] + cell * 3 / 2).toFloat()
        // Sending the touch through the decor view runs the hierarchy's hit test, unlike
        // performClick, so a view lying over the dice must let the tap reach it.
        game.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        game.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0))
        layOut()
        assertTrue(game.diceValue in 1..6)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theBoardDrawsEachYardInItsColourUnderItsPieces() {
        // NATIVE mode makes Canvas really rasterise, so getPixel returns what onDraw painted.
        val game = startGame()
        val board = game.findViewById<View>(R.id.custom_canvas_1) as CanvasBoardDraw
        val bitmap = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888)
        board.draw(Canvas(bitmap))
        val yardColours = intArrayOf(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW)
        val pieces = colours(game)
        for (i in 0..3) {
            // One pixel in from the piece's top left corner lies inside that colour's yard
            // rectangle.
            assertEquals(yardColours[i], bitmap.getPixel(pieces[i].piece.getLeft() + 1, pieces[i].piece.getTop() + 1))
        }
    }

    @Test
    fun theDiceShowsItsFaceLocksAndPassesTheTurnOrLetsRedRollAgain() {
        // fresh has nothing on the board, so only a 1 gives red something to move.
        val fresh = startGame()
        // In this game red has had a 1 and has a piece on square 10, which any roll can move
        val playing = startGame()
        putOnTrack(playing, colours(playing)[0], 10)
        val faces = intArrayOf(R.drawable.one, R.drawable.two, R.drawable.three, R.drawable.four, R.drawable.five, R.drawable.six)
        val seen = HashSet<String>()
        for (tries in 1..300) {
            // Odd tries use the game with a red piece out and set redOnBoard to 1; even tries use
            // the fresh game and set it to 0.
            val hadAOne = tries % 2
            val game = if (hadAOne == 1) playing else fresh
            game.redOnBoard = hadAOne
            roll(game, 1)
            val dice = game.diceValue
            if (dice == 1 || hadAOne == 1) {
                // Locked until red moves; after a 1 the pieces in the yard may be taken too
                assertEquals(faces[dice - 1], shows(game.rollButton))
                assertFalse(game.rollButton.isClickable())
                assertTrue(game.redPiece1.isClickable())
                // Pieces still in the yard become clickable only on a 1.
                assertEquals(dice == 1, game.redPiece2.isClickable())
            } else {
                // Nothing to move: the dice is free again
                assertTrue(game.rollButton.isClickable())
            }
            // Red keeps the turn on a 1, and on a 6 when it has a piece out; a fresh game rolling
            // 6 (the "6 0" case) passes the turn to green.
            if (dice == 1 || (dice == 6 && hadAOne == 1)) {
                assertEquals(1, game.turnCounter)
            } else {
                assertEquals(2, game.turnCounter)
            }
            seen.add(dice.toString() + " " + hadAOne)
        }
        // Each listed pair is a separate branch of the checks above, and each must have come up in
        // the 300 rolls.
        assertTrue(seen.containsAll(listOf("1 0", "2 1", "3 1", "4 1", "5 1", "6 0", "6 1")))
    }

    @Test
    fun aOneBringsAPieceOutOnItsColoursStartSquareAndRollsAgain() {
        val game = startGame()
        // Squares 1, 14, 27 and 40
        val startColumns = intArrayOf(1, 8, 13, 6)
        val startRows = intArrayOf(6, 1, 8, 13)
        for ((i, colour) in colours(game).withIndex()) {
            rollUntil(game, colour.turn, 1)
            tap(colour.piece)
            assertAt(game, startColumns[i], startRows[i], colour.piece)
            assertEquals(1, colour.out.get())
            assertEquals(colour.turn, game.turnCounter)
            assertTrue(game.rollButton.isClickable())
        }
    }

    @Test
    fun aPieceMovesTheDiceNumberOfSquaresAndGreenBlueAndYellowWrapFrom52To1() {
        val game = startGame()
        val colours = colours(game)
        // colour, from, dice, to, and the square's column and row
        val moves = listOf(intArrayOf(0, 1, 3, 4, 4, 6), intArrayOf(1, 49, 4, 1, 1, 6), intArrayOf(2, 50, 4, 2, 2, 6),
            intArrayOf(3, 51, 4, 3, 3, 6), intArrayOf(2, 51, 1, 52, 0, 6))
        for (move in moves) {
            val colour = colours[move[0]]
            // The same piece is reused for each row of the table, and putOnTrack sets its full
            // state afresh each time.
            putOnTrack(game, colour, move[1])
            rollUntil(game, colour.turn, move[2])
            tap(colour.piece)
            assertAt(game, move[4], move[5], colour.piece)
            assertEquals(move[3], colour.pos.get())
            assertTrue(game.rollButton.isClickable())
        }
    }

    @Test
    fun pastItsLastSquareAPieceEntersItsHomeColumnAndLeavesTheBoardAtTheSixthStep() {
        val game = startGame()
        // A square before each colour's last one, and the home column's third cell
        val entries = intArrayOf(50, 11, 24, 37)
        val homeColumns = intArrayOf(3, 7, 11, 7)
        val homeRows = intArrayOf(7, 3, 7, 11)
        for ((i, colour) in colours(game).withIndex()) {
            putOnTrack(game, colour, entries[i])
            rollUntil(game, colour.turn, 4)
            tap(colour.piece)
            assertAt(game, homeColumns[i], homeRows[i], colour.piece)
            // From the third cell a 3 takes the piece off the board, and 4 to 6 overshoot
            var finished = false
            var overshot = false
            for (tries in 1..300) {
                roll(game, colour.turn)
                if (game.diceValue == 3) {
                    assertEquals(View.INVISIBLE, colour.piece.getVisibility())
                    assertEquals(colour.turn, game.turnCounter)
                    assertTrue(game.rollButton.isClickable())
                    finished = true
                    // Restores visibility and sets pos to the entry square plus 4, so that later
                    // rolls count from the third home cell again.
                    colour.piece.setVisibility(View.VISIBLE)
                    colour.pos.set(entries[i] + 4)
                } else if (game.diceValue > 3) {
                    assertFalse(colour.piece.isClickable())
                    overshot = true
                } else {
                    assertTrue(colour.piece.isClickable())
                }
            }
            // Both outcomes must have come up within the 300 rolls.
            assertTrue(finished && overshot)
        }
    }

    @Test
    fun landingOnAnOpponentSendsItBackToItsYard() {
        val game = startGame()
        val colours = colours(game)
        val yard = game.cellSize * 3 / 2
        // Red takes green, green takes blue, blue takes yellow and yellow takes red, three squares on
        val from = intArrayOf(2, 20, 30, 45)
        for (i in 0..3) {
            // Colour i takes the next colour in turn order; yellow (3) wraps round to red (0).
            val taken = (i + 1) % 4
            putOnTrack(game, colours[taken], from[i] + 3)
            putOnTrack(game, colours[i], from[i])
            rollUntil(game, colours[i].turn, 3)
            tap(colours[i].piece)
            // The captured piece has out reset to 0 and stands again in the first slot of its own
            // yard.
            assertEquals(0, colours[taken].out.get())
            assertEquals(yard + game.cellSize * yardColumns[taken], colours[taken].piece.getLeft())
            assertEquals(yard + game.cellSize * yardRows[taken] + game.boardTop, colours[taken].piece.getTop())
        }
    }

    @Test
    fun turnsGoRedGreenBlueYellowWithTheIndicatorOfThePlayerToRollLit() {
        val game = startGame()
        val indicators = listOf(game.playerIndicator1, game.playerIndicator2, game.playerIndicator3, game.playerIndicator4)
        val lit = intArrayOf(R.drawable.circle1, R.drawable.circle2, R.drawable.circle3, R.drawable.circle4)
        for (turn in 1..4) {
            // The turn is read once per call, so every retry rolls for the same colour; a 3 with
            // no piece out hands the turn on.
            rollUntil(game, game.turnCounter, 3)
            assertEquals(turn + 1, game.turnCounter)
            for (player in 0..3) {
                // After yellow's roll turnCounter is 5, and 5 % 4 = 0 lights red's indicator.
                if (player == turn % 4) {
                    assertEquals(lit[player], shows(indicators[player]))
                } else {
                    assertEquals(R.drawable.circle, shows(indicators[player]))
                }
            }
        }
    }

    @Test
    fun whenAColoursFourPiecesHaveLeftTheBoardGameOverOpensWithItsWinner() {
        // A 6 from these squares is the sixth step past the last square, the step that takes a
        // piece off the board.
        val lastSquares = intArrayOf(51, 12, 25, 38)
        val winners = arrayOf("Red win", "Green win", "Blue win", "Yellow win")
        for (i in 0..3) {
            // Each colour needs its own game, because a win finishes the activity.
            val game = startGame()
            val others = listOf(listOf(game.redPiece2, game.redPiece3, game.redPiece4),
                listOf(game.greenPiece2, game.greenPiece3, game.greenPiece4),
                listOf(game.bluePiece2, game.bluePiece3, game.bluePiece4),
                listOf(game.yellowPiece2, game.yellowPiece3, game.yellowPiece4))
            // Hiding pieces 2 to 4 makes them count as already off the board, so piece 1 is the
            // colour's last.
            for (piece in others[i]) {
                piece.setVisibility(View.INVISIBLE)
            }
            val colour = colours(game)[i]
            putOnTrack(game, colour, lastSquares[i])
            // No tap follows: the test expects this roll alone to end the game.
            rollUntil(game, colour.turn, 6)
            // Robolectric records the Intent that Game passed to startActivity.
            val started = shadowOf(game).getNextStartedActivity()
            assertEquals(GameOver::class.java.getName(), started.getComponent()!!.getClassName())
            assertEquals(winners[i], started.getStringExtra("winner"))
            assertTrue(game.isFinishing())
        }
    }
}
