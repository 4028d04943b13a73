/*
 * Backs a ListView of audio tracks in which one row at a time is expanded into a trimming panel.
 * getView reuses row views through a ViewHolder kept in the view tag. It shows the play controls,
 * range slider and pick button only on the row at selectedPosition, and fills in the title, the
 * total duration and the trim start, length and end. Button clicks and slider events go to
 * ItemClickListener, ItemActionListener and TrimSliderListener objects built with this adapter,
 * the row view and the position. Changing selectedPosition or the audio list calls
 * notifyDataSetChanged, so the expanded row follows the selection.
 */
package com.galsato.linevideo.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.galsato.linevideo.R
import com.galsato.linevideo.media.AudioInfo
import com.galsato.linevideo.util.TimeUtils
import com.galsato.linevideo.view.LYRangeSlider

class MusicPickerAdapter : BaseAdapter {
    private val activity: Activity
    private val inflater: LayoutInflater
    /**
     * -1 means no row is expanded. The setter redraws the whole list, so moving the selection
     * collapses the old row and expands the new one in one pass.
     */
    var selectedPosition = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    private var audioList: List<AudioInfo>? = null
    val listener: MusicPickerItemListener?

    interface MusicPickerItemListener {
        fun onPickerClick(adapter: MusicPickerAdapter, view: View, position: Int)
        fun onPlayClick(adapter: MusicPickerAdapter, view: View, position: Int)
        fun onRangeStarted(adapter: MusicPickerAdapter, view: View, position: Int)
        fun onRangeStopped(adapter: MusicPickerAdapter, view: View, position: Int)
        fun onRangeChanged(adapter: MusicPickerAdapter, view: View, position: Int)

    }

    /**
     * Leaves audioList null, so the list shows no rows until setAudioList is called.
     */
    constructor(context: Activity, callback: MusicPickerItemListener) {
        activity = context
        inflater = LayoutInflater.from(activity)
        this.listener = callback
    }

    constructor(context: Activity,
                audioList: List<AudioInfo>?,
                callback: MusicPickerItemListener?) {
        activity = context
        inflater = LayoutInflater.from(activity)
        this.audioList = audioList
        this.listener = callback
    }

    fun setAudioList(mediaInfos: List<AudioInfo>) {
        audioList = mediaInfos
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): AudioInfo? = audioList?.get(position)

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return if (audioList == null) 0 else audioList!!.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var convertView: View? = convertView
        val holder: ViewHolder
        // A recycled row already carries its ViewHolder in the tag, so the view lookups and the
        // thumb setup below happen only once per inflated row.
        if (convertView == null) {
            holder = ViewHolder()
            convertView = inflater.inflate(R.layout.adapter_music_picker, null)
            holder.musicRow = convertView.findViewById<View>(R.id.rl_music) as RelativeLayout
            holder.nameText = convertView.findViewById<View>(R.id.tv_music_name) as TextView
            holder.durationText = convertView.findViewById<View>(R.id.tv_music_duration) as TextView
            holder.pickerButton = convertView.findViewById<View>(R.id.bt_picker) as Button
            holder.controlLayout = convertView.findViewById<View>(R.id.ln_play_control) as LinearLayout
            holder.startText = convertView.findViewById<View>(R.id.tv_music_start) as TextView
            holder.trimDurationText = convertView.findViewById<View>(R.id.tv_music_trim_duration) as TextView
            holder.endText = convertView.findViewById<View>(R.id.tv_music_end) as TextView
            holder.playButton = convertView.findViewById<View>(R.id.bt_play) as Button
            holder.rangeSlider = convertView.findViewById<View>(R.id.range_slider) as LYRangeSlider
            holder.rangeSlider!!.setThumbs(R.drawable.con_media_range_selector, R.drawable.con_media_range_selector)
            convertView!!.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }
        // getItem returns null only when audioList is null, which is also when getCount reports 0
        // rows.
        val item = getItem(position)
        if (selectedPosition == position) {
            holder.controlLayout!!.visibility = View.VISIBLE
            holder.playButton!!.isSelected = true
            holder.pickerButton!!.visibility = View.VISIBLE
        } else {
            // Collapsed rows hide the panel with GONE so the row shrinks, while the pick button
            // uses INVISIBLE and keeps its space.
            holder.controlLayout!!.visibility = View.GONE
            holder.playButton!!.isSelected = false
            holder.pickerButton!!.visibility = View.INVISIBLE
        }
        holder.nameText!!.text = item!!.title
        holder.durationText!!.text = TimeUtils.formatDuration(item.duration)
        holder.trimDurationText!!.text = TimeUtils.formatDuration(item.trimDuration)
        holder.startText!!.text = TimeUtils.formatDuration(item.trimStart)
        // The end is derived rather than stored: a trim start of 10000 and a trim duration of
        // 30000 give an end of 40000 before formatting.
        holder.endText!!.text = TimeUtils.formatDuration(item.trimStart + item.trimDuration)
        holder.rangeSlider!!.setMediaDuration(item.duration.toInt())
        // reset runs on every bind, after the new duration is set, since the row may be a recycled
        // one that showed another track.
        holder.rangeSlider!!.reset()
        // Listeners are replaced on every bind so that a recycled row reports its current position
        // and view, not those of the track it held before.
        holder.pickerButton!!.setOnClickListener(ItemClickListener(this, convertView, position))
        holder.playButton!!.setOnClickListener(ItemActionListener(this, convertView, position))
        holder.rangeSlider!!.setOnRangeListener(TrimSliderListener(this, convertView, position))
        return convertView
    }

    companion object {

    }

    inner class ViewHolder {
        var musicRow: RelativeLayout? = null
        var nameText: TextView? = null
        var durationText: TextView? = null
        var pickerButton: Button? = null
        var controlLayout: LinearLayout? = null
        var startText: TextView? = null
        var endText: TextView? = null
        var trimDurationText: TextView? = null
        var rangeSlider: LYRangeSlider? = null
        var playButton: Button? = null
    }
}
