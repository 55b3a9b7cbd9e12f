/*
 * Runs a four-player race game on a 15 by 15 grid spanning the screen width, where each piece is
 * an ImageView moved by rewriting its RelativeLayout margins. State is kept per piece in parallel
 * fields (yard flag, track index) and in the view's own position and visibility.
 * refreshTurnIndicators opens each turn with only the roll button enabled. The roll branch of
 * onClick draws a value, makes the current color's movable pieces clickable and may advance
 * turnCounter. A piece click then moves it via moveToken and placeOnTrack, and captureOpponents
 * sends opponents on its square home. When all four pieces of one color are invisible, GameOver is
 * opened.
 */
package com.example.floyd.ludogame.ludo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.mylud.game.R
import java.util.Random

/**
 * Acts as the one click listener for the roll button and all sixteen pieces; every listener is
 * attached with this, and onClick tells the views apart by id.
 */
class Game : Activity(), View.OnClickListener {

    /**
     * Set to 1 the first time red rolls a 1 and never cleared. Until then a 6 passes the turn like
     * 2 to 5 do; afterwards a 6 gives red another roll.
     */
    var redOnBoard: Int = 0

    /**
     * Green's counterpart of redOnBoard; the blue and yellow fields below follow the same rule in
     * their own roll blocks.
     */
    var greenOnBoard: Int = 0

    var blueOnBoard: Int = 0

    var yellowOnBoard: Int = 0

    /**
     * Turn markers: refreshTurnIndicators gives indicator 1, 2, 3 or 4 its own image when
     * turnCounter % 4 is 1, 2, 3 or 0, which the roll branch treats as red, green, blue and
     * yellow.
     */
    lateinit var playerIndicator1: ImageView

    lateinit var playerIndicator2: ImageView

    lateinit var playerIndicator3: ImageView

    lateinit var playerIndicator4: ImageView

    /**
     * Serves as both the roll button and the dice display: showDiceFace swaps in the rolled face,
     * and refreshTurnIndicators puts the icon back.
     */
    lateinit var rollButton: ImageView

    /**
     * Piece views. Their ids (red1 and so on) are how onClick, captureOpponents, moveToken and the
     * reset methods decide which color and slot a view belongs to.
     */
    lateinit var redPiece1: ImageView

    lateinit var redPiece2: ImageView

    lateinit var redPiece3: ImageView

    lateinit var redPiece4: ImageView

    lateinit var greenPiece1: ImageView

    lateinit var greenPiece2: ImageView

    lateinit var greenPiece3: ImageView

    lateinit var greenPiece4: ImageView

    lateinit var bluePiece1: ImageView

    lateinit var bluePiece2: ImageView

    lateinit var bluePiece3: ImageView

    lateinit var bluePiece4: ImageView

    lateinit var yellowPiece1: ImageView

    lateinit var yellowPiece2: ImageView

    lateinit var yellowPiece3: ImageView

    lateinit var yellowPiece4: ImageView

    /**
     * Scratch values written by the roll branch for the current color's pieces 1 to 4: index plus
     * roll minus the index of that color's last track square before its home column. Results 1 to
     * 5 are home-column steps and exactly 6 finishes. Example for red: index 54 with a roll of 3
     * gives 54 + 3 - 51 = 6.
     */
    var move1Target: Int = 0

    var move2Target: Int = 0

    var move3Target: Int = 0

    var move4Target: Int = 0

    /**
     * 0 while the piece sits in its yard, 1 once it has been clicked onto its start square; the
     * reset methods set it back to 0 on capture. On rolls other than 1, only pieces with 1 get a
     * listener.
     */
    var redPiece1Out: Int = 0

    var redPiece2Out: Int = 0

    var redPiece3Out: Int = 0

    var redPiece4Out: Int = 0

    var bluePiece1Out: Int = 0

    var bluePiece2Out: Int = 0

    var bluePiece3Out: Int = 0

    var bluePiece4Out: Int = 0

    var greenPiece1Out: Int = 0

    var greenPiece2Out: Int = 0

    var greenPiece3Out: Int = 0

    var greenPiece4Out: Int = 0

    var yellowPiece1Out: Int = 0

    var yellowPiece2Out: Int = 0

    var yellowPiece3Out: Int = 0

    var yellowPiece4Out: Int = 0

    /**
     * Full display height in pixels, used only to centre the square board vertically.
     */
    var screenHeight: Int = 0

    // Vertical offset of the square board inside the screen
    var boardTop: Int = 0

    /**
     * Side of one grid square in pixels: screen width / 15 with integer division. Every margin in
     * this class is a whole or half multiple of it.
     */
    var cellSize: Int = 0

    /**
     * Last roll, 1 to 6. moveToken reads it when a piece is clicked after the roll, so it holds
     * the value shown on the button until the next roll.
     */
    var diceValue: Int = 0

    /**
     * Starts at 1, and turnCounter % 4 picks the color: 1 red, 2 green, 3 blue, 0 yellow. Only the
     * roll branch increments it, and a finishing piece restores the value from before that roll.
     */
    var turnCounter: Int = 0

    /**
     * Red track index: 1 to 51 along the track from red's start square, 52 to 56 for home-column
     * steps 1 to 5, and 0 after finishing. moveToken never wraps red's index past 52.
     */
    var redPiece1Pos: Int = 1

    var redPiece2Pos: Int = 1

    var redPiece3Pos: Int = 1

    var redPiece4Pos: Int = 1

    /**
     * Green indices start at 14 and wrap from 52 back to 1 in moveToken; 13 to 17 mean home-column
     * steps. These numbers overlap real track squares, so the roll branch also checks the view's
     * position.
     */
    var greenPiece1Pos: Int = 14

    var greenPiece2Pos: Int = 14

    var greenPiece3Pos: Int = 14

    var greenPiece4Pos: Int = 14

    /**
     * Blue starts at 27; after wrapping, 26 to 30 mean home-column steps 1 to 5, overlapping the
     * blue start stretch.
     */
    var bluePiece1Pos: Int = 27

    var bluePiece2Pos: Int = 27

    var bluePiece3Pos: Int = 27

    var bluePiece4Pos: Int = 27

    /**
     * Yellow starts at 40; 39 to 43 mean home-column steps. Index 40 can therefore mean either the
     * start square or home step 2, and only the view's position tells them apart.
     */
    var yellowPiece1Pos: Int = 40

    var yellowPiece2Pos: Int = 40

    var yellowPiece3Pos: Int = 40

    var yellowPiece4Pos: Int = 40

    /**
     * Computes board geometry before looking up views, because the roll button sizing and the
     * reset methods below place everything from cellSize and boardTop.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game)
        // Pixel sizes of the current display; the board is derived only from its width and height.
        val displayMetrics: DisplayMetrics = getResources().getDisplayMetrics()
        this.screenHeight = displayMetrics.heightPixels
        // The board is a square as wide as the screen, so the spare height is split evenly above
        // and below it. Example: 1080 by 1920 gives boardTop (1920 - 1080) / 2 = 420 and cellSize
        // 1080 / 15 = 72.
        this.boardTop = (this.screenHeight - displayMetrics.widthPixels) / 2
        this.cellSize = displayMetrics.widthPixels / 15
        this.playerIndicator1 = findViewById<View>(R.id.player1) as ImageView
        this.playerIndicator2 = findViewById<View>(R.id.player2) as ImageView
        this.playerIndicator3 = findViewById<View>(R.id.player3) as ImageView
        this.playerIndicator4 = findViewById<View>(R.id.player4) as ImageView
        this.rollButton = findViewById<View>(R.id.roll) as ImageView
        this.redPiece1 = findViewById<View>(R.id.red1) as ImageView
        this.redPiece2 = findViewById<View>(R.id.red2) as ImageView
        this.redPiece3 = findViewById<View>(R.id.red3) as ImageView
        this.redPiece4 = findViewById<View>(R.id.red4) as ImageView
        this.greenPiece1 = findViewById<View>(R.id.green1) as ImageView
        this.greenPiece2 = findViewById<View>(R.id.green2) as ImageView
        this.greenPiece3 = findViewById<View>(R.id.green3) as ImageView
        this.greenPiece4 = findViewById<View>(R.id.green4) as ImageView
        this.bluePiece1 = findViewById<View>(R.id.blue1) as ImageView
        this.bluePiece2 = findViewById<View>(R.id.blue2) as ImageView
        this.bluePiece3 = findViewById<View>(R.id.blue3) as ImageView
        this.bluePiece4 = findViewById<View>(R.id.blue4) as ImageView
        this.yellowPiece1 = findViewById<View>(R.id.yellow1) as ImageView
        this.yellowPiece2 = findViewById<View>(R.id.yellow2) as ImageView
        this.yellowPiece3 = findViewById<View>(R.id.yellow3) as ImageView
        this.yellowPiece4 = findViewById<View>(R.id.yellow4) as ImageView
        // The roll button covers the 3 by 3 centre block, rows and columns 6 to 8. With cellSize
        // 72 it is 216 pixels square.
        this.rollButton.getLayoutParams().height = this.cellSize * 3
        this.rollButton.getLayoutParams().width = this.cellSize * 3
        val layoutParams: RelativeLayout.LayoutParams = this.rollButton.getLayoutParams() as RelativeLayout.LayoutParams
        // A left margin of 6 squares; the top margin reuses that value plus boardTop, so with
        // cellSize 72 the button sits at 432, 432 + boardTop.
        layoutParams.leftMargin = this.cellSize * 6
        layoutParams.topMargin = layoutParams.leftMargin + boardTop
        rollButton.setLayoutParams(layoutParams)
        // Puts every piece in its yard and sets its flag and start index. This must follow the
        // findViewById calls, because the reset methods use the lateinit fields.
        resetRedPiece(this.redPiece1)
        resetRedPiece(this.redPiece2)
        resetRedPiece(this.redPiece3)
        resetRedPiece(this.redPiece4)
        resetGreenPiece(this.greenPiece1)
        resetGreenPiece(this.greenPiece2)
        resetGreenPiece(this.greenPiece3)
        resetGreenPiece(this.greenPiece4)
        resetBluePiece(this.bluePiece1)
        resetBluePiece(this.bluePiece2)
        resetBluePiece(this.bluePiece3)
        resetBluePiece(this.bluePiece4)
        resetYellowPiece(this.yellowPiece1)
        resetYellowPiece(this.yellowPiece2)
        resetYellowPiece(this.yellowPiece3)
        resetYellowPiece(this.yellowPiece4)
        // Red moves first (1 % 4 == 1), and refreshTurnIndicators leaves only the roll button
        // active.
        this.turnCounter = 1
        refreshTurnIndicators()
    }

    /**
     * Ends whatever phase is active and starts a roll phase for the color turnCounter names. It is
     * called after every move, after a piece leaves its yard, after a finish, and from the roll
     * branch when no move is allowed, so the next roll belongs to whoever the counter points at by
     * then.
     */
    fun refreshTurnIndicators() {
        // All pieces are made unclickable so none can move until the next roll re-enables them.
        disableAllPieces()
        this.rollButton.setClickable(true)
        // Attaching the listener again also makes the button clickable; the line above already
        // sets it explicitly.
        this.rollButton.setOnClickListener(this)
        this.rollButton.setImageResource(R.drawable.icon)
        // Each branch gives exactly one indicator its own image and sets the other three to the
        // shared circle image; the four remainders of % 4 cover every value.
        when (turnCounter % 4) {
            1 -> {
                this.playerIndicator1.setImageResource(R.drawable.circle1)
                this.playerIndicator2.setImageResource(R.drawable.circle)
                this.playerIndicator3.setImageResource(R.drawable.circle)
                this.playerIndicator4.setImageResource(R.drawable.circle)
            }
            2 -> {
                this.playerIndicator1.setImageResource(R.drawable.circle)
                this.playerIndicator2.setImageResource(R.drawable.circle2)
                this.playerIndicator3.setImageResource(R.drawable.circle)
                this.playerIndicator4.setImageResource(R.drawable.circle)
            }
            3 -> {
                this.playerIndicator1.setImageResource(R.drawable.circle)
                this.playerIndicator2.setImageResource(R.drawable.circle)
                this.playerIndicator3.setImageResource(R.drawable.circle3)
                this.playerIndicator4.setImageResource(R.drawable.circle)
            }
            0 -> {
                this.playerIndicator1.setImageResource(R.drawable.circle)
                this.playerIndicator2.setImageResource(R.drawable.circle)
                this.playerIndicator3.setImageResource(R.drawable.circle)
                this.playerIndicator4.setImageResource(R.drawable.circle4)
            }
        }
    }

