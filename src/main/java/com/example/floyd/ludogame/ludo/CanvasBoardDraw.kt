package com.example.floyd.ludogame.ludo

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

// Draws the 15 x 15 Ludo board under Game's pieces, with Game's geometry: a cell is screen width / 15,
// the board starts boardTop below the top of the screen
class CanvasBoardDraw(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val displayMetrics = getResources().getDisplayMetrics()
        val cell = (displayMetrics.widthPixels / 15).toFloat()
        val boardTop = ((displayMetrics.heightPixels - displayMetrics.widthPixels) / 2).toFloat()
        val paint = Paint()
        // The four yards
        paint.setColor(Color.RED)
        canvas.drawRect(0f, boardTop, cell * 6, boardTop + cell * 6, paint)
        paint.setColor(Color.GREEN)
        canvas.drawRect(cell * 9, boardTop, cell * 15, boardTop + cell * 6, paint)
        paint.setColor(Color.BLUE)
        canvas.drawRect(cell * 9, boardTop + cell * 9, cell * 15, boardTop + cell * 15, paint)
        paint.setColor(Color.YELLOW)
        canvas.drawRect(0f, boardTop + cell * 9, cell * 6, boardTop + cell * 15, paint)
        // The home columns
        paint.setColor(Color.RED)
        canvas.drawRect(cell, boardTop + cell * 7, cell * 6, boardTop + cell * 8, paint)
        paint.setColor(Color.GREEN)
        canvas.drawRect(cell * 7, boardTop + cell, cell * 8, boardTop + cell * 6, paint)
        paint.setColor(Color.BLUE)
        canvas.drawRect(cell * 9, boardTop + cell * 7, cell * 14, boardTop + cell * 8, paint)
        paint.setColor(Color.YELLOW)
        canvas.drawRect(cell * 7, boardTop + cell * 9, cell * 8, boardTop + cell * 14, paint)
        // The centre, where the dice sits
        paint.setColor(Color.LTGRAY)
        canvas.drawRect(cell * 6, boardTop + cell * 6, cell * 9, boardTop + cell * 9, paint)
        // The track squares: every cell of the cross's four arms, outlined
        paint.setColor(Color.BLACK)
        paint.setStyle(Paint.Style.STROKE)
        for (i in 0..14) {
            if (i < 6 || i > 8) {
                for (j in 6..8) {
                    canvas.drawRect(cell * j, boardTop + cell * i, cell * (j + 1), boardTop + cell * (i + 1), paint)
                    canvas.drawRect(cell * i, boardTop + cell * j, cell * (i + 1), boardTop + cell * (j + 1), paint)
                }
            }
        }
    }
}
