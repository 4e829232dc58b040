/*
 * Stand-in for SuperAdapter 3.6.8 (org.byteam.superadapter, not served by Maven Central):
 * tells a SuperAdapter with several row kinds the view type of each item and the layout of each type.
 */
package org.byteam.superadapter;

public interface IMulItemViewType<T> {

    int getItemViewType(int position, T t);

    int getLayoutId(int viewType);
}
