/*
 * Plays a repeating beep on a background thread whose rate follows the current signal level
 * measured against the target. The button, start(), stop() and onPause all go through
 * setBeepActive. Each start increments beepGeneration, and the worker loops only while
 * beepingActive is true and its captured generation still matches, so a worker from an earlier
 * start exits even if beeping is quickly switched on again. On each pass it plays one beep, pulses
 * the button for the beep interval, and waits in 200 ms steps, ending the wait early when the
 * signal moves to another category.
 */
package com.brinera.mobileinstaller.fragments

import android.media.AudioManager
import android.media.SoundPool
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import com.brinera.grid.SignalLevel
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.databinding.SignalBeeperFragmentBinding
import com.brinera.mobileinstaller.log.L
import com.brinera.mobileinstaller.model.AmaApplication

class SignalBeeperFragment: Fragment() {

    private lateinit var binding: SignalBeeperFragmentBinding
    /**
     * Written on the UI thread and read by the worker loop; volatile so the worker sees the change
     * and stops.
     */
    @Volatile
    private var beepingActive = false
    /**
     * A worker whose captured value no longer equals this field ends its loop.
     */
    @Volatile
    private var beepGeneration = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SignalBeeperFragmentBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.activateBeepBtn.setOnClickListener {
            if (!beepingActive) {
                binding.activateBeepBtn.text = resources.getString(R.string.deactivatebeep)
                setBeepActive(true)
            } else {
                binding.activateBeepBtn.text = resources.getString(R.string.activatebeep)
                setBeepActive(false)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        setBeepActive(false)
    }

    private fun setBeepActive(start: Boolean) {
        // Prevents a second worker from starting while one is already running.
        if (start && beepingActive) return
        if (start) {
            beepingActive = true
            val generation = ++beepGeneration
            // Start the beeper on the android device itself.
            Thread(object : Runnable {
                // sleepCategory groups the signal ranges, so a wait can be cut short as soon as
                // the signal changes range.
                private inner class BeepParameters(val sleepTime: Long, val playbackRate: Float, val sleepCategory: Int)
                private var minSleepInterval: Long = 200

                private fun getBeepParametersForSignalPercent(currentSignalPercent: Int): BeepParameters {
                    var sleepCategory = 0
                    var sleepTime = 2000L
                    var playbackRate = 1f

                    // The cap at 97 keeps offset at least 3, so the fastest case is a 60 ms sleep
                    // at playback rate 1.85.
                    val signalPercent = if (currentSignalPercent > 97) 97 else currentSignalPercent

                    // For example, 90 percent gives offset 10, a playback rate of 1.5 and 200 ms.
                    // 80 percent gives rate 1.0 and 400 ms. Below 80 the rate stays 1.
                    if (80 <= signalPercent && signalPercent < 100) {
                        val offset = 100 - signalPercent
                        playbackRate = 2 - offset * 0.05f
                        sleepCategory = 1
                        sleepTime = (offset * 20).toLong()
                    } else if (70 <= signalPercent && signalPercent < 80)
                    {
                        sleepCategory = 2
                        sleepTime = 400
                    }
                    else if (40 <= signalPercent && signalPercent < 70)
                    {
                        sleepCategory = 3
                        sleepTime = 600
                    }
                    else if (20 <= signalPercent && signalPercent < 40)
                    {
                        sleepCategory = 4
                        sleepTime = 1000
                    }
                    else
                    {
                        // Covers everything below 20, negative values included.
                        sleepCategory = 0
                        sleepTime = 2000
                    }
                    return BeepParameters(sleepTime, playbackRate, sleepCategory)
                }

                override fun run() {
                    // -1 means no stream has been played yet; afterwards it holds the stream ID
                    // returned by play.
                    var effect = -1
                    val maxStreams = 10
                    val streamType = AudioManager.STREAM_MUSIC
                    val srcQuality = 0
                    // Each worker creates its own pool and releases it when its loop ends.
                    val pool = SoundPool(maxStreams, streamType, srcQuality)
                    val src = R.raw.beep_7
                    val load = pool.load(context, src, 1)

                    while (beepingActive && generation == beepGeneration) {
                        if (effect != -1) {
                            // Stops the previous beep before the next one starts.
                            pool.stop(effect)
                        }
                        // Needs installationState to be set for as long as beeping runs; the !!
                        // throws if it is null, which ends the thread.
                        val currentSignalPercent = SignalLevel.esnoToPercent(AmaApplication.instance.installationState!!.currentSignalLevel, AmaApplication.instance.installationState!!.targetSignalLevel)
                        val b = getBeepParametersForSignalPercent(currentSignalPercent)

                        val leftVolume = 1f
                        val rightVolume = 1f
                        val priority = 1
                        val loop = 0
                        effect = pool.play(load, leftVolume, rightVolume, priority, loop, b.playbackRate)
                        try {
                            val anim = AnimationUtils.loadAnimation(context, R.anim.anim_scale)!!
                            // The animation lasts as long as the wait, so each pulse spans one
                            // beep interval.
                            anim.duration = b.sleepTime
                            activity!!.runOnUiThread {
                                activity!!.findViewById<View>(R.id.activate_beep_btn)
                                    .startAnimation(anim)
                            }

                            if (b.sleepTime >= minSleepInterval) {
                                // Integer division truncates. 1000 ms gives 5 steps, but 300 ms
                                // gives only 1, so the wait is 200 ms.
                                val n = (b.sleepTime / minSleepInterval).toInt()
                                for (i in 0 until n) {
                                    Thread.sleep(minSleepInterval)
                                    val currentSignalPercent2 = SignalLevel.esnoToPercent(AmaApplication.instance.installationState!!.currentSignalLevel, AmaApplication.instance.installationState!!.targetSignalLevel)
                                    val b2 = getBeepParametersForSignalPercent(currentSignalPercent2)

                                    // Only a change of category ends the wait early; moves within
                                    // the 80–99 range stay in category 1.
                                    if (b2.sleepCategory != b.sleepCategory) {
                                        break
                                    }
                                }
                            } else {
                                Thread.sleep(b.sleepTime)
                            }
                        } catch (e: InterruptedException) {
                            // An interrupt ends only the current wait; the loop then checks the
                            // flags again.
                            L.expected(e)
                        }
                    }
                    pool.release()
                }
            }).start()
        } else {
            beepingActive = false
        }
    }

    /**
     * Unlike the button handler, start() and stop() leave the button text unchanged.
     */
    fun start() {
        setBeepActive(true)
    }

    fun stop() {
        setBeepActive(false)
    }
}
