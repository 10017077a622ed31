// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): the default bandwidth meter (it
// measures nothing: nothing is streamed here).
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter implements BandwidthMeter {
}
