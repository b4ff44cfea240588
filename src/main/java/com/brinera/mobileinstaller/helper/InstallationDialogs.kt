/*
 * Runs two suspend checks during installation. Each compares the current signal level in the app's
 * installationState against a threshold. When the current level is lower, it shows a yes/no
 * dialog, suspends until the user answers, and maps the answer to an Action.
 * checkSignalBelowMaximum uses the target level as the threshold, and
 * checkSignalBelowReachedMaximum uses the highest level reached so far. Both format levels with
 * the job's hub vendor and need installationState to be non-null. At or above the threshold, they
 * return CONTINUE without showing a dialog.
 */
package com.brinera.mobileinstaller.helper

import android.app.Activity
import com.brinera.grid.SignalLevel
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.widget.DisplayHelper

class InstallationDialogs {

    enum class Action { BACK_TO_POINTING, CONTINUE }

    companion object {

        suspend fun checkSignalBelowMaximum(activity: Activity): Action {
            if (AmaApplication.getInstance().installationState!!.currentSignalLevel < AmaApplication.getInstance()
                    .installationState!!.targetSignalLevel
            ) {
                // The message shows the maximum achieved level and the target level, both passed
                // as format arguments to the string resource.
                val backToPointing = DisplayHelper.showYesNoDialogCoroutine(
                    activity,
                    activity.getString(
                        R.string.maximum_signal_level_not_reached,
                        SignalLevel.format(
                            AmaApplication.getInstance().installationState!!.maximumAchievedSignalLevel,
                            AmaApplication.getInstance().installationState!!.job.sit.carrier.hub.vendor
                        ),
                        SignalLevel.format(
                            AmaApplication.getInstance().installationState!!.targetSignalLevel,
                            AmaApplication.getInstance().installationState!!.job.sit.carrier.hub.vendor
                        )
                    )
                )
                // Answering yes here sends the user back to pointing, which is the opposite of
                // what yes means in the other check.
                return if (backToPointing) {
                    Action.BACK_TO_POINTING
                } else {
                    Action.CONTINUE
                }
            }
            return Action.CONTINUE
        }

        suspend fun checkSignalBelowReachedMaximum(activity: Activity): Action {
            if (AmaApplication.getInstance().installationState!!.currentSignalLevel < AmaApplication.getInstance()
                    .installationState!!.maximumAchievedSignalLevel
            ) {
                // The {current} and {max} placeholders are filled by plain text replacement, not
                // by format arguments.
                val continueAnyway = DisplayHelper.showYesNoDialogCoroutine(
                    activity,
                    activity.getString(R.string.warningnotmax).replace(
                        "{current}",
                        SignalLevel.format(
                            AmaApplication.getInstance().installationState!!.currentSignalLevel,
                            AmaApplication.getInstance().installationState!!.job.sit.carrier.hub.vendor
                        )
                    ).replace(
                        "{max}", SignalLevel.format(
                            AmaApplication.getInstance().installationState!!.maximumAchievedSignalLevel,
                            AmaApplication.getInstance().installationState!!.job.sit.carrier.hub.vendor
                        )
                    )
                )
                // With current 8 and maximum 10, the dialog appears and yes gives CONTINUE. With
                // current 10, no dialog appears.
                return if (continueAnyway) {
                    Action.CONTINUE
                } else {
                    Action.BACK_TO_POINTING
                }
            }
            return Action.CONTINUE
        }
    }


}
