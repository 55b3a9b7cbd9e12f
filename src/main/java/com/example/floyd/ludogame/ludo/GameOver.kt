package com.example.floyd.ludogame.ludo

import android.os.Bundle
import android.widget.TextView
import d.h_2

// The screen that a win opens: it shows the winner text that Game started it with
class GameOver : h_2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val winnerText = TextView(this)
        winnerText.setText(getIntent().getStringExtra("winner"))
        setContentView(winnerText)
    }
}
