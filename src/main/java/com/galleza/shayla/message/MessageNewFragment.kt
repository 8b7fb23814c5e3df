package com.galleza.shayla.message

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.log.Logger
import app.timeline.convert.MessageConverter
import com.cynorex.message.entity.ConversationEntity
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.shayla.IMMessageListNewActivity
import com.galleza.shayla.ImCenter
import com.galleza.shayla.R
import com.galleza.shayla.StrategyStatus
import com.galleza.shayla.base.BaseFragment
import com.galleza.shayla.formatLog
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Home tab 1: the chats of the logged-in user, newest first, with their unread counts. Pulling
 * down syncs the list with the server; a tap opens the chat.
 */
class MessageNewFragment : BaseFragment() {

    private var refreshLayout: SmartRefreshLayout? = null
    private var emptyView: View? = null
    private val adapter = ConversationAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_message_new, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emptyView = view.findViewById(R.id.message_new_empty)
        view.findViewById<RecyclerView>(R.id.message_new_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@MessageNewFragment.adapter
        }
        refreshLayout = view.findViewById<SmartRefreshLayout>(R.id.message_new_refresh).apply {
            setEnableLoadMore(false)
            setOnRefreshListener { ImCenter.syncConversations(::onSyncStatus) }
        }
        ImCenter.observeConversations(::onSyncStatus).observe(viewLifecycleOwner, Observer { list ->
            val conversations = list.orEmpty()
            Logger.d(formatLog("MessageNewFragment conversations: ${conversations.size}"))
            adapter.setConversations(conversations)
            emptyView?.visibility = if (conversations.isEmpty()) View.VISIBLE else View.GONE
        })
    }

    override fun onDestroyView() {
        refreshLayout = null
        emptyView = null
        super.onDestroyView()
    }

    private fun onSyncStatus(status: StrategyStatus) {
        Logger.d(formatLog("MessageNewFragment sync: $status"))
        lifecycleScope.launch(Dispatchers.Main) {
            refreshLayout?.finishRefresh()
        }
    }

    private fun openChat(conversation: ConversationEntity) {
        val userId = conversation.conversationKey.toIntOrNull() ?: return
        IMMessageListNewActivity.ActivityLauncher(requireContext(), userId).launch()
    }

    private inner class ConversationAdapter : RecyclerView.Adapter<ConversationHolder>() {

        private var conversations: List<ConversationEntity> = emptyList()

        fun setConversations(list: List<ConversationEntity>) {
            conversations = list
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = conversations.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConversationHolder =
            ConversationHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_message_conversation, parent, false))

        override fun onBindViewHolder(holder: ConversationHolder, position: Int) {
            holder.bind(conversations[position])
        }
    }

    private inner class ConversationHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatar: SimpleDraweeView = itemView.findViewById(R.id.conversation_avatar)
        private val name: TextView = itemView.findViewById(R.id.conversation_name)
        private val content: TextView = itemView.findViewById(R.id.conversation_content)
        private val time: TextView = itemView.findViewById(R.id.conversation_time)
        private val unread: TextView = itemView.findViewById(R.id.conversation_unread)

        fun bind(conversation: ConversationEntity) {
            val userId = conversation.conversationKey.toIntOrNull() ?: 0
            val user = UserModelRepositoryGlue.getInstance(userId).getUser()
            name.text = user?.nick?.takeIf { it.isNotBlank() } ?: conversation.conversationKey
            user?.portrait?.takeIf { it.isNotBlank() }?.let { avatar.setImageURI(it) }
            time.text = if (conversation.updateTime > 0) {
                DateUtils.getRelativeTimeSpanString(conversation.updateTime * 1000L)
            } else {
                ""
            }
            unread.visibility = if (conversation.unread > 0) View.VISIBLE else View.GONE
            unread.text = if (conversation.unread > 99) {
                itemView.context.getString(R.string.message_new_unread_more)
            } else {
                conversation.unread.toString()
            }
            content.text = ""
            val message = conversation.lastMessage.target?.let {
                try {
                    MessageConverter.fromEntity(it)
                } catch (e: Exception) {
                    null
                }
            }
            if (message != null) {
                val key = conversation.conversationKey
                itemView.tag = key
                lifecycleScope.launch(Dispatchers.Main) {
                    val descriptor = try {
                        message.getDescriptor()
                    } catch (e: Exception) {
                        ""
                    }
                    if (itemView.tag == key) content.text = descriptor
                }
            }
            itemView.setOnClickListener { openChat(conversation) }
        }
    }
}