    // Places a piece on the shared 52-square track
    fun placeOnTrack(tarPos: Int, piece: ImageView) {
        // Maps a track index from 1 to 52 to a grid column and row, writing column * cellSize as
        // leftMargin and row * cellSize + boardTop as topMargin. Example: index 20 with cellSize
        // 72 gives left 720 and top 432 + boardTop (column 10, row 6). An index outside 1 to 52
        // matches no branch, so the margins are written back unchanged.
        val layoutParams = piece.getLayoutParams() as RelativeLayout.LayoutParams
        val cell = this.cellSize
        when (tarPos) {
            // Indices 1 to 5 run along row 6 through columns 1 to 5; index 1 is red's start
            // square.
            1 -> {
                layoutParams.leftMargin = cell
                layoutParams.topMargin = cell * 6 + boardTop
            }
            2 -> {
                layoutParams.leftMargin = cell * 2
                layoutParams.topMargin = cell * 6 + boardTop
            }
            3 -> {
                layoutParams.leftMargin = cell * 3
                layoutParams.topMargin = cell * 6 + boardTop
            }
            4 -> {
                layoutParams.leftMargin = cell * 4
                layoutParams.topMargin = cell * 6 + boardTop
            }
            5 -> {
                layoutParams.leftMargin = cell * 5
                layoutParams.topMargin = cell * 6 + boardTop
            }
            // Indices 6 to 11 run up column 6 from row 5 to row 0, a diagonal step away from index
            // 5.
            6 -> {
                layoutParams.leftMargin = cell * 6
                layoutParams.topMargin = cell * 5 + boardTop
            }
            7 -> {
                layoutParams.leftMargin = cell * 6
                layoutParams.topMargin = cell * 4 + boardTop
            }
            8 -> {
                layoutParams.leftMargin = cell * 6
                layoutParams.topMargin = cell * 3 + boardTop
            }
            9 -> {
                layoutParams.leftMargin = cell * 6
                layoutParams.topMargin = cell * 2 + boardTop
            }
            10 -> {
                layoutParams.leftMargin = cell * 6
                layoutParams.topMargin = cell + boardTop
            }
            11 -> {
                layoutParams.leftMargin = cell * 6
                layoutParams.topMargin = boardTop
            }
            // Indices 12 and 13 lie on the top edge, row 0; 12 in column 7 is the square just
            // before green's home column.
            12 -> {
                layoutParams.leftMargin = cell * 7
                layoutParams.topMargin = boardTop
            }
            13 -> {
                layoutParams.leftMargin = cell * 8
                layoutParams.topMargin = boardTop
            }
            // Indices 14 to 18 run down column 8 through rows 1 to 5; 14 is green's start square.
            14 -> {
                layoutParams.leftMargin = cell * 8
                layoutParams.topMargin = cell + boardTop
            }
            15 -> {
                layoutParams.leftMargin = cell * 8
                layoutParams.topMargin = cell * 2 + boardTop
            }
            16 -> {
                layoutParams.leftMargin = cell * 8
                layoutParams.topMargin = cell * 3 + boardTop
            }
            17 -> {
                layoutParams.leftMargin = cell * 8
                layoutParams.topMargin = cell * 4 + boardTop
            }
            18 -> {
                layoutParams.leftMargin = cell * 8
                layoutParams.topMargin = cell * 5 + boardTop
            }
            // Indices 19 to 24 run along row 6 from column 9 to the right edge.
            19 -> {
                layoutParams.leftMargin = cell * 9
                layoutParams.topMargin = cell * 6 + boardTop
            }
            20 -> {
                layoutParams.leftMargin = cell * 10
                layoutParams.topMargin = cell * 6 + boardTop
            }
            21 -> {
                layoutParams.leftMargin = cell * 11
                layoutParams.topMargin = cell * 6 + boardTop
            }
            22 -> {
                layoutParams.leftMargin = cell * 12
                layoutParams.topMargin = cell * 6 + boardTop
            }
            23 -> {
                layoutParams.leftMargin = cell * 13
                layoutParams.topMargin = cell * 6 + boardTop
            }
            24 -> {
                layoutParams.leftMargin = cell * 14
                layoutParams.topMargin = cell * 6 + boardTop
            }
            // Indices 25 and 26 lie on the right edge, column 14; 25 in row 7 is the square just
            // before blue's home column.
            25 -> {
                layoutParams.leftMargin = cell * 14
                layoutParams.topMargin = cell * 7 + boardTop
            }
            26 -> {
                layoutParams.leftMargin = cell * 14
                layoutParams.topMargin = cell * 8 + boardTop
            }
            // Indices 27 to 31 run leftward along row 8 from column 13; 27 is blue's start square.
            27 -> {
                layoutParams.leftMargin = cell * 13
                layoutParams.topMargin = cell * 8 + boardTop
            }
            28 -> {
                layoutParams.leftMargin = cell * 12
                layoutParams.topMargin = cell * 8 + boardTop
            }
            29 -> {
                layoutParams.leftMargin = cell * 11
                layoutParams.topMargin = cell * 8 + boardTop
            }
            30 -> {
                layoutParams.leftMargin = cell * 10
                layoutParams.topMargin = cell * 8 + boardTop
            }
            31 -> {
                layoutParams.leftMargin = cell * 9
                layoutParams.topMargin = cell * 8 + boardTop
            }
            // Indices 32 to 37 run down column 8 through rows 9 to 14.
            32 -> {
                layoutParams.leftMargin = cell * 8
                layoutParams.topMargin = cell * 9 + boardTop
            }
            33 -> {
                layoutParams.leftMargin = cell * 8
                layoutParams.topMargin = cell * 10 + boardTop
            }
            34 -> {
                layoutParams.leftMargin = cell * 8
                layoutParams.topMargin = cell * 11 + boardTop
            }
            35 -> {
                layoutParams.leftMargin = cell * 8
                layoutParams.topMargin = cell * 12 + boardTop
            }
            36 -> {
                layoutParams.leftMargin = cell * 8
                layoutParams.topMargin = cell * 13 + boardTop
            }
            37 -> {
                layoutParams.leftMargin = cell * 8
                layoutParams.topMargin = cell * 14 + boardTop
            }
            // Indices 38 and 39 lie on the bottom edge; 38 in column 7 is the square just before
            // yellow's home column.
            38 -> {
                layoutParams.leftMargin = cell * 7
                layoutParams.topMargin = cell * 14 + boardTop
            }
            39 -> {
                layoutParams.leftMargin = cell * 6
                layoutParams.topMargin = cell * 14 + boardTop
            }
            // Indices 40 to 44 run up column 6 through rows 13 to 9; 40 is yellow's start square.
            40 -> {
                layoutParams.leftMargin = cell * 6
                layoutParams.topMargin = cell * 13 + boardTop
            }
            41 -> {
                layoutParams.leftMargin = cell * 6
                layoutParams.topMargin = cell * 12 + boardTop
            }
            42 -> {
                layoutParams.leftMargin = cell * 6
                layoutParams.topMargin = cell * 11 + boardTop
            }
            43 -> {
                layoutParams.leftMargin = cell * 6
                layoutParams.topMargin = cell * 10 + boardTop
            }
            44 -> {
                layoutParams.leftMargin = cell * 6
                layoutParams.topMargin = cell * 9 + boardTop
            }
            // Indices 45 to 50 run leftward along row 8 to column 0.
            45 -> {
                layoutParams.leftMargin = cell * 5
                layoutParams.topMargin = cell * 8 + boardTop
            }
            46 -> {
                layoutParams.leftMargin = cell * 4
                layoutParams.topMargin = cell * 8 + boardTop
            }
            47 -> {
                layoutParams.leftMargin = cell * 3
                layoutParams.topMargin = cell * 8 + boardTop
            }
            48 -> {
                layoutParams.leftMargin = cell * 2
                layoutParams.topMargin = cell * 8 + boardTop
            }
            49 -> {
                layoutParams.leftMargin = cell
                layoutParams.topMargin = cell * 8 + boardTop
            }
            50 -> {
                layoutParams.leftMargin = 0
                layoutParams.topMargin = cell * 8 + boardTop
            }
            // Indices 51 and 52 lie on the left edge. 51 in row 7 is the square just before red's
            // home column, and 52 in row 6 is next to index 1, closing the loop.
            51 -> {
                layoutParams.leftMargin = 0
                layoutParams.topMargin = cell * 7 + boardTop
            }
            52 -> {
                layoutParams.leftMargin = 0
                layoutParams.topMargin = cell * 6 + boardTop
            }
        }
        // Writing the params back requests a new layout; getLeft and getTop report the new square
        // only after that layout pass.
        piece.setLayoutParams(layoutParams)
    }

