/*
 * Stand-in for SuperAdapter 3.6.8 (org.byteam.superadapter, not served by Maven Central):
 * told when a row of a SuperAdapter is clicked.
 */
package org.byteam.superadapter;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View itemView, int viewType, int position);
}
