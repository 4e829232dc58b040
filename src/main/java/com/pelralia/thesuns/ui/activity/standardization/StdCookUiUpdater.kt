/*
 * Runnable that redraws the activity's two cooking buttons, cl_btn1 and cl_btn2, for a fixed
 * action code. Each case reads StdCookActivity.detailBean and takes images and names from either
 * its oneCustomer or its twoCustomer list, decoding each image with decodeImage. Odd codes (1, 3,
 * 5, 7) show both buttons from entries 0 and 1. Even codes (0, 2, 4, 6) show cl_btn1 alone from
 * entry 0 and hide cl_btn2. Because it touches views, it has to run on the main thread, and
 * detailBean must already be loaded.
 */
package com.pelralia.thesuns.ui.activity.standardization

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.pelralia.thesuns.R
import common.view.ext.decodeImage

class StdCookUiUpdater(private val action: Int, private val host: Any) : Runnable {
    override fun run() {
        // Any code outside 0 to 7 throws NullPointerException.
        when (action) {
            // Single button from oneCustomer[0]. When firstWorkMode is 1 the label becomes
            // warmText instead of the recipe name, while the image stays the recipe's.
            0 -> {
                (host as StdCookActivity).findViewById<ConstraintLayout>(R.id.cl_btn1).visibility = View.VISIBLE
                host.findViewById<ConstraintLayout>(R.id.cl_btn2).visibility = View.GONE
                // decodeImage turns the stored image value into the bitmap shown on the button.
                host.findViewById<ImageView>(R.id.iv_btn1).setImageBitmap(decodeImage(host.detailBean!!.oneCustomer!![0].image))
                // For example, firstWorkMode 1 labels the button with warmText; 0 or any other
                // value shows oneCustomer[0].name.
                if (host.firstWorkMode == 1) {
                    host.findViewById<TextView>(R.id.tv_btn1).text = host.warmText
                } else {
                    host.findViewById<TextView>(R.id.tv_btn1).text = host.detailBean!!.oneCustomer!![0].name
                }
            }
            // Both buttons from oneCustomer. The !! calls throw NullPointerException if detailBean
            // or the list is null, and a list with fewer than two entries throws
            // IndexOutOfBoundsException at index 1.
            1 -> {
                (host as StdCookActivity).findViewById<ImageView>(R.id.iv_btn1).setImageBitmap(decodeImage(host.detailBean!!.oneCustomer!![0].image))
                host.findViewById<ImageView>(R.id.iv_btn2).setImageBitmap(decodeImage(host.detailBean!!.oneCustomer!![1].image))
                host.findViewById<TextView>(R.id.tv_btn1).text = host.detailBean!!.oneCustomer!![0].name
                host.findViewById<TextView>(R.id.tv_btn2).text = host.detailBean!!.oneCustomer!![1].name
                host.findViewById<ConstraintLayout>(R.id.cl_btn1).visibility = View.VISIBLE
                host.findViewById<ConstraintLayout>(R.id.cl_btn2).visibility = View.VISIBLE
            }


            // Single button as in case 0 but from twoCustomer[0], with no work-mode check, so the
            // label is always the name.
            2 -> {
                (host as StdCookActivity).findViewById<ConstraintLayout>(R.id.cl_btn1).visibility = View.VISIBLE
                host.findViewById<ConstraintLayout>(R.id.cl_btn2).visibility = View.GONE
                host.findViewById<ImageView>(R.id.iv_btn1).setImageBitmap(decodeImage(host.detailBean!!.twoCustomer!![0].image))
                host.findViewById<TextView>(R.id.tv_btn1).text = host.detailBean!!.twoCustomer!![0].name
            }

            // Both buttons from twoCustomer entries 0 and 1, with the same size rule as case 1.
            3 -> {
                (host as StdCookActivity).findViewById<ImageView>(R.id.iv_btn1).setImageBitmap(decodeImage(host.detailBean!!.twoCustomer!![0].image))
                host.findViewById<ImageView>(R.id.iv_btn2).setImageBitmap(decodeImage(host.detailBean!!.twoCustomer!![1].image))
                host.findViewById<TextView>(R.id.tv_btn1).text = host.detailBean!!.twoCustomer!![0].name
                host.findViewById<TextView>(R.id.tv_btn2).text = host.detailBean!!.twoCustomer!![1].name
                host.findViewById<ConstraintLayout>(R.id.cl_btn1).visibility = View.VISIBLE
                host.findViewById<ConstraintLayout>(R.id.cl_btn2).visibility = View.VISIBLE
            }


            // Same as case 0, but the warmText choice follows secondWorkMode rather than
            // firstWorkMode; the data still comes from oneCustomer.
            4 -> {
                (host as StdCookActivity).findViewById<ConstraintLayout>(R.id.cl_btn1).visibility = View.VISIBLE
                host.findViewById<ConstraintLayout>(R.id.cl_btn2).visibility = View.GONE
                host.findViewById<ImageView>(R.id.iv_btn1).setImageBitmap(decodeImage(host.detailBean!!.oneCustomer!![0].image))
                if (host.secondWorkMode == 1) {
                    host.findViewById<TextView>(R.id.tv_btn1).text = host.warmText
                } else {
                    host.findViewById<TextView>(R.id.tv_btn1).text = host.detailBean!!.oneCustomer!![0].name
                }
            }



            // Sets the same views to the same values as case 1.
            5->{
                (host as StdCookActivity).findViewById<ImageView>(R.id.iv_btn1).setImageBitmap(decodeImage(host.detailBean!!.oneCustomer!![0].image))
                host.findViewById<ImageView>(R.id.iv_btn2).setImageBitmap(decodeImage(host.detailBean!!.oneCustomer!![1].image))
                host.findViewById<TextView>(R.id.tv_btn1).text = host.detailBean!!.oneCustomer!![0].name
                host.findViewById<TextView>(R.id.tv_btn2).text = host.detailBean!!.oneCustomer!![1].name
                host.findViewById<ConstraintLayout>(R.id.cl_btn1).visibility = View.VISIBLE
                host.findViewById<ConstraintLayout>(R.id.cl_btn2).visibility = View.VISIBLE
            }

            // Sets the same views to the same values as case 2.
            6->{
                (host as StdCookActivity).findViewById<ConstraintLayout>(R.id.cl_btn1).visibility = View.VISIBLE
                host.findViewById<ConstraintLayout>(R.id.cl_btn2).visibility = View.GONE
                host.findViewById<ImageView>(R.id.iv_btn1).setImageBitmap(decodeImage(host.detailBean!!.twoCustomer!![0].image))
                host.findViewById<TextView>(R.id.tv_btn1).text = host.detailBean!!.twoCustomer!![0].name
            }

            // Same views and values as case 3, with the visibility set before the images and
            // names.
            7->{
                (host as StdCookActivity).findViewById<ConstraintLayout>(R.id.cl_btn1).visibility = View.VISIBLE
                host.findViewById<ConstraintLayout>(R.id.cl_btn2).visibility = View.VISIBLE
                host.findViewById<ImageView>(R.id.iv_btn1).setImageBitmap(decodeImage(host.detailBean!!.twoCustomer!![0].image))
                host.findViewById<ImageView>(R.id.iv_btn2).setImageBitmap(decodeImage(host.detailBean!!.twoCustomer!![1].image))
                host.findViewById<TextView>(R.id.tv_btn1).text = host.detailBean!!.twoCustomer!![0].name
                host.findViewById<TextView>(R.id.tv_btn2).text = host.detailBean!!.twoCustomer!![1].name
            }
            else -> throw NullPointerException()
        }
    }
}