    // Sends every opponent piece standing on the same square back home
    fun captureOpponents(piece: ImageView) {
        // Takes the moved piece's margins as just written and compares them with each opponent's
        // getLeft and getTop from the last layout. Equal left and top count as sharing a square,
        // and that opponent goes back to its yard through its color's reset method. Same-color
        // pieces are never compared, and a view with no piece id matches no block.
        val layoutParams = piece.getLayoutParams() as RelativeLayout.LayoutParams
        val id = piece.getId()
        // Red mover: every green, blue and yellow piece is tested on its own, so several opponents
        // on one square all go home in one call.
        if (id == R.id.red1 || id == R.id.red2 || id == R.id.red3 || id == R.id.red4) {
            if (this.greenPiece1.getLeft() == layoutParams.leftMargin && this.greenPiece1.getTop() == layoutParams.topMargin) {
                resetGreenPiece(this.greenPiece1)
            }
            if (this.greenPiece2.getLeft() == layoutParams.leftMargin && this.greenPiece2.getTop() == layoutParams.topMargin) {
                resetGreenPiece(this.greenPiece2)
            }
            if (this.greenPiece3.getLeft() == layoutParams.leftMargin && this.greenPiece3.getTop() == layoutParams.topMargin) {
                resetGreenPiece(this.greenPiece3)
            }
            if (this.greenPiece4.getLeft() == layoutParams.leftMargin && this.greenPiece4.getTop() == layoutParams.topMargin) {
                resetGreenPiece(this.greenPiece4)
            }
            if (this.bluePiece1.getLeft() == layoutParams.leftMargin && this.bluePiece1.getTop() == layoutParams.topMargin) {
                resetBluePiece(this.bluePiece1)
            }
            if (this.bluePiece2.getLeft() == layoutParams.leftMargin && this.bluePiece2.getTop() == layoutParams.topMargin) {
                resetBluePiece(this.bluePiece2)
            }
            if (this.bluePiece3.getLeft() == layoutParams.leftMargin && this.bluePiece3.getTop() == layoutParams.topMargin) {
                resetBluePiece(this.bluePiece3)
            }
            if (this.bluePiece4.getLeft() == layoutParams.leftMargin && this.bluePiece4.getTop() == layoutParams.topMargin) {
                resetBluePiece(this.bluePiece4)
            }
            if (this.yellowPiece1.getLeft() == layoutParams.leftMargin && this.yellowPiece1.getTop() == layoutParams.topMargin) {
                resetYellowPiece(this.yellowPiece1)
            }
            if (this.yellowPiece2.getLeft() == layoutParams.leftMargin && this.yellowPiece2.getTop() == layoutParams.topMargin) {
                resetYellowPiece(this.yellowPiece2)
            }
            if (this.yellowPiece3.getLeft() == layoutParams.leftMargin && this.yellowPiece3.getTop() == layoutParams.topMargin) {
                resetYellowPiece(this.yellowPiece3)
            }
            if (this.yellowPiece4.getLeft() == layoutParams.leftMargin && this.yellowPiece4.getTop() == layoutParams.topMargin) {
                resetYellowPiece(this.yellowPiece4)
            }
        }
        // The green, blue and yellow movers below repeat the same test against the other three
        // colors.
        if (id == R.id.green1 || id == R.id.green2 || id == R.id.green3 || id == R.id.green4) {
            if (this.redPiece1.getLeft() == layoutParams.leftMargin && this.redPiece1.getTop() == layoutParams.topMargin) {
                resetRedPiece(this.redPiece1)
            }
            if (this.redPiece2.getLeft() == layoutParams.leftMargin && this.redPiece2.getTop() == layoutParams.topMargin) {
                resetRedPiece(this.redPiece2)
            }
            if (this.redPiece3.getLeft() == layoutParams.leftMargin && this.redPiece3.getTop() == layoutParams.topMargin) {
                resetRedPiece(this.redPiece3)
            }
            if (this.redPiece4.getLeft() == layoutParams.leftMargin && this.redPiece4.getTop() == layoutParams.topMargin) {
                resetRedPiece(this.redPiece4)
            }
            if (this.bluePiece1.getLeft() == layoutParams.leftMargin && this.bluePiece1.getTop() == layoutParams.topMargin) {
                resetBluePiece(this.bluePiece1)
            }
            if (this.bluePiece2.getLeft() == layoutParams.leftMargin && this.bluePiece2.getTop() == layoutParams.topMargin) {
                resetBluePiece(this.bluePiece2)
            }
            if (this.bluePiece3.getLeft() == layoutParams.leftMargin && this.bluePiece3.getTop() == layoutParams.topMargin) {
                resetBluePiece(this.bluePiece3)
            }
            if (this.bluePiece4.getLeft() == layoutParams.leftMargin && this.bluePiece4.getTop() == layoutParams.topMargin) {
                resetBluePiece(this.bluePiece4)
            }
            if (this.yellowPiece1.getLeft() == layoutParams.leftMargin && this.yellowPiece1.getTop() == layoutParams.topMargin) {
                resetYellowPiece(this.yellowPiece1)
            }
            if (this.yellowPiece2.getLeft() == layoutParams.leftMargin && this.yellowPiece2.getTop() == layoutParams.topMargin) {
                resetYellowPiece(this.yellowPiece2)
            }
            if (this.yellowPiece3.getLeft() == layoutParams.leftMargin && this.yellowPiece3.getTop() == layoutParams.topMargin) {
                resetYellowPiece(this.yellowPiece3)
            }
            if (this.yellowPiece4.getLeft() == layoutParams.leftMargin && this.yellowPiece4.getTop() == layoutParams.topMargin) {
                resetYellowPiece(this.yellowPiece4)
            }
        }
        if (id == R.id.blue1 || id == R.id.blue2 || id == R.id.blue3 || id == R.id.blue4) {
            if (this.redPiece1.getLeft() == layoutParams.leftMargin && this.redPiece1.getTop() == layoutParams.topMargin) {
                resetRedPiece(this.redPiece1)
            }
            if (this.redPiece2.getLeft() == layoutParams.leftMargin && this.redPiece2.getTop() == layoutParams.topMargin) {
                resetRedPiece(this.redPiece2)
            }
            if (this.redPiece3.getLeft() == layoutParams.leftMargin && this.redPiece3.getTop() == layoutParams.topMargin) {
                resetRedPiece(this.redPiece3)
            }
            if (this.redPiece4.getLeft() == layoutParams.leftMargin && this.redPiece4.getTop() == layoutParams.topMargin) {
                resetRedPiece(this.redPiece4)
            }
            if (this.greenPiece1.getLeft() == layoutParams.leftMargin && this.greenPiece1.getTop() == layoutParams.topMargin) {
                resetGreenPiece(this.greenPiece1)
            }
            if (this.greenPiece2.getLeft() == layoutParams.leftMargin && this.greenPiece2.getTop() == layoutParams.topMargin) {
                resetGreenPiece(this.greenPiece2)
            }
            if (this.greenPiece3.getLeft() == layoutParams.leftMargin && this.greenPiece3.getTop() == layoutParams.topMargin) {
                resetGreenPiece(this.greenPiece3)
            }
            if (this.greenPiece4.getLeft() == layoutParams.leftMargin && this.greenPiece4.getTop() == layoutParams.topMargin) {
                resetGreenPiece(this.greenPiece4)
            }
            if (this.yellowPiece1.getLeft() == layoutParams.leftMargin && this.yellowPiece1.getTop() == layoutParams.topMargin) {
                resetYellowPiece(this.yellowPiece1)
            }
            if (this.yellowPiece2.getLeft() == layoutParams.leftMargin && this.yellowPiece2.getTop() == layoutParams.topMargin) {
                resetYellowPiece(this.yellowPiece2)
            }
            if (this.yellowPiece3.getLeft() == layoutParams.leftMargin && this.yellowPiece3.getTop() == layoutParams.topMargin) {
                resetYellowPiece(this.yellowPiece3)
            }
            if (this.yellowPiece4.getLeft() == layoutParams.leftMargin && this.yellowPiece4.getTop() == layoutParams.topMargin) {
                resetYellowPiece(this.yellowPiece4)
            }
        }
        if (id == R.id.yellow1 || id == R.id.yellow2 || id == R.id.yellow3 || id == R.id.yellow4) {
            if (this.redPiece1.getLeft() == layoutParams.leftMargin && this.redPiece1.getTop() == layoutParams.topMargin) {
                resetRedPiece(this.redPiece1)
            }
            if (this.redPiece2.getLeft() == layoutParams.leftMargin && this.redPiece2.getTop() == layoutParams.topMargin) {
                resetRedPiece(this.redPiece2)
            }
            if (this.redPiece3.getLeft() == layoutParams.leftMargin && this.redPiece3.getTop() == layoutParams.topMargin) {
                resetRedPiece(this.redPiece3)
            }
            if (this.redPiece4.getLeft() == layoutParams.leftMargin && this.redPiece4.getTop() == layoutParams.topMargin) {
                resetRedPiece(this.redPiece4)
            }
            if (this.greenPiece1.getLeft() == layoutParams.leftMargin && this.greenPiece1.getTop() == layoutParams.topMargin) {
                resetGreenPiece(this.greenPiece1)
            }
            if (this.greenPiece2.getLeft() == layoutParams.leftMargin && this.greenPiece2.getTop() == layoutParams.topMargin) {
                resetGreenPiece(this.greenPiece2)
            }
            if (this.greenPiece3.getLeft() == layoutParams.leftMargin && this.greenPiece3.getTop() == layoutParams.topMargin) {
                resetGreenPiece(this.greenPiece3)
            }
            if (this.greenPiece4.getLeft() == layoutParams.leftMargin && this.greenPiece4.getTop() == layoutParams.topMargin) {
                resetGreenPiece(this.greenPiece4)
            }
            if (this.bluePiece1.getLeft() == layoutParams.leftMargin && this.bluePiece1.getTop() == layoutParams.topMargin) {
                resetBluePiece(this.bluePiece1)
            }
            if (this.bluePiece2.getLeft() == layoutParams.leftMargin && this.bluePiece2.getTop() == layoutParams.topMargin) {
                resetBluePiece(this.bluePiece2)
            }
            if (this.bluePiece3.getLeft() == layoutParams.leftMargin && this.bluePiece3.getTop() == layoutParams.topMargin) {
                resetBluePiece(this.bluePiece3)
            }
            if (this.bluePiece4.getLeft() == layoutParams.leftMargin && this.bluePiece4.getTop() == layoutParams.topMargin) {
                resetBluePiece(this.bluePiece4)
            }
        }
    }

