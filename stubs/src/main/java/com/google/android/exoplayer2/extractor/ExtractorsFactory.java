// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): the extractors factory type.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
