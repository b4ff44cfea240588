/*
 * Shows the service-visit screen for an opened job as two swipeable tabs, terminal status and
 * service operations, with the hub vendor's display name as subtitle. onCreate builds the pager
 * through setupViewPager, which fills the inner ViewPagerAdapter and links page changes to the tab
 * strip. On each page change the signal-level fragment is told to pause its probing whenever
 * another tab is showing. The screen reads, and may fill in, the terminal IP of the shared
 * installation state, so a job must be opened before it starts.
 */
package com.brinera.mobileinstaller.activities

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.fragments.ServiceVisitAdvancedFragment
import com.brinera.mobileinstaller.fragments.SignalLevelScreenFragment
import com.brinera.mobileinstaller.model.AmaApplication
import com.brinera.mobileinstaller.service.versionpolicy.AppVersionChecker
import com.brinera.mobileinstaller.terminal.terminalinfofetcher.TerminalDefaultIpProvider
import com.google.android.material.tabs.TabLayout

class ServiceVisitActivity : BaseActivity() {
    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: TabLayout

    /**
     * The action bar's home item closes the screen instead of navigating up; other items go to the
     * base handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // app icon in action bar clicked; close this screen.
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both helpers are set before the layout is inflated, from the application-wide storage
        // and network provider.
        appVersionChecker = AppVersionChecker(AmaApplication.instance.storage)
        networkProvider = AmaApplication.instance.networkProvider
        setContentView(R.layout.service_visit_activity)
        val title = getString(R.string.servicevisit)
        // Throws if no job was opened before this screen; the hub vendor's display name becomes
        // the bar subtitle.
        val vendor = AmaApplication.instance.installationState!!.job.sit.carrier.hub.vendor
        addSupportBar(title, vendor.displayName)
        viewPager = findViewById(R.id.viewpager)
        tabLayout = findViewById(R.id.tabs)
        // The adapter must be set up before the tab strip is linked, because setupWithViewPager
        // takes its tabs from the adapter's page titles.
        setupViewPager(viewPager)
        tabLayout.setupWithViewPager(viewPager)
        // Keeps the terminal IP of an earlier screen; without one, this visit starts from the
        // vendor's default terminal address.
        AmaApplication.instance.installationState!!.apply { terminalIp = terminalIp ?: TerminalDefaultIpProvider.getTerminalAddress(vendor) }
    }

    private fun setupViewPager(viewPager: ViewPager) {
        val adapter = ViewPagerAdapter(supportFragmentManager)
        val signalLevelFragment = SignalLevelScreenFragment()
        val tabTitle = getString(R.string.terminalstatus)
        adapter.addFragment(signalLevelFragment, tabTitle)
        adapter.addFragment(
            ServiceVisitAdvancedFragment(), getString(R.string.serviceoperations)
        )
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(object :
            TabLayout.TabLayoutOnPageChangeListener(tabLayout) {

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                val fragment = adapter.getItem(position)
                // FragmentPagerAdapter may show a fragment restored from the manager rather than
                // the one created here, so the attached instance is preferred and the new one is
                // the fallback. Selecting position 1 (service operations) sets pauseSignalProbing
                // to true; position 0 sets it to false.
                val shownSignalFragment = supportFragmentManager.fragments
                    .filterIsInstance<SignalLevelScreenFragment>().firstOrNull() ?: signalLevelFragment
                shownSignalFragment.pauseSignalProbing = fragment !is SignalLevelScreenFragment
            }
        })
    }

    inner class ViewPagerAdapter(manager: FragmentManager) :
        FragmentPagerAdapter(manager) {
        /**
         * The two lists are index-aligned: addFragment appends to both, so page i has fragment
         * mFragmentList[i] and title mFragmentTitleList[i]; a position past the end throws.
         */
        private val mFragmentList = ArrayList<Fragment>()
        private val mFragmentTitleList = ArrayList<String>()
        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        fun addFragment(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence {
            return mFragmentTitleList[position]
        }

    }
}
