/*
 * Checks under Robolectric that GameOver displays the "winner" extra it is started with, by
 * building the activity from an Intent carrying that extra.
 */
package com.example.floyd.ludogame.ludo

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GameOverTest {

    @Test
    fun showsTheWinnerThatGameStartedItWith() {
        val intent = Intent(RuntimeEnvironment.getApplication(), GameOver::class.java)
        intent.putExtra("winner", "Yellow win")
        val screen = Robolectric.buildActivity(GameOver::class.java, intent).setup().get()
        // setContentView puts the TextView directly inside the android.R.id.content frame, so it
        // is that frame's first child.
        val content = screen.findViewById<View>(android.R.id.content) as ViewGroup
        assertEquals("Yellow win", (content.getChildAt(0) as TextView).getText().toString())
    }
}