    /**
     * Handles two phases. A piece click either brings the piece out of its yard or advances it by
     * diceValue; a roll click draws a value and decides which pieces may move. Piece clicks happen
     * only after the roll branch has attached listeners, and roll clicks only while the button is
     * clickable.
     */
    override fun onClick(view: View) {
        // Raises the clicked view above its siblings in the RelativeLayout, so a piece landing on
        // an occupied square is drawn on top.
        view.bringToFront()
        val layoutParams: RelativeLayout.LayoutParams = view.getLayoutParams() as RelativeLayout.LayoutParams
        val id = view.getId()
        // Each of the sixteen piece branches repeats the same enter-or-move steps; only the
        // color's start square differs.
        if (id == R.id.red1) {
            // A yard piece goes to red's start square, column 1, row 6. That is track index 1,
            // which redPiece1Pos already holds from resetRedPiece, so the index needs no update.
            if (this.redPiece1Out == 0) {
                layoutParams.leftMargin = this.cellSize
                layoutParams.topMargin = (this.cellSize * 6) + this.boardTop
                view.setLayoutParams(layoutParams)
                // Entering uses up the roll: the roll phase restarts straight away, with
                // turnCounter as the roll branch left it.
                refreshTurnIndicators()
                this.redPiece1Out = 1
            } else {
                // A piece on the track or in the home column is moved by moveToken, and the
                // returned index is stored as this piece's position.
                this.redPiece1Pos = moveToken(this.redPiece1Pos, this.redPiece1)
            }
            // Runs after both entering and moving, so entering onto a start square also sends
            // opponents there home.
            captureOpponents(this.redPiece1)
        } else if (id == R.id.red2) {
            if (this.redPiece2Out == 0) {
                layoutParams.leftMargin = this.cellSize
                layoutParams.topMargin = (this.cellSize * 6) + this.boardTop
                view.setLayoutParams(layoutParams)
                refreshTurnIndicators()
                this.redPiece2Out = 1
            } else {
                this.redPiece2Pos = moveToken(this.redPiece2Pos, this.redPiece2)
            }
            captureOpponents(this.redPiece2)
        } else if (id == R.id.red3) {
            if (this.redPiece3Out == 0) {
                layoutParams.leftMargin = this.cellSize
                layoutParams.topMargin = (this.cellSize * 6) + this.boardTop
                view.setLayoutParams(layoutParams)
                refreshTurnIndicators()
                this.redPiece3Out = 1
            } else {
                this.redPiece3Pos = moveToken(this.redPiece3Pos, this.redPiece3)
            }
            captureOpponents(this.redPiece3)
        } else if (id == R.id.red4) {
            if (this.redPiece4Out == 0) {
                layoutParams.leftMargin = this.cellSize
                layoutParams.topMargin = (this.cellSize * 6) + this.boardTop
                view.setLayoutParams(layoutParams)
                refreshTurnIndicators()
                this.redPiece4Out = 1
            } else {
                this.redPiece4Pos = moveToken(this.redPiece4Pos, this.redPiece4)
            }
            captureOpponents(this.redPiece4)
        } else if (id == R.id.green1) {
            if (this.greenPiece1Out == 0) {
                // Green enters at column 8, row 1, the square for track index 14.
                layoutParams.leftMargin = this.cellSize * 8
                layoutParams.topMargin = this.boardTop + this.cellSize
                view.setLayoutParams(layoutParams)
                refreshTurnIndicators()
                this.greenPiece1Out = 1
            } else {
                this.greenPiece1Pos = moveToken(this.greenPiece1Pos, this.greenPiece1)
            }
            captureOpponents(this.greenPiece1)
        } else if (id == R.id.green2) {
            if (this.greenPiece2Out == 0) {
                layoutParams.leftMargin = this.cellSize * 8
                layoutParams.topMargin = this.boardTop + this.cellSize
                view.setLayoutParams(layoutParams)
                refreshTurnIndicators()
                this.greenPiece2Out = 1
            } else {
                this.greenPiece2Pos = moveToken(this.greenPiece2Pos, this.greenPiece2)
            }
            captureOpponents(this.greenPiece2)
        } else if (id == R.id.green3) {
            if (this.greenPiece3Out == 0) {
                layoutParams.leftMargin = this.cellSize * 8
                layoutParams.topMargin = this.boardTop + this.cellSize
                view.setLayoutParams(layoutParams)
                refreshTurnIndicators()
                this.greenPiece3Out = 1
            } else {
                this.greenPiece3Pos = moveToken(this.greenPiece3Pos, this.greenPiece3)
            }
            captureOpponents(this.greenPiece3)
        } else if (id == R.id.green4) {
            if (this.greenPiece4Out == 0) {
                layoutParams.leftMargin = this.cellSize * 8
                layoutParams.topMargin = this.boardTop + this.cellSize
                view.setLayoutParams(layoutParams)
                refreshTurnIndicators()
                this.greenPiece4Out = 1
            } else {
                this.greenPiece4Pos = moveToken(this.greenPiece4Pos, this.greenPiece4)
            }
            captureOpponents(this.greenPiece4)
        } else if (id == R.id.blue1) {
            if (this.bluePiece1Out == 0) {
                // Blue enters at column 13, row 8, the square for track index 27.
                layoutParams.leftMargin = this.cellSize * 13
                layoutParams.topMargin = (this.cellSize * 8) + this.boardTop
                view.setLayoutParams(layoutParams)
                refreshTurnIndicators()
                this.bluePiece1Out = 1
            } else {
                this.bluePiece1Pos = moveToken(this.bluePiece1Pos, this.bluePiece1)
            }
            captureOpponents(this.bluePiece1)
        } else if (id == R.id.blue2) {
            if (this.bluePiece2Out == 0) {
                layoutParams.leftMargin = this.cellSize * 13
                layoutParams.topMargin = (this.cellSize * 8) + this.boardTop
                view.setLayoutParams(layoutParams)
                refreshTurnIndicators()
                this.bluePiece2Out = 1
            } else {
                this.bluePiece2Pos = moveToken(this.bluePiece2Pos, this.bluePiece2)
            }
            captureOpponents(this.bluePiece2)
        } else if (id == R.id.blue3) {
            if (this.bluePiece3Out == 0) {
                layoutParams.leftMargin = this.cellSize * 13
                layoutParams.topMargin = (this.cellSize * 8) + this.boardTop
                view.setLayoutParams(layoutParams)
                refreshTurnIndicators()
                this.bluePiece3Out = 1
            } else {
                this.bluePiece3Pos = moveToken(this.bluePiece3Pos, this.bluePiece3)
            }
            captureOpponents(this.bluePiece3)
        } else if (id == R.id.blue4) {
            if (this.bluePiece4Out == 0) {
                layoutParams.leftMargin = this.cellSize * 13
                layoutParams.topMargin = (this.cellSize * 8) + this.boardTop
                view.setLayoutParams(layoutParams)
                refreshTurnIndicators()
                this.bluePiece4Out = 1
            } else {
                this.bluePiece4Pos = moveToken(this.bluePiece4Pos, this.bluePiece4)
            }
            captureOpponents(this.bluePiece4)
        } else if (id == R.id.yellow1) {
            if (this.yellowPiece1Out == 0) {
                // Yellow enters at column 6, row 13, the square for track index 40.
                layoutParams.leftMargin = this.cellSize * 6
                layoutParams.topMargin = (this.cellSize * 13) + this.boardTop
                view.setLayoutParams(layoutParams)
                refreshTurnIndicators()
                this.yellowPiece1Out = 1
            } else {
                this.yellowPiece1Pos = moveToken(this.yellowPiece1Pos, this.yellowPiece1)
            }
            captureOpponents(this.yellowPiece1)
        } else if (id == R.id.yellow2) {
            if (this.yellowPiece2Out == 0) {
                layoutParams.leftMargin = this.cellSize * 6
                layoutParams.topMargin = (this.cellSize * 13) + this.boardTop
                view.setLayoutParams(layoutParams)
                refreshTurnIndicators()
                this.yellowPiece2Out = 1
            } else {
                this.yellowPiece2Pos = moveToken(this.yellowPiece2Pos, this.yellowPiece2)
            }
            captureOpponents(this.yellowPiece2)
        } else if (id == R.id.yellow3) {
            if (this.yellowPiece3Out == 0) {
                layoutParams.leftMargin = this.cellSize * 6
                layoutParams.topMargin = (this.cellSize * 13) + this.boardTop
                view.setLayoutParams(layoutParams)
                refreshTurnIndicators()
                this.yellowPiece3Out = 1
            } else {
                this.yellowPiece3Pos = moveToken(this.yellowPiece3Pos, this.yellowPiece3)
            }
            captureOpponents(this.yellowPiece3)
        } else if (id == R.id.yellow4) {
            if (this.yellowPiece4Out == 0) {
                layoutParams.leftMargin = this.cellSize * 6
                layoutParams.topMargin = (this.cellSize * 13) + this.boardTop
                view.setLayoutParams(layoutParams)
                refreshTurnIndicators()
                this.yellowPiece4Out = 1
            } else {
                this.yellowPiece4Pos = moveToken(this.yellowPiece4Pos, this.yellowPiece4)
            }
            captureOpponents(this.yellowPiece4)
        } else if (id == R.id.roll) {
            showDiceFace(rollDice())
            // Keeps the counter from before any increment, so a finishing piece can hand the same
            // color another roll.
            val savedTurn = this.turnCounter
            // Everything is disabled first. The setOnClickListener calls below then re-enable
            // exactly the pieces allowed to move, because attaching a listener makes a view
            // clickable.
            disableAllPieces()
            this.rollButton.setClickable(false)
            // Read before any increment, so only one of the four color blocks below runs for this
            // roll, even though they are separate if statements.
            val turn = this.turnCounter
            // Red block. The green, blue and yellow blocks follow the same steps with their own
            // offsets and position checks.
            if (turn % 4 == 1) {
                // On an ordinary roll only pieces already on the track can be chosen; yard pieces
                // stay disabled.
                if (this.redPiece1Out == 1) {
                    this.redPiece1.setOnClickListener(this)
                }
                if (this.redPiece2Out == 1) {
                    this.redPiece2.setOnClickListener(this)
                }
                if (this.redPiece3Out == 1) {
                    this.redPiece3.setOnClickListener(this)
                }
                if (this.redPiece4Out == 1) {
                    this.redPiece4.setOnClickListener(this)
                }
                val dice = this.diceValue
                // A 1 makes all four red pieces selectable, so a yard piece can enter, and marks
                // red as having rolled a 1; the turn does not pass.
                if (dice == 1) {
                    this.redOnBoard = 1
                    this.redPiece1.setOnClickListener(this)
                    this.redPiece2.setOnClickListener(this)
                    this.redPiece3.setOnClickListener(this)
                    this.redPiece4.setOnClickListener(this)
                } else if ((dice == 6 && this.redOnBoard == 0) || dice == 2 || dice == 3 || dice == 4 || dice == 5) {
                    this.turnCounter++
                }
                // Red needs no position check, because its index never wraps: reaching 6 requires
                // index 51 or more. Example: index 54 (step 3) with a roll of 3 gives 6 and
                // finishes; a roll of 4 gives 7, and the piece is disabled below.
                this.move1Target = (this.redPiece1Pos + dice) - 51
                this.move2Target = (this.redPiece2Pos + dice) - 51
                this.move3Target = (this.redPiece3Pos + dice) - 51
                this.move4Target = (this.redPiece4Pos + dice) - 51
                // A piece reaching the end of its home column leaves the board and the player rolls again
                if (this.move1Target == 6) {
                    this.redPiece1.setVisibility(View.INVISIBLE)
                    this.redPiece1Pos = 0
                    refreshTurnIndicators()
                    this.turnCounter = savedTurn
                }
                if (this.move2Target == 6) {
                    this.redPiece2.setVisibility(View.INVISIBLE)
                    this.redPiece2Pos = 0
                    refreshTurnIndicators()
                    this.turnCounter = savedTurn
                }
                if (this.move3Target == 6) {
                    this.redPiece3.setVisibility(View.INVISIBLE)
                    this.redPiece3Pos = 0
                    refreshTurnIndicators()
                    this.turnCounter = savedTurn
                }
                if (this.move4Target == 6) {
                    this.redPiece4.setVisibility(View.INVISIBLE)
                    this.redPiece4Pos = 0
                    refreshTurnIndicators()
                    this.turnCounter = savedTurn
                }
                // A target above 5 would overshoot the end of the home column (6 itself was
                // handled above), and invisible pieces have already finished.
                if (this.move1Target > 5 || this.redPiece1.getVisibility() == View.INVISIBLE) {
                    this.redPiece1.setClickable(false)
                }
                if (this.move2Target > 5 || this.redPiece2.getVisibility() == View.INVISIBLE) {
                    this.redPiece2.setClickable(false)
                }
                if (this.move3Target > 5 || this.redPiece3.getVisibility() == View.INVISIBLE) {
                    this.redPiece3.setClickable(false)
                }
                if (this.move4Target > 5 || this.redPiece4.getVisibility() == View.INVISIBLE) {
                    this.redPiece4.setClickable(false)
                }
                // Pieces stay selectable only if one can move and red has rolled a 1 before
                if (!this.redPiece1.isClickable() && !this.redPiece2.isClickable() && !this.redPiece3.isClickable() && !this.redPiece4.isClickable()) {
                    // With no selectable piece the roll phase restarts immediately, and the
                    // counter as already advanced or kept decides who rolls next.
                    refreshTurnIndicators()
                } else if (this.redOnBoard == 0) {
                    refreshTurnIndicators()
                }
            }
            // Green block: targets are measured from index 12, the square before green's home
            // column.
            if (turn % 4 == 2) {
                if (this.greenPiece1Out == 1) {
                    this.greenPiece1.setOnClickListener(this)
                }
                if (this.greenPiece2Out == 1) {
                    this.greenPiece2.setOnClickListener(this)
                }
                if (this.greenPiece3Out == 1) {
                    this.greenPiece3.setOnClickListener(this)
                }
                if (this.greenPiece4Out == 1) {
                    this.greenPiece4.setOnClickListener(this)
                }
                val dice = this.diceValue
                if (dice == 1) {
                    this.greenOnBoard = 1
                    this.greenPiece1.setOnClickListener(this)
                    this.greenPiece2.setOnClickListener(this)
                    this.greenPiece3.setOnClickListener(this)
                    this.greenPiece4.setOnClickListener(this)
                } else if ((dice == 6 && this.greenOnBoard == 0) || dice == 2 || dice == 3 || dice == 4 || dice == 5) {
                    this.turnCounter++
                }
                // Because green indices wrap, index plus roll minus 12 can reach 6 on ordinary
                // squares. Example: a piece on its start, index 14, rolling 4 gives 6.
                this.move1Target = (this.greenPiece1Pos + dice) - 12
                this.move2Target = (this.greenPiece2Pos + dice) - 12
                this.move3Target = (this.greenPiece3Pos + dice) - 12
                this.move4Target = (dice + this.greenPiece4Pos) - 12
                if (this.move1Target == 6) {
                    // Finishing also requires the view to be in column 7 above the middle row,
                    // which means on track index 12 or in the green home column. The start-square
                    // case above fails this test because its left is column 8.
                    if (this.greenPiece1.getTop() < (this.cellSize * 7) + this.boardTop && this.greenPiece1.getLeft() == this.cellSize * 7) {
                        this.greenPiece1.setVisibility(View.INVISIBLE)
                        this.greenPiece1Pos = 0
                        refreshTurnIndicators()
                        this.turnCounter = savedTurn
                    }
                }
                if (this.move2Target == 6) {
                    if (this.greenPiece2.getTop() < (this.cellSize * 7) + this.boardTop && this.greenPiece2.getLeft() == this.cellSize * 7) {
                        this.greenPiece2.setVisibility(View.INVISIBLE)
                        this.greenPiece2Pos = 0
                        refreshTurnIndicators()
                        this.turnCounter = savedTurn
                    }
                }
                if (this.move3Target == 6) {
                    if (this.greenPiece3.getTop() < (this.cellSize * 7) + this.boardTop && this.greenPiece3.getLeft() == this.cellSize * 7) {
                        this.greenPiece3.setVisibility(View.INVISIBLE)
                        this.greenPiece3Pos = 0
                        refreshTurnIndicators()
                        this.turnCounter = savedTurn
                    }
                }
                if (this.move4Target == 6) {
                    if (this.greenPiece4.getTop() < (this.cellSize * 7) + this.boardTop && this.greenPiece4.getLeft() == this.cellSize * 7) {
                        this.greenPiece4.setVisibility(View.INVISIBLE)
                        this.greenPiece4Pos = 0
                        refreshTurnIndicators()
                        this.turnCounter = savedTurn
                    }
                }
                // Overshoot blocks a move only within that stretch of column 7; elsewhere only
                // finished, invisible pieces are blocked.
                if (this.move1Target > 5 && this.greenPiece1.getTop() < (this.cellSize * 7) + this.boardTop && this.greenPiece1.getLeft() == this.cellSize * 7) {
                    this.greenPiece1.setClickable(false)
                } else if (this.greenPiece1.getVisibility() == View.INVISIBLE) {
                    this.greenPiece1.setClickable(false)
                }
                if (this.move2Target > 5 && this.greenPiece2.getTop() < (this.cellSize * 7) + this.boardTop && this.greenPiece2.getLeft() == this.cellSize * 7) {
                    this.greenPiece2.setClickable(false)
                } else if (this.greenPiece2.getVisibility() == View.INVISIBLE) {
                    this.greenPiece2.setClickable(false)
                }
                if (this.move3Target > 5 && this.greenPiece3.getTop() < (this.cellSize * 7) + this.boardTop && this.greenPiece3.getLeft() == this.cellSize * 7) {
                    this.greenPiece3.setClickable(false)
                } else if (this.greenPiece3.getVisibility() == View.INVISIBLE) {
                    this.greenPiece3.setClickable(false)
                }
                if (this.move4Target > 5 && this.greenPiece4.getTop() < (this.cellSize * 7) + this.boardTop && this.greenPiece4.getLeft() == this.cellSize * 7) {
                    this.greenPiece4.setClickable(false)
                } else if (this.greenPiece4.getVisibility() == View.INVISIBLE) {
                    this.greenPiece4.setClickable(false)
                }

                // Same end-of-phase test as in the red block.
                if (!this.greenPiece1.isClickable() && !this.greenPiece2.isClickable() && !this.greenPiece3.isClickable() && !this.greenPiece4.isClickable()) {
                    refreshTurnIndicators()
                } else if (this.greenOnBoard == 0) {
                    refreshTurnIndicators()
                }
            }
            // Blue block: targets are measured from index 25, the square before blue's home
            // column.
            if (turn % 4 == 3) {
                if (this.bluePiece1Out == 1) {
                    this.bluePiece1.setOnClickListener(this)
                }
                if (this.bluePiece2Out == 1) {
                    this.bluePiece2.setOnClickListener(this)
                }
                if (this.bluePiece3Out == 1) {
                    this.bluePiece3.setOnClickListener(this)
                }
                if (this.bluePiece4Out == 1) {
                    this.bluePiece4.setOnClickListener(this)
                }
                val dice = this.diceValue
                if (dice == 1) {
                    this.blueOnBoard = 1
                    this.bluePiece1.setOnClickListener(this)
                    this.bluePiece2.setOnClickListener(this)
                    this.bluePiece3.setOnClickListener(this)
                    this.bluePiece4.setOnClickListener(this)
                } else if ((dice == 6 && this.blueOnBoard == 0) || dice == 2 || dice == 3 || dice == 4 || dice == 5) {
                    this.turnCounter++
                }
                // Example: a piece on blue's start, index 27, rolling 4 also gives 6 without being
                // near the finish.
                this.move1Target = (this.bluePiece1Pos + dice) - 25
                this.move2Target = (this.bluePiece2Pos + dice) - 25
                this.move3Target = (this.bluePiece3Pos + dice) - 25
                this.move4Target = (dice + this.bluePiece4Pos) - 25
                if (this.move1Target == 6) {
                    // Finishing requires row 7 right of column 7, which means track index 25 or
                    // the blue home column. The start piece in the example stands in row 8 and is
                    // skipped.
                    if (this.bluePiece1.getLeft() > this.cellSize * 7 && this.bluePiece1.getTop() == (this.cellSize * 7) + this.boardTop) {
                        this.bluePiece1.setVisibility(View.INVISIBLE)
                        this.turnCounter = savedTurn
                        this.bluePiece1Pos = 0
                        refreshTurnIndicators()
                    }
                }
                if (this.move2Target == 6) {
                    if (this.bluePiece2.getLeft() > this.cellSize * 7 && this.bluePiece2.getTop() == (this.cellSize * 7) + this.boardTop) {
                        this.bluePiece2.setVisibility(View.INVISIBLE)
                        this.bluePiece2Pos = 0
                        this.turnCounter = savedTurn
                        refreshTurnIndicators()
                    }
                }
                if (this.move3Target == 6) {
                    if (this.bluePiece3.getLeft() > this.cellSize * 7 && this.bluePiece3.getTop() == (this.cellSize * 7) + this.boardTop) {
                        this.bluePiece3.setVisibility(View.INVISIBLE)
                        this.turnCounter = savedTurn
                        this.bluePiece3Pos = 0
                        refreshTurnIndicators()
                    }
                }
                if (this.move4Target == 6) {
                    if (this.bluePiece4.getLeft() > this.cellSize * 7 && this.bluePiece4.getTop() == (this.cellSize * 7) + this.boardTop) {
                        this.bluePiece4.setVisibility(View.INVISIBLE)
                        this.turnCounter = savedTurn
                        this.bluePiece4Pos = 0
                        refreshTurnIndicators()
                    }
                }
                // As for green: an overshooting target blocks the piece only inside row 7 right of
                // centre; elsewhere only invisible pieces are blocked.
                if (this.move1Target > 5 && this.bluePiece1.getLeft() > this.cellSize * 7 && this.bluePiece1.getTop() == (this.cellSize * 7) + this.boardTop) {
                    this.bluePiece1.setClickable(false)
                } else if (this.bluePiece1.getVisibility() == View.INVISIBLE) {
                    this.bluePiece1.setClickable(false)
                }
                if (this.move2Target > 5 && this.bluePiece2.getLeft() > this.cellSize * 7 && this.bluePiece2.getTop() == (this.cellSize * 7) + this.boardTop) {
                    this.bluePiece2.setClickable(false)
                } else if (this.bluePiece2.getVisibility() == View.INVISIBLE) {
                    this.bluePiece2.setClickable(false)
                }
                if (this.move3Target > 5 && this.bluePiece3.getLeft() > this.cellSize * 7 && this.bluePiece3.getTop() == (this.cellSize * 7) + this.boardTop) {
                    this.bluePiece3.setClickable(false)
                } else if (this.bluePiece3.getVisibility() == View.INVISIBLE) {
                    this.bluePiece3.setClickable(false)
                }
                if (this.move4Target > 5 && this.bluePiece4.getLeft() > this.cellSize * 7 && this.bluePiece4.getTop() == (this.cellSize * 7) + this.boardTop) {
                    this.bluePiece4.setClickable(false)
                } else if (this.bluePiece4.getVisibility() == View.INVISIBLE) {
                    this.bluePiece4.setClickable(false)
                }
                if (!this.bluePiece1.isClickable() && !this.bluePiece2.isClickable() && !this.bluePiece3.isClickable() && !this.bluePiece4.isClickable()) {
                    refreshTurnIndicators()
                } else if (this.blueOnBoard == 0) {
                    refreshTurnIndicators()
                }
            }
            // Yellow block: targets are measured from index 38, the square before yellow's home
            // column.
            if (turn % 4 == 0) {
                if (this.yellowPiece1Out == 1) {
                    this.yellowPiece1.setOnClickListener(this)
                }
                if (this.yellowPiece2Out == 1) {
                    this.yellowPiece2.setOnClickListener(this)
                }
                if (this.yellowPiece3Out == 1) {
                    this.yellowPiece3.setOnClickListener(this)
                }
                if (this.yellowPiece4Out == 1) {
                    this.yellowPiece4.setOnClickListener(this)
                }
                val dice = this.diceValue
                if (dice == 1) {
                    this.yellowOnBoard = 1
                    this.yellowPiece1.setOnClickListener(this)
                    this.yellowPiece2.setOnClickListener(this)
                    this.yellowPiece3.setOnClickListener(this)
                    this.yellowPiece4.setOnClickListener(this)
                } else if ((dice == 6 && this.yellowOnBoard == 0) || dice == 2 || dice == 3 || dice == 4 || dice == 5) {
                    this.turnCounter++
                }
                // Example: a piece on yellow's start, index 40, rolling 4 gives 6, while a piece
                // at home step 2, also index 40, rolling 4 truly finishes.
                this.move1Target = (this.yellowPiece1Pos + dice) - 38
                this.move2Target = (this.yellowPiece2Pos + dice) - 38
                this.move3Target = (this.yellowPiece3Pos + dice) - 38
                this.move4Target = (dice + this.yellowPiece4Pos) - 38
                if (this.move1Target == 6) {
                    // Finishing requires column 7 below row 6, which means track index 38 or the
                    // yellow home column. This separates the two index-40 cases above, since the
                    // start square is in column 6.
                    if (this.yellowPiece1.getTop() > (this.cellSize * 6) + this.boardTop && this.yellowPiece1.getLeft() == this.cellSize * 7) {
                        this.yellowPiece1.setVisibility(View.INVISIBLE)
                        this.turnCounter = savedTurn
                        this.yellowPiece1Pos = 0
                        refreshTurnIndicators()
                    }
                }
                if (this.move2Target == 6) {
                    if (this.yellowPiece2.getTop() > (this.cellSize * 6) + this.boardTop && this.yellowPiece2.getLeft() == this.cellSize * 7) {
                        this.yellowPiece2.setVisibility(View.INVISIBLE)
                        this.turnCounter = savedTurn
                        this.yellowPiece2Pos = 0
                        refreshTurnIndicators()
                    }
                }
                if (this.move3Target == 6) {
                    if (this.yellowPiece3.getTop() > (this.cellSize * 6) + this.boardTop && this.yellowPiece3.getLeft() == this.cellSize * 7) {
                        this.yellowPiece3.setVisibility(View.INVISIBLE)
                        this.turnCounter = savedTurn
                        this.yellowPiece3Pos = 0
                        refreshTurnIndicators()
                    }
                }
                if (this.move4Target == 6) {
                    if (this.yellowPiece4.getTop() > (this.cellSize * 6) + this.boardTop && this.yellowPiece4.getLeft() == this.cellSize * 7) {
                        this.yellowPiece4.setVisibility(View.INVISIBLE)
                        this.turnCounter = savedTurn
                        this.yellowPiece4Pos = 0
                        refreshTurnIndicators()
                    }
                }
                // Pieces in column 7 below the middle whose target exceeds 5 cannot move; anywhere
                // else only invisible pieces are blocked.
                if (this.move1Target > 5 && this.yellowPiece1.getTop() > (this.cellSize * 6) + this.boardTop && this.yellowPiece1.getLeft() == this.cellSize * 7) {
                    this.yellowPiece1.setClickable(false)
                } else if (this.yellowPiece1.getVisibility() == View.INVISIBLE) {
                    this.yellowPiece1.setClickable(false)
                }
                if (this.move2Target > 5 && this.yellowPiece2.getTop() > (this.cellSize * 6) + this.boardTop && this.yellowPiece2.getLeft() == this.cellSize * 7) {
                    this.yellowPiece2.setClickable(false)
                } else if (this.yellowPiece2.getVisibility() == View.INVISIBLE) {
                    this.yellowPiece2.setClickable(false)
                }
                if (this.move3Target > 5 && this.yellowPiece3.getTop() > (this.cellSize * 6) + this.boardTop && this.yellowPiece3.getLeft() == this.cellSize * 7) {
                    this.yellowPiece3.setClickable(false)
                } else if (this.yellowPiece3.getVisibility() == View.INVISIBLE) {
                    this.yellowPiece3.setClickable(false)
                }
                if (this.move4Target > 5 && this.yellowPiece4.getTop() > (this.cellSize * 6) + this.boardTop && this.yellowPiece4.getLeft() == this.cellSize * 7) {
                    this.yellowPiece4.setClickable(false)
                } else if (this.yellowPiece4.getVisibility() == View.INVISIBLE) {
                    this.yellowPiece4.setClickable(false)
                }
                if (!this.yellowPiece1.isClickable() && !this.yellowPiece2.isClickable() && !this.yellowPiece3.isClickable() && !this.yellowPiece4.isClickable()) {
                    refreshTurnIndicators()
                } else if (this.yellowOnBoard == 0) {
                    refreshTurnIndicators()
                }
            }
        }

        // Runs after every click of either kind; the Intent is built each time but started only
        // when a color has won.
        val intent = Intent(this, GameOver::class.java)

        // A color wins when all four of its pieces are invisible, which only the finishing steps
        // of the roll branch bring about. GameOver then receives the message under "winner", and
        // this activity finishes.
        if (redPiece1.getVisibility() == View.INVISIBLE
                && redPiece2.getVisibility() == View.INVISIBLE
                && redPiece3.getVisibility() == View.INVISIBLE
                && redPiece4.getVisibility() == View.INVISIBLE) {

            intent.putExtra("winner", "Red win")

            startActivity(intent)
            finish()
        }

        if (greenPiece1.getVisibility() == View.INVISIBLE
                && greenPiece2.getVisibility() == View.INVISIBLE
                && greenPiece3.getVisibility() == View.INVISIBLE
                && greenPiece4.getVisibility() == View.INVISIBLE) {

            intent.putExtra("winner", "Green win")
            startActivity(intent)
            finish()

        }

        if (bluePiece1.getVisibility() == View.INVISIBLE
                && bluePiece2.getVisibility() == View.INVISIBLE
                && bluePiece3.getVisibility() == View.INVISIBLE
                && bluePiece4.getVisibility() == View.INVISIBLE) {

            intent.putExtra("winner", "Blue win")
            startActivity(intent)
            finish()
        }

        if (yellowPiece1.getVisibility() == View.INVISIBLE
                && yellowPiece2.getVisibility() == View.INVISIBLE
                && yellowPiece3.getVisibility() == View.INVISIBLE
                && yellowPiece4.getVisibility() == View.INVISIBLE) {

            intent.putExtra("winner", "Yellow win")

            startActivity(intent)
            finish()
        }

    }

