package com.melmenia.open

import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.wearable.DataClient
import com.google.android.gms.wearable.DataEventBuffer
import com.google.android.gms.wearable.DataMap
import com.google.android.gms.wearable.DataMapItem
import com.google.android.gms.wearable.Wearable
import com.melmenia.open.core.DataSender
import com.melmenia.open.core.PreferencesManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

val app: Context get() = RuntimeEnvironment.getApplication()

fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

fun save(keyId: Int, value: String) = PreferencesManager.setValue(app, app.getString(keyId), value)

fun saved(keyId: Int): String = PreferencesManager.getValue(app, app.getString(keyId), "")

/** Puts an /info_path item through the program's DataSender and lets the data layer deliver it. */
fun send(id: Int) {
    val map = DataMap()
    map.putInt("id", id)
    DataSender("/info_path", map, app).apply { start(); join() }
    idle()
}

/** Taps a row of a list with a finger's down and up, through the list's touch listeners. */
fun tapRow(list: RecyclerView, position: Int) {
    list.scrollToPosition(position)
    idle()
    val row = list.findViewHolderForAdapterPosition(position)!!.itemView
    val x = row.x + row.width / 2f
    val y = row.y + row.height / 2f
    val now = SystemClock.uptimeMillis()
    list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
    list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
    idle()
}

/** Swipes a view from left to right, as a finger dismissing a screen would. */
fun swipeAway(view: View) {
    val now = SystemClock.uptimeMillis()
    val y = view.height / 2f
    listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_MOVE to 160f,
        MotionEvent.ACTION_MOVE to 260f, MotionEvent.ACTION_UP to 260f).forEachIndexed { i, (action, x) ->
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 100L, action, x, y, 0))
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
}

/** The label, subtitle and label colour that a list's adapter binds at a position. */
fun row(list: RecyclerView, position: Int): Triple<String, String, Int> {
    val adapter = list.adapter!!
    val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
    adapter.bindViewHolder(holder, position)
    val label = holder.itemView.findViewById<TextView>(R.id.label)
    val subtitle = holder.itemView.findViewById<TextView>(R.id.subtitle)
    return Triple(label.text.toString(), subtitle?.text?.toString() ?: "", label.currentTextColor)
}

/** The ids of the /info_path items that reach a data listener. */
class ReceivedIds : DataClient.OnDataChangedListener {
    val ids = ArrayList<Int>()

    init {
        Wearable.getDataClient(app).addListener(this)
    }

    override fun onDataChanged(dataEvents: DataEventBuffer) {
        dataEvents.forEach { ids.add(DataMapItem.fromDataItem(it.dataItem).dataMap.getInt("id")) }
    }

    /** DataSender puts from a thread of its own: waits until [count] items have arrived. */
    fun await(count: Int): List<Int> {
        repeat(300) {
            idle()
            if (ids.size >= count) return ids
            Thread.sleep(10)
        }
        return ids
    }
}
