package com.pelralia.thesuns.common

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.pelralia.thesuns.R

/**
 * Holds a screen's content (its children in the layout) and shows, instead of it, one of the
 * states loading, empty, error and no network. In the empty, error and no-network states a tap
 * anywhere on the view is a retry: it goes to the click listener (setOnClickListener or
 * setOnRetryClickListener). showContent brings the content back.
 */
class MultipleStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private enum class State { CONTENT, LOADING, EMPTY, ERROR, NO_NETWORK }

    private var state = State.CONTENT
    private var statusLayout: LinearLayout? = null
    private lateinit var progressBar: ProgressBar
    private lateinit var messageTv: TextView

    fun showContent() = show(State.CONTENT, 0)

    fun showLoading() = show(State.LOADING, 0)

    /** The empty state: there is nothing to show. */
    fun showEmpth() = show(State.EMPTY, R.string.status_empty)

    fun showError() = show(State.ERROR, R.string.status_error)

    fun showNoNetwork() = show(State.NO_NETWORK, R.string.status_no_network)

    fun setOnRetryClickListener(listener: OnClickListener?) = setOnClickListener(listener)

    private fun show(newState: State, messageRes: Int) {
        state = newState
        val status = statusLayout ?: createStatusLayout()
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            if (child !== status) {
                child.visibility = if (newState == State.CONTENT) View.VISIBLE else View.GONE
            }
        }
        status.visibility = if (newState == State.CONTENT) View.GONE else View.VISIBLE
        progressBar.visibility = if (newState == State.LOADING) View.VISIBLE else View.GONE
        messageTv.visibility = if (messageRes != 0) View.VISIBLE else View.GONE
        if (messageRes != 0) {
            messageTv.setText(messageRes)
        }
    }

    private fun createStatusLayout(): LinearLayout {
        progressBar = ProgressBar(context)
        messageTv = TextView(context).apply {
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(progressBar)
            addView(messageTv)
        }
        addView(layout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        statusLayout = layout
        return layout
    }

    /** Only the empty, error and no-network states take taps (as retries). */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (state == State.CONTENT || state == State.LOADING) {
            return false
        }
        return super.onTouchEvent(event)
    }
}