    /**
     * Sends one red piece to its slot in the top-left yard: the view is sized to one square,
     * placed 1.5 or 3.5 squares across and down from the board corner, and marked as in the yard
     * at index 1. Ids other than red1 to red4 are ignored. With cellSize 72, red1 sits at 108, 108
     * + boardTop, and red4 at 252, 252 + boardTop.
     */
    fun resetRedPiece(piece: ImageView) {
        val id = piece.getId()
        if (id == R.id.red1) {
            // Size is set here as well, so the first reset from onCreate also makes every piece
            // one square big.
            this.redPiece1.getLayoutParams().height = this.cellSize
            this.redPiece1.getLayoutParams().width = this.cellSize
            val params: RelativeLayout.LayoutParams = this.redPiece1.getLayoutParams() as RelativeLayout.LayoutParams
            // Integer division truncates an odd cellSize: 71 * 3 / 2 gives 106.
            params.leftMargin = (this.cellSize * 3) / 2
            val cell = this.cellSize
            params.topMargin = (cell * 3) / 2 + this.boardTop
            this.redPiece1.setLayoutParams(params)
            // With the flag cleared, the piece can re-enter only on a roll of 1. The index returns
            // to red's start value, so entry and later moves count from index 1 again.
            this.redPiece1Out = 0
            this.redPiece1Pos = 1
        } else if (id == R.id.red2) {
            this.redPiece2.getLayoutParams().height = this.cellSize
            this.redPiece2.getLayoutParams().width = this.cellSize
            val params: RelativeLayout.LayoutParams = this.redPiece2.getLayoutParams() as RelativeLayout.LayoutParams
            val cell = this.cellSize
            // Second column of the yard: 1.5 squares plus 2 more, 252 pixels with cellSize 72.
            params.leftMargin = (cell * 3) / 2 + cell * 2
            params.topMargin = (cell * 3) / 2 + this.boardTop
            this.redPiece2.setLayoutParams(params)
            this.redPiece2Out = 0
            this.redPiece2Pos = 1
        } else if (id == R.id.red3) {
            this.redPiece3.getLayoutParams().height = this.cellSize
            this.redPiece3.getLayoutParams().width = this.cellSize
            val params: RelativeLayout.LayoutParams = this.redPiece3.getLayoutParams() as RelativeLayout.LayoutParams
            params.leftMargin = (this.cellSize * 3) / 2
            val cell = this.cellSize
            params.topMargin = (cell * 3) / 2 + (cell * 2) + this.boardTop
            this.redPiece3.setLayoutParams(params)
            this.redPiece3Out = 0
            this.redPiece3Pos = 1
        } else if (id == R.id.red4) {
            this.redPiece4.getLayoutParams().height = this.cellSize
            this.redPiece4.getLayoutParams().width = this.cellSize
            val params: RelativeLayout.LayoutParams = this.redPiece4.getLayoutParams() as RelativeLayout.LayoutParams
            val cell = this.cellSize
            params.leftMargin = (cell * 3) / 2 + cell * 2
            params.topMargin = (cell * 3) / 2 + (cell * 2) + this.boardTop
            this.redPiece4.setLayoutParams(params)
            this.redPiece4Out = 0
            this.redPiece4Pos = 1
        }
    }

