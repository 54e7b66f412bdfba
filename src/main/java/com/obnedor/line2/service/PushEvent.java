/*
 * Order matters: reordering or inserting constants changes each ordinal and therefore which branch
 * handles a push.
 */
package com.obnedor.line2.service;

/**
 * The "event" names a "line2-notify" push carries. Line2FcmListenerService switches on the
 * ordinal; Unknown stands for any name not listed.
 */
enum PushEvent {
    Unknown, LineDisconnected, DataUpdate, SmsMsgDeleted, SmsMsgRead, VmMsgDeleted, VmMsgRead, IncomingCall
}
