/*
 * Renders LineDrawbale into a 40x20 ARGB bitmap under Robolectric's native graphics mode, so real
 * pixels can be read back. It then checks where red pixels land for each orientation, for bounds
 * offset from the origin, and for a dash pattern that must leave both painted and blank pixels
 * along one row.
 */
package com.dorronor.common.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LineDrawbaleTest {
    /**
     * The right and bottom bounds are fixed at the bitmap's edges; only left and top move. For
     * example, passing 20 and 10 leaves a 20x10 box in the lower right quarter.
     */
    private fun draw(drawable: LineDrawbale, left: Int = 0, top: Int = 0): Bitmap {
        val bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)
        drawable.setBounds(left, top, 40, 20)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * A pixel counts as red when it has any alpha at all, a red channel of 255 and a green channel
     * of 0.
     */
    private fun Bitmap.red(x: Int, y: Int) = getPixel(x, y).let { Color.alpha(it) > 0 && Color.red(it) == 255 && Color.green(it) == 0 }

    @Test
    fun drawsALineThroughTheMiddle() {
        val across = draw(LineDrawbale(6, orientation = Orientation.HORIZONTAL, color = Color.RED))
        // A width-6 line is centred on row 10 of the 20-pixel-high box. Row 8 lies within three
        // pixels of that middle and so is inside the stroke, while row 3 is outside it.
        assertEquals(listOf(true, true, true, false), listOf(across.red(20, 10), across.red(3, 10), across.red(20, 8), across.red(20, 3)))

        val down = draw(LineDrawbale(2, orientation = Orientation.VERTICAL, color = Color.RED))
        // A vertical line runs down column 20, the horizontal middle of the box, so column 5 stays
        // blank while rows 3 and 10 of column 20 are painted.
        assertEquals(listOf(true, true, false), listOf(down.red(20, 10), down.red(20, 3), down.red(5, 10)))
    }

    @Test
    fun drawsInsideBoundsAwayFromTheOrigin() {
        val across = draw(LineDrawbale(2, orientation = Orientation.HORIZONTAL, color = Color.RED), 20, 10)
        // The middle of the 20..40 by 10..20 box is (30,15). Points to the left of the box or
        // above it must stay blank, which shows the line follows the bounds rather than the
        // canvas.
        assertEquals(listOf(true, false, false), listOf(across.red(30, 15), across.red(10, 15), across.red(30, 5)))
        val down = draw(LineDrawbale(2, orientation = Orientation.VERTICAL, color = Color.RED), 20, 10)
        assertEquals(listOf(true, false, false), listOf(down.red(30, 15), down.red(30, 5), down.red(10, 15)))
    }

    @Test
    fun aDashedLineLeavesGaps() {
        // With the two 4f arguments the line is dashed, so a full 40-pixel row through the middle
        // must contain both red and blank pixels.
        val dashed = draw(LineDrawbale(2, 4f, 4f, Orientation.HORIZONTAL, Color.RED))
        val row = (0 until 40).map { dashed.red(it, 10) }
        assertEquals(true, row.contains(true))
        assertEquals(true, row.contains(false))
    }
}
