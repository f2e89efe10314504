/*
 * Shows the stored messages in a vertical list with one-pixel-high dividers. Once the view exists,
 * the fragment gets its view model through the injector's factory and observes its message list.
 * It then passes every list that arrives to the adapter and redraws all rows.
 */
package com.calranix.ui.message

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.data.Message
import com.calranix.ui.message.adapter.MessageAdapter
import com.calranix.ui.message.viewmodel.MessageViewMode
import com.calranix.utils.ComUtil
import com.calranix.utils.InjectorUtils
import com.calranix.view.LinearItemDecoration

class MessageListFragment : BaseFragment() {
    /**
     * Null until onViewCreated builds it; populateList uses safe calls, so a null adapter makes it
     * do nothing.
     */
    var adapter: MessageAdapter? = null
    private lateinit var viewModel: MessageViewMode

    init {
        layoutId = R.layout.fragment_message_list
        titleId = R.string.notify
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set up view model and observe the message list
        val factory = InjectorUtils.provideMessageModelFactory()
        // Scoped to this fragment, so the same view model, and the list it already holds, survives
        // configuration changes.
        viewModel = ViewModelProvider(this, factory).get(MessageViewMode::class.java)
        // Bound to the view lifecycle, so the observer is removed when the view is destroyed and
        // is not registered twice when the view is recreated.
        viewModel.messageList.observe(viewLifecycleOwner, object : Observer<List<Message>> {
            override fun onChanged(messageList: List<Message>) {
                populateList(messageList);
            }
        })

        //setup adapter
        adapter = MessageAdapter(requireContext())
        //layout
        requireView().findViewById<RecyclerView>(R.id.recycle_view).layoutManager =
            LinearLayoutManager(requireContext())
        //divider
        requireView().findViewById<RecyclerView>(R.id.recycle_view)
            .addItemDecoration(LinearItemDecoration(1, ComUtil.dpToPx(1)))
        //adapter
        requireView().findViewById<RecyclerView>(R.id.recycle_view).adapter = adapter
        setToolBarGradient()
    }

    private fun populateList(messageList: List<Message>) {
        adapter?.messageList = messageList
        adapter?.notifyDataSetChanged()
    }
}
