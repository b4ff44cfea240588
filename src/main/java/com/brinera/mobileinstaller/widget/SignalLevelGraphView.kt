/*
 * Plots Es/No readings against wall-clock milliseconds, with a red line for the threshold. The
 * viewport always shows only the last 60 seconds. X labels are blank and Y labels use the "00.0"
 * format. addSignal drops any sample that is not newer than the last accepted timestamp.
 */
package com.brinera.mobileinstaller.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

import com.jjoe64.graphview.DefaultLabelFormatter
import com.jjoe64.graphview.GraphView
import com.jjoe64.graphview.series.DataPoint
import com.jjoe64.graphview.series.LineGraphSeries

import java.text.DecimalFormat

class SignalLevelGraphView(context: Context, attrs: AttributeSet) : GraphView(context, attrs) {
    private val signalSeries = LineGraphSeries<DataPoint>()
    private val thresholdSeries = LineGraphSeries<DataPoint>()
    private var thresholdEsno = 0.0

    init {
        title = "Signal Level History"
        thresholdSeries.color = Color.RED
        addSeries(signalSeries)
        addSeries(thresholdSeries)
        val format = DecimalFormat("00.0")
        gridLabelRenderer.labelFormatter = object : DefaultLabelFormatter() {
            override fun formatLabel(value: Double, isValueX: Boolean): String {
                return if (isValueX) {
                    ""
                } else format.format(value)
            }
        }
    }

    fun setSignalThreshold(threshold: Double) {
        thresholdEsno = threshold
    }

    fun addSignal(esno: Double) {
        val xValue = System.currentTimeMillis().toDouble()
        // lastXValue is in the companion object, so all instances share it. A sample in the same
        // millisecond as one accepted by any graph is dropped.
        if (xValue <= lastXValue) {
            return
        }

        lastXValue = xValue

        viewport.isXAxisBoundsManual = true
        // For example, xValue 100000 shows the range 40000 to 100000.
        viewport.setMinX(xValue - SHOW_LAST_X_SECONDS_OF_DATA * 1000)
        viewport.setMaxX(xValue)

        // The threshold line is extended only while a positive threshold is set.
        if (thresholdEsno > 0) {
            thresholdSeries.appendData(DataPoint(xValue, thresholdEsno), false, 600, true)
        }

        // Negative readings are plotted as 0. Each series keeps at most 600 points.
        signalSeries.appendData(DataPoint(xValue, Math.max(esno, 0.0)), true, 600, false)
    }

    companion object {
        private val SHOW_LAST_X_SECONDS_OF_DATA = 60
        private var lastXValue = 0.0
    }
}