    /**
     * Sends one green piece to the top-right yard: 1.5 + 9 or 1.5 + 11 squares across, 1.5 or 3.5
     * squares down, yard flag 0 and index 14. Ids other than green1 to green4 are ignored.
     */
    fun resetGreenPiece(piece: ImageView) {
        val id = piece.getId()
        if (id == R.id.green1) {
            this.greenPiece1.getLayoutParams().height = this.cellSize
            this.greenPiece1.getLayoutParams().width = this.cellSize
            val params: RelativeLayout.LayoutParams = this.greenPiece1.getLayoutParams() as RelativeLayout.LayoutParams
            val cell = this.cellSize
            // With cellSize 72, this is 108 + 648 = 756 pixels from the left.
            params.leftMargin = (cell * 3) / 2 + cell * 9
            params.topMargin = (cell * 3) / 2 + this.boardTop
            this.greenPiece1.setLayoutParams(params)
            this.greenPiece1Out = 0
            // Green's start index, so a captured piece re-enters counting from 14.
            this.greenPiece1Pos = 14
        } else if (id == R.id.green2) {
            this.greenPiece2.getLayoutParams().height = this.cellSize
            this.greenPiece2.getLayoutParams().width = this.cellSize
            val params: RelativeLayout.LayoutParams = this.greenPiece2.getLayoutParams() as RelativeLayout.LayoutParams
            val cell = this.cellSize
            params.leftMargin = (cell * 3) / 2 + cell * 11
            params.topMargin = (cell * 3) / 2 + this.boardTop
            this.greenPiece2.setLayoutParams(params)
            this.greenPiece2Out = 0
            this.greenPiece2Pos = 14
        } else if (id == R.id.green3) {
            this.greenPiece3.getLayoutParams().height = this.cellSize
            this.greenPiece3.getLayoutParams().width = this.cellSize
            val params: RelativeLayout.LayoutParams = this.greenPiece3.getLayoutParams() as RelativeLayout.LayoutParams
            val cell = this.cellSize
            params.leftMargin = (cell * 3) / 2 + cell * 9
            params.topMargin = (cell * 3) / 2 + (cell * 2) + this.boardTop
            this.greenPiece3.setLayoutParams(params)
            this.greenPiece3Out = 0
            this.greenPiece3Pos = 14
        } else if (id == R.id.green4) {
            this.greenPiece4.getLayoutParams().height = this.cellSize
            this.greenPiece4.getLayoutParams().width = this.cellSize
            val params: RelativeLayout.LayoutParams = this.greenPiece4.getLayoutParams() as RelativeLayout.LayoutParams
            val cell = this.cellSize
            params.leftMargin = (cell * 3) / 2 + cell * 11
            params.topMargin = (cell * 3) / 2 + (cell * 2) + this.boardTop
            this.greenPiece4.setLayoutParams(params)
            this.greenPiece4Out = 0
            this.greenPiece4Pos = 14
        }
    }

