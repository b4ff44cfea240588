/*
 * Fragment that shows the host activity's message list as a stack of ActivityMessageView banners,
 * rebuilt from scratch when the view is created and again on every resume.
 */
package com.brinera.mobileinstaller.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.brinera.mobileinstaller.activities.BaseActivity
import com.brinera.mobileinstaller.databinding.ActivityMessagesFragmentBinding

class ActivityMessagesFragment : Fragment() {
	private lateinit var binding: ActivityMessagesFragmentBinding

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		super.onCreateView(inflater, container, savedInstanceState)
		val inflater = layoutInflater
		binding = ActivityMessagesFragmentBinding.inflate(inflater)

		recreateMessages()

		return binding.root
	}

	override fun onResume() {
		super.onResume()
		recreateMessages()
	}

	/**
	 * Requires onCreateView to have run, since binding is lateinit; with a host that is not a
	 * BaseActivity it returns before clearing, so old banners stay.
	 */
	fun recreateMessages() {
		if (activity !is BaseActivity) {
			return
		}
		binding.root.removeAllViews()
		val activity = activity as BaseActivity

		for ((_, message) in activity.messagesService.messageList) {
			val view = ActivityMessageView(requireContext(), message.level)
			view.setTitle(message.message)
			// Copied to a local so each banner's listener keeps the callback of the message it was
			// built from.
			val onClickCallback = message.onClickCallback
			view.setOnClickListener { clickedView: View ->
					onClickCallback(clickedView)
				}
			view.tag = tag
			binding.root.addView(view)
		}
	}
}
