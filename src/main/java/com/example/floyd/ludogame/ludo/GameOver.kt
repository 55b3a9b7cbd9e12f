package com.example.floyd.ludogame.ludo

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

// The screen that a win opens: it shows the winner text that Game started it with
class GameOver : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val winnerText = TextView(this)
        // A missing "winner" extra gives null, and the TextView then shows no text.
        winnerText.setText(getIntent().getStringExtra("winner"))
        setContentView(winnerText)
    }
}
