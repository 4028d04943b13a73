/*
 * Builds the fixed list of question-and-answer pairs shown as help, each pair held as two
 * immutable strings read through getters. getDefaultItems looks every string up in app resources
 * through the context returned by AppContext.getInstance(), so the text follows whatever language
 * that context resolves at the moment of the call.
 */
package com.galsato.linevideo.model

import com.galsato.linevideo.R
import com.galsato.linevideo.app.AppContext

class FaqItem(
    private val question: String,
    private val answer: String
) {

    fun getAnswer(): String {
        return answer
    }

    fun getQuestion(): String {
        return question
    }

    companion object {

        /**
         * Returns a new list on each call with six pairs in a fixed order: album not found, album
         * file missing, then supported video, audio, image and font formats. Calling it again
         * after a language switch yields freshly resolved text.
         */
        fun getDefaultItems(): ArrayList<FaqItem> {
            val ctx = AppContext.getInstance()
            val items = arrayListOf<FaqItem>()
            items.add(
                FaqItem(
                    question = ctx.getString(R.string.question_album_not_found),
                    answer = ctx.getString(R.string.answer_album_not_found)
                )
            )

            items.add(
                FaqItem(
                    question = ctx.getString(R.string.question_album_file_not_exist),
                    answer = ctx.getString(R.string.answer_album_file_not_exist)
                )
            )

            items.add(
                FaqItem(
                    question = ctx.getString(R.string.question_support_video_format),
                    answer = ctx.getString(R.string.answer_support_video_format)
                )
            )

            items.add(
                FaqItem(
                    question = ctx.getString(R.string.question_support_audio_format),
                    answer = ctx.getString(R.string.answer_support_audio_format)
                )
            )

            items.add(
                FaqItem(
                    question = ctx.getString(R.string.question_support_image_format),
                    answer = ctx.getString(R.string.answer_support_image_format)
                )
            )

            items.add(
                FaqItem(
                    question = ctx.getString(R.string.question_support_font_format),
                    answer = ctx.getString(R.string.answer_support_font_format)
                )
            )

            return items
        }

    }

}