    /**
     * Sends one blue piece to the bottom-right yard: 9 or 11 squares are added in both directions
     * to the 1.5-square offset, yard flag 0 and index 27. Ids other than blue1 to blue4 are
     * ignored.
     */
    fun resetBluePiece(piece: ImageView) {
        val id = piece.getId()
        if (id == R.id.blue1) {
            this.bluePiece1.getLayoutParams().height = this.cellSize
            this.bluePiece1.getLayoutParams().width = this.cellSize
            val params: RelativeLayout.LayoutParams = this.bluePiece1.getLayoutParams() as RelativeLayout.LayoutParams
            val cell = this.cellSize
            params.leftMargin = (cell * 3) / 2 + cell * 9
            // With cellSize 72, this is 108 + 648 + boardTop.
            params.topMargin = (cell * 3) / 2 + (cell * 9) + this.boardTop
            this.bluePiece1.setLayoutParams(params)
            this.bluePiece1Out = 0
            this.bluePiece1Pos = 27
        } else if (id == R.id.blue2) {
            this.bluePiece2.getLayoutParams().height = this.cellSize
            this.bluePiece2.getLayoutParams().width = this.cellSize
            val params: RelativeLayout.LayoutParams = this.bluePiece2.getLayoutParams() as RelativeLayout.LayoutParams
            val cell = this.cellSize
            params.leftMargin = (cell * 3) / 2 + cell * 11
            params.topMargin = (cell * 3) / 2 + (cell * 9) + this.boardTop
            this.bluePiece2.setLayoutParams(params)
            this.bluePiece2Out = 0
            this.bluePiece2Pos = 27
        } else if (id == R.id.blue3) {
            this.bluePiece3.getLayoutParams().height = this.cellSize
            this.bluePiece3.getLayoutParams().width = this.cellSize
            val params: RelativeLayout.LayoutParams = this.bluePiece3.getLayoutParams() as RelativeLayout.LayoutParams
            val cell = this.cellSize
            params.leftMargin = (cell * 3) / 2 + cell * 9
            params.topMargin = (cell * 3) / 2 + (cell * 11) + this.boardTop
            this.bluePiece3.setLayoutParams(params)
            this.bluePiece3Out = 0
            this.bluePiece3Pos = 27
        } else if (id == R.id.blue4) {
            this.bluePiece4.getLayoutParams().height = this.cellSize
            this.bluePiece4.getLayoutParams().width = this.cellSize
            val params: RelativeLayout.LayoutParams = this.bluePiece4.getLayoutParams() as RelativeLayout.LayoutParams
            val cell = this.cellSize
            params.leftMargin = (cell * 3) / 2 + cell * 11
            params.topMargin = (cell * 3) / 2 + (cell * 11) + this.boardTop
            this.bluePiece4.setLayoutParams(params)
            this.bluePiece4Out = 0
            this.bluePiece4Pos = 27
        }
    }

