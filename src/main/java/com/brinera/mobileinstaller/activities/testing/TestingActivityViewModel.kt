/*
 * Runs the connectivity test suite and publishes the outcome as a TestingActivityViewModelStatus
 * through status, which the activity observes. In demonstration mode it reports all three tests as
 * passed at once without running anything. Otherwise it first marks a test as in progress. It then
 * replaces that status with the task's results on success, or with an all-false status on error.
 */
package com.brinera.mobileinstaller.activities.testing

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.task.BaseTask
import com.brinera.mobileinstaller.task.test.RunTestSuiteTask
import com.brinera.mobileinstaller.task.test.TestSuiteResultObject

class TestingActivityViewModel : ViewModel() {
    val status: MutableLiveData<TestingActivityViewModelStatus> by lazy { MutableLiveData<TestingActivityViewModelStatus>() }

    fun runTestSuite(loadingMessage: String, context: Activity) {
        if (AmaApplication.instance.DEMONSTRATION_MODE) {
            status.value = TestingActivityViewModelStatus(true, true, true)
            return
        }
        status.value = TestingActivityViewModelStatus().setIsTestInProgress(true)
        RunTestSuiteTask(
            loadingMessage,
            context,
            object : BaseTask.BaseTaskExecutionCallback<TestSuiteResultObject?> {
                override fun onError(e: Exception) {
                    status.value = TestingActivityViewModelStatus()
                }

                override fun onSuccess(result: TestSuiteResultObject?) {
                    // Assumes the task never reports success with a null result.
                    val dnsTestSuccess = result!!.isDnsTestSuccess
                    val ipTestSuccess = result.isIpTestSuccess
                    val webTestSuccess = result.isWebTestSuccess
                    status.value =
                        TestingActivityViewModelStatus(dnsTestSuccess, ipTestSuccess, webTestSuccess)
                            .setIsTestInProgress(false)
                }
            }).execute()
    }
}
