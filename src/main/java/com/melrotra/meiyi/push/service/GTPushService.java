/*
 * Extends the push SDK's PushService without overriding anything, so it runs exactly as its parent
 * does.
 */
package com.melrotra.meiyi.push.service;

import com.igexin.sdk.PushService;

public class GTPushService extends PushService {
}
