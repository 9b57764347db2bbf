/* Stand-in for comScore streaming (a measurement service, not rebuilt here): the events a stream reports. */
package com.comscore.streaming;

public enum StreamSenseEventType {
    PLAY, PAUSE, END, CUSTOM
}