    /**
     * Sends one yellow piece to the bottom-left yard: the same columns as red, rows 10.5 or 12.5
     * squares down, yard flag 0 and index 40. Ids other than yellow1 to yellow4 are ignored.
     */
    fun resetYellowPiece(piece: ImageView) {
        val id = piece.getId()
        if (id == R.id.yellow1) {
            this.yellowPiece1.getLayoutParams().height = this.cellSize
            this.yellowPiece1.getLayoutParams().width = this.cellSize
            val params: RelativeLayout.LayoutParams = this.yellowPiece1.getLayoutParams() as RelativeLayout.LayoutParams
            params.leftMargin = (this.cellSize * 3) / 2
            val cell = this.cellSize
            // With cellSize 72, this is 108 + 648 + boardTop.
            params.topMargin = (cell * 3) / 2 + (cell * 9) + this.boardTop
            this.yellowPiece1.setLayoutParams(params)
            this.yellowPiece1Out = 0
            this.yellowPiece1Pos = 40
        } else if (id == R.id.yellow2) {
            this.yellowPiece2.getLayoutParams().height = this.cellSize
            this.yellowPiece2.getLayoutParams().width = this.cellSize
            val params: RelativeLayout.LayoutParams = this.yellowPiece2.getLayoutParams() as RelativeLayout.LayoutParams
            val cell = this.cellSize
            params.leftMargin = (cell * 3) / 2 + cell * 2
            params.topMargin = (cell * 3) / 2 + (cell * 9) + this.boardTop
            this.yellowPiece2.setLayoutParams(params)
            this.yellowPiece2Out = 0
            this.yellowPiece2Pos = 40
        } else if (id == R.id.yellow3) {
            this.yellowPiece3.getLayoutParams().height = this.cellSize
            this.yellowPiece3.getLayoutParams().width = this.cellSize
            val params: RelativeLayout.LayoutParams = this.yellowPiece3.getLayoutParams() as RelativeLayout.LayoutParams
            params.leftMargin = (this.cellSize * 3) / 2
            val cell = this.cellSize
            params.topMargin = (cell * 3) / 2 + (cell * 11) + this.boardTop
            this.yellowPiece3.setLayoutParams(params)
            this.yellowPiece3Out = 0
            this.yellowPiece3Pos = 40
        } else if (id == R.id.yellow4) {
            this.yellowPiece4.getLayoutParams().height = this.cellSize
            this.yellowPiece4.getLayoutParams().width = this.cellSize
            val params: RelativeLayout.LayoutParams = this.yellowPiece4.getLayoutParams() as RelativeLayout.LayoutParams
            val cell = this.cellSize
            params.leftMargin = (cell * 3) / 2 + cell * 2
            params.topMargin = (cell * 3) / 2 + (cell * 11) + this.boardTop
            this.yellowPiece4.setLayoutParams(params)
            this.yellowPiece4Out = 0
            this.yellowPiece4Pos = 40
        }
    }

    /**
     * Draws a uniform value from 1 to 6 (nextInt(6) gives 0 to 5) and stores it in diceValue for
     * the piece click that follows; a new Random is created on every call.
     */
    fun rollDice(): Int {
        this.diceValue = Random().nextInt(6) + 1
        return this.diceValue
    }

    // Moves a piece by the dice value, entering its home column when it gets there
    fun moveToken(tokenPos: Int, piece: ImageView): Int {
        // Restarting the roll phase first disables all pieces, so a roll moves at most one piece.
        refreshTurnIndicators()
        val layoutParams: RelativeLayout.LayoutParams = piece.getLayoutParams() as RelativeLayout.LayoutParams
        // The new index is the current index plus the last roll.
        var target = tokenPos + diceValue
        val id = piece.getId()
        // Green, blue and yellow indices past 52 wrap back to the start of the numbering. Example:
        // green at 50 rolling 4 gives 54, wrapped to 2. Red never wraps, so its home-column
        // indices continue from 52.
        if ((id == R.id.green1 || id == R.id.green2 || id == R.id.green3 || id == R.id.green4) || ((id == R.id.blue1 || id == R.id.blue2 || id == R.id.blue3 || id == R.id.blue4) || (id == R.id.yellow1 || id == R.id.yellow2 || id == R.id.yellow3 || id == R.id.yellow4))) {
            if (target > 52) {
                target -= 52
            }
        }
        val cell = this.cellSize
        if (id == R.id.red1 || id == R.id.red2 || id == R.id.red3 || id == R.id.red4) {
            // Red past index 51 moves into row 7, the red home column, at step target - 51.
            // Example: index 50 rolling 4 gives 54, step 3, so the left margin is 3 squares.
            val step = target - 51
            if (target > 51) {
                // Only steps 1 to 5 reposition the view; the target is returned either way and
                // stored by onClick.
                if (step in 1..5) {
                    layoutParams.leftMargin = cell * step
                    layoutParams.topMargin = (cell * 7) + this.boardTop
                }
                piece.setLayoutParams(layoutParams)
                return target
            }
        } else if (id == R.id.green1 || id == R.id.green2 || id == R.id.green3 || id == R.id.green4) {
            // A green piece enters column 7 only when its left is at most column 7, which is true
            // after wrapping, and its target lies between 13 and 23. The start stretch, index 14
            // to 18, is in column 8 and stays on the track. Example: index 10 (column 6) rolling 5
            // gives 15, step 3, so the piece goes to column 7, row 3.
            if (layoutParams.leftMargin <= cell * 7 && target > 12 && target < 24) {
                val step = target - 12
                if (step in 1..5) {
                    layoutParams.leftMargin = cell * 7
                    layoutParams.topMargin = cell * step + this.boardTop
                }
                piece.setLayoutParams(layoutParams)
                return target
            }
        } else if (id == R.id.blue1 || id == R.id.blue2 || id == R.id.blue3 || id == R.id.blue4) {
            // Blue enters only from the upper half, top at most row 7, with a target from 26 to
            // 36; home steps run leftward from column 13. Example: index 23 (column 13, row 6)
            // rolling 4 gives 27, step 2, so the piece goes to column 12 in row 7. A piece on its
            // start square in row 8 stays on the track.
            if (layoutParams.topMargin <= this.boardTop + (cell * 7) && target > 25 && target < 37) {
                val step = target - 25
                if (step in 1..5) {
                    layoutParams.leftMargin = cell * (14 - step)
                    layoutParams.topMargin = (cell * 7) + this.boardTop
                }
                piece.setLayoutParams(layoutParams)
                return target
            }
        } else if (id == R.id.yellow1 || id == R.id.yellow2 || id == R.id.yellow3 || id == R.id.yellow4) {
            // Yellow enters only with left at column 7 or more and a target above 38; home steps
            // run upward from row 13. Example: index 36 (column 8, row 13) rolling 5 gives 41,
            // step 3, so the piece goes to column 7, row 11. A piece on its start square in column
            // 6 stays on the track.
            if (layoutParams.leftMargin >= cell * 7 && target > 38) {
                val step = target - 38
                if (step in 1..5) {
                    layoutParams.leftMargin = cell * 7
                    layoutParams.topMargin = (cell * (14 - step)) + this.boardTop
                }
                piece.setLayoutParams(layoutParams)
                return target
            }
        } else {
            // A view that is no piece is not moved; its index plus the roll is returned unchanged.
            return target
        }
        // Any piece not taken into a home column moves to the track square for its new index.
        placeOnTrack(target, piece)
        return target
    }

    /**
     * Shows the rolled face on the roll button; a value outside 1 to 6 leaves the image as it was.
     */
    fun showDiceFace(diceFace: Int) {
        if (diceFace == 1) {
            this.rollButton.setImageResource(R.drawable.one)
        }
        if (diceFace == 2) {
            this.rollButton.setImageResource(R.drawable.two)
        }
        if (diceFace == 3) {
            this.rollButton.setImageResource(R.drawable.three)
        }
        if (diceFace == 4) {
            this.rollButton.setImageResource(R.drawable.four)
        }
        if (diceFace == 5) {
            this.rollButton.setImageResource(R.drawable.five)
        }
        if (diceFace == 6) {
            this.rollButton.setImageResource(R.drawable.six)
        }
    }

    /**
     * Clears clickable on all sixteen pieces without removing their listeners, so touches on them
     * do not reach onClick until setOnClickListener makes them clickable again. Used by
     * refreshTurnIndicators and at the start of every roll.
     */
    fun disableAllPieces() {
        this.redPiece1.setClickable(false)
        this.redPiece2.setClickable(false)
        this.redPiece3.setClickable(false)
        this.redPiece4.setClickable(false)
        this.greenPiece1.setClickable(false)
        this.greenPiece2.setClickable(false)
        this.greenPiece3.setClickable(false)
        this.greenPiece4.setClickable(false)
        this.bluePiece1.setClickable(false)
        this.bluePiece2.setClickable(false)
        this.bluePiece3.setClickable(false)
        this.bluePiece4.setClickable(false)
        this.yellowPiece1.setClickable(false)
        this.yellowPiece2.setClickable(false)
        this.yellowPiece3.setClickable(false)
        this.yellowPiece4.setClickable(false)
    }
}
