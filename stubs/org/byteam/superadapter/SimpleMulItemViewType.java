/*
 * Stand-in for SuperAdapter 3.6.8 (org.byteam.superadapter, not served by Maven Central):
 * base class for an IMulItemViewType; subclasses give getItemViewType and getLayoutId.
 */
package org.byteam.superadapter;

public abstract class SimpleMulItemViewType<T> implements IMulItemViewType<T> {
}
