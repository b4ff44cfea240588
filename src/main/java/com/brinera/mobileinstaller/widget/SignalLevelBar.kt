/*
 * A progress bar that shows a formatted Es/No reading as centred text and draws vertical marker
 * lines at one or two threshold positions. animateSignalBar sets the text, converts the reading to
 * a target percent and starts a background thread that steps progress toward that target. onDraw
 * repaints the text and markers from the current fields. setText and onDraw share the monitor, so
 * the text is not replaced during a draw. Each new animation replaces animationThread, and an
 * older thread stops once it sees it is no longer the current one.
 */
package com.brinera.mobileinstaller.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.brinera.grid.SignalLevel
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.ui.UiDispatcher

/**
 * Progress bar that shows the signal level as text and marks the signal thresholds as lines.
 *
 * Use `threshold1` and `threshold2` to set up different signal thresholds.
 */
class SignalLevelBar : ProgressBar {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    private var text: String = "No Signal"

    private var textSize: Float = 40f

    var threshold1: Double = 0.0
    /**
     * A value of -1.0 turns the second marker off; any other value draws it.
     */
    var threshold2: Double = -1.0 // disabled

    private var esno: Double = 0.0

    @Volatile private var animationThread: Thread? = null

    /**
     * postInvalidate can be called from a non-UI thread, so a redraw is requested after the text
     * changes.
     */
    @Synchronized private fun setText(text: String) {
        this.text = text
        postInvalidate()
    }

    private fun init(context: Context) {
        val tv  = TextView(context)
        // Takes the default text size of a plain TextView so the bar's label matches ordinary
        // text.
        textSize = tv.textSize
    }

    @Synchronized
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val paint = Paint()
        paint.isAntiAlias = true
        // Progress above 50 gives white text; 50 or below gives black.
        if (progress > 50) {
            paint.color = Color.WHITE
        } else {
            paint.color = Color.BLACK
        }
        paint.textSize = textSize
        val mTextBounds = Rect()
        paint.getTextBounds(text, 0, text.length, mTextBounds)
        // Subtracting the bounds' centre from the view's centre centres the glyphs both ways. For
        // example, width 400 and bounds centreX 60 gives x = 140.
        val x = width / 2 - mTextBounds.centerX()
        val y = height / 2 - mTextBounds.centerY()
        canvas.drawText(text, x.toFloat(), y.toFloat(), paint)

        val paint1 = Paint()
        paint1.isAntiAlias = true
        paint1.color = ContextCompat.getColor(context, R.color.panelbordercolor)
        paint1.strokeWidth = 10f

        // Dynamic range #1
        val level1 = (width * (threshold1 / FULL_SCALE_DB)).toInt() + paddingLeft
        // x = width × threshold / 14 + paddingLeft. For example, width 700 and threshold1 7.0 give
        // 350 + paddingLeft.
        canvas.drawLine(level1.toFloat(), 0f, level1.toFloat(), height.toFloat(), paint1)

        if (threshold2 != -1.0) {
            // Dynamic range #2
            val level2 = (width * (threshold2 / FULL_SCALE_DB)).toInt() + paddingLeft
            paint1.color = ContextCompat.getColor(context, R.color.panelbordercolor)
            canvas.drawLine(level2.toFloat(), 0f, level2.toFloat(), height.toFloat(), paint1)
        }
    }

    fun animateSignalBar(esno: Double) {
        this.esno = esno

        // Throws if no installation state is set. The hub vendor chooses how SignalLevel formats
        // the reading.
        val installState = AmaApplication.getInstance().installationState!!
        setText(SignalLevel.format(esno, installState.job.sit.carrier.hub.vendor))

        /**
         * The progress is the percent relative to max, (or min signal level) to the
         * esno.
         */
        val target = SignalLevel.esnoToPercent(esno, FULL_SCALE_DB)
        val startProgress = progress

        if (startProgress != target) {
                // Fire off an animation thread
                animationThread?.interrupt()
                val thread = Thread(Runnable {
                    val total = Math.abs(startProgress - target)
                    val increments = total
                    // The whole animation takes about 250 ms. For example, 10 steps give 1000 / 4
                    // / 10 = 25 ms per step. Integer division gives 0 ms once there are more than
                    // 250 steps.
                    val d = (1000 / 4 / increments).toLong()
                    val sign = if (target > startProgress) 1 else -1
                    var current = startProgress
                    for (i in 0 until increments) {
                        // A thread that is no longer in animationThread quits here, so only the
                        // newest animation writes progress.
                        if (animationThread !== Thread.currentThread()) return@Runnable
                        current += sign
                        progress = current

                        try {
                            Thread.sleep(d)
                        } catch (e: InterruptedException) {
                            // An interrupt is logged and the loop goes on, so a superseded thread
                            // leaves at its next identity check.
                            L.expected(e)
                        }
                    }

                    if (animationThread !== Thread.currentThread()) return@Runnable
                    UiDispatcher.getInstance().runOnUi {
                        // Drawable levels run from 0 to 10000, so the percent is clamped at 0 and
                        // multiplied by 100. For example, 42 % becomes 4200.
                        progressDrawable.level = Math.max(target, 0) * 100
                    }
                })
                animationThread = thread
                thread.start()
        }
    }

    constructor(context: Context) : super(context)

    init {
        init(context)
    }

    companion object {

        // Es/No value at the right end of the bar
        private val FULL_SCALE_DB = 14.0
    }
}
