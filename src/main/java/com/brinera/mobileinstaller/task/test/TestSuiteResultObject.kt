package com.brinera.mobileinstaller.task.test

/**
 * Wraps the results of the connectivity test suite
 */
class TestSuiteResultObject(
  val isIpTestSuccess: Boolean,
  val isDnsTestSuccess: Boolean,
  val isWebTestSuccess: Boolean
) {
  /**
   * Example: TestSuiteResultObject [ipTestSuccess=true, dnsTestSuccess=false, webTestSuccess=true]
   */
  override fun toString(): String {
    return "TestSuiteResultObject [ipTestSuccess=" + isIpTestSuccess + ", dnsTestSuccess=" + isDnsTestSuccess + ", webTestSuccess=" + isWebTestSuccess + "]"
  }
}
