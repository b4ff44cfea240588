/*
 * Keeps the header messages of one activity and asks its messages fragment to rebuild whenever the
 * set changes. Both addMessage and clearMessages end by calling notifyFragment, so callers need no
 * separate refresh step. Messages can carry a tag and be cleared per tag or all at once.
 */
package com.brinera.mobileinstaller.widget

import android.view.View
import androidx.collection.ArrayMap
import com.brinera.mobileinstaller.R
import com.brinera.mobileinstaller.activities.BaseActivity
import com.brinera.mobileinstaller.widget.ActivityMessageView.HeaderMessageLevel

class MessagesService(private val activity: BaseActivity) {

    /**
     * Keyed by the message text itself, so adding the same text again replaces the earlier entry,
     * including its level, tag and callback, instead of showing it twice.
     */
    val messageList: ArrayMap<String, MessageData> = ArrayMap()

    /**
     * Linear scan over every stored message; returns false when the map is empty.
     */
    fun hasMessageByTag(tag: String): Boolean {
        if (messageList.values.isNotEmpty()) {
            messageList.values.forEach { messageData ->
                if (tag == messageData.tag) {
                    return true
                }
            }
        }
        return false
    }

    fun addMessage(
        level: HeaderMessageLevel, message: String, tag: String = "", onClickCallback: (View) -> Unit = {}
    ) {
        messageList[message] = MessageData(level, message, tag, onClickCallback)
        notifyFragment()
    }

    /**
     * An empty tag removes every message. Any other tag removes only messages with exactly that
     * tag, so messages added with the default empty tag are removed only by a full clear.
     */
    fun clearMessages(tag: String = "") {
        // Removing through the iterator avoids changing the map while it is being traversed.
        val iterator = messageList.entries.iterator()
        while (iterator.hasNext()) {
            val messageData = iterator.next().value

            if ("" == tag) {
                iterator.remove()
            } else if (tag == messageData.tag) {
                iterator.remove()
            }
        }
        notifyFragment()
    }

    /**
     * Returns quietly when the activity has no fragment at this id; a fragment that is found is
     * cast to ActivityMessagesFragment.
     */
    private fun notifyFragment() {
        val messagesFragment = activity.supportFragmentManager.findFragmentById(
            R.id.activity_messages_fragment
        ) ?: return
        (messagesFragment as ActivityMessagesFragment).recreateMessages()
    }

    class MessageData(
        val level: HeaderMessageLevel,
        val message: String,
        val tag: String = "",
        val onClickCallback: (View) -> Unit
    )
}
