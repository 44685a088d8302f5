/*
 * Stand-in for the GeTui push SDK's com.igexin.sdk.message.GTCmdMessage (a command result); no
 * member is used.
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
}
