// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2): the default extractors factory (nothing
// is extracted here).
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory implements ExtractorsFactory {
}
