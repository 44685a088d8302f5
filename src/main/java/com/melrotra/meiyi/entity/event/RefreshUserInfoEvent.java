/*
 * Empty class, so an instance carries nothing beyond its type.
 */
package com.melrotra.meiyi.entity.event;

public class RefreshUserInfoEvent {
}
